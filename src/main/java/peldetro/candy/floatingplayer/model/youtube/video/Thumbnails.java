/*
 * Wraps the medium-size Thumbnail of a video. Gson fills it from the thumbnails JSON object, and
 * the parcel code writes it as one nested Parcelable.
 */
package peldetro.candy.floatingplayer.model.youtube.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import peldetro.candy.floatingplayer.model.youtube.playlist.Thumbnail;

/**
 * Gson model of a video's thumbnails block. Only the medium size is read by the app.
 */
public class Thumbnails implements Parcelable {

    @SerializedName("medium")
    @Expose
    private Thumbnail medium;

    public Thumbnail getMedium() {
        return medium;
    }

    /**
     * Although it is named set, this setter returns this, which lets the creator build and return
     * the object in one expression.
     */
    public Thumbnails setMedium(Thumbnail medium) {
        this.medium = medium;
        return this;
    }

    public static final Creator<Thumbnails> CREATOR = new ParcelCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null medium is written as a null marker and is read back as null.
        dest.writeParcelable(medium, flags);
    }

    static class ParcelCreator implements Creator<Thumbnails> {

        @Override
        public Thumbnails createFromParcel(Parcel source) {
            return new Thumbnails().setMedium(
                    source.readParcelable(Thumbnail.class.getClassLoader()));
        }

        @Override
        public Thumbnails[] newArray(int size) {
            return new Thumbnails[size];
        }
    }
}
