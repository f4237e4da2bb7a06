/*
 * Pairs a FeedItem list View with a Presenter whose item actions follow the other feed contracts,
 * plus removal from a playlist.
 */
package peldetro.candy.floatingplayer.ui.contract;

import java.util.List;

import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;

public interface PlaylistSubContract {

    interface View extends BaseContract.BaseView{

        void showProgressView();

        void hideLoadingViews();

        void showNoItemsFoundView();

        void showRetryView();

        void loadData(List<FeedItem> result);

        void showToast(String message);

        void showPlaylistChooserDialog(FeedItem item, List<PlaylistItem> playlists);

        void startPopupVideoPlayer();
    }

    interface Presenter extends BaseContract.BasePresenter{

        void onClickRetryView();

        void onClickPlayNow(FeedItem feedItem);

        void onClickPlayNext(FeedItem feedItem);

        void onClickAddToQueue(FeedItem feedItem);

        void onClickAddToPlayList(FeedItem feedItem);

        void onClickAddToFavorite(FeedItem feedItem);

        /**
         * Takes only the FeedItem with no playlist id, so the Presenter has to know which playlist
         * the screen shows.
         */
        void onClickDeleteFromPlaylist(FeedItem feedItem);

        /**
         * The item goes to another playlist, either an existing PlaylistItem or a new one named by
         * playlistName.
         */
        void onClickAddToSelectedPlaylist(FeedItem feedItem, PlaylistItem playlistItem);

        void onClickAddToNewPlaylist(FeedItem feedItem, String playlistName);
    }
}
