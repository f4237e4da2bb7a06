// Stand-in for ExoPlayer r2 (the player that plays nothing): playback speed and pitch (listener parameter only).
package com.google.android.exoplayer2;

public final class PlaybackParameters {

    private PlaybackParameters() {
    }
}
