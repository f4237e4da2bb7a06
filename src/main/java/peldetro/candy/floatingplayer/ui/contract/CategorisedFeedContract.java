/*
 * Pairs a View that shows FeedItem lists and loading, empty and retry states with a Presenter that
 * takes retry and per-item actions, plus the onStart and onDestroy calls from BaseContract.
 */
package peldetro.candy.floatingplayer.ui.contract;

import java.util.List;

import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;

public interface CategorisedFeedContract {

    interface View extends BaseContract.BaseView{

        void showProgressView();

        void hideLoadingViews();

        void showNoItemsFoundView();

        void showRetryView();

        void loadData(List<FeedItem> result);

        void showToast(String message);

        /**
         * Takes the item together with the playlists to offer, and the choice fits
         * onClickAddToSelectedPlaylist or onClickAddToNewPlaylist, which take the same item type.
         */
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

        void onClickAddToSelectedPlaylist(FeedItem feedItem, PlaylistItem playlistItem);

        void onClickAddToNewPlaylist(FeedItem feedItem, String playlistName);
    }
}
