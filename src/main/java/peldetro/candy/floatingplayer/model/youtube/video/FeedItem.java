/*
 * Carries one video between the network, the local store and Android components. Gson fills the
 * id, the etag and the nested parts from a videos response, and the store sets localId. The
 * Parcelable methods flatten the whole tree, with Snippet, ContentDetails and Statistics each
 * writing their own fields as nested parcels.
 */
package peldetro.candy.floatingplayer.model.youtube.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one video resource. localId is not part of the JSON: it is the video_feed row id
 * once the video is stored locally, and -1 until then.
 */
public class FeedItem implements Parcelable {

    private long localId = -1;

    /**
     * This is the API's video id string. It is a separate key from localId, which is a local row
     * number.
     */
    @SerializedName("id")
    @Expose
    private String youtubeId;
    @SerializedName("etag")
    @Expose
    private String etag;
    @SerializedName("snippet")
    @Expose
    private Snippet snippet;
    @SerializedName("contentDetails")
    @Expose
    private ContentDetails contentDetails;
    /**
     * May be null.
     */
    @SerializedName("statistics")
    @Expose
    private Statistics statistics;

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    public void setSnippet(Snippet snippet) {
        this.snippet = snippet;
    }

    public ContentDetails getContentDetails() {
        return contentDetails;
    }

    public void setContentDetails(ContentDetails contentDetails) {
        this.contentDetails = contentDetails;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    public static final Creator<FeedItem> CREATOR = new ParcelCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order: localId, youtubeId, etag, snippet, contentDetails, statistics. createFromParcel reads
     * the same order; null parts stay null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong keeps the full long, so a localId of -1 round-trips unchanged.
        dest.writeLong(localId);
        dest.writeString(youtubeId);
        dest.writeString(etag);
        // writeParcelable writes the class name before the fields, or a null marker for a null
        // part. This is why createFromParcel passes a class loader for each nested type.
        dest.writeParcelable(snippet, flags);
        dest.writeParcelable(contentDetails, flags);
        dest.writeParcelable(statistics, flags);
    }

    static class ParcelCreator implements Creator<FeedItem> {

        @Override
        public FeedItem createFromParcel(Parcel source) {
            // The setters are called in the same order as the writes. Reading a field out of that
            // order would shift every value that follows it.
            FeedItem item = new FeedItem();
            item.setLocalId(source.readLong());
            item.setYoutubeId(source.readString());
            item.setEtag(source.readString());
            // The nested class's loader lets the Parcel find the CREATOR from the class name that
            // writeParcelable stored.
            item.setSnippet(source.readParcelable(Snippet.class.getClassLoader()));
            item.setContentDetails(source.readParcelable(ContentDetails.class.getClassLoader()));
            item.setStatistics(source.readParcelable(Statistics.class.getClassLoader()));
            return item;
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    }
}
