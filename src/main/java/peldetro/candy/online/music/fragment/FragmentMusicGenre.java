/*
 * Uses one ListView in two modes: a genre list from resources through an ArrayAdapter, and a
 * TrackAdapter over mListTrackObjects. mCurrentGenre picks the mode and updateViews applies it.
 * Tapping a genre calls startGetData, which fetches that genre's tracks through the activity's
 * SoundCloundAPI in an action queued on DBListExcuteAction, then adds them on the UI thread if
 * that genre is still open. Tapping a track copies the list as the playing queue and plays it.
 */
package peldetro.candy.online.music.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ypyproductions.task.IDBCallback;
import com.ypyproductions.utils.DBListExcuteAction;

import java.util.ArrayList;

import peldetro.candy.online.music.MainActivity;
import peldetro.candy.online.music.R;
import peldetro.candy.online.music.adapter.TrackAdapter;
import peldetro.candy.online.music.soundclound.ISoundCloundConstants;
import peldetro.candy.online.music.soundclound.SoundCloundAPI;
import peldetro.candy.online.music.soundclound.SoundCloundDataMng;
import peldetro.candy.online.music.soundclound.object.TrackObject;

// Page 4: the genres; a tap lists that genre's tracks, and the header returns to the genres.
public class FragmentMusicGenre extends Fragment {

	private ListView mListView;
	private ProgressBar mProgressBar;
	private TextView mTvHeader;
	private TextView mTvNoResult;
	private ArrayAdapter<String> mGenreAdapter;
	private TrackAdapter mTrackAdapter;
	private ArrayList<TrackObject> mListTrackObjects = new ArrayList<TrackObject>();
	// The open genre, or null when the genres are listed.
	private String mCurrentGenre;
	private boolean isLoading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.os_fragment_list, container, false);
		mListView = view.findViewById(R.id.list_items);
		mProgressBar = view.findViewById(R.id.progress_bar);
		mTvHeader = view.findViewById(R.id.tv_header);
		mTvNoResult = view.findViewById(R.id.tv_no_result);
		MainActivity activity = (MainActivity) getActivity();
		mGenreAdapter = new ArrayAdapter<String>(activity, R.layout.os_item_text,
				getResources().getStringArray(R.array.music_genres));
		mTrackAdapter = new TrackAdapter(activity, mListTrackObjects, activity.mImgTrackOptions);
		mTvHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back does not cancel a running fetch; its result is dropped later by the
				// genre check in startGetData.
				mCurrentGenre = null;
				updateViews();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// One listener serves both modes, and position indexes the genres or the tracks
				// depending on mCurrentGenre.
				if (mCurrentGenre == null) {
					startGetData(mGenreAdapter.getItem(position));
				} else {
					TrackObject track = mListTrackObjects.get(position);
					SoundCloundDataMng.getInstance().setListPlayingTrackObjects(
							new ArrayList<TrackObject>(mListTrackObjects));
					((MainActivity) getActivity()).setInfoForPlayingTrack(track, true, true);
				}
			}
		});
		updateViews();
		return view;
	}

	private void startGetData(final String genre) {
		mCurrentGenre = genre;
		// Cleared before the fetch, so the previous genre's tracks do not show while the new ones
		// load.
		mListTrackObjects.clear();
		isLoading = true;
		updateViews();
		final MainActivity activity = (MainActivity) getActivity();
		// The API and the activity are taken on the UI thread and captured for the queued work.
		final SoundCloundAPI api = activity.mSoundClound;
		DBListExcuteAction.getInstance().queueAction(new IDBCallback() {

			@Override
			public void onAction() {
				// Fetches only the first page: offset 0 and DEFAULT_LIMIT tracks.
				final ArrayList<TrackObject> list = api.getListTrackObjectsByGenre(genre, 0,
						ISoundCloundConstants.DEFAULT_LIMIT);
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Dropped when the user has left or changed the genre meanwhile.
						if (!genre.equals(mCurrentGenre)) {
							return;
						}
						isLoading = false;
						// A null result still ends loading, which leaves the list empty and shows
						// the no-result text.
						if (list != null) {
							mListTrackObjects.addAll(list);
						}
						updateViews();
					}
				});
			}
		});
	}

	private void updateViews() {
		if (mListView == null) {
			return;
		}
		if (mCurrentGenre == null) {
			mTvHeader.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			mTvNoResult.setVisibility(View.GONE);
			// The genre adapter is set again on each return, since the list may hold the track
			// adapter.
			mListView.setAdapter(mGenreAdapter);
		} else {
			mTvHeader.setText(getString(R.string.music_back_format, mCurrentGenre));
			mTvHeader.setVisibility(View.VISIBLE);
			// The adapter is swapped only when the mode changes, so a refresh within one genre
			// just notifies the adapter instead of resetting the list.
			if (mListView.getAdapter() != mTrackAdapter) {
				mListView.setAdapter(mTrackAdapter);
			}
			mTrackAdapter.notifyDataSetChanged();
			mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
			mTvNoResult.setText(R.string.music_no_result);
			mTvNoResult.setVisibility(!isLoading && mListTrackObjects.isEmpty() ? View.VISIBLE
					: View.GONE);
		}
	}
}
