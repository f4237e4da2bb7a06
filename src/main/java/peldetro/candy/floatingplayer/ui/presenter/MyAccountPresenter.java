/*
 * Runs the My Account screen. It loads the account data from FeedDb into the view and turns each
 * user action into a FeedDb call: play, queue, favorite, add to a playlist, delete or play a whole
 * playlist. The callbacks then refresh the view, show toasts or the playlist chooser, or start the
 * popup player. Every callback checks view for null, so a result that arrives after onDestroy is
 * dropped. onStart and onClickRetryView both load through fetchFeed. Removing the active item from
 * the queue, or emptying the queue, stops ChatHeadService.
 */
package peldetro.candy.floatingplayer.ui.presenter;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import peldetro.candy.floatingplayer.data.FeedDb;
import peldetro.candy.floatingplayer.data.FeedDbSource;
import peldetro.candy.floatingplayer.model.MyAccountItem;
import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;
import peldetro.candy.floatingplayer.service.ChatHeadService;
import peldetro.candy.floatingplayer.ui.contract.MyAccountContract;
import peldetro.candy.online.music.R;

/**
 * Presenter for My Account Section.
 *
 */

public class MyAccountPresenter implements MyAccountContract.Presenter {

    /**
     * Used only to resolve string resources for toasts and to stop ChatHeadService; unlike view it
     * is never cleared.
     */
    private final Context context;
    /**
     * Cleared by onDestroy. Each callback tests it first, so a database result that comes back
     * after the screen is gone touches nothing.
     */
    private MyAccountContract.View view;
    /**
     * Every read and change goes through this FeedDb, taken from FeedDbSource.getInstance in the
     * constructor and set to null in onDestroy.
     */
    private FeedDb feedDb;

    public MyAccountPresenter(final Context context, final MyAccountContract.View view) {
        this.view = view;
        this.context = context;
        feedDb = FeedDbSource.getInstance(context);
    }

    /**
     * The first load of the screen; it goes through the same path as a retry.
     */
    @Override
    public void onStart() {
        fetchFeed();
    }

    @Override
    public void onDestroy() {
        // From here on, fetchFeed returns at once and pending callbacks skip their view work.
        view = null;
        feedDb = null;
    }

    /**
     * Shows the progress view before asking FeedDb for the data. On success it hides the loading
     * views and then hands over the list. When no data is available, only the no-items view is
     * requested. If the view is already detached, nothing is shown and FeedDb is not called.
     */
    private void fetchFeed() {
        if (view != null) {
            view.showProgressView();
            feedDb.getMyAccountData(new FeedDb.CallbackLoadData<List<MyAccountItem>>() {
                @Override
                public void onSuccess(final List<MyAccountItem> data) {
                    if (view != null) {
                        view.hideLoadingViews();
                        view.loadData(data);
                    }
                }

                @Override
                public void onDataNotAvailable() {
                    if (view != null) {
                        // hideLoadingViews is called on the success path only; this path just asks
                        // for the no-items view.
                        view.showNoItemsFoundView();
                    }
                }
            });
        }
    }

    @Override
    public void onClickRetryView() {
        // Reruns the whole load, including the progress view, so a retry looks the same as the
        // first start.
        fetchFeed();
    }

    @Override
    public void onClickPlayAllFromPlaylist(final long playlistId) {
        // Both outcomes refresh the UI. Success then starts the popup player, while an empty
        // playlist shows a toast instead and starts nothing.
        feedDb.playAllFromPlaylist(playlistId, new FeedDb.CallbackPlayAllFromPlaylist() {
            @Override
            public void onSuccess() {
                if (view != null) {
                    view.refreshUI();
                    view.startPopupVideoPlayer();
                }
            }

            @Override
            public void onErrorEmptyPlaylist() {
                if (view != null) {
                    view.refreshUI();
                    view.showToast(context.getString(R.string.toast_error_empty_playlist));
                }
            }
        });
    }

    @Override
    public void onClickDeletePlaylist(PlaylistItem playlistItem) {
        // Deletes by the playlist's id. Success only refreshes the screen, and an id FeedDb cannot
        // find gives the not-found toast.
        feedDb.deletePlaylist(playlistItem.getId(), new FeedDb.CallbackDeleteItem() {
            @Override
            public void onSuccess() {
                if (view != null) {
                    view.refreshUI();
                }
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
     * Passes PLAY_NOW, the same value PlayingQueuePresenter.onClickPlayNow uses. A duplicate is not
     * reported: the UI refreshes and the player starts either way.
     */
    @Override
    public void onClickPlayNow(FeedItem feedItem) {
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_NOW, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onSuccess() {
                if (view != null) {
                    view.refreshUI();
                    view.startPopupVideoPlayer();
                }
            }

            @Override
            public void onDuplicateSongError() {
                if (view != null) {
                    view.refreshUI();
                    view.startPopupVideoPlayer();
                }
            }
        });
    }

    /**
     * Passes PLAY_NEXT, as PlayingQueuePresenter.onClickPlayNext does. Only a fresh add shows the
     * success toast. A duplicate still refreshes and starts the player, without a toast.
     */
    @Override
    public void onClickPlayNext(FeedItem feedItem) {
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_NEXT, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onSuccess() {
                if (view != null) {
                    view.refreshUI();
                    view.showToast(context.getString(R.string.toast_playlist_video_add_success));
                    view.startPopupVideoPlayer();
                }
            }

            @Override
            public void onDuplicateSongError() {
                if (view != null) {
                    view.refreshUI();
                    view.startPopupVideoPlayer();
                }
            }
        });
    }

    @Override
    public void onClickAddToPlayList(final FeedItem feedItem) {
        // The chooser dialog opens either way: with the stored playlists, or with a new empty list
        // when FeedDb reports none.
        feedDb.getPlayLists(new FeedDb.CallbackLoadData<List<PlaylistItem>>() {

            @Override
            public void onSuccess(final List<PlaylistItem> data) {
                if (view != null) {
                    view.showPlaylistChooserDialog(feedItem, data);
                }
            }

            @Override
            public void onDataNotAvailable() {
                if (view != null) {
                    view.showPlaylistChooserDialog(feedItem, new ArrayList<PlaylistItem>());
                }
            }
        });
    }

    /**
     * Passes PLAY_LAST, as PlayingQueuePresenter.onClickAddToQueue does. Unlike play now and play
     * next, a duplicate here is reported, and the player is never started.
     */
    @Override
    public void onClickAddToQueue(FeedItem feedItem) {
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_LAST, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onSuccess() {
                if (view != null) {
                    view.refreshUI();
                    view.showToast(context.getString(R.string.toast_playlist_video_add_success));
                }
            }

            @Override
            public void onDuplicateSongError() {
                if (view != null) {
                    // Formats the playing-queue title into the duplicate message so the toast
                    // names the list that already has the item. Unlike onSuccess, this path does
                    // not refresh.
                    view.showToast(String.format(context.getString(R.string.toast_playlist_error_duplicate_video), context.getString(R.string.title_playing_queue)));
                }
            }
        });
    }

    @Override
    public void onClickAddToFavorite(FeedItem feedItem) {
        // The same success and duplicate handling as adding to the queue, except that the
        // duplicate toast names the favorites list.
        feedDb.addToFavList(feedItem, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onSuccess() {
                if (view != null) {
                    view.refreshUI();
                    view.showToast(context.getString(R.string.toast_playlist_video_add_success));
                }
            }

            @Override
            public void onDuplicateSongError() {
                if (view != null) {
                    view.showToast(String.format(context.getString(R.string.toast_playlist_error_duplicate_video), context.getString(R.string.title_favorites)));
                }
            }
        });
    }

    @Override
    public void onClickAddToSelectedPlaylist(final FeedItem feedItem, final PlaylistItem playlistItem) {
        // The duplicate toast is filled with the chosen playlist's own name, which is why
        // playlistItem is final and captured here.
        feedDb.addToPlaylist(feedItem, playlistItem, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onSuccess() {
                if (view != null) {
                    view.refreshUI();
                    view.showToast(context.getString(R.string.toast_playlist_video_add_success));
                }
            }

            @Override
            public void onDuplicateSongError() {
                if (view != null) {
                    view.showToast(String.format(context.getString(R.string.toast_playlist_error_duplicate_video), playlistItem.getName()));
                }
            }

        });
    }

    @Override
    public void onClickAddToNewPlaylist(final FeedItem feedItem, final String newPlaylist) {
        // Creates a playlist called newPlaylist holding feedItem. Here the duplicate case is about
        // the playlist name, not the item, and it only shows a toast.
        feedDb.addToNewPlaylist(feedItem, newPlaylist, new FeedDb.CallbackAddToNewPlaylist() {
            @Override
            public void onSuccess() {
                if (view != null) {
                    view.refreshUI();
                    view.showToast(context.getString(R.string.toast_playlist_video_add_success));
                }
            }

            @Override
            public void onDuplicatePlaylistError() {
                if (view != null) {
                    view.showToast(context.getString(R.string.toast_playlist_error_duplicate_name));
                }
            }
        });
    }

    @Override
    public void onClickDeleteFromQueue(FeedItem feedItem) {
        // Four outcomes. Removing an inactive item needs no UI work. Removing the active item
        // stops the floating player service. Emptying the queue refreshes the screen and stops the
        // service. An unknown item gives a toast. The stopService calls sit inside the view check,
        // so they are skipped once onDestroy has run.
        feedDb.removeFromQueue(feedItem, new FeedDb.CallbackRemoveFromQueue() {

            @Override
            public void onRemoveFeed() {
                //do nothing!!
            }

            @Override
            public void onRemoveActiveFeed() {
                if (view != null) {
                    context.stopService(new Intent(context, ChatHeadService.class));
                }
            }

            @Override
            public void onFeedNotFoundError() {
                if (view != null) {
                    view.showToast(context.getString(R.string.toast_item_not_found));
                }
            }

            @Override
            public void onEmptyQueue() {
                if (view != null) {
                    view.refreshUI();
                    // The refresh comes before the service is stopped. In the active-item case
                    // above, no refresh is made.
                    context.stopService(new Intent(context, ChatHeadService.class));
                }
            }
        });
    }

    @Override
    public void onClickDeleteFromFavorite(FeedItem feedItem) {
        // Success refreshes so the removed favorite disappears from the screen; an item FeedDb
        // cannot find only shows a toast.
        feedDb.deleteFromFavorites(feedItem, new FeedDb.CallbackDeleteItem() {
            @Override
            public void onSuccess() {
                if (view != null) {
                    view.refreshUI();
                }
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
        // Copies every item of the playlist into the queue. Success refreshes and reports the
        // items added. An empty playlist only shows a toast, with no refresh.
        feedDb.addAllFromPlaylistIntoQueue(playlistId, new FeedDb.CallbackAddAllFromPlaylist() {
            @Override
            public void onSuccess() {
                if (view != null) {
                    view.refreshUI();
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
