/*
 * Runs the Playing Queue screen. It loads the queue from FeedDb into the view and sends item
 * actions to FeedDb; the callbacks show toasts, open the playlist chooser or start the popup
 * player. Unlike MyAccountPresenter it never calls refreshUI. The one direct change to the list is
 * in onClickPlayNext, which reorders the caller's list and the view rows around the active item
 * before queueing. The active item's id comes from AppPreference. A null view check in each
 * callback drops results that arrive after onDestroy.
 */
package peldetro.candy.floatingplayer.ui.presenter;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import peldetro.candy.floatingplayer.data.FeedDb;
import peldetro.candy.floatingplayer.data.FeedDbSource;
import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;
import peldetro.candy.floatingplayer.service.ChatHeadService;
import peldetro.candy.floatingplayer.ui.contract.PlayingQueueContract;
import peldetro.candy.floatingplayer.util.AppPreference;
import peldetro.candy.online.music.R;

/**
 * Presenter for Playing Queue Section.
 *
 */

public class PlayingQueuePresenter implements PlayingQueueContract.Presenter {

    /**
     * Needed only for string resources and for stopping ChatHeadService.
     */
    private final Context context;
    /**
     * Cleared by onDestroy; every callback tests it before touching the screen.
     */
    private PlayingQueueContract.View view;
    private FeedDb feedDb;
    /**
     * Read only by onClickPlayNext, to learn which queued item is active.
     */
    private final AppPreference appPreference;

    public PlayingQueuePresenter(Context context, PlayingQueueContract.View view) {
        this.view = view;
        this.context = context;
        feedDb = FeedDbSource.getInstance(context);
        appPreference = new AppPreference(context);
    }

    @Override
    public void onStart() {
        fetchFeed();
    }

    @Override
    public void onDestroy() {
        // After this, fetchFeed and pending callbacks do nothing with the view.
        view = null;
        feedDb = null;
    }

    /**
     * Shows progress, then loads the playing queue. Success hides the loading views and loads the
     * items; no data asks only for the no-items view.
     */
    private void fetchFeed() {
        if (view != null) {
            view.showProgressView();
            feedDb.getPlayingQueue(new FeedDb.CallbackLoadData<List<FeedItem>>() {
                @Override
                public void onSuccess(final List<FeedItem> data) {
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
       // A retry repeats the full load, including the progress view.
       fetchFeed();
    }

    @Override
    public void onClickAddToQueue(FeedItem feedItem) {
        // Adds at the end of the queue. Since this screen is the queue itself, success shows a
        // toast but does not refresh the rows.
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_LAST, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onSuccess() {
                if (view != null) {
                    view.showToast(context.getString(R.string.toast_playlist_video_add_success));
                }
            }

            @Override
            public void onDuplicateSongError() {
                if (view != null) {
                    view.showToast(String.format(context.getString(R.string.toast_playlist_error_duplicate_video), context.getString(R.string.title_playing_queue)));
                }
            }
        });
    }

    /**
     * Moves the clicked row in feedList and in the view so it sits right after the active item,
     * then adds it through the database with PLAY_NEXT. The in-memory move happens first and does
     * not depend on the database result. feedList is changed in place. feedList.remove(position)
     * assumes feedList.get(position) is feedItem.
     */
    @Override
    public void onClickPlayNext(List<FeedItem> feedList, FeedItem feedItem, int position) {
        // Matched against each item's getLocalId, not against any other id, to find the active
        // row.
        long activeFeedId = appPreference.getActiveFeedId();
        // Position of the active item, or -1 if it is not in the list
        int index = -1;
        int current = 0;
        for (FeedItem value : feedList) {
            if (value.getLocalId() == activeFeedId) {
                index = current;
                break;
            }
            current++;
        }

        // Nothing moves when the active item is not in the list or when the clicked row is itself
        // the active one. The database call below still runs.
        if(index > -1 && index != position){
            //Move items within list according to player state
            if (index < position) {
                //Item is moved up, right after the active item
                feedList.remove(position);
                // Example: the list is A,B,C,D, the active item is B (index 1) and D is clicked
                // (position 3). Removing D gives A,B,C. index becomes 2, so D is inserted at 2,
                // giving A,B,D,C, and the view moves row 3 to row 2.
                index++;
                feedList.add(index, feedItem);
                view.moveViewItem(position, index);
            } else {
                //Item is moved down to the active item's position
                feedList.remove(position);
                // No increment is needed here. Example: the list is A,B,C,D, the active item is D
                // (index 3) and A is clicked (position 0). Removing A shifts D down to 2, so
                // inserting A at 3 gives B,C,D,A, which puts A right after D. The view then moves
                // row 0 to row 3.
                feedList.add(index, feedItem);
                view.moveViewItem(position, index);
            }
        }

        //Finally add to queue
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_NEXT, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onSuccess() {
                if (view != null) {
                    view.startPopupVideoPlayer();
                }
            }

            // A duplicate is treated like success and starts the player. The local reorder above
            // has already happened either way.
            @Override
            public void onDuplicateSongError() {
                if (view != null) {
                    view.startPopupVideoPlayer();
                }
            }
        });
    }

    @Override
    public void onClickPlayNow(FeedItem feedItem) {
        // Both outcomes start the player, so play now behaves the same whether or not the item was
        // already queued.
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_NOW, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onSuccess() {
                if (view != null) {
                    view.startPopupVideoPlayer();
                }
            }

            @Override
            public void onDuplicateSongError() {
                if (view != null) {
                    view.startPopupVideoPlayer();
                }
            }
        });
    }

    @Override
    public void onClickAddToFavorite(FeedItem feedItem) {
        // The duplicate toast names the favorites list through the title string.
        feedDb.addToFavList(feedItem, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onSuccess() {
                if (view != null) {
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
    public void onClickClearQueue() {
        // FeedDb reports only success here, so there is no failure branch to handle.
        feedDb.clearQueue(new FeedDb.CallbackClearQueue() {
            @Override
            public void onSuccess() {
                if (view != null) {
                    view.showToast(context.getString(R.string.toast_success_queue_clear));
                }
            }
        });
    }

    @Override
    public void onClickAddToPlayList(final FeedItem feedItem) {
        // The chooser dialog opens even with no playlists, given a new empty list in that case.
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

    @Override
    public void onClickAddToSelectedPlaylist(final FeedItem feedItem, final PlaylistItem playlistItem) {
        // The duplicate toast uses the selected playlist's name.
        feedDb.addToPlaylist(feedItem, playlistItem, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onSuccess() {
                if (view != null) {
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
        // A name clash with an existing playlist shows the duplicate-name toast; nothing else
        // happens.
        feedDb.addToNewPlaylist(feedItem, newPlaylist, new FeedDb.CallbackAddToNewPlaylist() {
            @Override
            public void onSuccess() {
                if (view != null) {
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
        // Removing the active item, or emptying the queue, stops the floating player service, and
        // unlike MyAccountPresenter, there is no refresh here. Removing an inactive item needs no
        // action, and an unknown item gives the not-found toast. The stopService calls are skipped
        // once view is null.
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
                    context.stopService(new Intent(context, ChatHeadService.class));
                }
            }
        });
    }
}
