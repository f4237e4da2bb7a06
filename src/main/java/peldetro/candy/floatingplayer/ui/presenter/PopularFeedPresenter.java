/*
 * Fetches the most popular videos for the SIM's country from the YouTube Data API through the
 * app's Retrofit service and passes them to the view; item actions go to FeedDb. onStart and
 * onClickRetryView both run fetchFeed, whose onResponse hides the loading views and then lets
 * handleResponse choose between the list, the no-items view and the retry view. A transport
 * failure and an unusable body both end in the same retry view with a network-error toast. view
 * and feedDb are shared by every callback and cleared by onDestroy, after which the callbacks that
 * check view leave the screen alone.
 */
package peldetro.candy.floatingplayer.ui.presenter;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import peldetro.candy.floatingplayer.AppController;
import peldetro.candy.floatingplayer.data.FeedDb;
import peldetro.candy.floatingplayer.data.FeedDbSource;
import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;
import peldetro.candy.floatingplayer.model.youtube.video.PopularFeedResp;
import peldetro.candy.floatingplayer.ui.contract.PopularFeedContract;
import peldetro.candy.online.music.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter for the Popular tab. One videos request with chart=mostPopular fills the list; the
 * item actions go to FeedDb like in the other feed presenters.
 */
public class PopularFeedPresenter implements PopularFeedContract.Presenter {

    /**
     * Set to null by onDestroy; the Retrofit and FeedDb callbacks test it before touching the
     * screen, so a response that arrives after the screen is gone is dropped.
     */
    private PopularFeedContract.View view;
    /**
     * Supplies the telephony service for the region code as well as the toast strings.
     */
    private final Context context;
    /**
     * Local store for the queue, favorites and playlists. onDestroy sets it to null, so item
     * actions must come before onDestroy.
     */
    private FeedDb feedDb;

    public PopularFeedPresenter(Context context, PopularFeedContract.View view) {
        this.view = view;
        this.context = context;
        this.feedDb = FeedDbSource.getInstance(context);
    }

    @Override
    public void onStart() {
        fetchFeed();
    }

    /**
     * Returns at once when there is no view. Otherwise it shows the progress view and enqueues one
     * asynchronous request, and the result arrives in the Callback rather than as a return value.
     */
    private void fetchFeed() {
        if (view != null) {
            view.showProgressView();
            // The SIM provider's country code becomes regionCode, so the chart follows the SIM's
            // country rather than the device locale.
            final String simCountryIso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
            Map<String, String> map = new HashMap<>();

            map.put("chart", "mostPopular");
            map.put("key", "YOUR_YOUTUBE_API_KEY");
            map.put("part", "snippet,contentDetails,statistics");
            // No pageToken is sent, so only the first page of up to 50 videos is requested and
            // there is no loading of further pages.
            map.put("maxResults", "50");
            map.put("regionCode", simCountryIso);

            AppController.getApiService().getPopularFeed("https://www.googleapis.com/youtube/v3/videos", map).enqueue(new Callback<PopularFeedResp>() {
                @Override
                public void onResponse(Call<PopularFeedResp> call, Response<PopularFeedResp> response) {
                    // Retrofit also calls onResponse for unsuccessful HTTP statuses; body() is
                    // then null, and handleResponse shows the retry view for it.
                    if (view != null) {
                        view.hideLoadingViews();
                        handleResponse(response.body());
                    }
                }

                @Override
                public void onFailure(Call<PopularFeedResp> call, Throwable t) {
                    // Retrofit calls onFailure for transport errors or when the response cannot be
                    // processed; here no body exists, so only the retry view and the toast are
                    // possible.
                    if (view != null) {
                        view.showRetryView();
                        view.showToast(context.getString(R.string.toast_msg_network_error));
                    }
                }
            });
        }
    }

    /**
     * A null body or item list is treated like a network failure; an empty list shows the
     * no-items view.
     */
    private void handleResponse(PopularFeedResp response) {
        // It is reached only from onResponse after view was found non-null, which is why view is
        // used here without another check.
        if (response != null && response.getFeedItems() != null) {
            if (response.getFeedItems().size() > 0) {
                view.loadData(response.getFeedItems());
            } else {
                view.showNoItemsFoundView();
            }
        } else {
            view.showRetryView();
            view.showToast(context.getString(R.string.toast_msg_network_error));
        }
    }

    /**
     * An already enqueued request is not cancelled; its callback finds view null and returns
     * without updating the screen.
     */
    @Override
    public void onDestroy() {
        view = null;
        feedDb = null;
    }

    @Override
    public void onClickRetryView() {
        fetchFeed();
    }

    /**
     * item is final because the anonymous callback captures it in order to open the chooser for
     * that video.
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
                // With no stored playlists, the chooser still opens with an empty list.
                if (view != null) {
                    view.showPlaylistChooserDialog(item, new ArrayList<PlaylistItem>());
                }
            }
        });
    }

    /**
     * This writes into the playlist the user picked in the chooser that onClickAddToPlayList
     * opened.
     */
    @Override
    public void onClickAddToSelectedPlaylist(FeedItem item, final PlaylistItem playlist) {
        feedDb.addToPlaylist(item, playlist, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onDuplicateSongError() {
                if (view != null) {
                    // The duplicate message is filled in with the chosen playlist's name.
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
     * FeedDb reports a clash of playlist names through its own callback type, which leads to the
     * duplicate-name toast and not the duplicate-video one.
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

    /**
     * Appending with PLAY_LAST never opens the player; it only reports the outcome as a toast.
     */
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

    /**
     * On success the toast is shown before the player starts.
     */
    @Override
    public void onClickPlayNext(FeedItem item) {
        // play after the current item
        feedDb.addToQueue(item, FeedDbSource.PLAY_NEXT, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onDuplicateSongError() {
                // A video already in the queue still starts the player, only without the success
                // toast.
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
     * Neither callback shows a toast.
     */
    @Override
    public void onClickPlayNow(FeedItem item) {
        // play immediately
        feedDb.addToQueue(item, FeedDbSource.PLAY_NOW, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onDuplicateSongError() {
                // Play now starts the player whether the video was added or was already queued.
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
     * The favorites title fills the one argument of the duplicate-video format string.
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

}
