/*
 * Menu screen reached from the ad screen's start button. Each button's listener builds an explicit
 * intent with no extras and starts one target: the online music MainActivity, the floating
 * player's SplashActivity, or Offline_MainActivity.
 */
package peldetro.candy.online.music;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import peldetro.candy.floatingplayer.offline.Offline_MainActivity;
import peldetro.candy.floatingplayer.ui.activity.SplashActivity;

/**
 * Opens the three parts of the app, one button each. It is not finished, so back from a part
 * returns here.
 */
public class SplashMain_Activity extends AppCompatActivity {

    /**
     * The button fields are only used inside onCreate, to attach the click listeners.
     */
    private Button btnOnlineMusic;
    private Button btnVideoPlayer;
    private Button btnOfflineVideos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain btn_online_music, btn_video_player and btn_offline_videos. If an
        // id is missing, findViewById returns null and the setOnClickListener call below throws.
        setContentView(R.layout.activity_splash_main);

        btnOnlineMusic = findViewById(R.id.btn_online_music);
        btnVideoPlayer = findViewById(R.id.btn_video_player);
        btnOfflineVideos = findViewById(R.id.btn_offline_videos);

        btnOnlineMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashMain_Activity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        btnVideoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This SplashActivity is the floating player's entry screen, imported from that
                // package, and not a class of this package.
                Intent intent = new Intent(SplashMain_Activity.this, SplashActivity.class);
                startActivity(intent);
            }
        });

        btnOfflineVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline_MainActivity comes from the floating player's offline package. Like the
                // other two targets, it gets no extras, so it must start without any input from
                // this screen.
                Intent intent = new Intent(SplashMain_Activity.this, Offline_MainActivity.class);
                startActivity(intent);
            }
        });
    }
}
