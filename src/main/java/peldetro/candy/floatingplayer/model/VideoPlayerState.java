/*
 * Captures a video player's state (position, volume and mute, ids, title and a map of streams) so
 * it can be sent through an Android Parcel and rebuilt by the nested creator. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them: seek point, volume,
 * stream count and entries, video id, YouTube id, mute byte, title.
 */
package peldetro.candy.floatingplayer.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import peldetro.candy.floatingplayer.util.youtube.VideoStream;

public class VideoPlayerState implements Parcelable {

    /**
     * Volume bounds: 0 is silent and 1 is full, which is also the initial volume.
     */
    public static final float VALUE_MUTE_VOLUME = 0f;
    public static final float VALUE_FULL_VOLUME = 1f;

    private boolean muteVolume = false;

    private long seekPoint = 0;
    /**
     * -1 marks that no video id has been set.
     */
    private long videoId = -1;
    private String youtubeId;
    private float volume = VALUE_FULL_VOLUME;
    private Map<Integer, VideoStream> videoStreamMap;
    private String title;

    public VideoPlayerState() {

    }

    /**
     * Rebuilds the map from the count written first, reading each key and then its value. With a
     * count of 0 it still yields an empty, non-null map.
     */
    public VideoPlayerState(Parcel in) {
        seekPoint = in.readLong();
        volume = in.readFloat();
        int size = in.readInt();
        videoStreamMap = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            videoStreamMap.put((Integer) in.readValue(Integer.class.getClassLoader()),
                    in.readParcelable(VideoStream.class.getClassLoader()));
        }
        videoId = in.readLong();
        youtubeId = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        muteVolume = in.readByte() != 0;
        title = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public VideoPlayerState setTitle(String title) {
        // Null and empty titles are both stored as an empty string, so setTitle(null) followed by
        // getTitle() returns "" rather than null.
        if (TextUtils.isEmpty(title)) this.title = "";
        else
            this.title = title;
        return this;
    }

    public boolean isMuteVolume() {
        return muteVolume;
    }

    public VideoPlayerState setMuteVolume(boolean muteVolume) {
        this.muteVolume = muteVolume;
        return this;
    }

    public long getSeekPoint() {
        return seekPoint;
    }

    public VideoPlayerState setSeekPoint(long seekPoint) {
        this.seekPoint = seekPoint;
        return this;
    }

    public float getVolume() {
        return volume;
    }

    public VideoPlayerState setVolume(float volume) {
        this.volume = volume;
        return this;
    }

    public Map<Integer, VideoStream> getVideoStreamMap() {
        return videoStreamMap;
    }

    public VideoPlayerState setVideoStreamMap(Map<Integer, VideoStream> videoStreamMap) {
        this.videoStreamMap = videoStreamMap;
        return this;
    }

    public long getVideoId() { return videoId; }

    public VideoPlayerState setVideoId(long videoId) { this.videoId = videoId; return this; }

    public String getYoutubeId() { return youtubeId; }

    public VideoPlayerState setYoutubeId(String youtubeId) { this.youtubeId = youtubeId; return this; }

    public static final Creator<VideoPlayerState> CREATOR = new ParcelCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(seekPoint);
        dest.writeFloat(volume);

        // Writes the entry count before the entries so the reader knows how many key-value pairs
        // to read back.
        dest.writeInt(videoStreamMap.size());
        for (Map.Entry<Integer, VideoStream> entry : videoStreamMap.entrySet()) {
            dest.writeValue(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
        dest.writeLong(videoId);
        dest.writeString(youtubeId);
        dest.writeByte((byte) (muteVolume ? 1 : 0));
        dest.writeString(title);
    }

    static class ParcelCreator implements Creator<VideoPlayerState> {

        @Override
        public VideoPlayerState createFromParcel(Parcel source) {
            return new VideoPlayerState(source);
        }

        @Override
        public VideoPlayerState[] newArray(int size) {
            return new VideoPlayerState[size];
        }
    }
}
