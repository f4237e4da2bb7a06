/*
 * Tests PlayBackHelper's stream lookup and its stream-choice rules. findMedia fills a map of
 * streams keyed by itag, which getMediaUrlList returns; the static getSelectedMediaStream and
 * getSortedStreamList choose from or order such a map.
 */
package peldetro.candy.floatingplayer.util.youtube;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The stream look-up the players run for each video, on the stand-in server, and the rules they
 * pick a stream by.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayBackHelperTest {

    @Test
    public void findMedia_givesTheVideosProgressiveStreamsByItag() throws Exception {
        PlayBackHelper helper = new PlayBackHelper();
        helper.findMedia("9Ox98whGcTZ");
        Map<Integer, VideoStream> streams = helper.getMediaUrlList();

        // Only the two progressive streams, itags 18 and 22, are expected.
        assertEquals(2, streams.size());
        assertEquals("360p", streams.get(18).getResolution());
        assertEquals(22, streams.get(22).getId());
        assertTrue(streams.get(22).getUrl().startsWith("https://www.youtube.com/"));
    }

    @Test
    public void findMedia_unknownVideoFailsAndLeavesNoList() {
        PlayBackHelper helper = new PlayBackHelper();
        try {
            helper.findMedia("noSuchVideo");
            fail();
        } catch (Exception expected) {
            // A failed lookup leaves the list null, not empty, so callers must check for null.
            assertNull(helper.getMediaUrlList());
        }
    }

    @Test
    public void selection_storedQualityElseLowestResolution_listSortedByResolution() {
        // Insertion order is 720p, 1080p, 360p, so the sorted output cannot simply follow the
        // map's order.
        Map<Integer, VideoStream> streams = new LinkedHashMap<>();
        streams.put(22, new VideoStream(22, "u22", "720p"));
        streams.put(137, new VideoStream(137, "u137", "1080p"));
        streams.put(18, new VideoStream(18, "u18", "360p"));

        assertEquals(22, PlayBackHelper.getSelectedMediaStream(streams, 22).getId());
        assertEquals(18, PlayBackHelper.getSelectedMediaStream(streams, -1).getId());
        // An id that is not in the map, like -1, falls back to the lowest resolution, 360p (itag
        // 18).
        assertEquals(18, PlayBackHelper.getSelectedMediaStream(streams, 5).getId());
        VideoStream[] sorted = PlayBackHelper.getSortedStreamList(streams).toArray(new VideoStream[0]);
        assertEquals(Arrays.asList("360p", "720p", "1080p"),
                Arrays.asList(sorted[0].getResolution(), sorted[1].getResolution(), sorted[2].getResolution()));
    }
}
