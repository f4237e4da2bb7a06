/*
 * Shows local audio files in a list backed by TrackAdapter over mListTrackObjects. It requests
 * audio read permission and scans the music folder recursively in an action queued on
 * DBListExcuteAction, then swaps the result in on the UI thread. Tapping a row hands a copy of the
 * whole list to SoundCloundDataMng as the playing queue and starts the tapped track through
 * MainActivity. updateViews shows the progress bar while isLoading and the empty text once a scan
 * found nothing.
 */
package peldetro.candy.online.music.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ypyproductions.task.IDBCallback;
import com.ypyproductions.utils.DBListExcuteAction;
import com.ypyproductions.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import peldetro.candy.online.music.MainActivity;
import peldetro.candy.online.music.R;
import peldetro.candy.online.music.adapter.TrackAdapter;
import peldetro.candy.online.music.soundclound.SoundCloundDataMng;
import peldetro.candy.online.music.soundclound.object.TrackObject;

// Page 2: the audio files in the device's music folder (and its sub-folders), as local tracks.
public class FragmentLibrary extends Fragment {

	private static final int REQUEST_READ_AUDIO = 1001;
	private static final String[] AUDIO_EXTENSIONS = { ".mp3", ".m4a", ".aac", ".ogg", ".flac",
			".wav" };

	private ListView mListView;
	private ProgressBar mProgressBar;
	private TextView mTvNoResult;
	private TrackAdapter mAdapter;
	/**
	 * The adapter holds this same list object, so results are applied with clear and addAll
	 * followed by notifyDataSetChanged; assigning a new list would detach the adapter from it.
	 */
	private ArrayList<TrackObject> mListTrackObjects = new ArrayList<TrackObject>();
	private boolean isLoading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.os_fragment_list, container, false);
		mListView = view.findViewById(R.id.list_items);
		mProgressBar = view.findViewById(R.id.progress_bar);
		mTvNoResult = view.findViewById(R.id.tv_no_result);
		MainActivity activity = (MainActivity) getActivity();
		mAdapter = new TrackAdapter(activity, mListTrackObjects, activity.mImgTrackOptions);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				TrackObject track = mListTrackObjects.get(position);
				// The queue is a copy, so a later rescan that clears mListTrackObjects does not
				// change what is playing.
				SoundCloundDataMng.getInstance().setListPlayingTrackObjects(
						new ArrayList<TrackObject>(mListTrackObjects));
				((MainActivity) getActivity()).setInfoForPlayingTrack(track, true, true);
			}
		});
		// From API 33, audio access is READ_MEDIA_AUDIO; before that it is READ_EXTERNAL_STORAGE.
		String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
				? "android.permission.READ_MEDIA_AUDIO" : Manifest.permission.READ_EXTERNAL_STORAGE;
		if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission }, REQUEST_READ_AUDIO);
		}
		// The scan starts at once, whatever the permission request returns; a later grant runs a
		// second scan through onRequestPermissionsResult.
		startGetData();
		return view;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		if (requestCode == REQUEST_READ_AUDIO && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED && mListView != null) {
			startGetData();
		}
	}

	private void startGetData() {
		isLoading = true;
		updateViews();
		// The activity is taken on the UI thread and captured, so the queued work does not call
		// getActivity itself.
		final MainActivity activity = (MainActivity) getActivity();
		DBListExcuteAction.getInstance().queueAction(new IDBCallback() {

			@Override
			public void onAction() {
				final ArrayList<TrackObject> list = new ArrayList<TrackObject>();
				// The folder walk runs inside the queued action, and only the finished list is
				// handed back through runOnUiThread.
				addAudioFiles(Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), list);
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						isLoading = false;
						// The visible list changes only here on the UI thread, replaced as a whole
						// by the fresh local list.
						mListTrackObjects.clear();
						mListTrackObjects.addAll(list);
						updateViews();
					}
				});
			}
		});
	}

	// Files sorted by name; the title, artist and duration come from the file's tags when it has
	// them, else the title is the file name.
	private static void addAudioFiles(File dir, ArrayList<TrackObject> list) {
		File[] files = dir != null ? dir.listFiles() : null;
		if (files == null) {
			return;
		}
		// Entries in one folder sort by path and so by name; a sub-folder is walked at its sorted
		// place, so "A.mp3", "B/x.mp3", "C.mp3" come out in that order.
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				addAudioFiles(file, list);
			} else if (isAudioFile(file.getName())) {
				String path = file.getAbsolutePath();
				String name = file.getName();
				// Positive ids: MainActivity treats a songId of 0 or less as none.
				TrackObject track = new TrackObject((path.hashCode() & 0x7fffffffL) + 1,
						name.substring(0, name.lastIndexOf('.')));
				track.setPath(path);
				track.setURI(Uri.fromFile(file));
				track.setCreatedDate(new Date(file.lastModified()));
				readTags(track);
				list.add(track);
			}
		}
	}

	private static boolean isAudioFile(String name) {
		String lower = name.toLowerCase(Locale.US);
		for (String extension : AUDIO_EXTENSIONS) {
			if (lower.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}

	private static void readTags(TrackObject track) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(track.getPath());
			String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
			String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
			String duration = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (!StringUtils.isEmptyString(title)) {
				track.setTitle(title);
			}
			// The artist is set even when it is missing, so the username may be null or empty.
			track.setUsername(artist);
			if (!StringUtils.isEmptyString(duration)) {
				// The duration tag is in milliseconds, the same unit TrackAdapter divides by 1000.
				track.setDuration(Long.parseLong(duration));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void updateViews() {
		if (mListView == null) {
			return;
		}
		mAdapter.notifyDataSetChanged();
		mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		mTvNoResult.setText(R.string.music_no_local);
		mTvNoResult.setVisibility(!isLoading && mListTrackObjects.isEmpty() ? View.VISIBLE
				: View.GONE);
	}
}
