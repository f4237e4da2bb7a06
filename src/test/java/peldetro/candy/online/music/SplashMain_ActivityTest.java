/*
 * Checks that each button on the main screen starts its own screen, and that the main screen stays
 * open afterwards.
 */
package peldetro.candy.online.music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashMain_ActivityTest {

    @Test
    public void eachButtonOpensItsPart() {
        SplashMain_Activity main = Robolectric.buildActivity(SplashMain_Activity.class).setup().get();
        int[] buttons = {R.id.btn_online_music, R.id.btn_video_player, R.id.btn_offline_videos};
        String[] parts = {"peldetro.candy.online.music.MainActivity",
                "peldetro.candy.floatingplayer.ui.activity.SplashActivity",
                "peldetro.candy.floatingplayer.offline.Offline_MainActivity"};
        // Buttons and expected class names are paired by index. Each getNextStartedActivity call
        // takes the intent from the press just made.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(parts[i], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertFalse(main.isFinishing());
    }
}
