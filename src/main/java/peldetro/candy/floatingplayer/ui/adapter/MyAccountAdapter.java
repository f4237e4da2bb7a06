/*
 * Shows one mixed RecyclerView list for an account screen: section titles, playlist rows, video
 * rows for favorites and the play queue, and empty-section rows. getItemViewType returns each
 * item's own type. onCreateViewHolder turns that type into a ViewHolder subclass with its layout,
 * and onBindViewHolder casts back to that subclass to fill it. Row taps go to
 * Callback.onClickItem, while more buttons open a PopupMenu whose choices go to
 * Callback.onClickFeedMenu. The list is the caller's own object, refilled in place by addItems.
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

import peldetro.candy.floatingplayer.model.MyAccountItem;
import peldetro.candy.online.music.R;

public class MyAccountAdapter extends RecyclerView.Adapter<MyAccountAdapter.ViewHolder> {

    /**
     * The caller's list, kept by reference and also returned by getValues. Edits made through
     * either reference without a notify call leave the rows on screen out of date.
     */
    private final List<MyAccountItem> mValues;
    private final Callback mListener;
    private final RequestManager requestManager;
    Context context;

    public MyAccountAdapter(Context context,List<MyAccountItem> items,
                            Callback listener,
                            RequestManager requestManager) {
        mValues = items;
        mListener = listener;
        this.requestManager = requestManager;
        this.context = context;
    }

    /**
     * Replaces every item. From an empty list it reports a range insert, e.g. 0 old and 4 new
     * items gives notifyItemRangeInserted(0, 4); otherwise, e.g. 3 old and 4 new, it falls back to
     * notifyDataSetChanged.
     */
    public void addItems(List<MyAccountItem> items){
        final int oldItemCount = mValues.size();
        mValues.clear();
        mValues.addAll(items);
        if(oldItemCount > 0)
            notifyDataSetChanged();
        else
            notifyItemRangeInserted(0, items.size());
    }

    public int getSize(){
        return mValues.size();
    }

    public List<MyAccountItem> getValues(){
        return mValues;
    }

    /**
     * Favorites and queue share the video layout, the three title types share one title layout,
     * and the three empty types share the no-items layout. Any type outside these nine throws
     * UnsupportedOperationException, so a new MyAccountItem type needs a case here and in
     * onBindViewHolder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case MyAccountItem.TYPE_PLAYLIST:{
                return new PlaylistItemView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list_playlist, parent, false));
            }
            case MyAccountItem.TYPE_FAVORITE:{
                return new VideoItemView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list_video, parent, false));
            }
            case MyAccountItem.TYPE_PLAY_QUEUE:{
                return new VideoItemView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list_video, parent, false));
            }
            case MyAccountItem.TYPE_TITLE_PLAYLIST:{
                return new TitleView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_title_my_account, parent, false));
            }
            case MyAccountItem.TYPE_TITLE_FAVORITE:{
                return new TitleView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_title_my_account, parent, false));
            }
            case MyAccountItem.TYPE_TITLE_QUEUE:{
                return new TitleView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_title_my_account, parent, false));
            }
            case MyAccountItem.TYPE_EMPTY_PLAYLIST:
            case MyAccountItem.TYPE_EMPTY_FAV_LIST:
            case MyAccountItem.TYPE_EMPTY_QUEUE:{
                return new NoItemsFoundView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list_no_feed_found, parent, false));
            }
        }

        throw new UnsupportedOperationException("No matching found!");
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // The holder's view type came from getItemViewType for the same item, so each cast below
        // matches the subclass onCreateViewHolder built for that type.
        switch (holder.getItemViewType()){

            case MyAccountItem.TYPE_PLAYLIST:{
                final PlaylistItemView playlistItemView = (PlaylistItemView) holder;
                playlistItemView.titleTextView.setText(holder.mItem.getPlaylistItem().getName());
                playlistItemView.countTextView.setText(String.valueOf(holder.mItem.getPlaylistItem().getCount()));
                // A new listener replaces the old one on every bind. It reads holder.mItem and the
                // adapter position at tap time, so the popup acts on what the row shows now.
                playlistItemView.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopup(v, holder.mItem, R.menu.menu_playlist, holder.getAdapterPosition());
                    }
                });
                // With no thumbnail URL, any pending Glide load is cancelled and the image
                // cleared, so a recycled row does not keep the previous playlist's picture. SOURCE
                // keeps the downloaded original on disk.
                if(TextUtils.isEmpty(holder.mItem.getPlaylistItem().getThumbMedium())){
                    Glide.clear(playlistItemView.thumbImageView);
                }else {
                    requestManager.load(holder.mItem.getPlaylistItem().getThumbMedium())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .centerCrop().crossFade().into(playlistItemView.thumbImageView);
                }
                playlistItemView.moreButtonImageView.setImageResource(R.drawable.ic_more);
                break;
            }
            case MyAccountItem.TYPE_FAVORITE:
            // Favorite and queue entries share one layout and binding; they differ only in which
            // popup menu the more button opens.
            case MyAccountItem.TYPE_PLAY_QUEUE:{
                VideoItemView videoItemView = ((VideoItemView) holder);

                videoItemView.moreButtonImageView.setImageResource(R.drawable.ic_more);

                if(TextUtils.isEmpty(holder.mItem.getFeedItem().getSnippet().getTitle())){
                    videoItemView.titleTextView.setText("");
                }else {
                    videoItemView.titleTextView.setText(holder.mItem.getFeedItem().getSnippet().getTitle());
                }

                if(TextUtils.isEmpty(holder.mItem.getFeedItem().getSnippet().getChannelTitle())){
                    videoItemView.userNameTextView.setText("");
                }else {
                    videoItemView.userNameTextView.setText(holder.mItem.getFeedItem().getSnippet().getChannelTitle());
                }
                // Statistics may be absent, so the null check runs before the count is read; a
                // count of "1200" is shown as "1200 views".
                if(holder.mItem.getFeedItem().getStatistics() == null || TextUtils.isEmpty(holder.mItem.getFeedItem().getStatistics().getViewCount())){
                    videoItemView.viewCountTextView.setText("");
                }else{
                    videoItemView.viewCountTextView.setText(String.format("%s views", holder.mItem.getFeedItem().getStatistics().getViewCount()));
                }
                // An empty duration hides the label. VISIBLE has to be set again in the other
                // branch, because a recycled row may have been hidden for an earlier item.
                if(TextUtils.isEmpty(holder.mItem.getFeedItem().getContentDetails().getDuration())){
                    videoItemView.durationTextView.setVisibility(View.GONE);
                }else{
                    videoItemView.durationTextView.setVisibility(View.VISIBLE);
                    // Turns an ISO 8601 duration into clock text. For example, "PT4M5S" becomes
                    // "4:05" and "PT1H2M3S" becomes "1:02:03".
                    videoItemView.durationTextView.setText(holder.mItem.getFeedItem().getContentDetails().getClockDuration());
                }

                // The same clearing rule as for playlists applies, using the medium thumbnail URL
                // of the video snippet.
                if (TextUtils.isEmpty(holder.mItem.getFeedItem().getSnippet().getThumbnails().getMedium().getUrl())) {
                    Glide.clear(videoItemView.thumbImageView);
                } else {
                    requestManager.load(holder.mItem.getFeedItem().getSnippet().getThumbnails().getMedium().getUrl())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .centerCrop().crossFade().into(videoItemView.thumbImageView);
                }

                videoItemView.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No popup opens when no listener exists to take the choice. The item's
                        // type is checked at tap time to pick the queue menu or the favorites
                        // menu.
                        if (null == mListener) return;
                        if (MyAccountItem.TYPE_PLAY_QUEUE == holder.mItem.getType()) {
                            showPopup(v, holder.mItem, R.menu.menu_playing_queue_item, holder.getAdapterPosition());
                        } else if (MyAccountItem.TYPE_FAVORITE == holder.mItem.getType()) {
                            showPopup(v, holder.mItem, R.menu.menu_favorite_feed, holder.getAdapterPosition());
                        }
                    }
                });
                break;
            }
            // Empty-section rows only get a message naming what is missing; the row tap listener
            // set below still applies to them.
            case MyAccountItem.TYPE_EMPTY_PLAYLIST:{
                ((NoItemsFoundView) holder).messageTextView.setText(R.string.error_msg_no_playlist_found);
                break;
            }

            case MyAccountItem.TYPE_EMPTY_QUEUE:{
                ((NoItemsFoundView) holder).messageTextView.setText(R.string.error_msg_no_queue_items_found);
                break;
            }

            case MyAccountItem.TYPE_EMPTY_FAV_LIST:{
                ((NoItemsFoundView) holder).messageTextView.setText(R.string.error_msg_no_favorites_found);
                break;
            }

            case MyAccountItem.TYPE_TITLE_PLAYLIST:{
                final TitleView titleView = (TitleView) holder;
                titleView.titleTextView.setText(R.string.title_playlists);
                // The header's more button shows only when the item's isShowMore flag is set, and
                // is GONE otherwise so it takes no space.
                titleView.moreButton.setVisibility(holder.mItem.isShowMore() ? View.VISIBLE : View.GONE);
                break;
            }

            case MyAccountItem.TYPE_TITLE_FAVORITE:{
                final TitleView titleView = (TitleView) holder;
                titleView.titleTextView.setText(R.string.title_favorites);
                titleView.moreButton.setVisibility(holder.mItem.isShowMore() ? View.VISIBLE : View.GONE);
                break;
            }

            case MyAccountItem.TYPE_TITLE_QUEUE:{
                final TitleView titleView = (TitleView) holder;
                titleView.titleTextView.setText(R.string.title_playing_queue);
                titleView.moreButton.setVisibility(holder.mItem.isShowMore() ? View.VISIBLE : View.GONE);
                break;
            }
        }

        // This is set for every view type, headers and empty rows included, so onClickItem may
        // receive an item of any MyAccountItem type.
        holder.mView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onClickItem(holder.mItem, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return mValues.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Inflates the given menu into a popup anchored at the tapped view. The position is fixed when
     * the popup opens, and a choice reports false, leaving it unhandled, when there is no
     * listener.
     */
    private void showPopup(View view, final MyAccountItem myAccountItem, int menuId, final int position){
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        popup.getMenuInflater().inflate(menuId, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return mListener != null && mListener.onClickFeedMenu(item, myAccountItem, position);
            }
        });
        popup.show();
    }

    /**
     * Base holder for all row types. mItem is replaced on every bind and read by the click
     * listeners when a tap happens.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public MyAccountItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
        }
    }

    /**
     * Header holder; the same layout serves the playlists, favorites and queue sections, with the
     * text chosen at bind time.
     */
    public class TitleView extends ViewHolder {
        public final TextView titleTextView;
        public final View moreButton;

        public TitleView(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.titleTextView);
            moreButton = view.findViewById(R.id.moreButton);
        }
    }

    /**
     * Widgets are looked up once here, so binding does not search the row layout again.
     */
    public class PlaylistItemView extends ViewHolder {
        public final TextView titleTextView;
        public final View moreButton;
        public final ImageView thumbImageView;
        public final TextView countTextView;
        public final ImageView moreButtonImageView;

        public PlaylistItemView(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.titleTextView);
            moreButton = view.findViewById(R.id.moreButton);
            thumbImageView = view.findViewById(R.id.thumbImageView);
            countTextView = view.findViewById(R.id.countTextView);
            moreButtonImageView = view.findViewById(R.id.moreButtonImageView);
        }
    }

    public class VideoItemView extends ViewHolder {

        public final TextView titleTextView;
        public final TextView userNameTextView;
        public final TextView viewCountTextView;
        public final TextView durationTextView;
        public final ImageView thumbImageView;
        public final View moreButton;
        public final ImageView moreButtonImageView;

        public VideoItemView(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.titleTextView);
            userNameTextView = view.findViewById(R.id.userNameTextView);
            viewCountTextView = view.findViewById(R.id.viewCountTextView);
            durationTextView = view.findViewById(R.id.durationTextView);
            thumbImageView = view.findViewById(R.id.thumbImageView);
            moreButton = view.findViewById(R.id.moreButton);
            moreButtonImageView = view.findViewById(R.id.moreButtonImageView);
        }
    }

    public class NoItemsFoundView extends ViewHolder {
        public final TextView messageTextView;

        public NoItemsFoundView(View view) {
            super(view);
            messageTextView = view.findViewById(R.id.messageTextView);
        }
    }

    public interface Callback {
        /**
         * Triggered when user clicks an item
         * @param item selected item
         * @param position index in the adapter
         */
        void onClickItem(MyAccountItem item, int position);

        /**
         * Returns whether the menu choice was handled; the value goes back to the PopupMenu as its
         * click result.
         */
        boolean onClickFeedMenu(MenuItem item, MyAccountItem myAccountItem, int position);
    }
}
