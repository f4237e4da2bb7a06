// Stand-in for ExoPlayer r2 (the player that plays nothing): the media timeline (listener parameter only).
package com.google.android.exoplayer2;

public abstract class Timeline {
}
