// Stand-in for ExoPlayer r2 (the player that plays nothing): a group of tracks.
package com.google.android.exoplayer2.source;

public final class TrackGroup {

    private TrackGroup() {
    }
}
