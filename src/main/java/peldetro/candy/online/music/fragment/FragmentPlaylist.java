/*
 * Shows, in one ListView, either the user's playlists or the tracks of one open playlist, and
 * mCurrentPlaylist decides which. notifyData switches the adapter, header, create button and empty
 * text to match that mode. Creating and renaming go through MainActivity's playlist dialog, and
 * its NotifyCallback refreshes the list when the dialog acts. Tapping a track hands the playlist's
 * tracks to SoundCloundDataMng as the playing list and starts that track. The playlists come from
 * TotalDataManager, whose cached copy is read when the fragment is created.
 */
package peldetro.candy.online.music.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ypyproductions.task.IDBCallback;

import java.util.ArrayList;

import peldetro.candy.online.music.MainActivity;
import peldetro.candy.online.music.R;
import peldetro.candy.online.music.adapter.TrackAdapter;
import peldetro.candy.online.music.dataMng.TotalDataManager;
import peldetro.candy.online.music.object.PlaylistObject;
import peldetro.candy.online.music.soundclound.SoundCloundDataMng;
import peldetro.candy.online.music.soundclound.object.TrackObject;

// Page 3: the playlists (create, rename, open); an open playlist lists its tracks, and back or its
// header returns to the playlists.
public class FragmentPlaylist extends Fragment {

	private ListView mListView;
	private TextView mTvHeader;
	private TextView mTvNoResult;
	private Button mBtnCreate;
	private PlaylistAdapter mPlaylistAdapter;
	private TrackAdapter mTrackAdapter;
	// The open playlist, or null when the playlists are listed.
	private PlaylistObject mCurrentPlaylist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the first onCreateView, so the first notifyData already has the cached
		// playlists to show.
		TotalDataManager.getInstance().readPlaylistCached(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.os_fragment_list, container, false);
		mListView = view.findViewById(R.id.list_items);
		mTvHeader = view.findViewById(R.id.tv_header);
		mTvNoResult = view.findViewById(R.id.tv_no_result);
		mBtnCreate = view.findViewById(R.id.btn_create_playlist);
		// The adapter keeps no list of its own and reads TotalDataManager on every call, so
		// notifyDataSetChanged alone picks up created or renamed playlists.
		mPlaylistAdapter = new PlaylistAdapter();
		mBtnCreate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).createDialogPlaylist(false, null,
						new NotifyCallback());
			}
		});
		mTvHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backToPlaylist();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// In list mode the position indexes getListPlaylists(), the same list the adapter
				// shows, so the tapped row opens that playlist.
				if (mCurrentPlaylist == null) {
					mCurrentPlaylist = getListPlaylists().get(position);
					notifyData();
				} else {
					ArrayList<TrackObject> tracks = mCurrentPlaylist.getListTrackObjects();
					// The playing list gets its own ArrayList, so later adds or removals in the
					// playlist do not change the order of the queue.
					SoundCloundDataMng.getInstance().setListPlayingTrackObjects(
							new ArrayList<TrackObject>(tracks));
					((MainActivity) getActivity()).setInfoForPlayingTrack(tracks.get(position),
							true, true);
				}
			}
		});
		// mCurrentPlaylist outlives the view, so a recreated view reopens the playlist that was
		// open.
		notifyData();
		return view;
	}

	private class NotifyCallback implements IDBCallback {
		@Override
		public void onAction() {
			notifyData();
		}
	}

	/**
	 * Never returns null, so getCount, get and isEmpty need no null checks when the manager has no
	 * playlists.
	 */
	private ArrayList<PlaylistObject> getListPlaylists() {
		ArrayList<PlaylistObject> list = TotalDataManager.getInstance().getListPlaylistObjects();
		return list != null ? list : new ArrayList<PlaylistObject>();
	}

	// Shows the playlists, or the open playlist's tracks, as they are now.
	public void notifyData() {
		// notifyData can be called before onCreateView or after the view is gone; without views
		// there is nothing to update.
		if (mListView == null) {
			return;
		}
		if (mCurrentPlaylist == null) {
			mTvHeader.setVisibility(View.GONE);
			mBtnCreate.setVisibility(View.VISIBLE);
			mListView.setAdapter(mPlaylistAdapter);
			mPlaylistAdapter.notifyDataSetChanged();
			mTvNoResult.setText(R.string.music_no_playlist);
			mTvNoResult.setVisibility(getListPlaylists().isEmpty() ? View.VISIBLE : View.GONE);
		} else {
			mTvHeader.setText(getString(R.string.music_back_format, mCurrentPlaylist.getName()));
			mTvHeader.setVisibility(View.VISIBLE);
			mBtnCreate.setVisibility(View.GONE);
			// A new TrackAdapter is built on each call because the open playlist may differ, and
			// it works on that playlist's own track list.
			mTrackAdapter = new TrackAdapter(getActivity(), mCurrentPlaylist.getListTrackObjects(),
					((MainActivity) getActivity()).mImgTrackOptions);
			mListView.setAdapter(mTrackAdapter);
			mTvNoResult.setText(R.string.music_no_track_playlist);
			mTvNoResult.setVisibility(mCurrentPlaylist.getListTrackObjects().isEmpty()
					? View.VISIBLE : View.GONE);
		}
	}

	// Leaves the open playlist; true when there was one to leave (the back key is then consumed).
	public boolean backToPlaylist() {
		if (mCurrentPlaylist != null) {
			mCurrentPlaylist = null;
			notifyData();
			return true;
		}
		return false;
	}

	private class PlaylistAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return getListPlaylists().size();
		}

		@Override
		public PlaylistObject getItem(int position) {
			return getListPlaylists().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.os_item_playlist, parent, false);
			}
			// The rename listener is set again on every getView because a recycled row may now
			// show a different playlist; the final local ties the click to this row's playlist.
			final PlaylistObject playlist = getItem(position);
			((TextView) convertView.findViewById(R.id.tv_row_title)).setText(playlist.getName());
			((TextView) convertView.findViewById(R.id.tv_row_subtitle)).setText(getString(
					R.string.music_format_tracks, playlist.getListTrackObjects().size()));
			convertView.findViewById(R.id.btn_row_rename).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							((MainActivity) getActivity()).createDialogPlaylist(true, playlist,
									new NotifyCallback());
						}
					});
			return convertView;
		}
	}
}
