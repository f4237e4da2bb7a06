package peldetro.candy.online.music.soundclound;

import java.util.ArrayList;
import java.util.Random;

import android.media.MediaPlayer;

import peldetro.candy.online.music.soundclound.object.TrackObject;

/**
 * Playback state shared by the screens and the music service: the playing list, the index of the
 * current track in it, and the service's live MediaPlayer. Used on the main thread.
 */
public class SoundCloundDataMng {

	private static SoundCloundDataMng instance;

	private ArrayList<TrackObject> mListPlayingTrackObjects;
	private int mCurrentIndex = -1;
	private MediaPlayer mPlayer;
	private Random mRandom = new Random();

	public static SoundCloundDataMng getInstance() {
		if (instance == null) {
			instance = new SoundCloundDataMng();
		}
		return instance;
	}

	private SoundCloundDataMng() {
	}

	public ArrayList<TrackObject> getListPlayingTrackObjects() {
		return mListPlayingTrackObjects;
	}

	// A new playing list keeps the current track when it holds it (matched by id); otherwise it has
	// no current track until setCurrentIndex is called.
	public void setListPlayingTrackObjects(ArrayList<TrackObject> list) {
		TrackObject current = getCurrentTrackObject();
		mListPlayingTrackObjects = list;
		mCurrentIndex = -1;
		setCurrentIndex(current);
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	// True iff the track (matched by id) is in the playing list; the index then points at it.
	public boolean setCurrentIndex(TrackObject trackObject) {
		if (trackObject == null || mListPlayingTrackObjects == null) {
			return false;
		}
		int size = mListPlayingTrackObjects.size();
		for (int i = 0; i < size; i++) {
			if (mListPlayingTrackObjects.get(i).getId() == trackObject.getId()) {
				mCurrentIndex = i;
				return true;
			}
		}
		return false;
	}

	public TrackObject getCurrentTrackObject() {
		if (mListPlayingTrackObjects != null && mCurrentIndex >= 0
				&& mCurrentIndex < mListPlayingTrackObjects.size()) {
			return mListPlayingTrackObjects.get(mCurrentIndex);
		}
		return null;
	}

	// Moves to the next track (after the last comes the first), or to a random other track when
	// shuffling, and returns it; null for an empty list.
	public TrackObject nextTrack(boolean isShuffle) {
		return moveTo(isShuffle, 1);
	}

	// Moves to the previous track (before the first comes the last), or to a random other track
	// when shuffling, and returns it; null for an empty list.
	public TrackObject prevTrack(boolean isShuffle) {
		return moveTo(isShuffle, -1);
	}

	private TrackObject moveTo(boolean isShuffle, int step) {
		if (mListPlayingTrackObjects == null || mListPlayingTrackObjects.isEmpty()) {
			return null;
		}
		int size = mListPlayingTrackObjects.size();
		if (isShuffle && size > 1) {
			boolean hasCurrent = mCurrentIndex >= 0;
			int index = mRandom.nextInt(hasCurrent ? size - 1 : size);
			mCurrentIndex = hasCurrent && index >= mCurrentIndex ? index + 1 : index;
		} else {
			mCurrentIndex = ((mCurrentIndex + step) % size + size) % size;
		}
		return mListPlayingTrackObjects.get(mCurrentIndex);
	}

	// The music service's player, or null when it has none.
	public MediaPlayer getPlayer() {
		return mPlayer;
	}

	public void setPlayer(MediaPlayer player) {
		mPlayer = player;
	}

	// Forgets the playing list and the player. The player is not released here: the service owns
	// it and releases it on STOP.
	public void onDestroy() {
		mListPlayingTrackObjects = null;
		mCurrentIndex = -1;
		mPlayer = null;
	}

}
