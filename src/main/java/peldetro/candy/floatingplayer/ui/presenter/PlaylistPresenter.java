/*
 * Runs the Playlists screen. It loads all playlists from FeedDb into the view, and sends play-all,
 * add-all-to-queue and delete actions to FeedDb; the callbacks show toasts or start the popup
 * player. onStart and onClickRetryView share fetchFeed, and onDestroy clears view and feedDb so
 * late callbacks do nothing.
 */
package peldetro.candy.floatingplayer.ui.presenter;

import android.content.Context;

import java.util.List;

import peldetro.candy.floatingplayer.data.FeedDb;
import peldetro.candy.floatingplayer.data.FeedDbSource;
import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.floatingplayer.ui.contract.PlaylistContract;
import peldetro.candy.online.music.R;

public class PlaylistPresenter implements PlaylistContract.Presenter {

    /**
     * Used only to resolve toast strings.
     */
    private final Context context;
    /**
     * Cleared by onDestroy; each callback checks it before using the screen.
     */
    private PlaylistContract.View view;
    private FeedDb feedDb;

    public PlaylistPresenter(final Context context, final PlaylistContract.View view) {
        this.view = view;
        this.context = context;
        feedDb = FeedDbSource.getInstance(context);
    }

    @Override
    public void onStart() {
        fetchFeed();
    }

    @Override
    public void onDestroy() {
        view = null;
        feedDb = null;
    }

    /**
     * Shows progress, then asks for the playlists. Success hides the loading views and loads them;
     * no data asks only for the no-items view. Nothing happens after onDestroy.
     */
    private void fetchFeed() {
        if (view != null) {
            view.showProgressView();
            feedDb.getPlayLists(new FeedDb.CallbackLoadData<List<PlaylistItem>>() {

                @Override
                public void onSuccess(final List<PlaylistItem> data) {
                    if (view != null) {
                        view.hideLoadingViews();
                        view.loadData(data);
                    }
                }

                @Override
                public void onDataNotAvailable() {
                    if (view != null) {
                        view.showNoItemsFoundView();
                    }
                }
            });
        }
    }

    @Override
    public void onClickRetryView() {
        fetchFeed();
    }

    @Override
    public void onClickPlayAllFromPlaylist(final long playlistId) {
        // Success starts the popup player without a refresh. An empty playlist shows a toast and
        // starts nothing.
        feedDb.playAllFromPlaylist(playlistId, new FeedDb.CallbackPlayAllFromPlaylist() {
            @Override
            public void onSuccess() {
                if (view != null) {
                    view.startPopupVideoPlayer();
                }
            }

            @Override
            public void onErrorEmptyPlaylist() {
                if (view != null) {
                    view.showToast(context.getString(R.string.toast_error_empty_playlist));
                }
            }
        });
    }

    @Override
    public void onClickDeletePlaylist(PlaylistItem playlistItem) {
        // Success is ignored, so this presenter makes no refresh or reload after a deletion. Only
        // a missing id is reported, with a toast.
        feedDb.deletePlaylist(playlistItem.getId(), new FeedDb.CallbackDeleteItem() {
            @Override
            public void onSuccess() {
                //Not of use here!!
            }

            @Override
            public void onFeedNotFound() {
                if (view != null) {
                    view.showToast(context.getString(R.string.toast_item_not_found));
                }
            }
        });
    }

    @Override
    public void onClickAddAllToQueue(long playlistId) {
        // Both outcomes only show a toast; the playlist rows are not reloaded.
        feedDb.addAllFromPlaylistIntoQueue(playlistId, new FeedDb.CallbackAddAllFromPlaylist() {
            @Override
            public void onSuccess() {
                if (view != null) {
                    view.showToast(context.getString(R.string.toast_success_videos_added));
                }
            }

            @Override
            public void onErrorEmptyPlaylist() {
                if (view != null) {
                    view.showToast(context.getString(R.string.toast_error_empty_playlist));
                }
            }
        });
    }
}
