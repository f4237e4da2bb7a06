package peldetro.candy.floatingplayer.model.youtube.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    private static final Pattern DURATION_PART = Pattern.compile("(\\d+)([DHMS])");

    /**
     * The duration as clock text, minutes and seconds in two digits: PT4M5S is 4:05, PT4M is 4:00,
     * PT45S is 0:45 and PT1H2M30S is 1:02:30. Days count as 24 hours.
     */
    public String getClockDuration() {
        long[] dhms = new long[4];
        Matcher part = DURATION_PART.matcher(duration);
        while (part.find())
            dhms["DHMS".indexOf(part.group(2))] = Long.parseLong(part.group(1));
        long hours = dhms[0] * 24 + dhms[1];
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, dhms[2], dhms[3])
                : String.format(Locale.US, "%d:%02d", dhms[2], dhms[3]);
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
