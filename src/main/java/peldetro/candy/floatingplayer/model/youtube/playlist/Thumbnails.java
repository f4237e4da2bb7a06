/*
 * Gson-mapped set of up to five thumbnail sizes, read from the JSON keys default, medium, high,
 * standard and maxres. Any size absent from the JSON stays null, so callers must check before use.
 * Setters return this for chaining.
 */
package peldetro.candy.floatingplayer.model.youtube.playlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Thumbnails {

    /**
     * The JSON key is default, a reserved word in Java, so the field takes another name and the
     * annotation maps it back.
     */
    @SerializedName("default")
    @Expose
    private Thumbnail thumbnail;
    @SerializedName("medium")
    @Expose
    private Thumbnail medium;
    @SerializedName("high")
    @Expose
    private Thumbnail high;
    @SerializedName("standard")
    @Expose
    private Thumbnail standard;
    @SerializedName("maxres")
    @Expose
    private Thumbnail maxres;

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public Thumbnails setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }


    public Thumbnail getMedium() {
        return medium;
    }

    public Thumbnails setMedium(Thumbnail medium) {
        this.medium = medium;
        return this;
    }


    public Thumbnail getHigh() {
        return high;
    }

    public Thumbnails setHigh(Thumbnail high) {
        this.high = high;
        return this;
    }


    public Thumbnail getStandard() {
        return standard;
    }

    public Thumbnails setStandard(Thumbnail standard) {
        this.standard = standard;
        return this;
    }


    public Thumbnail getMaxres() {
        return maxres;
    }

    public Thumbnails setMaxres(Thumbnail maxres) {
        this.maxres = maxres;
        return this;
    }

}
