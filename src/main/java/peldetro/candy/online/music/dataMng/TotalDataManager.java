package peldetro.candy.online.music.dataMng;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AtomicFile;
import android.widget.Toast;

import com.ypyproductions.task.IDBCallback;

import peldetro.candy.online.music.R;
import peldetro.candy.online.music.object.PlaylistObject;
import peldetro.candy.online.music.soundclound.JsonParsingUtils;
import peldetro.candy.online.music.soundclound.object.TrackObject;

/**
 * The user's playlists with their tracks, kept in a JSON file in the app's private storage. Used
 * on the main thread: every change is saved before the method returns, and callbacks run on the
 * main thread.
 */
public class TotalDataManager {

	private static final String FILE_PLAYLISTS = "playlists.json";

	private static TotalDataManager instance;

	private ArrayList<PlaylistObject> mListPlaylistObjects;

	public static TotalDataManager getInstance() {
		if (instance == null) {
			instance = new TotalDataManager();
		}
		return instance;
	}

	private TotalDataManager() {
	}

	/**
	 * Reads the saved playlists, once (later calls keep the list in memory). The playlist page
	 * calls it when it is created; the writers below call it too.
	 */
	public void readPlaylistCached(Context mContext) {
		if (mListPlaylistObjects == null) {
			mListPlaylistObjects = readPlaylists(mContext);
		}
	}

	// The playlists in creation order; null until readPlaylistCached has run.
	public ArrayList<PlaylistObject> getListPlaylistObjects() {
		return mListPlaylistObjects;
	}

	// Appends the playlist and saves.
	public void addPlaylistObject(Context mContext, PlaylistObject playlistObject) {
		readPlaylistCached(mContext);
		if (playlistObject.getListTrackIds() == null) {
			playlistObject.setListTrackIds(new ArrayList<Long>());
		}
		mListPlaylistObjects.add(playlistObject);
		savePlaylists(mContext);
	}

	public void editPlaylistObject(Context mContext, PlaylistObject playlistObject,
			String newName) {
		readPlaylistCached(mContext);
		playlistObject.setName(newName);
		savePlaylists(mContext);
	}

	/**
	 * Adds the track at the end of the playlist and saves, unless a track with its id is already
	 * there. isShowMessage tells the user which of the two happened. The callback runs in both
	 * cases.
	 */
	public void addTrackToPlaylist(Context mContext, TrackObject trackObject,
			PlaylistObject playlistObject, boolean isShowMessage, final IDBCallback callback) {
		readPlaylistCached(mContext);
		if (playlistObject.getListTrackIds() == null) {
			playlistObject.setListTrackIds(new ArrayList<Long>());
		}
		boolean isAdded = !playlistObject.getListTrackIds().contains(trackObject.getId());
		if (isAdded) {
			playlistObject.getListTrackIds().add(trackObject.getId());
			playlistObject.getListTrackObjects().add(trackObject);
			savePlaylists(mContext);
		}
		if (isShowMessage) {
			Toast.makeText(mContext, mContext.getString(isAdded ? R.string.info_added_to_playlist
					: R.string.info_track_already_in_playlist, playlistObject.getName()),
					Toast.LENGTH_SHORT).show();
		}
		if (callback != null) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				callback.onAction();
			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onAction();
					}
				});
			}
		}
	}

	// Drops the playlists kept in memory; the next readPlaylistCached reads them from storage.
	public void onDestroy() {
		mListPlaylistObjects = null;
	}

	private static AtomicFile getPlaylistFile(Context mContext) {
		return new AtomicFile(new File(mContext.getFilesDir(), FILE_PLAYLISTS));
	}

	private static ArrayList<PlaylistObject> readPlaylists(Context mContext) {
		ArrayList<PlaylistObject> list = new ArrayList<PlaylistObject>();
		AtomicFile file = getPlaylistFile(mContext);
		if (!file.getBaseFile().exists()) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(new String(file.readFully(), "UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				PlaylistObject playlist = new PlaylistObject(json.getLong("id"),
						json.getString("name"));
				ArrayList<Long> ids = new ArrayList<Long>();
				ArrayList<TrackObject> tracks = new ArrayList<TrackObject>();
				JSONArray jsonTracks = json.getJSONArray("tracks");
				for (int j = 0; j < jsonTracks.length(); j++) {
					TrackObject track = JsonParsingUtils.parsingTrackObject(jsonTracks
							.getJSONObject(j));
					ids.add(track.getId());
					tracks.add(track);
				}
				playlist.setListTrackIds(ids);
				playlist.setListTrackObjects(tracks);
				list.add(playlist);
			}
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private void savePlaylists(Context mContext) {
		try {
			JSONArray array = new JSONArray();
			for (PlaylistObject playlist : mListPlaylistObjects) {
				JSONArray tracks = new JSONArray();
				for (TrackObject track : playlist.getListTrackObjects()) {
					tracks.put(JsonParsingUtils.toJsonObject(track));
				}
				JSONObject json = new JSONObject();
				json.put("id", playlist.getId());
				json.put("name", playlist.getName());
				json.put("tracks", tracks);
				array.put(json);
			}
			AtomicFile file = getPlaylistFile(mContext);
			FileOutputStream out = file.startWrite();
			try {
				out.write(array.toString().getBytes("UTF-8"));
				file.finishWrite(out);
			} catch (IOException e) {
				file.failWrite(out);
				throw e;
			}
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
	}

}
