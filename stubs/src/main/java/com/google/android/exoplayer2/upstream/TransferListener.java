// Stand-in for ExoPlayer r2 (the player that plays nothing): listens to data transfers.
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
}
