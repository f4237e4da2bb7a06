/*
 * Plain mutable holder for one track, with a getter and setter per field and no logic of its own.
 * The playing list compares tracks only by id, so two objects with the same id count as the same
 * track.
 */
package peldetro.candy.online.music.soundclound.object;

import java.util.Date;

import android.net.Uri;

/**
 * One track: a SoundCloud track (stream url, artwork and avatar urls) or a local song (path and
 * artwork URI, empty stream url).
 */
public class TrackObject {

	/**
	 * This id alone identifies the track when the playing list is replaced or the current track is
	 * set.
	 */
	private long id;
	private String title;
	private String username;
	private String avatarUrl;
	/**
	 * Null when created_at was missing or did not parse.
	 */
	private Date createdDate;
	private String artworkUrl;
	private String permalinkUrl;
	/**
	 * Zero when the JSON had no playback_count.
	 */
	private long playbackCount;
	// Milliseconds.
	private long duration;
	/**
	 * May be null or empty; the streaming url is then built from the id instead.
	 */
	private String streamUrl;
	// Local songs only.
	private String path;
	/**
	 * Set from a stored uri string; null when none was stored.
	 */
	private Uri uri;

	/**
	 * Leaves every field at its default: id and numbers 0, references null.
	 */
	public TrackObject() {
	}

	public TrackObject(long id, String title) {
		this.id = id;
		this.title = title;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public String getArtworkUrl() {
		return artworkUrl;
	}

	public void setArtworkUrl(String artworkUrl) {
		this.artworkUrl = artworkUrl;
	}

	public String getPermalinkUrl() {
		return permalinkUrl;
	}

	public void setPermalinkUrl(String permalinkUrl) {
		this.permalinkUrl = permalinkUrl;
	}

	public long getPlaybackCount() {
		return playbackCount;
	}

	public void setPlaybackCount(long playbackCount) {
		this.playbackCount = playbackCount;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Uri getURI() {
		return uri;
	}

	public void setURI(Uri uri) {
		this.uri = uri;
	}

}
