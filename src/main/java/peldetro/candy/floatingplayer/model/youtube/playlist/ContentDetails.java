/*
 * Gson-mapped playlist-item details holding a video id and its publish time, both kept as raw
 * strings taken from the JSON keys shown. Each field has a void setter and a with-prefixed twin
 * that assigns the same way but returns this for chaining.
 */
package peldetro.candy.floatingplayer.model.youtube.playlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentDetails {

    @SerializedName("videoId")
    @Expose
    private String videoId;
    @SerializedName("videoPublishedAt")
    @Expose
    private String videoPublishedAt;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public ContentDetails withVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public String getVideoPublishedAt() {
        return videoPublishedAt;
    }

    public void setVideoPublishedAt(String videoPublishedAt) {
        this.videoPublishedAt = videoPublishedAt;
    }

    public ContentDetails withVideoPublishedAt(String videoPublishedAt) {
        this.videoPublishedAt = videoPublishedAt;
        return this;
    }

}
