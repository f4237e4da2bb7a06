/*
 * Drives the floating-window player service, the full-screen player activity and the share entry
 * point end to end under Robolectric. play() builds ChatHeadService from a start intent and stores
 * it in the service field. The title, waitPlaying, listeners, videoEnds and stopped helpers all
 * read that field, so play must run before any of them. Ends and errors are simulated by calling
 * the player's registered EventListeners directly; those listeners are found by reflection on its
 * "listeners" field. Handover between the window and full screen is followed through the intents
 * each side starts, which carry a VideoPlayerState under "arg_video_player_state".
 */
package peldetro.candy.floatingplayer.service;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import peldetro.candy.floatingplayer.FpTestSupport;
import peldetro.candy.floatingplayer.data.FeedDb;
import peldetro.candy.floatingplayer.model.AppGeneralSettings;
import peldetro.candy.floatingplayer.model.VideoPlayerState;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;
import peldetro.candy.floatingplayer.ui.activity.ExitActivity;
import peldetro.candy.floatingplayer.ui.activity.FloatingPopupActivity;
import peldetro.candy.floatingplayer.ui.activity.MainActivity;
import peldetro.candy.floatingplayer.ui.activity.PlayingQueueActivity;
import peldetro.candy.floatingplayer.ui.activity.PlaylistActivity;
import peldetro.candy.floatingplayer.ui.activity.VideoPlayerActivity;
import peldetro.candy.floatingplayer.util.AppPreference;
import peldetro.candy.floatingplayer.util.youtube.PlayBackHelper;
import peldetro.candy.floatingplayer.util.youtube.VideoStream;
import peldetro.candy.online.music.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playback in the floating window (ChatHeadService), full screen and from shared text,
 * on the stand-in server's streams and the player stand-in's state reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatHeadServiceTest extends FpTestSupport {

    /**
     * Holds the most recently built service; every call to play replaces it.
     */
    private ChatHeadService service;

    private ChatHeadService play(Intent intent) {
        // startCommand(0, 1) delivers the intent with no flags and start id 1, as a first start
        // would.
        service = Robolectric.buildService(ChatHeadService.class, intent).create().startCommand(0, 1).get();
        return service;
    }

    /**
     * Adds count popular videos to the queue in list order, each with 3 as the second argument. It
     * returns them so tests can read their titles.
     */
    private List<FeedItem> queueVideos(int count) throws Exception {
        List<FeedItem> videos = popularVideos(count);
        for (FeedItem video : videos) run(r -> db().addToQueue(video, 3, (FeedDb.CallbackAddToPlaylist) r));
        return videos;
    }

    private String title() {
        return service.floatingPlayerTitleTextView.getText().toString();
    }

    /**
     * Playing means three things hold: the window shows this title, the player view is visible and
     * the progress bar is gone. Play-when-ready is asserted only once the wait succeeds, so a
     * paused player fails the test instead of being waited on.
     */
    private void waitPlaying(String title) {
        waitFor("playing " + title, () -> title.equals(title())
                && service.floatingExoPlayerView.getVisibility() == View.VISIBLE
                && service.floatingPlayerProgressBar.getVisibility() == View.GONE);
        assertTrue(service.player.getPlayWhenReady());
    }

    /** The listeners the app has registered with the player stand-in. */
    private static Collection<ExoPlayer.EventListener> listeners(Object player) {
        // A reflective read of a private field; the collection type is assumed from the
        // assignment, not checked.
        return ReflectionHelpers.getField(player, "listeners");
    }

    private Collection<ExoPlayer.EventListener> listeners() {
        return listeners(service.player);
    }

    private static void videoEnds(Object player) {
        // Every registered listener gets STATE_ENDED with playWhenReady true, as at the natural
        // end of a stream.
        for (ExoPlayer.EventListener listener : listeners(player))
            listener.onPlayerStateChanged(true, ExoPlayer.STATE_ENDED);
    }

    private void videoEnds() {
        videoEnds(service.player);
    }

    private boolean stopped() {
        // True once the service has called stopSelf.
        return shadowOf(service).isStoppedBySelf();
    }

    @Test
    public void playNowFromAListOpensTheWindowWithTheVideo() {
        MainActivity main = start(MainActivity.class, MainActivity.getNewActivityIntent(app));
        RecyclerView list = rows(main.findViewById(R.id.contentContainer), 1);
        String title = text(row(list, 0), R.id.titleTextView);
        row(list, 0).performClick();
        // A row tap starts the service through the application instead of building it. The test
        // waits for that start intent and then runs it with play.
        waitFor("the player started", () -> shadowOf(app).peekNextStartedService() != null);

        play(nextService());
        waitPlaying(title);
        assertTrue(service.rootFloatingLayout.isAttachedToWindow());
        assertTrue(ChatHeadService.isIsRunning());
    }

    @Test
    public void closeButtonStopsThePlayer() throws Exception {
        play(new Intent(app, ChatHeadService.class));
        // With nothing queued, the service stops itself during its first start command.
        assertTrue("nothing queued", stopped());

        queueVideos(1);
        // A second play builds a new service instance, now with one video queued.
        play(new Intent(app, ChatHeadService.class));
        service.rootFloatingLayout.findViewById(R.id.floatingPlayerCloseButton).performClick();
        assertTrue(stopped());
    }

    @Test
    public void muteAndUnmute() throws Exception {
        queueVideos(1);
        play(new Intent(app, ChatHeadService.class));
        service.floatingToggleVolume.performClick();
        assertEquals(0f, service.player.getVolume(), 0f);
        service.floatingToggleVolume.performClick();
        // The volume toggle switches the player between 0 and 1.
        assertEquals(1f, service.player.getVolume(), 0f);
    }

    @Test
    public void dragMovesTheWindow() throws Exception {
        queueVideos(1);
        play(new Intent(app, ChatHeadService.class));
        long now = SystemClock.uptimeMillis();
        service.rootFloatingLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 300, 0));
        service.rootFloatingLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 260, 340, 0));
        // The move lands 60 right and 40 down of the down point (260−200, 340−300). The window's x
        // and y must move by the same amounts from 16 and 100.
        assertEquals(16 + 60, service.floatingParams.x);
        assertEquals(100 + 40, service.floatingParams.y);
    }

    @Test
    public void expandToFullScreenAndBackToTheWindow() throws Exception {
        String title = queueVideos(1).get(0).getSnippet().getTitle();
        play(new Intent(app, ChatHeadService.class));
        waitPlaying(title);
        // The seek comes before expanding, so the position carried to full screen and back can be
        // checked.
        service.player.seekTo(4000);
        service.rootFloatingLayout.findViewById(R.id.floatingExpandButton).performClick();
        // Expanding stops the window service; full screen takes over through the started activity
        // intent.
        assertTrue(stopped());
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), full.getComponent().getClassName());

        VideoPlayerActivity player = start(VideoPlayerActivity.class, full);
        assertEquals(title, player.getSupportActionBar().getTitle());
        player.onBackPressed();
        assertTrue(player.isFinishing());
        // Back from full screen starts the window service again, with the player state in the
        // intent.
        Intent back = nextService();
        VideoPlayerState state = back.getParcelableExtra("arg_video_player_state");
        assertEquals(4000, state.getSeekPoint());
        // As the root of its task the full-screen player ends the task on its way out.
        Intent exit = shadowOf(player).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(start(ExitActivity.class, exit).isFinishing());

        // Running that returned intent must resume at the 4000 ms seek point carried in the state.
        play(back);
        waitPlaying(title);
        assertEquals(4000, service.player.getCurrentPosition());
    }

    /** The titles of a list screen's first rows, in its order. */
    private static List<String> titles(RecyclerView list, int count) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) titles.add(text(row(list, i), R.id.titleTextView));
        return titles;
    }

    /** Taps the queue screen's first row and ends each video in the window until it stops; the titles played. */
    private List<String> autoPlayFromTheTop(RecyclerView queueScreen) {
        while (nextService() != null) ;
        row(queueScreen, 0).performClick();
        waitFor("the player started", () -> shadowOf(app).peekNextStartedService() != null);
        play(nextService());
        List<String> played = new ArrayList<>();
        // The loop starts from the queue screen's first title, then follows whatever title the
        // window shows after each end. It stops when the service stops, or once five titles are
        // recorded (size <= 4 admits a fifth), which bounds a queue that would keep repeating. For
        // a four-video queue, four titles are recorded and the fourth end stops the service.
        for (String title = titles(queueScreen, 1).get(0); !stopped() && played.size() <= 4; title = title()) {
            waitPlaying(title);
            // One listener however many videos were prepared, so an end is handled once.
            assertEquals(1, listeners().size());
            played.add(title);
            videoEnds();
            // A copy of the loop variable, since the lambda below can only capture an effectively
            // final value.
            String ended = title;
            waitFor("the next video or the end", () -> stopped() || !ended.equals(title()));
        }
        return played;
    }

    @Test
    public void autoPlayFollowsTheQueueScreenAfterPlayNextAndRemoval() {
        MainActivity main = start(MainActivity.class, MainActivity.getNewActivityIntent(app));
        RecyclerView popular = rows(main.findViewById(R.id.contentContainer), 4);
        List<String> shown = titles(popular, 4);
        // Row 0 is played, rows 1 and 2 are added to the queue, and row 3 goes in through play
        // next. That yields the order 0, 3, 1, 2 asserted below.
        row(popular, 0).performClick();
        for (int i = 1; i < 3; i++) {
            menu(popular, i, R.id.addToQueue);
            nextToast();
        }
        menu(popular, 3, R.id.playNext);
        waitFor("four queued", () -> queue().size() == 4);

        PlayingQueueActivity screen = start(PlayingQueueActivity.class, PlayingQueueActivity.getNewActivityIntent(app));
        RecyclerView list = rows(screen.findViewById(R.id.contentContainer), 4);
        List<String> order = titles(list, 4);
        assertEquals(Arrays.asList(shown.get(0), shown.get(3), shown.get(1), shown.get(2)), order);
        assertEquals(order, autoPlayFromTheTop(list));

        // The third row is deleted. Its title is dropped from the expected order, and both the
        // screen and autoplay must follow the shorter queue.
        menu(list, 2, R.id.delete);
        waitFor("one removed", () -> queue().size() == 3);
        order.remove(2);
        assertEquals(order, titles(list, 3));
        assertEquals(order, autoPlayFromTheTop(list));
    }

    @Test
    public void fullScreenAutoPlaysAddAllThenAnAddedVideo() throws Exception {
        List<FeedItem> videos = popularVideos(3);
        // The new playlist "Mix" gets video 1, then video 2. Add all queues those two, then video
        // 0 is added from the popular list, so play order is 1, 2, 0.
        run(r -> db().addToNewPlaylist(videos.get(1), "Mix", (FeedDb.CallbackAddToNewPlaylist) r));
        run(r -> db().addToPlaylist(videos.get(2), playlists().get(0), (FeedDb.CallbackAddToPlaylist) r));
        PlaylistActivity playlists = start(PlaylistActivity.class, PlaylistActivity.getNewActivityIntent(app));
        menu(rows(playlists.findViewById(R.id.contentContainer), 1), 0, R.id.addAllToQueue);
        nextToast();
        MainActivity main = start(MainActivity.class, MainActivity.getNewActivityIntent(app));
        menu(rows(main.findViewById(R.id.contentContainer), 1), 0, R.id.addToQueue);
        nextToast();

        play(new Intent(app, ChatHeadService.class));
        waitPlaying(videos.get(1).getSnippet().getTitle());
        service.rootFloatingLayout.findViewById(R.id.floatingExpandButton).performClick();
        VideoPlayerActivity full = start(VideoPlayerActivity.class, shadowOf(app).getNextStartedActivity());
        // The full-screen activity's private player, read reflectively so the same end helper can
        // drive it.
        Object player = ReflectionHelpers.getField(full, "player");
        // Each end must advance the action bar title to the next queued video and finish loading.
        // The final end after video 0 must finish the activity.
        for (int i : new int[]{2, 0}) {
            videoEnds(player);
            String next = videos.get(i).getSnippet().getTitle();
            waitFor(next, () -> next.equals(full.getSupportActionBar().getTitle())
                    && full.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
            // Still one listener after each new video, so a single end cannot be handled twice.
            assertEquals(1, listeners(player).size());
        }
        videoEnds(player);
        waitFor("the end of the queue", full::isFinishing);
    }

    /** Plays the Popular tab's first video in the window, queues the second and expands to full screen. */
    private VideoPlayerActivity fullScreenFromPopular(List<String> titles) {
        MainActivity main = start(MainActivity.class, MainActivity.getNewActivityIntent(app));
        RecyclerView popular = rows(main.findViewById(R.id.contentContainer), 2);
        titles.addAll(titles(popular, 2));
        row(popular, 0).performClick();
        menu(popular, 1, R.id.addToQueue);
        nextToast();
        play(nextService());
        waitPlaying(titles.get(0));
        service.rootFloatingLayout.findViewById(R.id.floatingExpandButton).performClick();
        VideoPlayerActivity full = start(VideoPlayerActivity.class, shadowOf(app).getNextStartedActivity());
        // The hidden progress bar is taken as the sign that the first stream is ready in full
        // screen.
        waitFor("full screen ready", () -> full.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        return full;
    }

    /** The URL of the stream the player stand-in was last prepared with. */
    private static String preparedUrl(Object player) {
        // Reads private fields of the player and its media source; a rename in either breaks this
        // helper.
        Object source = ReflectionHelpers.getField(player, "mediaSource");
        return ReflectionHelpers.getField(source, "uri").toString();
    }

    /** The streams the stand-in server answers for a video, lowest resolution first. */
    private static List<VideoStream> streams(String youtubeId) throws Exception {
        PlayBackHelper helper = new PlayBackHelper();
        helper.findMedia(youtubeId);
        // Sorted as the quality dialog lists them, so the list order can be compared with the
        // dialog items.
        return PlayBackHelper.getSortedStreamList(helper.getMediaUrlList());
    }

    @Test
    public void fullScreenMuteAndToWindowButtons() {
        VideoPlayerActivity full = fullScreenFromPopular(new ArrayList<>());
        SimpleExoPlayer player = ReflectionHelpers.getField(full, "player");
        // Unmuting restores the volume seen before muting, here 0.5, rather than a fixed level.
        player.setVolume(0.5f);
        full.findViewById(R.id.toggleVolume).performClick();
        assertEquals(0f, player.getVolume(), 0f);
        full.findViewById(R.id.toggleVolume).performClick();
        assertEquals(0.5f, player.getVolume(), 0f);

        player.seekTo(3000);
        // The to-window button hands over the 3000 ms position and, like back, starts
        // ExitActivity.
        full.findViewById(R.id.floatingPlayerButton).performClick();
        VideoPlayerState state = nextService().getParcelableExtra("arg_video_player_state");
        assertEquals(3000, state.getSeekPoint());
        Intent exit = shadowOf(full).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
    }

    @Test
    public void fullScreenQualityChoicePlaysThatStreamAndCarriesToTheNextVideo() throws Exception {
        List<String> titles = new ArrayList<>();
        VideoPlayerActivity full = fullScreenFromPopular(titles);
        SimpleExoPlayer player = ReflectionHelpers.getField(full, "player");
        // Queue entry 0 is the video playing, since row 0 of the popular list was tapped.
        List<VideoStream> streams = streams(queue().get(0).getYoutubeId());
        player.seekTo(4000);
        full.findViewById(R.id.qualityButton).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        List<String> shown = new ArrayList<>();
        for (CharSequence item : dialog.getItems()) shown.add(item.toString());
        List<String> resolutions = new ArrayList<>();
        for (VideoStream stream : streams) resolutions.add(stream.getResolution());
        assertEquals(resolutions, shown);
        // Unset, the quality is the lowest; the highest is picked.
        VideoStream pick = streams.get(streams.size() - 1);
        dialog.setSelectedIndex(streams.size() - 1);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming re-prepares the player with that stream's URL while keeping the 4000 ms
        // position.
        assertEquals(pick.getUrl(), preparedUrl(player));
        assertEquals(4000, player.getCurrentPosition());

        videoEnds(player);
        waitFor(titles.get(1), () -> titles.get(1).equals(full.getSupportActionBar().getTitle())
                && full.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        String next = null;
        // The next video's stream is matched by the id of the chosen one, so the same quality
        // carries over. If no stream has that id, next stays null.
        for (VideoStream stream : streams(queue().get(1).getYoutubeId())) {
            if (stream.getId() == pick.getId()) next = stream.getUrl();
        }
        assertEquals(next, preparedUrl(player));
    }

    @Test
    public void autoPlayOff_stopsWhenTheVideoEnds() throws Exception {
        AppPreference preference = new AppPreference(app);
        // setAutoPlay returns the settings object, which is stored and applied in one chain.
        preference.setGeneralSettings(preference.getGeneralSettings().setAutoPlay(false)).apply();
        List<FeedItem> videos = queueVideos(2);
        play(new Intent(app, ChatHeadService.class));
        waitPlaying(videos.get(0).getSnippet().getTitle());
        videoEnds();
        assertTrue(stopped());
    }

    @Test
    public void wifiOnly_stopsOffWifiWithItsToast_playsOnWifi() throws Exception {
        AppPreference preference = new AppPreference(app);
        AppGeneralSettings settings = preference.getGeneralSettings();
        settings.setWifiOnlyPlay(true);
        preference.setGeneralSettings(settings).apply();
        String title = queueVideos(1).get(0).getSnippet().getTitle();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // With a mobile network active, a wifi-only start must stop at once and show the
        // connect-to-wifi toast.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        play(new Intent(app, ChatHeadService.class));
        assertTrue(stopped());
        assertEquals(app.getString(R.string.toast_connect_to_wifi_to_play_videos), toast());

        // After switching the active network to wifi, a new start plays normally.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        play(new Intent(app, ChatHeadService.class));
        waitPlaying(title);
    }

    @Test
    public void screenOffPausesThePlayer() throws Exception {
        queueVideos(1);
        play(new Intent(app, ChatHeadService.class));
        // Play-when-ready is forced on first, so the effect of the screen-on and screen-off
        // broadcasts can be seen.
        service.setPlayWhenReady(true);
        // A receiver registered by a service gets that service as its context (Robolectric hands
        // it the base context instead, so the broadcast is delivered here as the platform does).
        service.mReceiver.onReceive(service, new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(service.player.getPlayWhenReady());
        service.mReceiver.onReceive(service, new Intent(Intent.ACTION_SCREEN_OFF));
        assertFalse(service.player.getPlayWhenReady());
    }

    @Test
    public void sharedTextQueuesTheFirstResultAndStartsTheWindow() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "The Lantern Keeper trailer");
        FloatingPopupActivity popup = start(FloatingPopupActivity.class, share);
        // The share popup finishes at once after handing the text on. The queue then holds exactly
        // one result, the first match, and it is the active item.
        assertTrue(popup.isFinishing());
        waitFor("the player started", () -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(ChatHeadService.class.getName(), nextService().getComponent().getClassName());
        List<FeedItem> queue = queue();
        assertEquals(1, queue.size());
        assertEquals("The Lantern Keeper - Official Trailer", queue.get(0).getSnippet().getTitle());
        assertEquals(queue.get(0).getLocalId(), activeId());
    }

    @Test
    public void playerError_resetsQualityAndStopsWithItsToast() throws Exception {
        queueVideos(1);
        play(new Intent(app, ChatHeadService.class));
        // The stored quality stays -1 until a stream is chosen. Waiting for another value proves
        // the error handling resets a quality that was actually set.
        waitFor("a stream chosen", () -> new AppPreference(app).getGeneralSettings().getPlaybackQuality() != -1);
        // An error from any listener must reset the quality to -1, show the load-failure toast and
        // stop the service.
        for (ExoPlayer.EventListener listener : listeners()) listener.onPlayerError(null);
        assertEquals(-1, new AppPreference(app).getGeneralSettings().getPlaybackQuality());
        assertEquals(app.getString(R.string.toast_failed_to_load_video), toast());
        assertTrue(stopped());
    }
}
