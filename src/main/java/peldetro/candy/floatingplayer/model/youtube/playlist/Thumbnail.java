/*
 * Holds one thumbnail URL that Gson reads from JSON. It is written to a Parcel as that single
 * string, so it can be nested inside other parcels.
 */
package peldetro.candy.floatingplayer.model.youtube.playlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one thumbnail size. It travels inside a FeedItem's parcel.
 */
public class Thumbnail implements Parcelable {

    @SerializedName("url")
    @Expose
    private String url;

    public String getUrl() {
        return url;
    }

    public Thumbnail withUrl(String url) {
        this.url = url;
        return this;
    }

    public static final Creator<Thumbnail> CREATOR = new ParcelCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    static class ParcelCreator implements Creator<Thumbnail> {

        @Override
        public Thumbnail createFromParcel(Parcel source) {
            // Reads back the one string that writeToParcel wrote, and a null url comes back as
            // null.
            return new Thumbnail().withUrl(source.readString());
        }

        @Override
        public Thumbnail[] newArray(int size) {
            return new Thumbnail[size];
        }
    }
}
