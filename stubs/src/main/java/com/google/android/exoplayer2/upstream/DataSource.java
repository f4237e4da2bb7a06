// Stand-in for ExoPlayer r2 (the player that plays nothing): a data source and its factory.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
