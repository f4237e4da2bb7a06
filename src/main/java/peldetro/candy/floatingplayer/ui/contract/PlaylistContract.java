/*
 * Pairs a View listing PlaylistItem entries with a Presenter that plays, queues or deletes whole
 * playlists; unlike the feed contracts it declares no playlist chooser dialog.
 */
package peldetro.candy.floatingplayer.ui.contract;

import java.util.List;

import peldetro.candy.floatingplayer.model.PlaylistItem;

public interface PlaylistContract {

    interface View extends BaseContract.BaseView{

        void showProgressView();

        void hideLoadingViews();

        void showNoItemsFoundView();

        void showRetryView();

        void loadData(List<PlaylistItem> result);

        void showToast(String message);

        void startPopupVideoPlayer();

    }

    interface Presenter extends BaseContract.BasePresenter{

        void onClickRetryView();

        /**
         * Play and queue actions pass only the numeric playlist id.
         */
        void onClickPlayAllFromPlaylist(long playlist_id);

        void onClickAddAllToQueue(long playlist_id);

        void onClickDeletePlaylist(PlaylistItem item);
    }
}
