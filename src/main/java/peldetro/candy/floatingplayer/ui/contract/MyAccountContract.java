/*
 * Combines the actions of several other contracts in one pair: the View loads MyAccountItem rows
 * and can refresh itself, and the Presenter handles feed item, queue, favorite and playlist
 * actions.
 */
package peldetro.candy.floatingplayer.ui.contract;

import java.util.List;

import peldetro.candy.floatingplayer.model.MyAccountItem;
import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;

public interface MyAccountContract {

    interface View extends BaseContract.BaseView{

        void showProgressView();

        void hideLoadingViews();

        void showNoItemsFoundView();

        void showRetryView();

        void loadData(List<MyAccountItem> result);

        void showToast(String message);

        void showPlaylistChooserDialog(FeedItem item, List<PlaylistItem> playlists);

        void startPopupVideoPlayer();

        /**
         * Takes no list, unlike loadData.
         */
        void refreshUI();
    }

    interface Presenter extends BaseContract.BasePresenter{

        void onClickRetryView();

        void onClickPlayNow(FeedItem item);

        void onClickPlayNext(FeedItem item);

        void onClickAddToQueue(FeedItem item);

        void onClickAddToPlayList(FeedItem item);

        void onClickAddToFavorite(FeedItem item);

        void onClickDeleteFromFavorite(FeedItem item);

        void onClickAddToNewPlaylist(FeedItem item, String playlistName);

        void onClickAddToSelectedPlaylist(FeedItem item, PlaylistItem playlistItem);

        /**
         * Queue removal also appears in PlayingQueueContract.
         */
        void onClickDeleteFromQueue(FeedItem item);

        /**
         * Playlist-wide actions take a numeric playlist id, while onClickDeletePlaylist takes the
         * whole PlaylistItem.
         */
        void onClickPlayAllFromPlaylist(long playlist_id);

        void onClickAddAllToQueue(long playlist_id);

        void onClickDeletePlaylist(PlaylistItem item);
    }
}
