/*
 * Plays one video full screen in an EasyVideoPlayer. The address comes from the "URL" extra of the
 * launching intent or, after recreation, from the saved state. onCreate resolves the address
 * before handing it to the player, and onPause pauses playback. The player callbacks are all left
 * empty.
 */
package peldetro.candy.floatingplayer.offline;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;

import peldetro.candy.online.music.R;

public class FullScreenVideoActivity extends AppCompatActivity implements EasyVideoCallback {

    private EasyVideoPlayer player;
    private static final String TEST_URL = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4";
    String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_video);
        // A null savedInstanceState means a fresh launch, so the address comes from the intent;
        // when the intent has no extras, videoUrl stays null.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                videoUrl= null;
            } else {
                videoUrl= extras.getString("URL");
            }
        } else {
            videoUrl= (String) savedInstanceState.getSerializable("URL");
        }


        // The player view comes from the layout set above, so setContentView must run first.
        player = findViewById(R.id.player);
        player.setCallback(this);
        player.setSource(Uri.parse(videoUrl));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the address under the same "URL" key that onCreate reads back when the activity
        // is recreated.
        outState.putString("URL", videoUrl);
    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {
    }

    @Override
    public void onPaused(EasyVideoPlayer player) {
    }

    @Override
    public void onStarted(EasyVideoPlayer player) {
    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the player whenever the activity leaves the foreground.
        player.pause();
    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {
    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {
    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {
    }

    @Override
    public void onBuffering(int percent) {
    }
}
