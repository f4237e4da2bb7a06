/*
 * Holds a video's title, description, channel title and thumbnails as Gson reads them from JSON.
 * The with* setters return this, which lets the parcel reader rebuild a snippet in one chained
 * expression.
 */
package peldetro.candy.floatingplayer.model.youtube.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a video's snippet.
 */
public class Snippet implements Parcelable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("channelTitle")
    @Expose
    private String channelTitle;
    /**
     * This is a nested object parsed from the thumbnails JSON block, and it stays null if that
     * block is absent.
     */
    @SerializedName("thumbnails")
    @Expose
    private Thumbnails thumbnails;

    public String getTitle() {
        return title;
    }

    public Snippet withTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Snippet withDescription(String description) {
        this.description = description;
        return this;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public Snippet withChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
        return this;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }

    public Snippet withThumbnails(Thumbnails thumbnails) {
        this.thumbnails = thumbnails;
        return this;
    }

    public static final Creator<Snippet> CREATOR = new ParcelCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order: title, description, channelTitle, thumbnails. createFromParcel reads the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(channelTitle);
        // A null thumbnails is written as a null marker, which readParcelable turns back into
        // null.
        dest.writeParcelable(thumbnails, flags);
    }

    static class ParcelCreator implements Creator<Snippet> {

        @Override
        public Snippet createFromParcel(Parcel source) {
            // Java evaluates the chained calls left to right, so the reads happen in the same
            // order as the writes. Reordering the with calls would put each string into the wrong
            // field.
            return new Snippet()
                    .withTitle(source.readString())
                    .withDescription(source.readString())
                    .withChannelTitle(source.readString())
                    .withThumbnails(source.readParcelable(Thumbnails.class.getClassLoader()));
        }

        @Override
        public Snippet[] newArray(int size) {
            return new Snippet[size];
        }
    }
}
