/*
 * Exercises FeedDbSource's favourites, playlists, playing queue and account summary. Each job is
 * started with a Rec that records which callback fired, and await spins the main looper until one
 * does. Each test gets a fresh singleton bound to the new Robolectric application and uses the
 * fixed videos A to E, built from YouTube-shaped JSON. Results are checked through the source's
 * read jobs and the active id kept in AppPreference. Queue order is checked twice: as the stored
 * list, and as the chain that getNextVideoFeedItem walks.
 */
package peldetro.candy.floatingplayer.data;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import peldetro.candy.floatingplayer.model.MyAccountItem;
import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;
import peldetro.candy.floatingplayer.util.AppPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The data jobs of the floating player's screens, run through FeedDbSource and its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedDbSourceTest {

    /**
     * Position codes passed to addToQueue as its second argument.
     */
    private static final int PLAY_NOW = 1, PLAY_NEXT = 2, PLAY_LAST = 3;
    private final FeedItem a = video("A"), b = video("B"), c = video("C"), d = video("D"), e = video("E");
    private FeedDb db;

    @Before
    public void setUp() throws Exception {
        // The singleton keeps the Context of the first call; every test has a new application.
        Field instance = FeedDbSource.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // Clearing INSTANCE makes the next getInstance build a new source that holds this test's
        // application.
        instance.set(null, null);
        db = FeedDbSource.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void favourites_addListRemove() {
        assertEquals("onSuccess", run(r -> db.addToFavList(b, r)));
        assertEquals("onSuccess", run(r -> db.addToFavList(a, r)));
        // Adding a video that is already a favourite is refused, and the list keeps a single copy.
        assertEquals("onDuplicateSongError", run(r -> db.addToFavList(a, r)));
        // Favourites come back in the order they were added: B first, then A.
        assertEquals(Arrays.asList("B", "A"), ids(db::getFavList));

        // Deletes the item as read back from the list; deleting it a second time reports
        // onFeedNotFound.
        FeedItem stored = items(db::getFavList).get(0);
        assertEquals("onSuccess", run(r -> db.deleteFromFavorites(stored, r)));
        assertEquals("onFeedNotFound", run(r -> db.deleteFromFavorites(stored, r)));
        assertEquals(Arrays.asList("A"), ids(db::getFavList));
    }

    @Test
    public void playlists_newExistingListRemove() {
        assertEquals("onSuccess", run(r -> db.addToNewPlaylist(a, "Mix", r)));
        // Playlist names are unique: a second Mix is refused, and B is not added, as the count of
        // 1 shows.
        assertEquals("onDuplicatePlaylistError", run(r -> db.addToNewPlaylist(b, "Mix", r)));
        PlaylistItem mix = playlists().get(0);
        assertEquals("Mix", mix.getName());
        assertEquals(1, mix.getCount());

        // Adding to an existing playlist appends the video, a repeat gets onDuplicateSongError,
        // and the count follows the number of entries.
        assertEquals("onSuccess", run(r -> db.addToPlaylist(b, mix, r)));
        assertEquals("onDuplicateSongError", run(r -> db.addToPlaylist(b, mix, r)));
        assertEquals(Arrays.asList("A", "B"), ids(r -> db.getPlaylistSubFeed(mix.getId(), r)));
        assertEquals(2, playlists().get(0).getCount());

        assertEquals("onSuccess", run(r -> db.deleteFromPlaylist(mix.getId(), a, r)));
        assertEquals(Arrays.asList("B"), ids(r -> db.getPlaylistSubFeed(mix.getId(), r)));
        assertEquals(1, playlists().get(0).getCount());
        // With A removed, the playlist's thumbnail becomes that of its remaining video, B.
        assertEquals(thumb("B"), playlists().get(0).getThumbMedium());

        assertEquals("onSuccess", run(r -> db.deletePlaylist(mix.getId(), r)));
        // Deleting an already deleted playlist reports onFeedNotFound.
        assertEquals("onFeedNotFound", run(r -> db.deletePlaylist(mix.getId(), r)));
        assertTrue(playlists().isEmpty());
    }

    @Test
    public void queue_playNowNextLast_listRemove() {
        assertEquals("onSuccess", run(r -> db.addToQueue(a, PLAY_NOW, r)));
        assertEquals("A", active());
        assertEquals("onSuccess", run(r -> db.addToQueue(b, PLAY_LAST, r)));
        assertEquals("onSuccess", run(r -> db.addToQueue(c, PLAY_NEXT, r)));
        // Trace: A plays; B last gives A,B; C next goes after the active A, giving A,C,B; D now
        // goes after A and becomes active, giving A,D,C,B.
        assertEquals("onSuccess", run(r -> db.addToQueue(d, PLAY_NOW, r)));
        // Play now and play next go right after the playing video, play last to the end.
        assertEquals(Arrays.asList("A", "D", "C", "B"), autoPlayOrder());
        assertEquals("D", active());

        // Removing a video that is not active reports onRemoveFeed and keeps the others in order.
        assertEquals("onRemoveFeed", run(r -> db.removeFromQueue(c, r)));
        assertEquals(Arrays.asList("A", "D", "B"), autoPlayOrder());
    }

    @Test
    public void queue_playNextMovesAQueuedVideoRightAfterThePlayingOne() {
        for (FeedItem item : Arrays.asList(a, b, c, d)) {
            run(r -> db.addToQueue(item, PLAY_LAST, r));
        }
        run(r -> db.addToQueue(d, PLAY_NEXT, r));
        // D, already queued last, moves up to follow A instead of being queued a second time.
        assertEquals(Arrays.asList("A", "D", "B", "C"), autoPlayOrder());
        run(r -> db.addToQueue(b, PLAY_NOW, r));
        run(r -> db.addToQueue(a, PLAY_NEXT, r));
        // A moves from the front to just after B, and the queue still holds each video once.
        assertEquals(Arrays.asList("D", "B", "A", "C"), autoPlayOrder());
    }

    @Test
    public void queue_videoAlreadyQueuedIsReportedAndNotAddedAgain() {
        run(r -> db.addToQueue(a, PLAY_LAST, r));
        run(r -> db.addToQueue(b, PLAY_LAST, r));

        // A queued video is refused with onDuplicateSongError whatever the position code, and the
        // queue still holds A and B once each.
        assertEquals("onDuplicateSongError", run(r -> db.addToQueue(a, PLAY_LAST, r)));
        assertEquals("onDuplicateSongError", run(r -> db.addToQueue(b, PLAY_NEXT, r)));
        assertEquals("onDuplicateSongError", run(r -> db.addToQueue(b, PLAY_NOW, r)));
        assertEquals("B", active());
        assertEquals(Arrays.asList("A", "B"), ids(db::getPlayingQueue));
    }

    @Test
    public void queue_removingMovesActiveVideoAndEmptyQueueClearsIt() {
        run(r -> db.addToQueue(a, PLAY_LAST, r));
        run(r -> db.addToQueue(b, PLAY_LAST, r));
        run(r -> db.addToQueue(c, PLAY_LAST, r));
        run(r -> db.addToQueue(c, PLAY_NOW, r));

        // Removing the active video C reports onRemoveActiveFeed, and B becomes active.
        assertEquals("onRemoveActiveFeed", run(r -> db.removeFromQueue(c, r)));
        assertEquals("B", active());
        // D was never queued, so removing it reports onFeedNotFoundError.
        assertEquals("onFeedNotFoundError", run(r -> db.removeFromQueue(d, r)));
        assertEquals("onRemoveFeed", run(r -> db.removeFromQueue(a, r)));
        assertEquals("B", active());
        // Removing the last queued video reports onEmptyQueue and resets the saved active id to
        // -1.
        assertEquals("onEmptyQueue", run(r -> db.removeFromQueue(b, r)));
        assertEquals(-1, new AppPreference(RuntimeEnvironment.getApplication()).getActiveFeedId());
    }

    @Test
    public void playAllAndAddAllFromPlaylist_thenClearQueue() {
        run(r -> db.addToNewPlaylist(a, "Mix", r));
        PlaylistItem mix = playlists().get(0);
        run(r -> db.addToPlaylist(b, mix, r));
        run(r -> db.addToQueue(d, PLAY_NOW, r));

        // Play all replaces the queue: D is gone, the playlist's A and B remain in playlist order,
        // and A becomes active.
        assertEquals("onSuccess", run(r -> db.playAllFromPlaylist(mix.getId(), r)));
        assertEquals(Arrays.asList("A", "B"), ids(db::getPlayingQueue));
        assertEquals("A", active());
        assertEquals("B", next("A"));

        run(r -> db.addToQueue(c, PLAY_LAST, r));
        // Adding all from the playlist also leaves only A and B: C, queued after play all, is
        // gone.
        assertEquals("onSuccess", run(r -> db.addAllFromPlaylistIntoQueue(mix.getId(), r)));
        assertEquals(Arrays.asList("A", "B"), ids(db::getPlayingQueue));
        run(r -> db.addToQueue(e, PLAY_LAST, r));
        assertEquals(Arrays.asList("A", "B", "E"), autoPlayOrder());

        assertEquals("onSuccess", run(r -> db.clearQueue(r)));
        assertTrue(ids(db::getPlayingQueue).isEmpty());
        // An id past the only playlist has no videos, so the job reports onErrorEmptyPlaylist.
        assertEquals("onErrorEmptyPlaylist", run(r -> db.playAllFromPlaylist(mix.getId() + 1, r)));
    }

    @Test
    public void myAccount_summaryOfPlaylistsFavouritesAndQueue() {
        run(r -> db.addToNewPlaylist(a, "Mix", r));
        for (FeedItem item : Arrays.asList(a, b, c, d, e)) {
            run(r -> db.addToFavList(item, r));
        }

        Rec<List<MyAccountItem>> rec = await(new Rec<>(), r -> db.getMyAccountData(r));
        List<Integer> types = new ArrayList<>();
        for (MyAccountItem item : rec.data) {
            types.add(item.getType());
        }
        // Index 1 is the Mix playlist, and indices 3 to 6 hold four favourites although five were
        // added, so a section lists no more than four.
        assertEquals(Arrays.asList(4, 1, 5, 2, 2, 2, 2, 6, 9), types);
        assertEquals("Mix", rec.data.get(1).getPlaylistItem().getName());
        assertEquals("A", rec.data.get(3).getFeedItem().getYoutubeId());
        // Only the favourites section has more than four entries.
        assertEquals(Arrays.asList(false, true, false), Arrays.asList(
                rec.data.get(0).isShowMore(), rec.data.get(2).isShowMore(), rec.data.get(7).isShowMore()));
    }

    // A video as the YouTube API answers it.
    private static FeedItem video(String id) {
        // The id and etag are built from the letter, so each of A to E parses into a distinct
        // FeedItem whose YouTube id is that letter and whose medium thumbnail is thumb(letter).
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"etag\":\"e" + id + "\",\"snippet\":{\"title\":\"Song " + id
                + "\",\"channelTitle\":\"Channel\",\"thumbnails\":{\"medium\":{\"url\":\"" + thumb(id) + "\"}}},"
                + "\"contentDetails\":{\"duration\":\"PT4M13S\"}}", FeedItem.class);
    }

    private static String thumb(String id) {
        return "https://i.ytimg.com/vi/" + id + "/mqdefault.jpg";
    }

    /**
     * Returns the name of the callback that the job fired.
     */
    private String run(Consumer<Rec<Object>> job) {
        return await(new Rec<>(), job).result;
    }

    private List<FeedItem> items(Consumer<FeedDb.CallbackLoadData<List<FeedItem>>> job) {
        List<FeedItem> data = await(new Rec<List<FeedItem>>(), job::accept).data;
        // A job that ends in onDataNotAvailable leaves data null, which is read here as an empty
        // list.
        return data == null ? new ArrayList<>() : data;
    }

    private List<String> ids(Consumer<FeedDb.CallbackLoadData<List<FeedItem>>> job) {
        List<String> ids = new ArrayList<>();
        for (FeedItem item : items(job)) {
            ids.add(item.getYoutubeId());
        }
        return ids;
    }

    private List<PlaylistItem> playlists() {
        List<PlaylistItem> data = await(new Rec<List<PlaylistItem>>(), r -> db.getPlayLists(r)).data;
        return data == null ? new ArrayList<>() : data;
    }

    // YouTube id of the active video, or null when there is none.
    private String active() {
        // The lookup goes by the local id saved in AppPreference, not by YouTube id.
        long id = new AppPreference(RuntimeEnvironment.getApplication()).getActiveFeedId();
        FeedItem item = await(new Rec<FeedItem>(), r -> db.getVideoFeedItem(id, r)).data;
        return item == null ? null : item.getYoutubeId();
    }

    private String next(String youtubeId) {
        long id = -1;
        for (FeedItem item : items(db::getPlayingQueue)) {
            // The local id of the queued video; it stays -1 when the video is not in the queue.
            if (item.getYoutubeId().equals(youtubeId)) id = item.getLocalId();
        }
        final long current = id;
        FeedItem item = await(new Rec<FeedItem>(), r -> db.getNextVideoFeedItem(current, r)).data;
        return item == null ? null : item.getYoutubeId();
    }

    // The order auto-play takes from the first queued video, checked against the queue screen's.
    private List<String> autoPlayOrder() {
        List<String> shown = ids(db::getPlayingQueue), order = new ArrayList<>();
        // Follows next from the first shown video until it returns null, stopping one step past
        // the queue length so a looping chain still ends. The assertion then fails when the walk
        // differs from the stored list, for example A,D,C,B shown but A,D,B walked.
        for (String id = shown.get(0); id != null && order.size() <= shown.size(); id = next(id)) {
            order.add(id);
        }
        assertEquals(shown, order);
        return order;
    }

    // Tasks run on AsyncTask's executor; their callbacks are posted to the main looper.
    private static <T> Rec<T> await(Rec<T> rec, Consumer<Rec<T>> job) {
        job.accept(rec);
        long deadline = System.currentTimeMillis() + 10000;
        // Polls every 5 ms for up to 10 s, idling the main looper so that posted callbacks run;
        // the result stays null until any callback fires.
        while (rec.result == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            if (rec.result == null) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ignored) {
                }
            }
        }
        // A job that never calls back fails the test here instead of hanging it.
        assertNotNull("no callback", rec.result);
        return rec;
    }

    /** Records which callback method was called, and the data handed to onSuccess. */
    private static class Rec<T> implements FeedDb.CallbackLoadData<T>, FeedDb.CallbackAddToPlaylist,
            FeedDb.CallbackAddToNewPlaylist, FeedDb.CallbackRemoveFromQueue, FeedDb.CallbackAddAllFromPlaylist,
            FeedDb.CallbackPlayAllFromPlaylist, FeedDb.CallbackClearQueue, FeedDb.CallbackDeleteItem {
        /**
         * Name of the callback that fired; await stops at the first non-null value.
         */
        String result;
        T data;

        /**
         * Both onSuccess forms report the same name, but only the data form also keeps the
         * delivered value.
         */
        @Override public void onSuccess(T data) { this.data = data; result = "onSuccess"; }
        @Override public void onDataNotAvailable() { result = "onDataNotAvailable"; }
        @Override public void onSuccess() { result = "onSuccess"; }
        @Override public void onDuplicateSongError() { result = "onDuplicateSongError"; }
        @Override public void onDuplicatePlaylistError() { result = "onDuplicatePlaylistError"; }
        @Override public void onRemoveFeed() { result = "onRemoveFeed"; }
        @Override public void onRemoveActiveFeed() { result = "onRemoveActiveFeed"; }
        @Override public void onEmptyQueue() { result = "onEmptyQueue"; }
        @Override public void onFeedNotFoundError() { result = "onFeedNotFoundError"; }
        @Override public void onErrorEmptyPlaylist() { result = "onErrorEmptyPlaylist"; }
        @Override public void onFeedNotFound() { result = "onFeedNotFound"; }
    }
}
