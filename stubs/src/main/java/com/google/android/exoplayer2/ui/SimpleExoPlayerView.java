// Stand-in for ExoPlayer r2 (the player that plays nothing): the video view; it shows a black surface.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {

    private SimpleExoPlayer player;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null)
            setBackgroundColor(Color.BLACK);
    }

    // null detaches the view from its player.
    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }
}
