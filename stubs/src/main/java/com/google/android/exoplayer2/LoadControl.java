// Stand-in for ExoPlayer r2 (the player that plays nothing): buffering policy.
package com.google.android.exoplayer2;

public interface LoadControl {
}
