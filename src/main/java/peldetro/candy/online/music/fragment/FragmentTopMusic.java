/*
 * Downloads the top-songs chart once, parses it on the DBListExcuteAction queue and shows it with
 * a 1-based rank per row. The parsed list reaches setUpInfo by way of MainActivity, and setUpInfo
 * copies it into mListTopObjects, which outlives the view. isLoaded and isLoading keep a recreated
 * view from downloading again. A tap builds a query from the song name and artist and sends it to
 * MainActivity's search.
 */
package peldetro.candy.online.music.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypyproductions.task.IDBCallback;
import com.ypyproductions.utils.DBListExcuteAction;
import com.ypyproductions.utils.StringUtils;
import com.ypyproductions.webservice.DownloadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import peldetro.candy.online.music.MainActivity;
import peldetro.candy.online.music.R;
import peldetro.candy.online.music.constants.ICloudMusicPlayerConstants;
import peldetro.candy.online.music.dataMng.XMLParsingData;
import peldetro.candy.online.music.object.TopMusicObject;

// Page 1: the top-songs chart. A tap searches that song on page 0.
public class FragmentTopMusic extends Fragment {

	private ListView mListView;
	private ProgressBar mProgressBar;
	private TextView mTvNoResult;
	private TopMusicAdapter mAdapter;
	/**
	 * Outlives the view, so a recreated view shows the chart at once; the adapter reads it
	 * directly.
	 */
	private ArrayList<TopMusicObject> mListTopObjects = new ArrayList<TopMusicObject>();
	private boolean isLoading;
	private boolean isLoaded;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.os_fragment_list, container, false);
		mListView = view.findViewById(R.id.list_items);
		mProgressBar = view.findViewById(R.id.progress_bar);
		mTvNoResult = view.findViewById(R.id.tv_no_result);
		mAdapter = new TopMusicAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				TopMusicObject object = mListTopObjects.get(position);
				String query = object.getName();
				// For name "Song" and artist "Band" the query is "Song Band"; with an empty artist
				// it is just "Song".
				if (!StringUtils.isEmptyString(object.getArtist())) {
					query = query + " " + object.getArtist();
				}
				((MainActivity) getActivity()).processSearchData(query, true);
			}
		});
		updateViews();
		// Downloads only when no chart is loaded and none is in flight.
		if (!isLoaded && !isLoading) {
			startGetData();
		}
		return view;
	}

	// Downloads and parses the chart off the main thread, then hands it to MainActivity, which
	// passes it back through setUpInfo.
	private void startGetData() {
		isLoading = true;
		// Called only from onCreateView after the views are found, so mProgressBar is set here.
		mProgressBar.setVisibility(View.VISIBLE);
		final MainActivity activity = (MainActivity) getActivity();
		DBListExcuteAction.getInstance().queueAction(new IDBCallback() {

			@Override
			public void onAction() {
				ArrayList<TopMusicObject> list = null;
				InputStream is = DownloadUtils.download(ICloudMusicPlayerConstants.URL_TOP_MUSIC);
				// A null stream means the download failed; the list stays null and setUpInfo then
				// shows the empty text.
				if (is != null) {
					list = XMLParsingData.parsingTopMusic(is);
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				final ArrayList<TopMusicObject> result = list;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Cleared before the hand-off so the updateViews reached through setUpInfo
						// hides the progress bar.
						isLoading = false;
						activity.setUpInfoForTop(result);
					}
				});
			}
		});
	}

	/**
	 * Shows the chart. isLoaded true marks the chart as loaded, so it is not downloaded again;
	 * a null list (the download failed) shows the empty text.
	 */
	public void setUpInfo(boolean isLoaded, ArrayList<TopMusicObject> listTopObjects) {
		// A failed download is not marked as loaded, so the next onCreateView tries again.
		this.isLoaded = isLoaded && listTopObjects != null;
		mListTopObjects.clear();
		if (listTopObjects != null) {
			mListTopObjects.addAll(listTopObjects);
		}
		updateViews();
	}

	private void updateViews() {
		if (mListView == null) {
			return;
		}
		mAdapter.notifyDataSetChanged();
		mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		mTvNoResult.setText(R.string.music_no_result);
		mTvNoResult.setVisibility(!isLoading && mListTopObjects.isEmpty() ? View.VISIBLE
				: View.GONE);
	}

	private class TopMusicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListTopObjects.size();
		}

		@Override
		public TopMusicObject getItem(int position) {
			return mListTopObjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.os_item_track, parent, false);
			}
			TopMusicObject object = mListTopObjects.get(position);
			((TextView) convertView.findViewById(R.id.tv_row_title)).setText((position + 1)
					+ ". " + object.getName());
			((TextView) convertView.findViewById(R.id.tv_row_subtitle)).setText(object
					.getArtist());
			ImageView img = convertView.findViewById(R.id.img_row_track);
			// With no image URL, any pending load for this recycled ImageView is cancelled so an
			// older row's picture cannot arrive late over the default icon.
			if (!StringUtils.isEmptyString(object.getImageUrl())) {
				ImageLoader.getInstance().displayImage(object.getImageUrl(), img,
						((MainActivity) getActivity()).mImgTrackOptions);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(img);
				img.setImageResource(R.drawable.ic_music_default);
			}
			return convertView;
		}
	}
}
