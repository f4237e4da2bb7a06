// Stand-in for ExoPlayer r2 (the player that plays nothing): picks tracks for the renderers.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
