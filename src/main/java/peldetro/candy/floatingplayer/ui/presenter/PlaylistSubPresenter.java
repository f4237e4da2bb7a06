/*
 * Loads the videos stored under one playlist id from FeedDb and passes them to the view, then
 * turns each item action into a FeedDb call whose callback becomes a view update. onStart and
 * onClickRetryView both run fetchFeed, which shows the progress view and then either hands the
 * list to the view or shows the no-items view. The view and feedDb references are shared by every
 * callback; onDestroy clears both, and every callback that touches the screen checks view for null
 * first, so a result that arrives after onDestroy changes nothing. The playlistId given at
 * construction selects both the list that is loaded and the list a delete removes from.
 */
package peldetro.candy.floatingplayer.ui.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import peldetro.candy.floatingplayer.data.FeedDb;
import peldetro.candy.floatingplayer.data.FeedDbSource;
import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;
import peldetro.candy.floatingplayer.ui.contract.PlaylistSubContract;
import peldetro.candy.online.music.R;

/**
 * Presenter for the videos of one playlist. It reads only the local FeedDb.
 */
public class PlaylistSubPresenter implements PlaylistSubContract.Presenter {

    /**
     * The stored context is used only to resolve toast strings; the constructor also passes it to
     * FeedDbSource.getInstance.
     */
    private final Context context;
    /**
     * Set to null by onDestroy; each callback that updates the screen tests it first, so a FeedDb
     * answer that arrives after onDestroy is dropped.
     */
    private PlaylistSubContract.View view;
    /**
     * Shared store from FeedDbSource.getInstance. It is set to null in onDestroy, so the click
     * handlers must be called before onDestroy.
     */
    private FeedDb feedDb;
    /**
     * Fixed for the presenter's lifetime; used both to load this playlist's videos and to scope
     * deletes to it.
     */
    private final long playlistId;

    public PlaylistSubPresenter(Context context, PlaylistSubContract.View view, long playlistId) {
        this.view = view;
        this.context = context;
        this.playlistId = playlistId;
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
     * Without a view it does nothing, so a retry after onDestroy starts no load. Otherwise the
     * progress view stays up until FeedDb answers: onSuccess hides the loading views before
     * passing on the list, and onDataNotAvailable shows the no-items view.
     */
    private void fetchFeed() {
        if (view != null) {
            view.showProgressView();
            feedDb.getPlaylistSubFeed(playlistId, new FeedDb.CallbackLoadData<List<FeedItem>>() {
                @Override
                public void onSuccess(List<FeedItem> data) {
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

    /**
     * Both callbacks start the popup player, so the player opens whether the video was newly
     * queued with PLAY_NOW or was already there, and neither outcome shows a toast.
     */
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

    /**
     * On success the success toast is shown and then the player starts. A duplicate skips the
     * toast but still starts the player.
     */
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

    /**
     * Unlike the two play actions, appending with PLAY_LAST never starts the player; it only
     * reports the outcome as a toast.
     */
    @Override
    public void onClickAddToQueue(FeedItem item) {
        // append to the playing queue
        feedDb.addToQueue(item, FeedDbSource.PLAY_LAST, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onDuplicateSongError() {
                if (view != null) {
                    // The duplicate-video string is a format string with one argument, the title
                    // of the target list, which here is the playing queue.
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

    /**
     * item is final because the anonymous callback captures it. When FeedDb has no playlists, the
     * chooser still opens with an empty list instead of failing silently.
     */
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

    /**
     * This follows the same toast pattern as adding to the queue, with the favorites title filling
     * the duplicate message.
     */
    @Override
    public void onClickAddToFavorite(FeedItem item) {
        feedDb.addToFavList(item, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onDuplicateSongError() {
                if (view != null) {
                    view.showToast(String.format(context.getString(R.string.toast_playlist_error_duplicate_video), context.getString(R.string.title_favorites)));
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

    /**
     * The row is already gone from the screen; only a video that is not found gives feedback.
     */
    @Override
    public void onClickDeleteFromPlaylist(FeedItem item) {
        // The delete is scoped by this presenter's playlistId as well as the item, and a
        // successful delete needs no view update.
        feedDb.deleteFromPlaylist(playlistId, item, new FeedDb.CallbackDeleteItem() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFeedNotFound() {
                if (view != null) {
                    view.showToast(context.getString(R.string.toast_item_not_found));
                }
            }
        });
    }

    /**
     * playlist is final so that the duplicate callback can put its name into the message.
     */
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

    /**
     * FeedDb reports a clash of playlist names through its own callback type, which gives the
     * duplicate-name toast rather than the duplicate-video one.
     */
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
}
