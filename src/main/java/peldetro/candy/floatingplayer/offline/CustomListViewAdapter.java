/*
 * Binds each RowItem to a list row that shows its name and plays its video inline on a loop.
 * Tapping the row's card opens FullScreenVideoActivity with that row's url. getView reuses
 * recycled row views through a ViewHolder stored in the view's tag, so the three child lookups run
 * only when a row is first inflated.
 */
package peldetro.candy.floatingplayer.offline;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;

import peldetro.candy.online.music.R;

public class CustomListViewAdapter extends ArrayAdapter<RowItem> {

    Context context;
    /**
     * Refers to the same list passed to the constructor, and getView reads each row from it by
     * position.
     */
    private ArrayList<RowItem> mData = new ArrayList<>(0);


    public CustomListViewAdapter(Context context, int resourceId, ArrayList<RowItem> items) {
        super(context, resourceId, items);
        this.context = context;
        this.mData = items;
    }

    /**
     * Caches the row's child views so that a recycled convertView can skip findViewById.
     */
    private class ViewHolder {

        TextView titleTextView1;
        VideoView videoView;
        RelativeLayout card;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        final RowItem rowItem = mData.get(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means no row is available for reuse, so a holder is built and stored
        // as the tag; the else branch reads that tag back for recycled rows.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_offline_one, null);
            holder = new ViewHolder();
            holder.titleTextView1 = convertView.findViewById(R.id.titleTextView1);
            holder.videoView = convertView.findViewById(R.id.videoView);
            holder.card = convertView.findViewById(R.id.card);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // The video source is set on every call, recycled rows included, so a reused view switches
        // to the video for its new position.
        Uri video = Uri.parse(rowItem.url);
        holder.videoView.setVideoURI(video);

        final ViewHolder finalHolder = holder;

        // Looping can only be turned on once the player is prepared. The listener uses finalHolder
        // because the anonymous class needs an effectively final reference.
        holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                finalHolder.videoView.start();
            }
        });

        holder.titleTextView1.setText(rowItem.name);
        holder.card.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The url is sent under the key "URL", which is the key FullScreenVideoActivity
                // reads from its extras.
                Intent i = new Intent(context, FullScreenVideoActivity.class);
                i.putExtra("URL", rowItem.url);
                context.startActivity(i);

            }
        });

        return convertView;
    }
}
