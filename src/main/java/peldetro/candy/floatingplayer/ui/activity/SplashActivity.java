/*
 * Shows a splash layout briefly, then moves on to the main activity. onCreate posts
 * OpenMainRunnable with a 100 ms delay. The runnable starts the main activity with a fade
 * transition and finishes the splash so it does not stay on the back stack.
 */
package peldetro.candy.floatingplayer.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import peldetro.candy.floatingplayer.net.NetworkUtil;
import peldetro.candy.floatingplayer.service.ChatHeadService;
import peldetro.candy.online.music.R;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before OpenMainRunnable runs.
     */
    private final int SPLASH_DISPLAY_LENGTH = 100; // mills

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // The Handler is created on the UI thread, so run() executes there, where starting
        // activities and transitions are allowed.
        new Handler().postDelayed(new OpenMainRunnable(), SPLASH_DISPLAY_LENGTH);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    class OpenMainRunnable implements Runnable {
        @Override
        public void run() {

            // Both branches start the main activity with a fade and then finish the splash.
            if (!NetworkUtil.isNetworkConnected(SplashActivity.this) || ChatHeadService.isIsRunning()) {
                // start the main activity

                startActivity(MainActivity.getNewActivityIntent(SplashActivity.this));
                SplashActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                // Finishing means pressing back in the main activity does not return to this
                // screen.
                SplashActivity.this.finish();
            } else {
                startActivity(MainActivity.getNewActivityIntent(SplashActivity.this));
                SplashActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                SplashActivity.this.finish();
            }
        }
    }
}
