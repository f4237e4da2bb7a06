/*
 * Pairs a quality label with a stream URL, both kept as strings; setters return this so both can
 * be set in one chained expression.
 */
package peldetro.candy.floatingplayer.model.youtube;

public class YoutubeUrl {

    private String quality;
    private String url;

    public String getQuality() {
        return quality;
    }

    public YoutubeUrl setQuality(String quality) {
        this.quality = quality;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public YoutubeUrl setUrl(String url) {
        this.url = url;
        return this;
    }
}
