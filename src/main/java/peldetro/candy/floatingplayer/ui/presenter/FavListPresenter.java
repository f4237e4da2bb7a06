/*
 * Shows the saved favourite videos and lets the user queue, play or file them elsewhere. fetchFeed
 * reads the favourites from FeedDb and gives them to the view, or shows the no-items view when
 * FeedDb reports none. The click handlers send a FeedItem to FeedDb and report each result through
 * a toast or by starting the popup player. All callbacks run after FeedDb answers and check that
 * view is still set, because onDestroy clears both view and feedDb.
 */
package peldetro.candy.floatingplayer.ui.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import peldetro.candy.floatingplayer.data.FeedDb;
import peldetro.candy.floatingplayer.data.FeedDbSource;
import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;
import peldetro.candy.floatingplayer.ui.contract.FavListContract;
import peldetro.candy.online.music.R;

public class FavListPresenter implements FavListContract.Presenter {

    /**
     * Cleared by onDestroy; each FeedDb callback checks it before touching the screen.
     */
    private FavListContract.View view;
    private final Context context;
    /**
     * Taken from FeedDbSource in the constructor and shared by the load and every click handler.
     */
    private FeedDb feedDb;

    public FavListPresenter(Context context, FavListContract.View view) {
        this.view = view;
        this.context = context;
        this.feedDb = FeedDbSource.getInstance(context);
    }

    @Override
    public void onStart() {
        fetchFeed();
    }

    /**
     * Shows progress, then asks FeedDb for the favourites; the result arrives later in one of the
     * two callbacks, never as a return value.
     */
    private void fetchFeed() {
        if (view != null) {
            view.showProgressView();
            feedDb.getFavList(new FeedDb.CallbackLoadData<List<FeedItem>>() {
                @Override
                public void onSuccess(List<FeedItem> data) {
                    if (view != null) {
                        view.hideLoadingViews();
                        view.loadData(data);
                    }
                }

                @Override
                public void onDataNotAvailable() {
                    // When FeedDb has no favourites only the no-items view is shown; the loading
                    // views are not hidden on this path.
                    if (view != null) {
                        view.showNoItemsFoundView();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        view = null;
        feedDb = null;
    }

    @Override
    public void onClickRetryView() {
        fetchFeed();
    }

    @Override
    public void onClickAddToQueue(FeedItem item) {
        // append to the playing queue
        feedDb.addToQueue(item, FeedDbSource.PLAY_LAST, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onDuplicateSongError() {
                if (view != null) {
                    view.showToast(String.format(context.getString(R.string.toast_playlist_error_duplicate_video), context.getString(R.string.title_playing_queue)));
                }
            }

            @Override
            public void onSuccess() {
                if (view != null) {
                    view.showToast(context.getString(R.string.toast_playlist_video_add_success));
                }
            }
        });
    }

    @Override
    public void onClickPlayNext(FeedItem item) {
        // play after the current item
        feedDb.addToQueue(item, FeedDbSource.PLAY_NEXT, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onDuplicateSongError() {
                if (view != null) {
                    view.startPopupVideoPlayer();
                }
            }

            @Override
            public void onSuccess() {
                if (view != null) {
                    view.showToast(context.getString(R.string.toast_playlist_video_add_success));
                    view.startPopupVideoPlayer();
                }
            }
        });
    }

    @Override
    public void onClickPlayNow(FeedItem item) {
        // play immediately
        feedDb.addToQueue(item, FeedDbSource.PLAY_NOW, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onDuplicateSongError() {
                if (view != null) {
                    view.startPopupVideoPlayer();
                }
            }

            @Override
            public void onSuccess() {
                if (view != null) {
                    view.startPopupVideoPlayer();
                }
            }
        });
    }

    @Override
    public void onClickAddToPlayList(final FeedItem item) {
        feedDb.getPlayLists(new FeedDb.CallbackLoadData<List<PlaylistItem>>() {
            @Override
            public void onSuccess(List<PlaylistItem> data) {
                if (view != null) {
                    view.showPlaylistChooserDialog(item, data);
                }
            }

            @Override
            public void onDataNotAvailable() {
                if (view != null) {
                    view.showPlaylistChooserDialog(item, new ArrayList<PlaylistItem>());
                }
            }
        });
    }

    @Override
    public void onClickAddToSelectedPlaylist(FeedItem item, final PlaylistItem playlist) {
        feedDb.addToPlaylist(item, playlist, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onDuplicateSongError() {
                if (view != null) {
                    view.showToast(String.format(context.getString(R.string.toast_playlist_error_duplicate_video), playlist.getName()));
                }
            }

            @Override
            public void onSuccess() {
                if (view != null) {
                    view.showToast(context.getString(R.string.toast_playlist_video_add_success));
                }
            }
        });
    }

    @Override
    public void onClickAddToNewPlaylist(FeedItem item, String playListName) {
        feedDb.addToNewPlaylist(item, playListName, new FeedDb.CallbackAddToNewPlaylist() {
            @Override
            public void onDuplicatePlaylistError() {
                if (view != null) {
                    view.showToast(context.getString(R.string.toast_playlist_error_duplicate_name));
                }
            }

            @Override
            public void onSuccess() {
                if (view != null) {
                    view.showToast(context.getString(R.string.toast_playlist_video_add_success));
                }
            }
        });
    }

    @Override
    public void onClickDeleteFromFavorite(FeedItem item) {
        feedDb.deleteFromFavorites(item, new FeedDb.CallbackDeleteItem() {
            @Override
            public void onFeedNotFound() {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

}
