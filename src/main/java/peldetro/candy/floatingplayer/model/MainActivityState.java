/*
 * Records which fragment the main screen shows, as a tag plus a position, so it can be kept as
 * Gson JSON under the annotated keys or passed through an Android Parcel. The Parcel constructor,
 * writeToParcel and the nested creator must agree on the field order.
 */
package peldetro.candy.floatingplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MainActivityState implements Parcelable {


    @SerializedName("active_fragment_tag")
    private String activeFragmentTag = "";

    /**
     * -1 marks that no position has been set.
     */
    @SerializedName("active_fragment_position")
    private int position = -1;

    public MainActivityState() {

    }

    public String getActiveFragmentTag() {
        return activeFragmentTag;
    }

    public MainActivityState setActiveFragmentTag(String activeFragmentTag) {
        this.activeFragmentTag = activeFragmentTag;
        return this;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: the tag string first, then
     * the position int. Swapping either side corrupts both values.
     */
    public MainActivityState(Parcel in) {
        activeFragmentTag = in.readString();
        position = in.readInt();
    }

    public static final Creator<MainActivityState> CREATOR = new ParcelCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPosition() {
        return position;
    }

    public MainActivityState setPosition(int position) {
        this.position = position;
        return this;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activeFragmentTag);
        dest.writeInt(position);
    }

    static class ParcelCreator implements Creator<MainActivityState> {

        @Override
        public MainActivityState createFromParcel(Parcel source) {
            return new MainActivityState(source);
        }

        @Override
        public MainActivityState[] newArray(int size) {
            return new MainActivityState[size];
        }
    }

}
