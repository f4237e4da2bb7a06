/*
 * A named user playlist with its track ids and the matching tracks in the same order.
 */
package peldetro.candy.online.music.object;

import java.util.ArrayList;

import peldetro.candy.online.music.soundclound.object.TrackObject;

/** A user playlist: the ids of its tracks and the tracks themselves, in the same order. */
public class PlaylistObject {

	private long id;
	private String name;
	/**
	 * Has no initial value, so it stays null until setListTrackIds is called.
	 */
	private ArrayList<Long> listTrackIds;
	/**
	 * Starts as an empty list, so a new playlist shows zero tracks before any tracks are set.
	 */
	private ArrayList<TrackObject> listTrackObjects = new ArrayList<TrackObject>();

	public PlaylistObject(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<Long> getListTrackIds() {
		return listTrackIds;
	}

	public void setListTrackIds(ArrayList<Long> listTrackIds) {
		this.listTrackIds = listTrackIds;
	}

	/**
	 * Returns the live list, and FragmentPlaylist's adapters show it directly.
	 */
	public ArrayList<TrackObject> getListTrackObjects() {
		return listTrackObjects;
	}

	public void setListTrackObjects(ArrayList<TrackObject> listTrackObjects) {
		this.listTrackObjects = listTrackObjects;
	}

}
