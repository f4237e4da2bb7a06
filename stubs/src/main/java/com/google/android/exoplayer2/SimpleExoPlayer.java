// Stand-in for ExoPlayer r2 (the player that plays nothing): the player. prepare() reports buffering, then ready, to the
// listeners on the main looper; play-when-ready, volume and position are kept but nothing plays.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private boolean playWhenReady;
    private float volume = 1f;
    private long position;
    private boolean released;
    private MediaSource mediaSource;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        handler.removeCallbacksAndMessages(null);
        if (released)
            return;
        position = 0;
        this.mediaSource = mediaSource;
        reportState(STATE_BUFFERING);
        reportState(STATE_READY);
    }

    private void reportState(final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners)
                    listener.onPlayerStateChanged(playWhenReady, state);
            }
        });
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Unlike the library, changing this reports nothing to the listeners.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Stays where seekTo or prepare left it, since nothing plays; the library's position advances
     * during playback.
     */
    public long getCurrentPosition() {
        return position;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        released = true;
    }
}
