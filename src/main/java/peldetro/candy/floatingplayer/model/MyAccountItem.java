/*
 * One row of an account list: type selects the kind of row, which may carry a playlist entry or a
 * feed item plus a show-more flag. Setters return this so a row can be built in one chained
 * expression.
 */
package peldetro.candy.floatingplayer.model;

import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;

public class MyAccountItem {

    /**
     * Types form three groups: entries 1-3, section titles 4-6 and empty placeholders 7-9, each
     * ordered playlist, favorites, queue.
     */
    public static final int TYPE_PLAYLIST = 1;
    public static final int TYPE_FAVORITE = 2;
    public static final int TYPE_PLAY_QUEUE = 3;
    public static final int TYPE_TITLE_PLAYLIST = 4;
    public static final int TYPE_TITLE_FAVORITE = 5;
    public static final int TYPE_TITLE_QUEUE = 6;
    public static final int TYPE_EMPTY_PLAYLIST = 7;
    public static final int TYPE_EMPTY_FAV_LIST = 8;
    public static final int TYPE_EMPTY_QUEUE = 9;

    private boolean showMore = false;

    public boolean isShowMore() {
        return showMore;
    }

    public MyAccountItem setShowMore(boolean showMore) {
        this.showMore = showMore;
        return this;
    }

    /**
     * Starts at 0, which matches none of the type constants until setType is called.
     */
    private int type;

    public int getType() {
        return type;
    }

    public MyAccountItem setType(int type) {
        this.type = type;
        return this;
    }

    private PlaylistItem playlistItem;

    public PlaylistItem getPlaylistItem() {
        return playlistItem;
    }

    public MyAccountItem setPlaylistItem(PlaylistItem playlistItem) {
        this.playlistItem = playlistItem;
        return this;
    }

    private FeedItem feedItem;

    public FeedItem getFeedItem() {
        return feedItem;
    }

    public MyAccountItem setFeedItem(FeedItem feedItem) {
        this.feedItem = feedItem;
        return this;
    }
}
