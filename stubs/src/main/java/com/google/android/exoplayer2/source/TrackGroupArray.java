// Stand-in for ExoPlayer r2 (the player that plays nothing): track groups (listener parameter only).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    private TrackGroupArray() {
    }
}
