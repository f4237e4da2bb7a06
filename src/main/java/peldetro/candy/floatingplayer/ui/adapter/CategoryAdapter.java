/*
 * Binds category items into RecyclerView rows, each with a title and a thumbnail loaded from a
 * drawable resource id through the shared Glide request manager. The adapter keeps the caller's
 * list by reference and refills it in place through addItems. Row taps go to the Callback with the
 * row's current adapter position.
 */
package peldetro.candy.floatingplayer.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import peldetro.candy.floatingplayer.model.youtube.category.CategoryItem;
import peldetro.candy.online.music.R;

/**
 * Adapter to display category list items.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * The list passed to the constructor; addItems clears and refills this same object, so the
     * caller's list changes with it.
     */
    private final List<CategoryItem> mValues;
    private final Callback mListener;
    private final RequestManager requestManager;

    public CategoryAdapter(List<CategoryItem> items,
                           Callback listener,
                           RequestManager requestManager) {
        mValues = items;
        mListener = listener;
        this.requestManager = requestManager;
    }

    /**
     * Replaces every item. If the list was empty before, it reports a range insert so rows can
     * animate in, e.g. 0 old items and 6 new ones gives notifyItemRangeInserted(0, 6); otherwise
     * it asks for a full rebind.
     */
    public void addItems(List<CategoryItem> items){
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

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // A null or empty title becomes an empty label, clearing any text this recycled row kept
        // from an earlier item.
        if(TextUtils.isEmpty(holder.mItem.getSnippet().getTitle())){
            holder.titleTextView.setText("");
        }else{
            holder.titleTextView.setText(holder.mItem.getSnippet().getTitle());
        }

        // The thumbnail is a local resource id, so no disk cache is used; centerCrop fills the
        // image view and crossFade fades the picture in.
        requestManager.load(holder.mItem.getSnippet().getCustomThumbResId())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop().crossFade().into(holder.thumbImageView);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it matches the item's current place even if
                // rows moved after binding.
                if (null != mListener) {
                    mListener.onClickItem(holder.mItem, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView titleTextView;
        public final ImageView thumbImageView;

        public CategoryItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            titleTextView = view.findViewById(R.id.titleTextView);
            thumbImageView = view.findViewById(R.id.thumbImageView);
        }
    }

    public interface Callback {
        void onClickItem(CategoryItem item, int position);
    }
}
