// Stand-in for ExoPlayer r2 (the player that plays nothing): the default bandwidth meter (also a transfer listener).
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {
}
