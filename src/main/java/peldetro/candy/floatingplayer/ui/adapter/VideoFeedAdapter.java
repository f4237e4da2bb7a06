/*
 * Shows a list of video feed items in a RecyclerView, one row per item built from the
 * item_list_video layout with title, channel name, view count, duration and a thumbnail loaded
 * through the supplied Glide RequestManager. Unlike the popular feed adapters, each instance owns
 * its list in a private field, and the caller picks the popup menu resource. The constructor
 * receives the list, Callback, RequestManager and that menu id. addItems swaps the rows. A row tap
 * goes to Callback.onClickItem, and a tap on the more button opens the chosen menu whose
 * selections go to Callback.onClickFeedMenu.
 */
package peldetro.candy.floatingplayer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;
import peldetro.candy.online.music.R;

public class VideoFeedAdapter extends RecyclerView.Adapter<VideoFeedAdapter.ViewHolder> {
    private final RequestManager requestManager;
    Context context;
    /**
     * An instance field, so separate adapters keep separate lists. getValues returns this same
     * object, not a copy.
     */
    private final List<FeedItem> mValues;
    private final Callback mListener;
    /**
     * Menu resource inflated into every popup, so one adapter class can offer different actions
     * per screen.
     */
    private final int menuResId;

    public VideoFeedAdapter(Context context, List<FeedItem> items, Callback listener, RequestManager glide, int menuResId) {
        mValues = items;
        mListener = listener;
        this.requestManager = glide;
        this.menuResId = menuResId;
        this.context = context;
    }

    /**
     * Replaces all rows with itemList. From an empty list the rows are announced as inserted, for
     * example 0 old and 7 new gives notifyItemRangeInserted(0, 7). From a non-empty list, for
     * example 2 items, notifyDataSetChanged refreshes everything.
     */
    public void addItems(List<FeedItem> itemList) {
        // Must be read before clear empties the list, or the check below would always see zero.
        int count = mValues.size();
        mValues.clear();
        mValues.addAll(itemList);
        if (count > 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(0, itemList.size());
        }
    }

    public int getSize() {
        return mValues.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Listeners read holder.mItem at tap time, so they use the item bound last. Only
        // statistics is null-checked; snippet, contentDetails, thumbnails and the medium thumbnail
        // must not be null.
        holder.mItem = mValues.get(position);

        // Writing an empty string keeps a recycled row from showing a previous title.
        if (TextUtils.isEmpty(holder.mItem.getSnippet().getTitle())) {
            holder.titleTextView.setText("");
        } else {
            holder.titleTextView.setText(holder.mItem.getSnippet().getTitle());
        }
        if (TextUtils.isEmpty(holder.mItem.getSnippet().getChannelTitle())) {
            holder.userNameTextView.setText("");
        } else {
            holder.userNameTextView.setText(holder.mItem.getSnippet().getChannelTitle());
        }
        // A count of "3050" appears as "3050 views"; no statistics or an empty count leaves the
        // label blank.
        if (holder.mItem.getStatistics() != null && !TextUtils.isEmpty(holder.mItem.getStatistics().getViewCount())) {
            holder.viewCountTextView.setText(String.format("%s views", holder.mItem.getStatistics().getViewCount()));
        } else {
            holder.viewCountTextView.setText("");
        }
        // The label is GONE when there is no duration, and must be made VISIBLE again for rows
        // that have one, as holders are reused.
        if (TextUtils.isEmpty(holder.mItem.getContentDetails().getDuration())) {
            holder.durationTextView.setVisibility(View.GONE);
        } else {
            holder.durationTextView.setVisibility(View.VISIBLE);
            // Turns an ISO 8601 duration into clock form: "PT4M5S" becomes "4:05", and
            // "PT1H2M30S" becomes "1:02:30".
            holder.durationTextView.setText(holder.mItem.getContentDetails().getClockDuration());
        }


        if (TextUtils.isEmpty(holder.mItem.getSnippet().getThumbnails().getMedium().getUrl())) {
            // Cancels a pending load and drops the previous image so a reused row does not show
            // another item's thumbnail.
            Glide.clear(holder.thumbImageView);
        } else {
            // Caches the original image on disk, crops it to fill the view and fades it in.
            requestManager
                    .load(holder.mItem.getSnippet().getThumbnails().getMedium().getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .crossFade()
                    .into(holder.thumbImageView);
        }


        // Rebound on every bind. The adapter position is read when tapped, so it reflects later
        // moves, and may be RecyclerView.NO_POSITION while changes are pending.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    mListener.onClickItem(holder.mItem, holder.getAdapterPosition());
                }
            }
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No listener means no popup, since the menu result is only delivered to it.
                if (null != mListener) {
                    showPopup(view, holder.mItem, holder.getAdapterPosition());
                }
            }
        });

        holder.moreButtonImageView.setImageResource(R.drawable.ic_more);
    }

    /**
     * Inflates the menu given at construction. The item and position are those at the moment of
     * the tap, and the listener's boolean reports to PopupMenu whether the choice was consumed;
     * with no listener it is false.
     */
    private void showPopup(View view, final FeedItem feedItem, final int itemPosition) {
        PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
        popupMenu.getMenuInflater().inflate(menuResId, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return mListener != null && mListener.onClickFeedMenu(item, feedItem, itemPosition);
            }
        });
        popupMenu.show();
    }


    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public List<FeedItem> getValues() {
        return mValues;
    }

    public interface Callback {
        void onClickItem(FeedItem item, int position);

        boolean onClickFeedMenu(MenuItem item, FeedItem feedItem, int itemPosition);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView titleTextView;
        public final TextView userNameTextView;
        public final TextView viewCountTextView;
        public final TextView durationTextView;
        public final ImageView thumbImageView;
        public final View moreButton;
        public final ImageView moreButtonImageView;
        public FeedItem mItem;

        /**
         * Looks up the child views once per holder so binding reuses them.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            titleTextView = view.findViewById(R.id.titleTextView);
            userNameTextView = view.findViewById(R.id.userNameTextView);
            viewCountTextView = view.findViewById(R.id.viewCountTextView);
            durationTextView = view.findViewById(R.id.durationTextView);
            thumbImageView = view.findViewById(R.id.thumbImageView);
            moreButton = view.findViewById(R.id.moreButton);
            moreButtonImageView = view.findViewById(R.id.moreButtonImageView);
        }

    }
}
