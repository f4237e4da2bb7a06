// Stand-in for ExoPlayer r2 (the player that plays nothing): a playback failure (never raised here).
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    private ExoPlaybackException() {
    }
}
