/*
 * Checks how SoundCloundDataMng tracks the current song within the playing list. setCurrentIndex
 * finds a track in that list by id and accepts nothing else. nextTrack and prevTrack then wrap
 * around the ends of the list, and onDestroy clears the state.
 */
package peldetro.candy.online.music.soundclound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import peldetro.candy.online.music.soundclound.object.TrackObject;

@RunWith(RobolectricTestRunner.class)
public class SoundCloundDataMngTest {

	// MainActivity sends PLAY only when setCurrentIndex finds the track (by id) in the playing
	// list the page set; NEXT and PREVIOUS then move around that list.
	@Test
	public void currentIndexFollowsTrackIdAndWraps() {
		SoundCloundDataMng mng = SoundCloundDataMng.getInstance();
		ArrayList<TrackObject> list = new ArrayList<TrackObject>();
		for (long id = 1; id <= 3; id++) {
			list.add(new TrackObject(id, "t" + id));
		}
		mng.setListPlayingTrackObjects(list);
		assertNull(mng.getCurrentTrackObject());
		assertFalse(mng.setCurrentIndex(null));
		// Id 9 is not in the list, so this fails even though the title matches the second track.
		// Only the id counts.
		assertFalse(mng.setCurrentIndex(new TrackObject(9, "t2")));

		assertTrue(mng.setCurrentIndex(new TrackObject(3, "other copy")));
		// assertSame shows that the current track is the list's own object, not the copy passed to
		// setCurrentIndex.
		assertSame(list.get(2), mng.getCurrentTrackObject());
		// From the last of three tracks, next wraps around to the first, and prev then wraps back
		// to the last.
		assertSame(list.get(0), mng.nextTrack(false));
		assertSame(list.get(2), mng.prevTrack(false));
		for (int i = 0; i < 5; i++) {
			TrackObject before = mng.getCurrentTrackObject();
			// With true, each of five calls in a row moves to a track other than the one that was
			// current.
			assertTrue(before != mng.nextTrack(true));
		}

		mng.onDestroy();
		assertNull(mng.getCurrentTrackObject());
		// After onDestroy, even a track taken from the old list is not found.
		assertFalse(mng.setCurrentIndex(list.get(0)));
	}

}
