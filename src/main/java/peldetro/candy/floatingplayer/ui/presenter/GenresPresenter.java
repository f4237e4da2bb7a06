/*
 * Loads videos for one genre from the YouTube Data API in two chained asynchronous requests. A
 * search for the genre title yields video ids, and a videos lookup for those ids returns the
 * FeedItems shown by the view. Each callback checks the view first, so results that arrive after
 * onDestroy are dropped. The item actions (playlist, queue, play next, play now, favorites) go
 * through FeedDb. Its result callbacks become toasts or a start of the popup video player.
 */
package peldetro.candy.floatingplayer.ui.presenter;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import peldetro.candy.floatingplayer.AppController;
import peldetro.candy.floatingplayer.data.FeedDb;
import peldetro.candy.floatingplayer.data.FeedDbSource;
import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.floatingplayer.model.youtube.categorised.CategorisedResp;
import peldetro.candy.floatingplayer.model.youtube.categorised.Item;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;
import peldetro.candy.floatingplayer.model.youtube.video.PopularFeedResp;
import peldetro.candy.floatingplayer.ui.contract.GenresContract;
import peldetro.candy.online.music.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GenresPresenter implements GenresContract.Presenter {
    private final Context context;
    private final String categoryId;
    private GenresContract.View view;
    /**
     * Obtained from FeedDbSource.getInstance in the constructor and set to null in onDestroy.
     * Every onClick action goes through it.
     */
    private FeedDb feedDb;
    /**
     * The only genre-specific input to the search query built in fetchFeed.
     */
    private String categoryTitle;

    public GenresPresenter(Context mContext, GenresContract.View view, String categoryId, String categoryTitle) {
        this.view = view;
        this.context = mContext;
        this.categoryId = categoryId;
        feedDb = FeedDbSource.getInstance(mContext);
        this.categoryTitle = categoryTitle;
    }

    @Override
    public void onStart() {
        fetchFeed();
    }

    /**
     * Shows progress first. The progress view stays up through both requests, and only
     * PopularFeedCallback hides it.
     */
    private void fetchFeed() {
        if (view != null) {
            view.showProgressView();

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Sends the SIM's ISO country code as regionCode, so the search results are ranked for
            // that country.
            String countryCodeValue = tm.getSimCountryIso();

            Map<String, String> request = new HashMap<>();
            // For example, the title "Jazz" becomes the query "Jazz trending songs vevo".
            request.put("q", categoryTitle + " trending songs vevo");
            request.put("key", "YOUR_YOUTUBE_API_KEY");
            request.put("part", "snippet");
            request.put("type", "video");
            // Caps the search at 50 results, so the later videos request carries at most 50 ids.
            request.put("maxResults", "50");
            request.put("videoDuration", "medium");
            request.put("order","relevance");
            request.put("regionCode", countryCodeValue);

            // Passes the full endpoint URL to the API service. enqueue returns at once, and the
            // result arrives in CategorisedCallback.
            AppController.getApiService()
                    .getCategorisedList(
                            "https://www.googleapis.com/youtube/v3/search",
                            request
                    )
                    .enqueue(new CategorisedCallback());
        }
    }

    /**
     * Runs only from CategorisedCallback after its view check, so view is non-null here. A null
     * body or null item list counts as a network error (retry view plus toast). An empty list
     * means no results, and anything else starts the second request.
     */
    private void handleResponse(CategorisedResp response) {
        if (response != null && response.getItems() != null) {
            if (response.getItems().size() > 0) {
                fetchVideoInfo(response.getItems());
            } else {
                view.showNoItemsFoundView();
            }
        } else {
            view.showRetryView();
            view.showToast(context.getString(R.string.toast_msg_network_error));
        }
    }

    /**
     * Skips items without an id or with an empty videoId. The rest are joined with commas, so the
     * ids a, b and c become "a,b,c".
     */
    private void fetchVideoInfo(List<Item> items) {
        if (view != null) {
            Map<String, String> request = new HashMap<>();
            List<String> ids = new ArrayList<>();
            for (Item n:items) {
                if (n.getId() != null && !TextUtils.isEmpty(n.getId().getVideoId())) {
                    ids.add(n.getId().getVideoId());
                }
            }
            request.put("id", TextUtils.join(",", ids));
            request.put("key", "YOUR_YOUTUBE_API_KEY");
            // Asks for snippet, contentDetails and statistics together, so each returned FeedItem
            // carries all three.
            request.put("part", "snippet,contentDetails,statistics");

            AppController.getApiService()
                    .getPopularFeed(
                            "https://www.googleapis.com/youtube/v3/videos",
                            request
                    )
                    .enqueue(new PopularFeedCallback());
        }
    }

    /**
     * The same three-way split as the search overload, but a non-empty list goes straight to the
     * view. Runs only after PopularFeedCallback's view check.
     */
    private void handleResponse(PopularFeedResp response) {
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

    @Override
    public void onDestroy() {
        // Pending requests are not cancelled. Their callbacks see the null view and do nothing.
        view = null;
        feedDb = null;
    }

    @Override
    public void onClickRetryView() {
        fetchFeed();
    }

    @Override
    public void onClickAddToPlayList(final FeedItem feedItem) {
        // If no playlists exist, the chooser dialog still opens, with an empty list.
        feedDb.getPlayLists(new FeedDb.CallbackLoadData<List<PlaylistItem>>() {
            @Override
            public void onSuccess(List<PlaylistItem> data) {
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
    public void onClickAddToSelectedPlaylist(FeedItem feedItem, final PlaylistItem playlistItem) {
        // The duplicate message is formatted with the chosen playlist's name.
        feedDb.addToPlaylist(feedItem, playlistItem, new FeedDb.CallbackAddToPlaylist() {

            @Override
            public void onDuplicateSongError() {
                if (view != null) {
                    view.showToast(
                            String.format(
                                    context.getString(R.string.toast_playlist_error_duplicate_video),
                                    playlistItem.getName())
                    );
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
    public void onClickAddToNewPlaylist(FeedItem feedItem, String playlistTitle) {
        // NewPlaylistCallback reports a name clash or success by toast.
        feedDb.addToNewPlaylist(feedItem, playlistTitle, new NewPlaylistCallback());

    }

    @Override
    public void onClickAddToQueue(FeedItem feedItem) {
        // The three queue actions differ only in the position constant and the callback that
        // handles the outcome.
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_LAST, new AddToQueueCallback());
    }

    @Override
    public void onClickPlayNext(FeedItem feedItem) {
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_NEXT, new PlayNextCallback());
    }

    @Override
    public void onClickPlayNow(FeedItem feedItem) {
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_NOW, new PlayNowCallback());
    }


    @Override
    public void onClickAddToFavorite(FeedItem feedItem) {
        feedDb.addToFavList(feedItem, new FavoritesCallback());
    }

    /**
     * Does not hide the loading views, because a successful search leads into the second request.
     * A response whose body is null (for example a non-success HTTP status) goes down the same
     * path as a network error.
     */
    class CategorisedCallback implements Callback<CategorisedResp> {
        @Override
        public void onResponse(Call<CategorisedResp> call,
                               Response<CategorisedResp> response) {
            if (view != null) {
                handleResponse(response.body());
            }
        }

        @Override
        public void onFailure(Call<CategorisedResp> call, Throwable t) {
            if (view != null) {
                view.showRetryView();
                view.showToast(context.getString(R.string.toast_msg_network_error));
            }
        }
    }

    class PopularFeedCallback implements Callback<PopularFeedResp> {
        @Override
        public void onResponse(Call<PopularFeedResp> call,
                               Response<PopularFeedResp> response) {
            if (view != null) {
                // Hides the loading views before handling the body, whether the result is data, no
                // items, or retry.
                view.hideLoadingViews();
                handleResponse(response.body());
            }
        }

        @Override
        public void onFailure(Call<PopularFeedResp> call, Throwable t) {
            if (view != null) {
                view.showRetryView();
                view.showToast(context.getString(R.string.toast_msg_network_error));
            }
        }
    }

    class NewPlaylistCallback implements FeedDb.CallbackAddToNewPlaylist {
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
    }

    /**
     * The duplicate message names the playing queue instead of a playlist.
     */
    class AddToQueueCallback implements FeedDb.CallbackAddToPlaylist {
        @Override
        public void onDuplicateSongError() {
            if (view != null) {
                view.showToast(
                        String.format(
                                context.getString(R.string.toast_playlist_error_duplicate_video),
                                context.getString(R.string.title_playing_queue))
                );
            }
        }

        @Override
        public void onSuccess() {
            if (view != null) {
                view.showToast(context.getString(R.string.toast_playlist_video_add_success));
            }
        }
    }

    /**
     * Starts the player whether or not the video was already queued. Only a successful add shows a
     * toast.
     */
    class PlayNextCallback implements FeedDb.CallbackAddToPlaylist {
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
    }

    /**
     * Starts the player on both outcomes and shows no toast.
     */
    class PlayNowCallback implements FeedDb.CallbackAddToPlaylist {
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
    }

    /**
     * The duplicate message names the favorites list, using the same format string as the playlist
     * case.
     */
    class FavoritesCallback implements FeedDb.CallbackAddToPlaylist {

        @Override
        public void onDuplicateSongError() {
            if (view != null) {
                view.showToast(
                        String.format(context.getString(R.string.toast_playlist_error_duplicate_video),
                                context.getString(R.string.title_favorites))
                );
            }
        }

        @Override
        public void onSuccess() {
            if (view != null) {
                view.showToast(context.getString(R.string.toast_playlist_video_add_success));
            }
        }
    }

}
