/*
 * Checks the offline clip list and its full-screen player under Robolectric. Each test builds its
 * own list activity, so no state passes between tests. The list activity lays out rows that hold a
 * title and a clickable card. Tapping a card starts FullScreenVideoActivity with the clip's
 * address in the "URL" extra. That activity plays the clip in a VideoView and stops it on pause.
 * Pressing back on the list starts the ad screen with FLAG_ACTIVITY_CLEAR_TOP.
 */
package peldetro.candy.floatingplayer.offline;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashSet;
import java.util.Set;

import peldetro.candy.online.music.Peldetro_Ads.Ads_FirstActivity;
import peldetro.candy.online.music.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineVideosTest {

    /**
     * setup() runs create, start and resume. Idling the main looper afterwards runs the posted
     * layout work, so the ListView has attached children before a caller reads them.
     */
    private static Offline_MainActivity openList() {
        Offline_MainActivity activity = Robolectric.buildActivity(Offline_MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Scrolls through the list and collects the titles its rows show. */
    @Test
    public void listShowsAllClipTitles() {
        ListView list = openList().findViewById(R.id.list);
        Set<String> titles = new LinkedHashSet<>();
        // A ListView only attaches the rows that fit on screen. The loop therefore selects each
        // position in turn, idles, and reads the titles of whatever rows are attached. The
        // LinkedHashSet drops the repeats that overlapping screens produce.
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < list.getChildCount(); c++) {
                titles.add(((TextView) list.getChildAt(c).findViewById(R.id.titleTextView1)).getText().toString());
            }
        }
        // Titles are counted as distinct strings, so two rows with the same title would count once
        // toward the 19.
        assertEquals(19, titles.size());
        assertTrue(titles.contains("Sunrise"));
        assertTrue(titles.contains("Static Shot Of A Colorful Umbrella With Sea Waves"));
    }

    @Test
    public void tapClip_playsItFullScreen_andLeavingPausesIt() {
        Offline_MainActivity activity = openList();
        ListView list = activity.findViewById(R.id.list);
        // getChildAt takes an index among attached views. Index 1 is adapter position 1 only
        // because the list is still scrolled to the top after openList.
        View row = list.getChildAt(1);
        assertEquals("Bee on a Flower", ((TextView) row.findViewById(R.id.titleTextView1)).getText().toString());
        row.findViewById(R.id.card).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // intent can be read once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://www.coverr.co/s3/mp4/Bee.mp4", started.getStringExtra("URL"));

        ActivityController<FullScreenVideoActivity> full =
                Robolectric.buildActivity(FullScreenVideoActivity.class, started).setup();
        // The VideoView is taken as the first child of the player container; the cast fails if
        // anything else is placed first.
        VideoView video = (VideoView) ((android.view.ViewGroup) full.get().findViewById(R.id.player)).getChildAt(0);
        assertEquals("http://www.coverr.co/s3/mp4/Bee.mp4", shadowOf(video).getVideoURIString());
        // The test calls the prepared listener the activity registered, with a null MediaPlayer,
        // to reach the start that a real prepare would trigger.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
        full.pause();
        assertFalse(video.isPlaying());

        // Re-created, as after a rotation, it shows the same clip.
        full.recreate();
        // recreate() builds a new activity instance with new views, so the VideoView is looked up
        // again.
        video = (VideoView) ((android.view.ViewGroup) full.get().findViewById(R.id.player)).getChildAt(0);
        assertEquals("http://www.coverr.co/s3/mp4/Bee.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void backFromList_opensTheAdScreen() {
        Offline_MainActivity activity = openList();
        activity.onBackPressed();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Ads_FirstActivity.class.getName(), started.getComponent().getClassName());
        // Masking keeps only the clear-top bit, so other flags on the intent cannot fail the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
