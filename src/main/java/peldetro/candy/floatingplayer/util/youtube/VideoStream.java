/*
 * Holds one stream entry that PlayBackHelper builds from a player response: the itag as id, the
 * direct format url, and the qualityLabel as resolution. All fields are final, so an entry never
 * changes after construction, and it can be copied through a Parcel.
 */
package peldetro.candy.floatingplayer.util.youtube;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One playable stream of a video: its quality id, the stream URL and a resolution label.
 */
public class VideoStream implements Parcelable {

    /**
     * The format's itag. PlayBackHelper keys its stream map with it and also uses it to break ties
     * when sorting.
     */
    private final int id;
    private final String url;
    /**
     * The quality label, such as "720p", or empty when the response gave none. PlayBackHelper
     * sorts by its leading digits.
     */
    private final String resolution;

    public VideoStream(int id, String url, String resolution) {
        this.id = id;
        this.url = url;
        this.resolution = resolution;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getResolution() {
        return resolution;
    }

    public static final Creator<VideoStream> CREATOR = new ParcelCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order: id, url, resolution. createFromParcel reads the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(resolution);
    }

    static class ParcelCreator implements Creator<VideoStream> {

        @Override
        public VideoStream createFromParcel(Parcel source) {
            // Java evaluates the arguments left to right, so the two readString calls return url
            // and then resolution.
            return new VideoStream(source.readInt(), source.readString(), source.readString());
        }

        @Override
        public VideoStream[] newArray(int size) {
            return new VideoStream[size];
        }
    }
}
