/*
 * Queries the SoundCloud API wrapper for search results by offset and limit, and for genre lists,
 * and checks the fields parsed from the track JSON. It also checks that the stream URL the wrapper
 * builds answers with audio. Both tests share one SoundCloundAPI built from the client id and
 * secret constants, and compare lists through the ids helper.
 */
package peldetro.candy.online.music.soundclound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import peldetro.candy.online.music.constants.ICloudMusicPlayerConstants;
import peldetro.candy.online.music.soundclound.object.TrackObject;

// Against the stand-in SoundCloud server (target/stubs/hosts).
@RunWith(RobolectricTestRunner.class)
public class SoundCloundAPITest {

	private final SoundCloundAPI api = new SoundCloundAPI(
			ICloudMusicPlayerConstants.SOUNDCLOUND_CLIENT_ID,
			ICloudMusicPlayerConstants.SOUNDCLOUND_CLIENT_SECRET);

	/**
	 * Turns a list into its ids in order, each followed by a space, so two lists can be compared
	 * with one string check. For example, the ids 1 and 2 give "1 2 ".
	 */
	private static String ids(ArrayList<TrackObject> list) {
		StringBuilder b = new StringBuilder();
		for (TrackObject t : list) {
			b.append(t.getId()).append(' ');
		}
		return b.toString();
	}

	// The search page loads page after page; the pages join without gap or overlap and a short
	// page marks the end.
	@Test
	public void searchPagesByOffsetAndLimit() {
		// A limit of 50 is larger than the three matches, so this list is the complete result that
		// the pages are compared against.
		ArrayList<TrackObject> all = api.getListTrackObjectsByQuery("dance", 0, 50);
		ArrayList<TrackObject> first = api.getListTrackObjectsByQuery("dance", 0, 2);
		// Offset 2 skips the two tracks of the first page, so this page holds only the third
		// match. A page shorter than the limit marks the end.
		ArrayList<TrackObject> second = api.getListTrackObjectsByQuery("dance", 2, 2);
		assertEquals(3, all.size());
		assertEquals(2, first.size());
		assertEquals(1, second.size());
		first.addAll(second);
		assertEquals(ids(all), ids(first));
		// An offset at the end of the results gives an empty list, not an error.
		assertEquals(0, api.getListTrackObjectsByQuery("dance", 3, 2).size());
	}

	// What the player shows and plays comes from the track JSON.
	@Test
	public void genreTracksCarryPlayerFieldsAndPlayableStream() throws Exception {
		ArrayList<TrackObject> list = api.getListTrackObjectsByGenre("Hip Hop", 0, 10);
		// The expected order is the order the server returns, not the order of the ids.
		assertEquals("301007 301009 301008 ", ids(list));
		TrackObject t = list.get(0);
		assertEquals("Corner Store Anthem", t.getTitle());
		assertEquals("MC Tallis", t.getUsername());
		assertEquals(1712853600000L, t.getCreatedDate().getTime());
		assertEquals(208000, t.getDuration());
		assertEquals(1502993, t.getPlaybackCount());
		assertTrue(t.getAvatarUrl().startsWith("https://i1.sndcdn.com/avatars-"));
		assertEquals("https://soundcloud.com/mc-tallis/corner-store-anthem", t.getPermalinkUrl());
		// String.valueOf turns a null artwork URL into "null", so this checks that a track without
		// artwork has a null artwork URL.
		assertEquals("null", String.valueOf(list.get(1).getArtworkUrl()));

		// Opens the URL that getStreamUrl builds for the track and checks the reply is 200 with an
		// audio content type. The stream is closed afterwards.
		HttpURLConnection c = (HttpURLConnection) new URL(api.getStreamUrl(t)).openConnection();
		assertEquals(200, c.getResponseCode());
		assertTrue(c.getContentType().startsWith("audio/"));
		InputStream in = c.getInputStream();
		assertNotNull(in);
		in.close();
	}

}
