/*
 * Pairs a View showing FeedItem lists with a Presenter whose item actions match the other feed
 * contracts, except that removal from favorites replaces adding to them.
 */
package peldetro.candy.floatingplayer.ui.contract;

import java.util.List;

import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;

public interface FavListContract {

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

        /**
         * Only this contract and MyAccountContract declare removal from favorites.
         */
        void onClickDeleteFromFavorite(FeedItem feedItem);

        /**
         * Both playlist callbacks take the same FeedItem type passed to showPlaylistChooserDialog.
         */
        void onClickAddToSelectedPlaylist(FeedItem feedItem, PlaylistItem playlistItem);

        void onClickAddToNewPlaylist(FeedItem feedItem, String playlistName);
    }
}
