/*
 * Feeds category items to an AdapterView such as a ListView or GridView, inflating a row only when
 * no convertView is offered for reuse. Each row's widgets are found once and kept in a ViewHolder
 * stored as the view's tag. Only the thumbnail is set from the item, using its drawable resource
 * id.
 */
package peldetro.candy.floatingplayer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import peldetro.candy.floatingplayer.model.youtube.category.CategoryItem;
import peldetro.candy.online.music.R;

public class CategoryListAdapter extends BaseAdapter {

    List<CategoryItem> categoryItemList = new ArrayList<CategoryItem>();
    private Context mContext;

    public CategoryListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Swaps the list reference without notifying observers, so a caller whose list is already on
     * screen must call notifyDataSetChanged afterwards.
     */
    public void setData(List<CategoryItem> categoryItemList) {
        this.categoryItemList = categoryItemList;
    }

    @Override
    public int getCount() {
        return categoryItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not stay with an item when the data
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means there is nothing to reuse, so the row is inflated and its
        // lookups cached. Otherwise the tag set here hands them back.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_category_test, null);

            holder  = new ViewHolder();
            holder.text = convertView.findViewById(R.id.titleTextView);
            holder.image = convertView.findViewById(R.id.thumbImageView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.image.setImageResource(categoryItemList.get(position).getSnippet().getCustomThumbResId());

        return convertView;
    }


    static class ViewHolder {
        public TextView text;
        public ImageView image;
    }
}
