/*
 * Shows a video feed for one category, fetched in two web requests unless the caller already
 * supplied items. fetchFeed sends a search to the YouTube Data API using a query picked from the
 * category id, and handleResponse passes the returned video ids to fetchVideoInfo. fetchVideoInfo
 * asks for full details of those ids, and the second handleResponse overload hands the resulting
 * FeedItems to the view. The click handlers pass a FeedItem to FeedDb for playlists, the play
 * queue and favourites, and report each outcome to the view through toasts or the popup player.
 * Every asynchronous callback checks that view is still set, because onDestroy clears it.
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
import peldetro.candy.floatingplayer.ui.contract.CategorisedFeedContract;
import peldetro.candy.online.music.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategorisedFeedPresenter implements CategorisedFeedContract.Presenter {

    /**
     * Set to null by onDestroy; every network and database callback checks it before use, since
     * results can arrive after the screen is gone.
     */
    private CategorisedFeedContract.View view;
    private final Context context;
    private final String categoryId;
    private FeedDb feedDb;
    /**
     * The presenter only reads this list, in onStart; items fetched over the network go straight
     * to the view and are not added here.
     */
    private final List<FeedItem> feedItemList;
    private String categoryTitle;

    /**
     * The FeedDb used by every click handler is taken from FeedDbSource here, once per presenter.
     */
    public CategorisedFeedPresenter(Context context, CategorisedFeedContract.View view, String categoryId, List<FeedItem> feedItemList, String categoryTitle) {
        this.view = view;
        this.context = context;
        this.categoryId = categoryId;
        this.feedDb = FeedDbSource.getInstance(context);
        this.feedItemList = feedItemList;
        this.categoryTitle = categoryTitle;
    }

    @Override
    public void onStart() {
        // A non-empty list is shown at once and both network requests are skipped; an empty list
        // starts the two-step fetch.
        if (feedItemList.size() > 0) {
            view.hideLoadingViews();
            view.loadData(feedItemList);
        } else {
            fetchFeed();
        }
    }

    /**
     * First step of the fetch: builds the search query map and enqueues it, so the call returns
     * before any result exists. Does nothing once the view has been cleared.
     */
    private void fetchFeed() {
        if (view != null) {
            view.showProgressView();
            // The region code is the SIM's country ISO code read from TelephonyManager, so results
            // follow the SIM's country and not the device locale.
            final String simCountryIso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
            Map<String, String> map = new HashMap<>();

            // The query text depends only on categoryId; see getSearchText.
            map.put("q", getSearchText());
            map.put("key", "YOUR_API_KEY");
            map.put("part", "snippet");
            map.put("type", "video");
            // At most 50 search results, which also caps how many ids the second request asks
            // details for.
            map.put("maxResults", "50");
            map.put("videoDuration", "medium");
            map.put("order", "relevance");
            map.put("regionCode", simCountryIso);

            AppController.getApiService().getCategorisedList("https://www.googleapis.com/youtube/v3/search", map).enqueue(new Callback<CategorisedResp>() {
                @Override
                public void onResponse(Call<CategorisedResp> call, Response<CategorisedResp> response) {
                    if (view != null) {
                        // Retrofit gives a null body for a non-success HTTP status, and
                        // handleResponse treats that like a network failure by showing the retry
                        // view.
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
            });
        }
    }

    /**
     * Maps each category id to a fixed search phrase. The ids are the same 17 that
     * CategoryPresenter builds, so adding a category means adding its id in both places. Any other
     * id falls through to the final return.
     */
    private String getSearchText() {
        if (categoryId.equals("44")) {
            return "upcoming movies  MovieClips Trailers";
        } else if (categoryId.equals("2")) {
            return "Evo TV";
        } else if (categoryId.equals("10")) {
            return "top vevo music";
        } else if (categoryId.equals("15")) {
            return "BBC Earth";
        } else if (categoryId.equals("17")) {
            return "Red Bull sports";
        } else if (categoryId.equals("19")) {
            return "Expert Vagabond";
        } else if (categoryId.equals("20")) {
            return "upcoming Game Trailers";
        } else if (categoryId.equals("21")) {
            return "Casey Neistat";
        } else if (categoryId.equals("24")) {
            return "Just for laughs gags";
        } else if (categoryId.equals("25")) {
            return "The New York Times";
        } else if (categoryId.equals("26")) {
            return "lifestyle Tess Christine";
        } else if (categoryId.equals("28")) {
            return "Latest Google technology";
        } else if (categoryId.equals("1")) {
            return "latest full movies";
        } else if (categoryId.equals("32")) {
            return "Extreme sports";
        } else if (categoryId.equals("35")) {
            return "documentary national geographic";
        } else if (categoryId.equals("37")) {
            return "top family vloggers SACCONEJOLYs";
        } else if (categoryId.equals("39")) {
            return "haunted houses around the world";
        }
        return "";
    }

    /**
     * Three outcomes: a missing body or item list shows retry plus a toast, an empty list shows
     * the no-items view, and a non-empty list starts the details request.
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
     * Second step: gathers the video id of each search item and joins them with commas. Items with
     * no id object or an empty video id are skipped; for example three results where the second
     * has no id give "a,c".
     */
    private void fetchVideoInfo(List<Item> items) {
        if (view != null) {
            Map<String, String> map = new HashMap<>();
            List<String> ids = new ArrayList<>();

            for (Item item : items) {
                if (item.getId() != null && !TextUtils.isEmpty(item.getId().getVideoId()))
                    ids.add(item.getId().getVideoId());
            }
            map.put("id", TextUtils.join(",", ids));
            map.put("key", "YOUR_API_KEY");
            // Asks for snippet, content details and statistics in one request, so each returned
            // FeedItem carries all three.
            map.put("part", "snippet,contentDetails,statistics");
            AppController.getApiService().getPopularFeed("https://www.googleapis.com/youtube/v3/videos", map).enqueue(new Callback<PopularFeedResp>() {
                @Override
                public void onResponse(Call<PopularFeedResp> call, Response<PopularFeedResp> response) {
                    if (view != null) {
                        // Loading views are hidden before the result is checked, so the progress
                        // view is cleared even when the no-items or retry view follows.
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
            });
        }
    }

    /**
     * Chosen over the other overload by its argument type; applies the same three outcomes to the
     * detailed feed and hands a non-empty list to the view.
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

    /**
     * Dropping the view makes every pending callback skip its work through the null checks.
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
