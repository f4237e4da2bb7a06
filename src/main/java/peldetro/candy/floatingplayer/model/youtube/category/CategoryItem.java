package peldetro.candy.floatingplayer.model.youtube.category;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A video category shown in the category and genre lists. id is the YouTube category id; genre
 * items have none.
 */
public class CategoryItem {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("snippet")
    @Expose
    private Snippet snippet;

    public String getId() {
        return id;
    }

    public CategoryItem withId(String id) {
        this.id = id;
        return this;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    public CategoryItem withSnippet(Snippet snippet) {
        this.snippet = snippet;
        return this;
    }

}
