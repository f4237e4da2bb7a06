/*
 * Builds the offline list screen. It inflates the fragment layout and fills mData with a fixed set
 * of RowItems, each pairing a video address with a display title. That list is then handed to a
 * CustomListViewAdapter attached to the ListView. The adapter reads rows straight from the same
 * list object, so the order in which entries are added here is the order shown on screen.
 */
package peldetro.candy.floatingplayer.offline;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import peldetro.candy.online.music.R;

public class OneFragment extends Fragment {

    ListView list;
    /**
     * Starts empty. onCreateView appends the entries, and the adapter later reads its rows from
     * this same list.
     */
    private ArrayList<RowItem> mData = new ArrayList<>(0);


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_offline_one, container, false);

        // Each RowItem takes the video address first and the title second. The adapter plays the
        // address inline and shows the title, and position in the list follows insertion order, so
        // this entry becomes row 0.
        mData.add(new  RowItem("https://static.videezy.com/system/resources/previews/000/005/625/original/Road_at_Sunrise.mp4","Sunrise"));
        mData.add(new  RowItem("http://www.coverr.co/s3/mp4/Bee.mp4","Bee on a Flower"));
        mData.add(new  RowItem("https://static.videezy.com/system/resources/previews/000/006/406/original/couple_feet_in_shorebreak2.mp4","Couples Feet In Shore Break"));
        mData.add(new  RowItem("https://static.videezy.com/system/resources/previews/000/004/161/original/hawaii-beach-timelapse-1080.mp4","Hawaii Beach Timelapse"));
        mData.add(new  RowItem("https://static.videezy.com/system/resources/previews/000/006/991/original/MR8_8098.mp4","Descending Hot Air Balloon"));
        mData.add(new  RowItem("https://static.videezy.com/system/resources/previews/000/013/160/original/PinkWhiteBalloons.mp4","White And Pink Balloons For Valentine's Day Party"));
        mData.add(new  RowItem("http://www.coverr.co/s3/mp4/Skate-park.mp4","Skate Park"));
        mData.add(new  RowItem("http://www.coverr.co/s3/mp4/Mini-boat.mp4","Mini Boat"));
        mData.add(new  RowItem("https://static.videezy.com/system/resources/previews/000/013/060/original/Rock_Formations_16_1_-_4K_res.mp4","Beautiful Traveling Shot Of Red Rock Cave Eroded By The Water And Wind"));
        mData.add(new  RowItem("https://static.videezy.com/system/resources/previews/000/007/365/original/focusing_clothes.mp4","Focusing Clothes"));
        mData.add(new  RowItem("http://www.coverr.co/s3/mp4/schnitzel.mp4","Schnitzel"));
        mData.add(new  RowItem("https://s3.amazonaws.com/androidvideostutorial/862014159.mp4","Horse Riding"));
        mData.add(new  RowItem("https://static.videezy.com/system/resources/previews/000/005/621/original/Coffee_Smokey_BRoll.mp4","Steaming Coffee And Conversation"));
        mData.add(new  RowItem("https://s3.amazonaws.com/androidvideostutorial/862014834.mp4","Work Buldings"));
        mData.add(new  RowItem("https://static.videezy.com/system/resources/previews/000/013/163/original/MakingValentinesOverhead.mp4","Overhead Shot Of Hands Making Valentine's Day Cards "));
        mData.add(new  RowItem("https://s3.amazonaws.com/androidvideostutorial/862017385.mp4","City in Night"));
        mData.add(new  RowItem("https://static.videezy.com/system/resources/previews/000/004/129/original/Clip_21.mp4","Grass in wind"));
        mData.add(new  RowItem("https://static.videezy.com/system/resources/previews/000/002/327/original/love-word.mp4","Flower Love Royalty"));
        mData.add(new  RowItem("https://static.videezy.com/system/resources/previews/000/011/575/original/Beach_03_-_4K_res.mp4","Static Shot Of A Colorful Umbrella With Sea Waves"));

        // The ListView id belongs to the layout inflated above, so it is looked up in rootView
        // rather than in the activity.
        list = rootView.findViewById(R.id.list);
        // The layout id passed here is the same row layout the adapter inflates itself in getView.
        // getActivity supplies the context the adapter uses both to inflate rows and to start the
        // full-screen activity.
        CustomListViewAdapter adapter = new CustomListViewAdapter(getActivity(),
                R.layout.list_item_offline_one, mData);
        list.setAdapter(adapter);

        return rootView;
    }
}
