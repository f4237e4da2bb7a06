package peldetro.candy.floatingplayer.model.youtube.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a videos.list answer. Only the items are read.
 */
public class PopularFeedResp {

    @SerializedName("items")
    @Expose
    private List<FeedItem> feedItems;

    public List<FeedItem> getFeedItems() {
        return feedItems;
    }

}
