// Stand-in for ExoPlayer r2 (the player that plays nothing): a media source.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
