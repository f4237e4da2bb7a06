// Stand-in for ExoPlayer r2 (the player that plays nothing): the default extractors factory.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {
}
