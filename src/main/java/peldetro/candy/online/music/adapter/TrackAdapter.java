/*
 * Binds a list of TrackObject to recycled rows through a view holder. Each bind builds an info
 * line from the creation age, play count and duration, adding each part only when it is present,
 * and picks the image from the artwork, the avatar or the local file URI. The two static helpers,
 * age in words and digit grouping, are used here for that line and are public for other callers.
 */
package peldetro.candy.online.music.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypyproductions.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;

import peldetro.candy.online.music.R;
import peldetro.candy.online.music.soundclound.object.TrackObject;

// Rows of the track lists: artwork, title, user, and "time ago · plays · duration".
public class TrackAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<TrackObject> mListTrackObjects;
	private DisplayImageOptions mImgOptions;
	private LayoutInflater mInflater;
	/**
	 * Ages are measured against the moment the adapter was built, so the shown "time ago" text
	 * does not advance while the adapter lives.
	 */
	private Date mDate = new Date();

	public TrackAdapter(Context mContext, ArrayList<TrackObject> listTrackObjects,
			DisplayImageOptions imgOptions) {
		this.mContext = mContext;
		this.mListTrackObjects = listTrackObjects;
		this.mImgOptions = imgOptions;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mListTrackObjects != null ? mListTrackObjects.size() : 0;
	}

	@Override
	public TrackObject getItem(int position) {
		return mListTrackObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new rows inflate and look up their views; reused rows take the holder from the tag,
		// so every bind must set the title, user, info and image again or a recycled row keeps old
		// content.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.os_item_track, parent, false);
			holder = new ViewHolder();
			holder.mImgTrack = convertView.findViewById(R.id.img_row_track);
			holder.mTvTitle = convertView.findViewById(R.id.tv_row_title);
			holder.mTvUser = convertView.findViewById(R.id.tv_row_subtitle);
			holder.mTvInfo = convertView.findViewById(R.id.tv_row_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TrackObject track = mListTrackObjects.get(position);
		holder.mTvTitle.setText(track.getTitle());
		holder.mTvUser.setText(track.getUsername());

		StringBuilder info = new StringBuilder();
		if (track.getCreatedDate() != null) {
			// The age is in whole seconds: a track created 90,000 ms before mDate gives 90, which
			// getStringTimeAgo turns into the 1-minute plural.
			info.append(getStringTimeAgo(mContext,
					(mDate.getTime() - track.getCreatedDate().getTime()) / 1000));
		}
		// The " · " separator is added only after an earlier part, so with no date, 1200 plays and
		// 185,000 ms the line reads "1,200 ▶ · 03:05".
		if (track.getPlaybackCount() > 0) {
			info.append(info.length() > 0 ? " · " : "").append(
					formatVisualNumber(track.getPlaybackCount(), ",")).append(" ▶");
		}
		if (track.getDuration() > 0) {
			// The duration is in milliseconds, so 185,000 gives 185 s, printed as "03:05"; 6000 s
			// prints as "100:00", since %02d only sets a minimum width.
			long seconds = track.getDuration() / 1000;
			info.append(info.length() > 0 ? " · " : "").append(
					String.format("%02d:%02d", seconds / 60, seconds % 60));
		}
		holder.mTvInfo.setText(info.toString());

		// As in the player: no artwork (empty or "null") falls back to the avatar; local songs use
		// their URI.
		String uriStr = track.getArtworkUrl();
		if (StringUtils.isEmptyString(uriStr) || uriStr.equals("null")) {
			uriStr = track.getAvatarUrl();
		}
		if (StringUtils.isEmptyString(uriStr) && track.getURI() != null) {
			uriStr = track.getURI().toString();
		}
		if (!StringUtils.isEmptyString(uriStr)) {
			ImageLoader.getInstance().displayImage(uriStr, holder.mImgTrack, mImgOptions);
		} else {
			// Cancelling the pending load keeps a recycled row's earlier request from replacing
			// the default image afterwards.
			ImageLoader.getInstance().cancelDisplayTask(holder.mImgTrack);
			holder.mImgTrack.setImageResource(R.drawable.ic_music_default);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView mImgTrack;
		TextView mTvTitle, mTvUser, mTvInfo;
	}

	// An age in seconds as words, e.g. "5 minutes ago", "1 day ago"; under a second is "just now".
	// Months count 30 days and years 365.
	public static String getStringTimeAgo(Context ctx, long seconds) {
		Resources res = ctx.getResources();
		// A future creation date gives a negative age and also lands here.
		if (seconds < 1) {
			return res.getString(R.string.music_just_now);
		}
		// Each unit is a truncating division: 3599 s gives 59 minutes, 86,399 s gives 23 hours, 59
		// days gives 1 month, and 400 days gives 1 year.
		long minutes = seconds / 60;
		long hours = minutes / 60;
		long days = hours / 24;
		if (minutes < 1) {
			return quantity(res, R.plurals.music_seconds_ago, seconds);
		}
		if (hours < 1) {
			return quantity(res, R.plurals.music_minutes_ago, minutes);
		}
		if (days < 1) {
			return quantity(res, R.plurals.music_hours_ago, hours);
		}
		if (days < 30) {
			return quantity(res, R.plurals.music_days_ago, days);
		}
		if (days < 365) {
			return quantity(res, R.plurals.music_months_ago, days / 30);
		}
		return quantity(res, R.plurals.music_years_ago, days / 365);
	}

	private static String quantity(Resources res, int id, long value) {
		// The same number picks the plural form and fills the format argument, cut to int.
		return res.getQuantityString(id, (int) value, (int) value);
	}

	// Groups the digits by thousands with the separator: (1283004, ",") gives "1,283,004".
	public static String formatVisualNumber(long number, String separator) {
		String digits = String.valueOf(Math.abs(number));
		StringBuilder builder = new StringBuilder();
		int length = digits.length();
		// A separator goes before digit i when the digits left are a multiple of three: for
		// "1283004" (length 7) that is before i = 1 and i = 4; the sign is removed first and put
		// back after, so -1500 gives "-1,500".
		for (int i = 0; i < length; i++) {
			if (i > 0 && (length - i) % 3 == 0) {
				builder.append(separator);
			}
			builder.append(digits.charAt(i));
		}
		return number < 0 ? "-" + builder.toString() : builder.toString();
	}
}
