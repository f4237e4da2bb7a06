package peldetro.candy.floatingplayer.model.youtube.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a video's contentDetails.
 */
public class ContentDetails implements Parcelable {

    /**
     * ISO-8601 duration as the API sends it, e.g. PT4M13S.
     */
    @SerializedName("duration")
    @Expose
    private String duration;

    public String getDuration() {
        return duration;
    }

    public ContentDetails withDuration(String duration) {
        this.duration = duration;
        return this;
    }

    public static final Creator<ContentDetails> CREATOR = new ParcelCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(duration);
    }

    static class ParcelCreator implements Creator<ContentDetails> {

        @Override
        public ContentDetails createFromParcel(Parcel source) {
            return new ContentDetails().withDuration(source.readString());
        }

        @Override
        public ContentDetails[] newArray(int size) {
            return new ContentDetails[size];
        }
    }
}
