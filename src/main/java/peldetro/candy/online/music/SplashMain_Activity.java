package peldetro.candy.online.music;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Opens the three parts of the app, one button each. It is not finished, so back from a part
 * returns here. The parts are named by their class names.
 */
public class SplashMain_Activity extends AppCompatActivity {

    private static final String ONLINE_MUSIC = "peldetro.candy.online.music.MainActivity";
    private static final String VIDEO_PLAYER = "peldetro.candy.floatingplayer.ui.activity.SplashActivity";
    private static final String OFFLINE_VIDEOS = "peldetro.candy.floatingplayer.offline.Offline_MainActivity";

    private Button btnOnlineMusic;
    private Button btnVideoPlayer;
    private Button btnOfflineVideos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_main);

        btnOnlineMusic = (Button) findViewById(R.id.btn_online_music);
        btnVideoPlayer = (Button) findViewById(R.id.btn_video_player);
        btnOfflineVideos = (Button) findViewById(R.id.btn_offline_videos);

        btnOnlineMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(SplashMain_Activity.this, ONLINE_MUSIC);
                startActivity(intent);
            }
        });

        btnVideoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(SplashMain_Activity.this, VIDEO_PLAYER);
                startActivity(intent);
            }
        });

        btnOfflineVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(SplashMain_Activity.this, OFFLINE_VIDEOS);
                startActivity(intent);
            }
        });
    }
}
