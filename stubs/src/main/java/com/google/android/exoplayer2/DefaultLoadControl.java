// Stand-in for ExoPlayer r2 (the player that plays nothing): the default buffering policy.
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
