package peldetro.candy.online.music.dataMng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import peldetro.candy.online.music.constants.ICloudMusicPlayerConstants;
import peldetro.candy.online.music.object.TopMusicObject;

// Against the stand-in suggest and chart servers (target/stubs/hosts).
@RunWith(RobolectricTestRunner.class)
public class XMLParsingDataTest {

	private static InputStream get(String url) throws Exception {
		return new URL(url).openStream();
	}

	// The SearchView's suggestion rows come from the data attributes, in order; a broken answer
	// gives null, so MainActivity keeps its old suggestions.
	@Test
	public void suggestionsAreTheDataAttributesInOrder() throws Exception {
		String url = "http://suggestqueries.google.com/complete/search?ds=yt&output=toolbar&hl=en-US&q=";
		assertEquals(Arrays.asList("sugar static", "static highway"),
				XMLParsingData.parsingSuggestion(get(url + "static")));
		assertEquals(0, XMLParsingData.parsingSuggestion(get(url + "zzzq")).size());
		assertNull(XMLParsingData.parsingSuggestion(new ByteArrayInputStream("<toplevel></a>".getBytes())));
	}

	// TOP HITS lists the chart entries in order with the song (not album) name, artist and the
	// largest image.
	@Test
	public void chartFeedGivesSongArtistAndImage() throws Exception {
		ArrayList<TopMusicObject> list = XMLParsingData.parsingTopMusic(
				get(ICloudMusicPlayerConstants.URL_TOP_MUSIC));
		assertEquals(30, list.size());
		assertEquals("Neon Streets", list.get(0).getName());
		assertEquals("Pulse District", list.get(0).getArtist());
		assertEquals("https://i1.sndcdn.com/artworks-301010-large.png", list.get(0).getImageUrl());
		assertEquals("Mirrorball Heart", list.get(1).getName());

		String feed = "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:im='http://itunes.apple.com/rss'>"
				+ "<entry><im:name>Song</im:name><im:image height='55'>small</im:image>"
				+ "<im:image height='170'>big</im:image><im:collection><im:name>Album</im:name>"
				+ "</im:collection><im:artist>Band</im:artist></entry></feed>";
		TopMusicObject top = XMLParsingData.parsingTopMusic(
				new ByteArrayInputStream(feed.getBytes("UTF-8"))).get(0);
		assertEquals("Song Band big", top.getName() + " " + top.getArtist() + " " + top.getImageUrl());
	}

}
