/*
 * Checks the list screens reachable from the main screen, and the actions on their rows. Each test
 * first stores data with popularVideos and the add calls, then starts a screen and drives row
 * taps, menus, dialogs and tab clicks. Results are read back from the queue, the playlists,
 * started intents, dialogs and toasts. rowActionsWork is the shared routine. It plays row 0, then
 * runs each requested menu action on fixed rows and checks the resulting toast or row count.
 * Callers pass only the actions their screen's menu offers, on lists that meet its preconditions.
 */
package peldetro.candy.floatingplayer.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import me.crosswall.lib.coverflow.core.PagerContainer;
import peldetro.candy.floatingplayer.FpTestSupport;
import peldetro.candy.floatingplayer.data.FeedDb;
import peldetro.candy.floatingplayer.model.MyAccountItem;
import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.floatingplayer.model.youtube.video.ContentDetails;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;
import peldetro.candy.floatingplayer.service.ChatHeadService;
import peldetro.candy.floatingplayer.ui.adapter.MyAccountAdapter;
import peldetro.candy.floatingplayer.ui.fragment.MyAccountFragment;
import peldetro.candy.floatingplayer.ui.fragment.NewFragment;
import peldetro.candy.online.music.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list screens reached from the main screen, and the actions on their rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest extends FpTestSupport {

    /**
     * The toast text expected after every successful add.
     */
    private static final String ADDED = "Video added";

    /**
     * Removes and returns the next activity intent started from the given activity.
     */
    private Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertPlayerStarted() {
        // Each poll takes one service intent, so intents for other services met first are dropped.
        waitFor("the floating player", () -> {
            Intent service = nextService();
            return service != null && ChatHeadService.class.getName().equals(service.getComponent().getClassName());
        });
    }

    private Dialog nextDialog(Dialog previous) {
        // A dialog counts only if it differs from previous and is showing. With null, any showing
        // dialog is accepted.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Types the name into the create-playlist dialog, confirms it, and returns the toast that
     * follows.
     */
    private String newPlaylist(Dialog previous, String name) {
        AlertDialog dialog = (AlertDialog) nextDialog(previous);
        ((EditText) dialog.findViewById(R.id.nameEditText)).setText(name);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        return nextToast();
    }

    /**
     * Tap on a row (play now) and every menu action the screen offers, on a list of at least three
     * videos none of which is in a playlist yet.
     */
    private void rowActionsWork(RecyclerView list, int... menu) {
        FeedItem tapped = item(list, 0);
        row(list, 0).performClick();
        assertPlayerStarted();
        // Passes only when the queue is non-empty and its active entry has the tapped video's id.
        waitFor("the tapped video playing", () -> !queue().isEmpty() && activeYoutubeId().equals(tapped.getYoutubeId()));
        // The count is taken before any action, so delete always targets the last row as first
        // counted.
        int rows = list.getAdapter().getItemCount();
        // Actions run in the order given. The add actions repeat on the same row to check the
        // duplicate toast.
        for (int action : menu) {
            if (action == R.id.playNext) {
                menu(list, 1, R.id.playNext);
                assertPlayerStarted();
            } else if (action == R.id.addToQueue) {
                menu(list, 2, R.id.addToQueue);
                assertEquals(ADDED, nextToast());
                menu(list, 2, R.id.addToQueue);
                assertEquals("Video is already in Playing Queue", nextToast());
            } else if (action == R.id.addToFavorite) {
                menu(list, 1, R.id.addToFavorite);
                assertEquals(ADDED, nextToast());
                menu(list, 1, R.id.addToFavorite);
                assertEquals("Video is already in Favorites", nextToast());
            } else if (action == R.id.addToPlayList) {
                Dialog before = ShadowDialog.getLatestDialog();
                menu(list, 0, R.id.addToPlayList);
                // A name of only spaces is rejected as empty, so no playlist is created.
                assertEquals("Playlist name cannot be empty", newPlaylist(before, "  "));
                before = ShadowDialog.getLatestDialog();
                menu(list, 0, R.id.addToPlayList);
                assertEquals(ADDED, newPlaylist(before, "Mix"));
                // Now the chooser: the existing playlist (preselected) or a new one.
                before = ShadowDialog.getLatestDialog();
                menu(list, 0, R.id.addToPlayList);
                MaterialDialog chooser = (MaterialDialog) nextDialog(before);
                chooser.getActionButton(DialogAction.POSITIVE).performClick();
                assertEquals("Video is already in Mix", nextToast());
                menu(list, 1, R.id.addToPlayList);
                chooser = (MaterialDialog) nextDialog(chooser);
                chooser.getActionButton(DialogAction.NEUTRAL).performClick();
                assertEquals("A playlist with this name already exists", newPlaylist(chooser, "Mix"));
                // Creating a second "Mix" is refused, so exactly one playlist remains.
                assertEquals(1, playlists().size());
            } else if (action == R.id.delete) {
                menu(list, rows - 1, R.id.delete);
                // The adapter shrinks by one at once, before any storage work completes.
                assertEquals(rows - 1, list.getAdapter().getItemCount());
            }
        }
    }

    private String activeYoutubeId() {
        for (FeedItem item : queue())
            if (item.getLocalId() == activeId()) return item.getYoutubeId();
        // An empty string when no queued item has the active id. The caller's comparison then
        // fails, and waitFor keeps polling.
        return "";
    }

    private static FeedItem item(RecyclerView list, int position) {
        // Reads the holder's private mItem field. findViewHolderForAdapterPosition returns null
        // for a row that is not laid out.
        return (FeedItem) ReflectionHelpers.getField(
                list.findViewHolderForAdapterPosition(position), "mItem");
    }

    /**
     * Runs add once per popular video, in order, and returns the videos.
     */
    private List<FeedItem> seed(int count, java.util.function.BiConsumer<FeedItem, Object> add) throws Exception {
        List<FeedItem> videos = popularVideos(count);
        for (FeedItem video : videos) run(r -> add.accept(video, r));
        return videos;
    }

    private MainActivity mainOnTab(int index) {
        MainActivity main = start(MainActivity.class, MainActivity.getNewActivityIntent(app));
        // The tab's custom view sits inside the clickable tab view, so its parent is clicked.
        // Idling then lets the tab switch complete.
        View tab = (View) ((android.support.design.widget.TabLayout) main.findViewById(R.id.tabs))
                .getTabAt(index).getCustomView().getParent();
        tab.performClick();
        idle();
        return main;
    }

    // ---- reaching the screens ----

    @Test
    public void myAccountSectionHeadersOpenPlaylistsFavouritesAndQueue() throws Exception {
        List<FeedItem> videos = seed(5, (v, r) -> db().addToFavList(v, (FeedDb.CallbackAddToPlaylist) r));
        for (FeedItem v : videos) run(r -> db().addToQueue(v, 3, (FeedDb.CallbackAddToPlaylist) r));
        for (int i = 0; i < 5; i++) {
            String name = "List " + i;
            run(r -> db().addToNewPlaylist(videos.get(0), name, (FeedDb.CallbackAddToNewPlaylist) r));
        }
        MainActivity main = mainOnTab(2);
        RecyclerView list = rows(main.getSupportFragmentManager().findFragmentByTag(MyAccountFragment.TAG).getView(), 15);
        Class<?>[] opened = {PlaylistActivity.class, FavListActivity.class, PlayingQueueActivity.class};
        // Header rows are expected at positions 0, 5 and 10, opening playlists, favourites and
        // queue in that order.
        int[] headers = {0, 5, 10};
        for (int i = 0; i < 3; i++) {
            row(list, headers[i]).performClick();
            assertEquals(opened[i].getName(), next(main).getComponent().getClassName());
        }
    }

    @Test
    public void genreGridOpensTheGenreFeed() throws Exception {
        MainActivity main = mainOnTab(1);
        View categories = main.getSupportFragmentManager().findFragmentByTag(NewFragment.TAG).getView();
        // The genre grid's first cell must open GenresActivity with the category title "Pop".
        row(rows(categories.findViewById(R.id.frag_container1), 22), 0).performClick();
        Intent open = next(main);
        assertEquals(GenresActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Pop", open.getStringExtra(GenresActivity.ARG_CATEGORY_TITLE));
        GenresActivity genres = start(GenresActivity.class, open);
        // A rebuilt view works through a new presenter; the first one is released.
        Fragment feed = genres.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        Object firstPresenter = ReflectionHelpers.getField(feed, "presenter");
        rebuildView(feed);
        // After the view is rebuilt, the first presenter must hold no view.
        assertNull(ReflectionHelpers.getField(firstPresenter, "view"));
        rowActionsWork(rows(genres.findViewById(R.id.contentContainer), 3),
                R.id.playNext, R.id.addToQueue, R.id.addToFavorite, R.id.addToPlayList);
    }

    @Test
    public void coverFlowOpensTheCategorisedFeed() throws Exception {
        MainActivity main = mainOnTab(1);
        View categories = main.getSupportFragmentManager().findFragmentByTag(NewFragment.TAG).getView();
        // A tap on the page (the pager's item click) and one on its picture open the same category.
        ViewPager pager = ((PagerContainer) categories.findViewById(R.id.pager_container)).getViewPager();
        pager.getChildAt(0).performClick();
        // Both the page tap and the picture tap must carry the same category id.
        assertEquals("44", next(main).getStringExtra("arg_category_id"));
        pager.getChildAt(0).findViewById(R.id.image_cover).performClick();
        Intent open = next(main);
        assertEquals(CategorisedActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("44", open.getStringExtra("arg_category_id"));
        CategorisedActivity feed = start(CategorisedActivity.class, open);
        rowActionsWork(rows(feed.findViewById(R.id.contentContainer), 3),
                R.id.playNext, R.id.addToQueue, R.id.addToFavorite, R.id.addToPlayList);
    }

    @Test
    public void playlistRowOpensItsVideos_withTheirActions() throws Exception {
        List<FeedItem> videos = popularVideos(3);
        run(r -> db().addToNewPlaylist(videos.get(0), "Road", (FeedDb.CallbackAddToNewPlaylist) r));
        PlaylistItem road = playlists().get(0);
        for (int i = 1; i < 3; i++) {
            FeedItem v = videos.get(i);
            run(r -> db().addToPlaylist(v, road, (FeedDb.CallbackAddToPlaylist) r));
        }
        PlaylistActivity screen = start(PlaylistActivity.class, PlaylistActivity.getNewActivityIntent(app));
        row(rows(screen.findViewById(R.id.contentContainer), 1), 0).performClick();
        Intent open = next(screen);
        assertEquals(PlaylistSubActivity.class.getName(), open.getComponent().getClassName());

        PlaylistSubActivity contents = start(PlaylistSubActivity.class, open);
        assertEquals("Road", contents.getSupportActionBar().getTitle());
        RecyclerView list = rows(contents.findViewById(R.id.contentContainer), 3);
        rowActionsWork(list, R.id.playNext, R.id.addToQueue, R.id.addToFavorite, R.id.delete);
        // rowActionsWork deleted the last of the three rows, so the playlist count in storage must
        // fall to 2.
        waitFor("the video leaving the playlist", () -> playlists().get(0).getCount() == 2);
        // The playlist "Road" exists, so add-to-playlist opens the chooser: create "Mix" from it.
        menu(list, 0, R.id.addToPlayList);
        // Null accepts any showing dialog, since none was recorded before this menu.
        MaterialDialog chooser = (MaterialDialog) nextDialog(null);
        chooser.getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(ADDED, newPlaylist(chooser, "Mix"));
    }

    private static int rowOfType(RecyclerView list, int type) {
        // Returns the adapter index of the first row with the given type, or -1 if there is none.
        List<MyAccountItem> rows = ((MyAccountAdapter) list.getAdapter()).getValues();
        for (int i = 0; i < rows.size(); i++)
            if (rows.get(i).getType() == type) return i;
        return -1;
    }

    @Test
    public void myAccountRows() throws Exception {
        List<FeedItem> videos = popularVideos(3);
        for (int i = 0; i < 2; i++) {
            FeedItem v = videos.get(i);
            run(r -> db().addToFavList(v, (FeedDb.CallbackAddToPlaylist) r));
        }
        run(r -> db().addToQueue(videos.get(2), 3, (FeedDb.CallbackAddToPlaylist) r));
        run(r -> db().addToNewPlaylist(videos.get(0), "Solo", (FeedDb.CallbackAddToNewPlaylist) r));
        MainActivity main = mainOnTab(2);
        RecyclerView list = rows(main.getSupportFragmentManager().findFragmentByTag(MyAccountFragment.TAG).getView(), 7);

        row(list, rowOfType(list, 2)).performClick();
        assertPlayerStarted();
        // Each wait below checks the adapter's row count after an action: 7 at first, 8 after the
        // tap, 7 after add all, then 6 after the delete.
        waitFor("the queue shown", () -> list.getAdapter().getItemCount() == 8);

        menu(list, rowOfType(list, 1), R.id.addAllToQueue);
        assertEquals(app.getString(R.string.toast_success_videos_added), nextToast());
        waitFor("the playlist queued", () -> list.getAdapter().getItemCount() == 7);

        // The row just after the first type-2 row is deleted, and the wait also requires type-2
        // rows to stay after index 0.
        menu(list, rowOfType(list, 2) + 1, R.id.delete);
        waitFor("the favourite deleted", () -> list.getAdapter().getItemCount() == 6 && rowOfType(list, 2) > 0);

        menu(list, rowOfType(list, 3), R.id.delete);
        // Deleting the type-3 row must empty the queue and stop the running player service.
        waitFor("the player stopped with the queue emptied", () -> shadowOf(app).getNextStoppedService() != null);
        assertTrue(queue().isEmpty());
    }

    // ---- actions on each list ----

    @Test
    public void popularRows() {
        MainActivity main = start(MainActivity.class, MainActivity.getNewActivityIntent(app));
        rowActionsWork(rows(main.findViewById(R.id.contentContainer), 3),
                R.id.playNext, R.id.addToQueue, R.id.addToFavorite, R.id.addToPlayList);
    }

    @Test
    public void searchRows() {
        SearchActivity search = start(SearchActivity.class, SearchActivity.getNewActivityIntent(app, "music"));
        rowActionsWork(rows(search.findViewById(R.id.contentContainer), 3),
                R.id.playNext, R.id.addToQueue, R.id.addToFavorite, R.id.addToPlayList);
    }

    @Test
    public void favouriteRows() throws Exception {
        seed(4, (v, r) -> db().addToFavList(v, (FeedDb.CallbackAddToPlaylist) r));
        FavListActivity favourites = start(FavListActivity.class, FavListActivity.getNewActivityIntent(app));
        rowActionsWork(rows(favourites.findViewById(R.id.contentContainer), 4),
                R.id.playNext, R.id.addToQueue, R.id.addToPlayList, R.id.delete);
        // The first load guards against a null list before its size is read. The favourites must
        // drop from four to three.
        waitFor("the favourite deleted", () -> load(r -> db().getFavList((FeedDb.CallbackLoadData<List<FeedItem>>) r)) != null
                && ((List<?>) load(r -> db().getFavList((FeedDb.CallbackLoadData<List<FeedItem>>) r))).size() == 3);
    }

    @Test
    public void favouriteDurationsShowAsClockText() throws Exception {
        FeedItem fourMinutesFive = video("G61she_QAqq");
        FeedItem fourMinutes = popularVideos(1).get(0);
        // PT4M is the ISO 8601 form of four minutes. Rows show minutes and two-digit seconds, so
        // it appears as "4:00".
        fourMinutes.setContentDetails(new ContentDetails().withDuration("PT4M"));
        for (FeedItem v : new FeedItem[]{fourMinutesFive, fourMinutes})
            run(r -> db().addToFavList(v, (FeedDb.CallbackAddToPlaylist) r));
        FavListActivity favourites = start(FavListActivity.class, FavListActivity.getNewActivityIntent(app));
        RecyclerView list = rows(favourites.findViewById(R.id.contentContainer), 2);
        assertEquals("4:05", text(row(list, 0), R.id.durationTextView));
        assertEquals("4:00", text(row(list, 1), R.id.durationTextView));
    }

    @Test
    public void favouritesClosedWhileLoading() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        // The latch keeps the serial executor busy, so the screen's load is still pending when the
        // activity is destroyed. countDown then lets that late answer arrive at a destroyed
        // screen.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        Robolectric.buildActivity(FavListActivity.class, FavListActivity.getNewActivityIntent(app)).setup().destroy();
        hold.countDown();
        // The database runs one task at a time, so the favourites' answer comes before this one.
        assertTrue(playlists().isEmpty());
    }

    @Test
    public void queueRows_andClearingTheQueue() throws Exception {
        seed(4, (v, r) -> db().addToQueue(v, 3, (FeedDb.CallbackAddToPlaylist) r));
        PlayingQueueActivity screen = start(PlayingQueueActivity.class, PlayingQueueActivity.getNewActivityIntent(app));
        RecyclerView list = rows(screen.findViewById(R.id.contentContainer), 4);
        rowActionsWork(list, R.id.playNext, R.id.addToFavorite, R.id.addToPlayList, R.id.delete);
        waitFor("the video leaving the queue", () -> queue().size() == 3);

        shadowOf(screen).clickMenuItem(R.id.clearQueue);
        // Clearing empties the list at once, shows its toast, and leaves the stored queue empty.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.toast_success_queue_clear), nextToast());
        assertTrue(queue().isEmpty());
    }

    @Test
    public void playlists_playAll_addAllToQueue_delete() throws Exception {
        List<FeedItem> videos = popularVideos(2);
        run(r -> db().addToQueue(videos.get(1), 3, (FeedDb.CallbackAddToPlaylist) r));
        run(r -> db().addToNewPlaylist(videos.get(0), "Solo", (FeedDb.CallbackAddToNewPlaylist) r));
        PlaylistActivity screen = start(PlaylistActivity.class, PlaylistActivity.getNewActivityIntent(app));
        RecyclerView list = rows(screen.findViewById(R.id.contentContainer), 1);

        menu(list, 0, R.id.addAllToQueue);
        assertEquals(app.getString(R.string.toast_success_videos_added), nextToast());
        // After add all, the queue holds only the playlist's video. The video queued earlier is no
        // longer there.
        assertEquals(videos.get(0).getYoutubeId(), queue().get(0).getYoutubeId());
        assertEquals(1, queue().size());

        menu(list, 0, R.id.playAll);
        assertPlayerStarted();

        menu(list, 0, R.id.delete);
        // The row goes at once; removal from storage is awaited separately.
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor("the playlist deleted", () -> playlists().isEmpty());
    }
}
