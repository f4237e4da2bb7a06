package peldetro.candy.floatingplayer.model.youtube.category;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Title and local thumbnail of a category. customThumbResId is a drawable id, not part of the
 * JSON.
 */
public class Snippet {

    @SerializedName("title")
    @Expose
    private String title;

    private int customThumbResId;

    public String getTitle() {
        return title;
    }

    public Snippet withTitle(String title) {
        this.title = title;
        return this;
    }

    public int getCustomThumbResId() {
        return customThumbResId;
    }

    public Snippet setCustomThumbResId(int customThumbResId) {
        this.customThumbResId = customThumbResId;
        return this;
    }

}
