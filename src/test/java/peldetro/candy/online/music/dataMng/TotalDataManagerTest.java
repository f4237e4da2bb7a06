/*
 * Checks that playlists made through the TotalDataManager singleton are saved and read back after
 * onDestroy and readPlaylistCached, and that adding a track twice keeps one copy. Each test first
 * clears and reloads the singleton's lists. It then builds a playlist with createPlaylist and adds
 * tracks with add, whose callback bumps a shared counter. Calling onDestroy and then
 * readPlaylistCached models a restart, so anything asserted afterwards must come from the saved
 * cache, not from memory.
 */
package peldetro.candy.online.music.dataMng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.net.Uri;

import peldetro.candy.online.music.object.PlaylistObject;
import peldetro.candy.online.music.soundclound.object.TrackObject;

@RunWith(RobolectricTestRunner.class)
public class TotalDataManagerTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * The manager is one shared instance, so lists left by an earlier test would leak into the
	 * next one unless startFresh resets them.
	 */
	private final TotalDataManager mng = TotalDataManager.getInstance();
	/**
	 * Counts the callbacks passed to addTrackToPlaylist. JUnit makes a new test instance for every
	 * test method, so the count starts at zero in each test.
	 */
	private final int[] callbacks = { 0 };

	@Before
	public void startFresh() {
		mng.onDestroy();
		// onDestroy leaves the playlist list null, as playlistsSurviveRestart shows, so it is read
		// back here before a test touches it.
		mng.readPlaylistCached(ctx);
	}

	// As MainActivity's create dialog does: a new playlist with no tracks, then the track goes
	// into getListPlaylistObjects().get(0) at once.
	private PlaylistObject createPlaylist(String name) {
		PlaylistObject object = new PlaylistObject(System.currentTimeMillis(), name);
		object.setListTrackIds(new ArrayList<>());
		mng.addPlaylistObject(ctx, object);
		return mng.getListPlaylistObjects().get(0);
	}

	private void add(TrackObject track, PlaylistObject playlist) {
		mng.addTrackToPlaylist(ctx, track, playlist, true, () -> callbacks[0]++);
	}

	// Leaving the app (onDestroyData) drops the lists in memory; the playlist page reads back
	// the renamed playlist with its online and local tracks.
	@Test
	public void playlistsSurviveRestart() {
		PlaylistObject created = createPlaylist("Road");
		TrackObject online = new TrackObject(301001, "Sugar Static");
		// A timestamp given to the millisecond, so the later check shows the created date keeps
		// full precision through the cache.
		online.setCreatedDate(new Date(1714558830000L));
		online.setStreamUrl("https://api.soundcloud.com/tracks/301001/stream");
		online.setDuration(215000);
		TrackObject local = new TrackObject(5, "Home demo");
		local.setPath("/sdcard/Music/demo.mp3");
		local.setURI(Uri.parse("content://media/external/audio/albumart/3"));
		add(online, created);
		add(local, created);
		// The rename happens before the restart, so the read-back name "Trip" proves the edit was
		// saved, not just held in memory.
		mng.editPlaylistObject(ctx, created, "Trip");

		mng.onDestroy();
		assertNull(mng.getListPlaylistObjects());
		mng.readPlaylistCached(ctx);

		PlaylistObject back = mng.getListPlaylistObjects().get(0);
		assertEquals(1, mng.getListPlaylistObjects().size());
		assertEquals(created.getId(), back.getId());
		assertEquals("Trip", back.getName());
		// The ids come back in the order the tracks were added: the online track first, then the
		// local one.
		assertEquals("[301001, 5]", back.getListTrackIds().toString());
		TrackObject t = back.getListTrackObjects().get(0);
		assertEquals("Sugar Static", t.getTitle());
		assertEquals(1714558830000L, t.getCreatedDate().getTime());
		assertEquals(215000, t.getDuration());
		assertEquals(online.getStreamUrl(), t.getStreamUrl());
		t = back.getListTrackObjects().get(1);
		assertEquals("/sdcard/Music/demo.mp3", t.getPath());
		assertEquals(local.getURI(), t.getURI());
	}

	// Adding the same track (same id) again keeps one copy and says so; the playlist page is
	// refreshed through the callback both times.
	@Test
	public void trackIsAddedOnce() {
		PlaylistObject playlist = createPlaylist("Road");
		add(new TrackObject(7, "Fireline"), playlist);
		assertEquals("Added to Road", ShadowToast.getTextOfLatestToast());
		// This is a new TrackObject that only shares the id 7, so it is recognised as a duplicate
		// by id, not by being the same object.
		add(new TrackObject(7, "Fireline"), playlist);
		assertEquals("Already in Road", ShadowToast.getTextOfLatestToast());

		assertEquals(1, playlist.getListTrackObjects().size());
		// Two: the callback runs for the first add and also for the rejected second add.
		assertEquals(2, callbacks[0]);
		mng.onDestroy();
		mng.readPlaylistCached(ctx);
		assertEquals(1, mng.getListPlaylistObjects().get(0).getListTrackIds().size());
	}

}
