/*
 * Holds a video's view count and parcels it as its only string, so it can travel nested inside a
 * FeedItem.
 */
package peldetro.candy.floatingplayer.model.youtube.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a video's statistics.
 */
public class Statistics implements Parcelable {

    /**
     * The API sends the count as a string.
     */
    @SerializedName("viewCount")
    @Expose
    private String viewCount;

    /**
     * Returns the raw string, so callers parse or format the count themselves, and it may be null.
     */
    public String getViewCount() {
        return viewCount;
    }

    public Statistics withViewCount(String viewCount) {
        this.viewCount = viewCount;
        return this;
    }

    public static final Creator<Statistics> CREATOR = new ParcelCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(viewCount);
    }

    static class ParcelCreator implements Creator<Statistics> {

        @Override
        public Statistics createFromParcel(Parcel source) {
            // Reads back the single string written by writeToParcel.
            return new Statistics().withViewCount(source.readString());
        }

        @Override
        public Statistics[] newArray(int size) {
            return new Statistics[size];
        }
    }
}
