// Stand-in for ExoPlayer r2 (the player that plays nothing): estimates bandwidth.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
