/*
 * Holds general user preferences, which Gson reads and writes under the JSON keys in the
 * annotations, so renaming a key loses any value already saved under it. Gson builds the object
 * through its no-argument constructor, so keys that are absent from stored JSON keep these initial
 * defaults.
 */
package peldetro.candy.floatingplayer.model;

import com.google.gson.annotations.SerializedName;

public class AppGeneralSettings {

    /**
     * This sentinel is stored until a real quality is saved, so callers of getPlaybackQuality must
     * check for it first.
     */
    public static final int INVALID_PLAYBACK_QUALITY = -1;

    @SerializedName("auto_play")
    private boolean autoPlay = true;

    @SerializedName("dark_theme")
    private boolean darkTheme = false;

    @SerializedName("last_playback_quality")
    private int playbackQuality = INVALID_PLAYBACK_QUALITY;

    @SerializedName("popup_player_size_selected_index")
    private int popupPlayerSizeSelectedIndex = 2;

    @SerializedName("wifi_only_play")
    private boolean wifiOnlyPlay = false;

    public int getPlaybackQuality() {
        return playbackQuality;
    }

    /**
     * Returns this for chaining, as in setPlaybackQuality(q).setAutoPlay(false); the wifi-only and
     * popup-size setters return void instead.
     */
    public AppGeneralSettings setPlaybackQuality(int playbackQuality) {
        this.playbackQuality = playbackQuality;
        return this;
    }

    public final boolean isWifiOnlyPlay() {
        return wifiOnlyPlay;
    }

    public final void setWifiOnlyPlay(boolean wifiOnlyPlay) {
        this.wifiOnlyPlay = wifiOnlyPlay;
    }

    public final int getPopupPlayerSizeSelectedIndex() {
        return popupPlayerSizeSelectedIndex;
    }

    public final void setPopupPlayerSizeSelectedIndex(int popupPlayerSizeSelectedIndex) {
        this.popupPlayerSizeSelectedIndex = popupPlayerSizeSelectedIndex;
    }

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public AppGeneralSettings setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
        return this;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public AppGeneralSettings setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

}
