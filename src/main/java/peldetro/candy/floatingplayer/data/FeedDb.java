/*
 * Declares the asynchronous contract for the local store of videos, playlists, favourites and the
 * play queue. Every method returns void, so a caller's follow-up work belongs inside the callback
 * it passes. Each operation takes ids or a FeedItem, and its callback interface has one method per
 * possible outcome, such as a duplicate song, an empty playlist or a missing item.
 */
package peldetro.candy.floatingplayer.data;

import java.util.List;

import peldetro.candy.floatingplayer.model.MyAccountItem;
import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;

/**
 * Local store of playlists, favourites and the playing queue. Every method works in the
 * background and answers through its callback on the main thread; a null callback is allowed.
 */
public interface FeedDb {

    void getPlayLists(CallbackLoadData<List<PlaylistItem>> callback);

    void getPlaylistSubFeed(long playlistId, CallbackLoadData<List<FeedItem>> callback);

    void getPlayingQueue(CallbackLoadData<List<FeedItem>> callback);

    void getVideoFeedItem(long videoFeedId, CallbackLoadData<FeedItem> callback);

    void getNextVideoFeedItem(long currentVideoFeedId, CallbackLoadData<FeedItem> callback);

    /**
     * The callback tells plain success apart from a duplicate song, and addToFavList and
     * addToQueue report through the same interface.
     */
    void addToPlaylist(FeedItem feedItem, PlaylistItem playlistItem, CallbackAddToPlaylist callback);

    void addToNewPlaylist(FeedItem feedItem, String playlistName, CallbackAddToNewPlaylist callback);

    void addToFavList(FeedItem feedItem, CallbackAddToPlaylist callback);

    /**
     * playOption is 1 (play now), 2 (play next) or 3 (play last).
     */
    void addToQueue(FeedItem feedItem, int playOption, CallbackAddToPlaylist callback);

    /**
     * The callback has four separate outcomes: an ordinary entry removed, the active entry
     * removed, the queue left empty, or the item not found. A caller can then react differently
     * when the removed item is the one playing.
     */
    void removeFromQueue(FeedItem feedItem, CallbackRemoveFromQueue callback);

    void getMyAccountData(CallbackLoadData<List<MyAccountItem>> callback);

    void getFavList(CallbackLoadData<List<FeedItem>> callback);

    /**
     * Both this and playAllFromPlaylist take a playlist id and report an empty playlist through
     * onErrorEmptyPlaylist rather than through onSuccess.
     */
    void addAllFromPlaylistIntoQueue(long playlistId, CallbackAddAllFromPlaylist callback);

    void playAllFromPlaylist(long playlistId, CallbackPlayAllFromPlaylist callback);

    void clearQueue(CallbackClearQueue callback);

    void deletePlaylist(long playlistId, CallbackDeleteItem callback);

    void deleteFromFavorites(FeedItem feedItem, CallbackDeleteItem callback);

    /**
     * The playlist id is needed along with the FeedItem because the same video can belong to
     * several playlists.
     */
    void deleteFromPlaylist(long playlistId, FeedItem feedItem, CallbackDeleteItem callback);

    /**
     * An empty result goes to onDataNotAvailable.
     */
    interface CallbackLoadData<T> {

        void onSuccess(T data);

        void onDataNotAvailable();
    }

    /**
     * Used by addToPlaylist, addToFavList and addToQueue.
     */
    interface CallbackAddToPlaylist {

        void onSuccess();

        void onDuplicateSongError();
    }

    interface CallbackAddToNewPlaylist {

        void onSuccess();

        void onDuplicatePlaylistError();
    }

    interface CallbackRemoveFromQueue {

        void onRemoveFeed();

        void onRemoveActiveFeed();

        void onEmptyQueue();

        void onFeedNotFoundError();
    }

    interface CallbackAddAllFromPlaylist {

        void onSuccess();

        void onErrorEmptyPlaylist();
    }

    interface CallbackPlayAllFromPlaylist {

        void onSuccess();

        void onErrorEmptyPlaylist();
    }

    interface CallbackClearQueue {

        void onSuccess();
    }

    interface CallbackDeleteItem {

        void onSuccess();

        void onFeedNotFound();
    }
}
