/*
 * Searches SoundCloud tracks in pages of DEFAULT_LIMIT, using the current list size as the offset
 * of the next page. startGetData can run before the fragment is attached; isLoading and mQuery
 * then keep the request, and onActivityCreated sends it. Each request runs on the
 * DBListExcuteAction queue, its result comes back on the UI thread, and mSearchId drops results
 * from a search that a newer one replaced. A failed or short page sets isAllLoaded, which stops
 * scroll loading until the next new search.
 */
package peldetro.candy.online.music.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

// Page 0: the SoundCloud tracks matching the search, a page at a time; scrolling to the end loads
// the next page.
public class FragmentSearch extends Fragment {

	private static final String KEY_TEXT = "text";

	private ListView mListView;
	private ProgressBar mProgressBar;
	private TextView mTvNoResult;
	private TrackAdapter mAdapter;
	private ArrayList<TrackObject> mListTrackObjects = new ArrayList<TrackObject>();
	private String mQuery;
	/**
	 * True from the moment a page is requested until its answer arrives; it blocks more scroll
	 * loads and hides the empty text meanwhile.
	 */
	private boolean isLoading;
	/**
	 * Set once a page comes back short or fails, so scrolling stops asking for more of this query.
	 */
	private boolean isAllLoaded;
	private boolean isShowLoading;
	// Counts the searches started, so the answer of a replaced search is dropped.
	private int mSearchId;

	public static FragmentSearch getInstance(String text) {
		FragmentSearch fragment = new FragmentSearch();
		Bundle args = new Bundle();
		args.putString(KEY_TEXT, text);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.os_fragment_list, container, false);
		mListView = view.findViewById(R.id.list_items);
		mProgressBar = view.findViewById(R.id.progress_bar);
		mTvNoResult = view.findViewById(R.id.tv_no_result);
		MainActivity activity = (MainActivity) getActivity();
		// The adapter works on mListTrackObjects itself, so clearing or adding to that list and
		// then calling notifyDataSetChanged updates the rows.
		mAdapter = new TrackAdapter(activity, mListTrackObjects, activity.mImgTrackOptions);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				TrackObject track = mListTrackObjects.get(position);
				SoundCloundDataMng.getInstance().setListPlayingTrackObjects(
						new ArrayList<TrackObject>(mListTrackObjects));
				((MainActivity) getActivity()).setInfoForPlayingTrack(track, true, true);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Fires when the last row is visible: with 20 rows, first visible 14 and 6
				// visible, 14 + 6 >= 20 loads the page at offset 20. An empty list or no query yet
				// never triggers it.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& !isLoading && !isAllLoaded && mQuery != null) {
					startGetData(true, mQuery, false);
				}
			}
		});
		updateViews();
		return view;
	}

	/**
	 * Searches the tracks. isLoadMore false starts a new search (the list is emptied and the first
	 * page loaded); true appends the next page of the same query. isShowLoading shows the progress
	 * bar while it loads. A page not attached yet searches once the pager attaches it.
	 *
	 * @param query URL-encoded
	 */
	public void startGetData(boolean isLoadMore, String query, boolean isShowLoading) {
		if (!isLoadMore) {
			// Raising the id before clearing makes any answer of the previous search fail the
			// check in loadPage and be dropped.
			mSearchId++;
			mQuery = query;
			mListTrackObjects.clear();
			isAllLoaded = false;
		}
		isLoading = true;
		this.isShowLoading = isShowLoading;
		// Without an activity the load waits; onActivityCreated sees isLoading and calls loadPage
		// then.
		if (getActivity() != null) {
			if (!isLoadMore) {
				((MainActivity) getActivity()).hiddenVirtualKeyBoard();
			}
			loadPage();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isLoading) {
			loadPage();
		}
	}

	private void loadPage() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(isShowLoading ? View.VISIBLE : View.GONE);
		}
		updateViews();
		// Id, query and offset are captured now because the background job runs later. After two
		// full pages the offset is twice DEFAULT_LIMIT.
		final int searchId = mSearchId;
		final String searchQuery = mQuery;
		final int offset = mListTrackObjects.size();
		final MainActivity activity = (MainActivity) getActivity();
		// The activity and API are captured while the fragment is attached, since getActivity()
		// may be null when the job runs.
		final SoundCloundAPI api = activity.mSoundClound;
		DBListExcuteAction.getInstance().queueAction(new IDBCallback() {

			@Override
			public void onAction() {
				final ArrayList<TrackObject> list = api.getListTrackObjectsByQuery(searchQuery,
						offset, ISoundCloundConstants.DEFAULT_LIMIT);
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (searchId != mSearchId) {
							return;
						}
						isLoading = false;
						// A null list is treated as the end too, so a failed load also stops
						// paging for this query.
						if (list == null || list.size() < ISoundCloundConstants.DEFAULT_LIMIT) {
							isAllLoaded = true;
						}
						if (list != null) {
							mListTrackObjects.addAll(list);
						}
						if (mProgressBar != null) {
							mProgressBar.setVisibility(View.GONE);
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
		mAdapter.notifyDataSetChanged();
		if (mListTrackObjects.isEmpty() && !isLoading) {
			// Before any query the empty text is the search hint; after a query with no tracks it
			// says there is no result.
			mTvNoResult.setText(mQuery == null ? R.string.music_search_hint_page
					: R.string.music_no_result);
			mTvNoResult.setVisibility(View.VISIBLE);
		} else {
			mTvNoResult.setVisibility(View.GONE);
		}
	}
}
