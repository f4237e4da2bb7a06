// Stand-in for ExoPlayer r2 (the player that plays nothing): selected tracks (listener parameter only).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    private TrackSelectionArray() {
    }
}
