// Stand-in for EasyVideoPlayer: plays its source through android.widget.VideoView, starting as soon
// as it is prepared, and reports to its callback.
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Unlike the library, this view draws no playback controls, so no control can pause, retry or
 * submit.
 */
public class EasyVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private EasyVideoCallback callback;

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != null)
                    mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(MediaPlayer mp, int percent) {
                            if (callback != null)
                                callback.onBuffering(percent);
                        }
                    });
                if (callback != null)
                    callback.onPrepared(EasyVideoPlayer.this);
                // Playback starts on every prepare here, whereas the library starts by itself only
                // when auto-play is set.
                videoView.start();
                if (callback != null)
                    callback.onStarted(EasyVideoPlayer.this);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callback != null)
                    callback.onCompletion(EasyVideoPlayer.this);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (callback != null)
                    callback.onError(EasyVideoPlayer.this, new Exception("Playback error " + what + " (" + extra + ")"));
                return true;
            }
        });
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    public void setSource(Uri source) {
        if (callback != null)
            callback.onPreparing(this);
        videoView.setVideoURI(source);
    }

    public void pause() {
        if (!videoView.isPlaying())
            return;
        videoView.pause();
        if (callback != null)
            callback.onPaused(this);
    }
}
