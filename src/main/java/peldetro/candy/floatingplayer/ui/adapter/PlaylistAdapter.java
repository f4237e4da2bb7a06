/*
 * Lists playlists in a RecyclerView, each row showing a name, an item count, a thumbnail fetched
 * from a URL and a more button. The caller's list is kept by reference and refilled by addItems.
 * Row taps go to Callback.onClickItem, and more-button choices pass through a PopupMenu to
 * Callback.onClickFeedMenu.
 */
package peldetro.candy.floatingplayer.ui.adapter;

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

import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.online.music.R;

/**
 * Adapter to display playlist items.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {

    /**
     * The caller's list, also returned by getValues; changes made through that reference need a
     * notify call to reach the screen.
     */
    private final List<PlaylistItem> mValues;
    private final Callback mListener;
    private final RequestManager requestManager;

    public PlaylistAdapter(List<PlaylistItem> items,
                           Callback listener,
                           RequestManager requestManager) {
        mValues = items;
        mListener = listener;
        this.requestManager = requestManager;
    }

    /**
     * Replaces every item. From an empty list it reports an insert, e.g. 0 old and 5 new gives
     * notifyItemRangeInserted(0, 5); with 3 old and 4 new it calls notifyDataSetChanged.
     */
    public void addItems(List<PlaylistItem> items){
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

    public List<PlaylistItem> getValues(){
        return mValues;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_playlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        holder.titleTextView.setText(holder.mItem.getName());
        // The count is turned into text first, because passing an int to setText would be taken as
        // a string resource id.
        holder.countTextView.setText(String.valueOf(holder.mItem.getCount()));
        // A fresh listener is set on each bind and reads holder.mItem and the adapter position
        // when tapped, so it follows the item the row shows at that moment.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v, holder.mItem, R.menu.menu_playlist, holder.getAdapterPosition());
            }
        });
        holder.moreButtonImageView.setImageResource(R.drawable.ic_more);

        // With no thumbnail URL, any pending Glide load is cancelled and the image cleared, so a
        // recycled row does not show the previous playlist's picture; SOURCE keeps the original
        // download on disk.
        if(TextUtils.isEmpty(holder.mItem.getThumbMedium())){
            Glide.clear(holder.thumbImageView);
        }else {
            requestManager.load(holder.mItem.getThumbMedium())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop().crossFade().into(holder.thumbImageView);
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onClickItem(holder.mItem, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Anchors a popup of the given menu at the tapped view. The position is captured when the
     * popup opens, and a choice returns false, meaning unhandled, if no listener was given.
     */
    private void showPopup(View view, final PlaylistItem playlistItem, int menuId, final int position){
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        popup.getMenuInflater().inflate(menuId, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return mListener != null && mListener.onClickFeedMenu(item, playlistItem, position);
            }
        });
        popup.show();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView titleTextView;
        public final View moreButton;
        public final ImageView thumbImageView;
        public final TextView countTextView;
        public final ImageView moreButtonImageView;

        public PlaylistItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            titleTextView = view.findViewById(R.id.titleTextView);
            moreButton = view.findViewById(R.id.moreButton);
            thumbImageView = view.findViewById(R.id.thumbImageView);
            countTextView = view.findViewById(R.id.countTextView);
            moreButtonImageView = view.findViewById(R.id.moreButtonImageView);
        }
    }

    public interface Callback {
        void onClickItem(PlaylistItem item, int position);

        boolean onClickFeedMenu(MenuItem item, PlaylistItem playlistItem, int position);
    }
}
