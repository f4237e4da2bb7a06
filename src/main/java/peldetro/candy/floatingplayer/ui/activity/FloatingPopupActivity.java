/*
 * Takes shared text from the launching intent, searches YouTube for it and queues the first
 * matching video for the floating player. onCreate stores the text, then checks the draw-over-apps
 * permission and opens the system settings screen when it is missing. Once the permission is
 * granted, initPlayback opens the feed database and starts the request chain. The search response
 * feeds fetchVideoInfo, whose details response passes its first item to addToQueue. The queue
 * callback starts ChatHeadService whether the video was added or was already present. No layout is
 * set, and the activity finishes right after the first request is sent.
 */
package peldetro.candy.floatingplayer.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import peldetro.candy.floatingplayer.AppController;
import peldetro.candy.floatingplayer.data.FeedDb;
import peldetro.candy.floatingplayer.data.FeedDbSource;
import peldetro.candy.floatingplayer.model.youtube.categorised.CategorisedResp;
import peldetro.candy.floatingplayer.model.youtube.categorised.Item;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;
import peldetro.candy.floatingplayer.model.youtube.video.PopularFeedResp;
import peldetro.candy.floatingplayer.service.ChatHeadService;

import retrofit2.Call;
import retrofit2.Response;

public class FloatingPopupActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches to tell the overlay settings result apart from
     * any other result.
     */
    private static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 101;
    private static final int PERMISSION_READ_STORAGE = 102;

    private LinearLayout mShareViewContainer;
    private EditText mUrlEditText;

    private FeedDb feedDb;

    String url="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the intent has no extras, the exception is caught and url keeps its empty
            // default; extras that lack the text key set url to null.
            url = getIntent().getExtras().getString(Intent.EXTRA_TEXT);
        } catch (Exception e) {
        }
        checkPermission();
    }

    private void processUrl(String query) {
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getSimCountryIso();

        // Query parameters for the search endpoint, asking only for results of type video with
        // their snippet part.
        Map<String, String> params = new HashMap<>();
        params.put("q", query);
        params.put("key", "YOUR_YOUTUBE_API_KEY");
        params.put("part", "snippet");
        params.put("type", "video");

        // The full endpoint address is passed with the call, and the response arrives later on
        // CategorisedCallback.
        Call<CategorisedResp> categorisedRespCall =
                AppController.getApiService().getCategorisedList("https://www.googleapis.com/youtube/v3/search", params);
        categorisedRespCall.enqueue(new CategorisedCallback());
    }


    /**
     * Overloaded alongside the PopularFeedResp version; Java picks one by the static type of the
     * body. A null body or item list is logged, and an empty list stops without further requests.
     */
    private void handleResponse(CategorisedResp categorisedResp) {
        if (categorisedResp != null && categorisedResp.getItems() != null) {
            if (categorisedResp.getItems().size() > 0) {
                fetchVideoInfo(categorisedResp.getItems());
            }
        } else {
            Log.d("failure", "failed");
        }
    }

    private void fetchVideoInfo(List<Item> items) {
        Map<String, String> params = new HashMap<>();

        List<String> ids = new ArrayList<>();
        // Items without an id, or with an empty video id, are dropped, so the joined string lists
        // only usable ids. For ids a and b it becomes "a,b".
        for (Item item : items) {
            if (item.getId() != null && !TextUtils.isEmpty(item.getId().getVideoId()))
                ids.add(item.getId().getVideoId());
        }
        params.put("id", TextUtils.join(",", ids));
        params.put("key", "YOUR_YOUTUBE_API_KEY");
        // Requests the snippet, contentDetails and statistics parts for every id in a single call.
        params.put("part", "snippet,contentDetails,statistics");
        Call<PopularFeedResp> call =
                AppController.getApiService().getPopularFeed("https://www.googleapis.com/youtube/v3/videos", params);
        call.enqueue(new PopularFeedCallback());
    }


    private void handleResponse(PopularFeedResp body) {
        if (body != null && body.getFeedItems() != null) {
            if (body.getFeedItems().size() > 0) {
                // Only the first returned video is queued; the rest are ignored.
                addToQueue(body.getFeedItems().get(0));
            }
        } else {
            Log.d("failure", "failed");
        }
    }

    private void addToQueue(FeedItem feedItem) {
        // PLAY_NOW is the queue mode handed to FeedDb, and the outcome comes back on
        // AddToQueueCallback.
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_NOW, new AddToQueueCallback());
    }

    /**
     * Both outcomes start ChatHeadService, so a video that is already queued still brings up the
     * floating player.
     */
    class AddToQueueCallback implements FeedDb.CallbackAddToPlaylist {

        @Override
        public void onDuplicateSongError() {
            ChatHeadService.startService(FloatingPopupActivity.this);
        }

        @Override
        public void onSuccess() {
            ChatHeadService.startService(FloatingPopupActivity.this);

        }

    }

    class PopularFeedCallback implements retrofit2.Callback<PopularFeedResp> {
        @Override
        public void onResponse(Call<PopularFeedResp> call, Response<PopularFeedResp> response) {
            handleResponse(response.body());
        }

        @Override
        public void onFailure(Call<PopularFeedResp> call, Throwable t) {
            Log.d("failure", "failed");
        }
    }

    class CategorisedCallback implements retrofit2.Callback<CategorisedResp> {
        @Override
        public void onResponse(Call<CategorisedResp> call, Response<CategorisedResp> response) {
            handleResponse(response.body());
        }

        @Override
        public void onFailure(Call<CategorisedResp> call, Throwable t) {
            Log.d("failure", "failed");
        }
    }

    /**
     * Handles the return from the overlay settings screen. Without the permission the activity
     * just finishes; with it, playback starts. Any other request code also starts playback.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            if (!Settings.canDrawOverlays(this)) {
                // SYSTEM_ALERT_WINDOW permission not granted...
                finish();
            } else {
                initPlayback();
            }
        } else {
            initPlayback();
        }
    }

    private void checkPermission() {
        // Before Android M the overlay permission is granted at install, so playback starts at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                initPlayback();
            } else {
                //If the draw over permission is not available open the settings screen
                //to grant the permission.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
            }
        } else {
            initPlayback();
        }
    }

    /**
     * feedDb must be set before processUrl, because the network callbacks later call addToQueue on
     * it.
     */
    private void initPlayback() {
        feedDb = FeedDbSource.getInstance(this);
        processUrl(url);
        finish();
    }
}
