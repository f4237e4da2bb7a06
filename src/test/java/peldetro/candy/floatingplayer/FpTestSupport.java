package peldetro.candy.floatingplayer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import peldetro.candy.floatingplayer.data.FeedDb;
import peldetro.candy.floatingplayer.data.FeedDbSource;
import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;
import peldetro.candy.floatingplayer.util.AppPreference;
import peldetro.candy.online.music.R;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up and steps for the floating player's screen tests: a fresh database per test, the
 * overlay permission granted, waiting for the stand-in server and the database tasks, and the
 * taps a user makes on list rows and their menus.
 */
public abstract class FpTestSupport {

    protected Application app;

    @Before
    public void setUpFloatingPlayer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FeedDbSource keeps the first Context it gets; every test has a new application.
        Field instance = FeedDbSource.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowSettings.setCanDrawOverlays(true);
        peldetro.candy.floatingplayer.service.ChatHeadService.isRunning = false;
    }

    protected FeedDb db() {
        return FeedDbSource.getInstance(app);
    }

    /** Runs the main looper until the condition holds (background tasks and server calls finish). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list of a screen once it shows at least the given number of rows, laid out. */
    protected static RecyclerView rows(View root, int atLeast) {
        RecyclerView list = root.findViewById(R.id.list);
        waitFor(atLeast + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= atLeast);
        layout(list);
        return list;
    }

    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Destroys the fragment's view and builds it again, the fragment itself kept. */
    protected static void rebuildView(Fragment fragment) {
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    protected static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens a row's menu with its more button and picks the item. */
    protected static void menu(RecyclerView list, int position, int itemId) {
        row(list, position).findViewById(R.id.moreButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the next toast and returns its text. */
    protected static String nextToast() {
        int shown = ShadowToast.shownToastCount();
        waitFor("a toast", () -> ShadowToast.shownToastCount() > shown);
        return toast();
    }

    protected Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    /** The data the last loading callback delivered. */
    private static final Object[] loaded = new Object[1];

    /** Runs a database call and waits for its callback; returns the callback's name. */
    protected static String run(Consumer<Object> call) {
        final String[] result = new String[1];
        AtomicBoolean done = new AtomicBoolean();
        call.accept(java.lang.reflect.Proxy.newProxyInstance(FpTestSupport.class.getClassLoader(),
                FeedDb.class.getClasses(), (proxy, method, args) -> {
                    result[0] = method.getName();
                    if (args != null && args.length == 1 && result[0].equals("onSuccess")) loaded[0] = args[0];
                    done.set(true);
                    return null;
                }));
        waitFor("database", done::get);
        return result[0];
    }

    @SuppressWarnings("unchecked")
    protected static <T> T load(Consumer<Object> call) {
        loaded[0] = null;
        run(call);
        return (T) loaded[0];
    }

    protected List<FeedItem> queue() {
        List<FeedItem> items = load(r -> db().getPlayingQueue((FeedDb.CallbackLoadData<List<FeedItem>>) r));
        return items == null ? new ArrayList<FeedItem>() : items;
    }

    protected List<PlaylistItem> playlists() {
        List<PlaylistItem> items = load(r -> db().getPlayLists((FeedDb.CallbackLoadData<List<PlaylistItem>>) r));
        return items == null ? new ArrayList<PlaylistItem>() : items;
    }

    protected long activeId() {
        return new AppPreference(app).getActiveFeedId();
    }

    /** The most viewed videos of the stand-in server's data set. */
    protected static List<FeedItem> popularVideos(int count) throws Exception {
        Map<String, String> query = new HashMap<>();
        query.put("chart", "mostPopular");
        query.put("maxResults", String.valueOf(count));
        return videos(query);
    }

    /** The video of the stand-in server's data set with this id. */
    protected static FeedItem video(String id) throws Exception {
        Map<String, String> query = new HashMap<>();
        query.put("id", id);
        return videos(query).get(0);
    }

    private static List<FeedItem> videos(Map<String, String> query) throws Exception {
        query.put("part", "snippet,contentDetails,statistics");
        return AppController.getApiService()
                .getPopularFeed("https://www.googleapis.com/youtube/v3/videos", query).execute().body().getFeedItems();
    }
}
