/*
 * Shows a list of video feed items in a RecyclerView, one row per item built from the
 * item_list_popular_feed_main layout with title, channel name, view count, duration and a
 * thumbnail loaded through the supplied Glide RequestManager. The constructor takes the list, a
 * Callback and the RequestManager. addItems and clearItems then swap or empty that list and notify
 * the RecyclerView. A row tap goes to Callback.onClickItem, while a tap on the more button opens a
 * menu_popular_feed popup whose choices reach Callback.onClickFeedMenu. The backing list is a
 * static field of this class, separate from PopularFeedAdapter's, and is shared by all instances
 * of this class.
 */
package peldetro.candy.floatingplayer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;
import peldetro.candy.online.music.R;

public class PopularFeedAdapterMain extends RecyclerView.Adapter<PopularFeedAdapterMain.ViewHolder> {
    private final RequestManager requestManager;
    Context context;
    /**
     * Static, so constructing another instance replaces the list for all instances of this class.
     * getValues returns this very object, so outside changes to it appear in the rows.
     */
    public static List<FeedItem> mValues;
    private final Callback mListener;

    public PopularFeedAdapterMain(Context context, List<FeedItem> items, Callback listener, RequestManager glide) {
        // The caller's list is kept by reference, so addItems and clearItems change that same
        // list.
        mValues = items;
        mListener = listener;
        requestManager = glide;
        this.context = context;
    }

    /**
     * Swaps the contents for itemList. From empty, a range insert lets the rows animate in: 0 old
     * and 4 new items gives notifyItemRangeInserted(0, 4). From a filled list, for example 6
     * items, every row may differ, so notifyDataSetChanged is used.
     */
    public void addItems(List<FeedItem> itemList) {
        // Read before clear, which would make it zero and always choose the insert path.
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
                .inflate(R.layout.item_list_popular_feed_main, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Click handlers below read holder.mItem when tapped, so they act on the item bound last.
        // Statistics is the only part checked for null; snippet, contentDetails, thumbnails and
        // the medium thumbnail must be present.
        holder.mItem = mValues.get(position);

        // Blank text is set on purpose because a recycled holder would otherwise still show an
        // older item's title.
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
        // For a count of "87" the label reads "87 views"; missing statistics or an empty count
        // blanks it.
        if (holder.mItem.getStatistics() != null && !TextUtils.isEmpty(holder.mItem.getStatistics().getViewCount())) {
            holder.viewCountTextView.setText(String.format("%s views", holder.mItem.getStatistics().getViewCount()));
        } else {
            holder.viewCountTextView.setText("");
        }
        // An empty duration hides the label entirely; the other branch must set VISIBLE again
        // because holders are reused.
        if (TextUtils.isEmpty(holder.mItem.getContentDetails().getDuration())) {
            holder.durationTextView.setVisibility(View.GONE);
        } else {
            holder.durationTextView.setVisibility(View.VISIBLE);
            // Turns an ISO 8601 duration into clock form: "PT4M5S" becomes "4:05", and
            // "PT1H2M30S" becomes "1:02:30".
            holder.durationTextView.setText(holder.mItem.getContentDetails().getClockDuration());
        }


        if (TextUtils.isEmpty(holder.mItem.getSnippet().getThumbnails().getMedium().getUrl())) {
            // Stops any load still running for this view and clears the old image from a reused
            // row.
            Glide.clear(holder.thumbImageView);
        } else {
            // The source image is cached on disk, cropped to fill the view, and faded in.
            requestManager
                    .load(holder.mItem.getSnippet().getThumbnails().getMedium().getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .crossFade()
                    .into(holder.thumbImageView);
        }

        // Set again on every bind. The position is taken at tap time, so it tracks moves, and can
        // be RecyclerView.NO_POSITION during a pending update.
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
                // Without a listener no popup is shown, since its choices would have nowhere to
                // go.
                if (null != mListener) {
                    showPopup(view, holder.mItem, holder.getAdapterPosition());
                }
            }
        });
        holder.moreButtonImageView.setImageResource(R.drawable.ic_more);
    }

    /**
     * feedItem and itemPosition are captured when the more button is pressed and passed with the
     * chosen MenuItem to onClickFeedMenu. Its return value tells PopupMenu whether the click was
     * handled; with no listener the result is false.
     */
    private void showPopup(View view, final FeedItem feedItem, final int itemPosition) {
        PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_popular_feed, popupMenu.getMenu());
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

    /**
     * Clears the static list, which every instance of this class shares.
     */
    public void clearItems() {
        mValues.clear();
        notifyDataSetChanged();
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
        public FeedItem mItem;
        public final View moreButton;
        public final ImageView moreButtonImageView;
        FrameLayout thumbContainer;

        /**
         * Finds the child views once, so later binds reuse the stored references.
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
            thumbContainer = view.findViewById(R.id.thumbContainer);
        }

    }
}
