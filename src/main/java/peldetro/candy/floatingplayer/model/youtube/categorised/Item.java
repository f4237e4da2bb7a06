package peldetro.candy.floatingplayer.model.youtube.categorised;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One search result. Its id is an object naming the video.
 */
public class Item {

    @SerializedName("id")
    @Expose
    private Id id;

    public Id getId() {
        return id;
    }

}
