/*
 * Robolectric tests of the launch path: the splash asks the ad service whether to show an ad
 * screen, then opens either the ad screen or the main screen. The ad screen's start button leads
 * on to the main screen. Each test sets the service answer through a request to the host.
 */
package peldetro.candy.online.music.Peldetro_Ads;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import peldetro.candy.online.music.R;
import peldetro.candy.online.music.SplashMain_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Ads_SplashActivityTest {

    /**
     * Read once at class load, before any test changes HOST_URL, so restore can put the original
     * host back.
     */
    private static final String HOST = Peldetro_Const.HOST_URL;

    /**
     * Runs after each test so the service setting and the static fields do not carry over into the
     * next test.
     */
    @After
    public void restore() throws Exception {
        adScreenSetting("NO");
        Peldetro_Const.HOST_URL = HOST;
        Peldetro_Const.AD_SCREEN_VISIBLE = "";
    }

    private static void adScreenSetting(String value) throws Exception {
        // Reading one byte is enough for the request to go through; the reply is not checked.
        try (InputStream in = new URL(HOST + "stub-setting?is_ad_screen_active=" + value).openStream()) {
            in.read();
        }
    }

    /** Starts the launcher and lets it run its course: the ad service post, then 2000 ms. */
    private static String nextScreen() throws Exception {
        Ads_SplashActivity splash = Robolectric.buildActivity(Ads_SplashActivity.class).setup().get();
        // Up to 200 rounds of 25 ms of real sleep plus 25 ms of looper time, about 5 s each, which
        // covers the 2000 ms delay; the loop stops as soon as the splash finishes.
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opened no screen", next);
        return next.getComponent().getClassName();
    }

    @Test
    public void adServiceNo_opensTheMainScreen() throws Exception {
        adScreenSetting("NO");
        assertEquals(SplashMain_Activity.class.getName(), nextScreen());
    }

    @Test
    public void adServiceUnreachable_opensTheMainScreen() throws Exception {
        // The .invalid domain never resolves, so the service call fails and the splash must fall
        // back to the main screen.
        Peldetro_Const.HOST_URL = "http://adservice.invalid/prank_adservice/";
        assertEquals(SplashMain_Activity.class.getName(), nextScreen());
    }

    @Test
    public void adServiceYes_opensTheAdScreen() throws Exception {
        adScreenSetting("YES");
        assertEquals(Ads_FirstActivity.class.getName(), nextScreen());
    }

    @Test
    public void adScreenStartButton_opensTheMainScreen() {
        Ads_FirstActivity ad = Robolectric.buildActivity(Ads_FirstActivity.class).setup().get();
        ad.findViewById(R.id.btn_start).performClick();
        Intent next = shadowOf(ad).getNextStartedActivity();
        assertEquals(SplashMain_Activity.class.getName(), next.getComponent().getClassName());
        assertFalse(ad.isFinishing());
    }
}
