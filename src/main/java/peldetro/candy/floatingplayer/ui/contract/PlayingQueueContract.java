/*
 * Pairs a queue View that shows FeedItem lists and can move a single row with a Presenter for
 * queue actions such as delete, clear and play next.
 */
package peldetro.candy.floatingplayer.ui.contract;

import java.util.List;

import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;

public interface PlayingQueueContract {

    interface View extends BaseContract.BaseView{

        void showProgressView();

        void hideLoadingViews();

        void showNoItemsFoundView();

        void showRetryView();

        void loadData(List<FeedItem> result);

        /**
         * Lets the View move one row from one position to another without a full loadData call.
         */
        void moveViewItem(int fromPosition, int toPosition);

        void showToast(String message);

        void showPlaylistChooserDialog(FeedItem item, List<PlaylistItem> playlists);

        void startPopupVideoPlayer();
    }

    interface Presenter extends BaseContract.BasePresenter{

        void onClickRetryView();

        void onClickPlayNow(FeedItem feedItem);

        /**
         * Unlike the other contracts, play next here takes the current list and a target position,
         * matching the two int positions that moveViewItem takes.
         */
        void onClickPlayNext(List<FeedItem> feedItemList, FeedItem feedItem, int newPosition);

        void onClickAddToQueue(FeedItem feedItem);

        void onClickAddToPlayList(FeedItem feedItem);

        void onClickAddToFavorite(FeedItem feedItem);

        void onClickDeleteFromQueue(FeedItem feedItem);

        void onClickClearQueue();

        void onClickAddToSelectedPlaylist(FeedItem feedItem, PlaylistItem playlistItem);

        void onClickAddToNewPlaylist(FeedItem feedItem, String playlistName);
    }
}
