// Stand-in for ExoPlayer r2 (the player that plays nothing): makes container extractors.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
