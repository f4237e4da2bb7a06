/*
 * Plays a video in a draggable overlay window that floats above other apps, driven by start
 * intents that carry a VideoPlayerState. onCreate builds the window, sizes it from the screen and
 * saved settings, sets up two interstitial ads and the player; onStartCommand then calls
 * readFromPlayingQueue, which either plays the streams already in the state or looks up the active
 * feed item and resolves its streams in a YoutubeMediaTask. The service's videoPlayerState,
 * appGeneralSettings and player fields are shared by every listener and callback, and playback
 * ends either by advancing to the next item on completion or by stopSelf.
 */
package peldetro.candy.floatingplayer.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.Config;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.Map;

import peldetro.candy.floatingplayer.data.FeedDb;
import peldetro.candy.floatingplayer.data.FeedDbSource;
import peldetro.candy.floatingplayer.extra.AdaptiveVideoTrackSelection;
import peldetro.candy.floatingplayer.model.AppGeneralSettings;
import peldetro.candy.floatingplayer.model.VideoPlayerState;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;
import peldetro.candy.floatingplayer.receiver.ScreenReceiver;
import peldetro.candy.floatingplayer.ui.activity.VideoPlayerActivity;
import peldetro.candy.floatingplayer.util.AppPreference;
import peldetro.candy.floatingplayer.util.youtube.PlayBackHelper;
import peldetro.candy.floatingplayer.util.youtube.VideoStream;
import peldetro.candy.online.music.Peldetro_Ads.Peldetro_Const;
import peldetro.candy.online.music.R;

/**
 * Runs as a started service only; onBind returns null, and window, player and receiver are created
 * in onCreate and released in onDestroy.
 */
@SuppressLint({"WrongConstant", "ResourceType", "NewApi", "StaticFieldLeak"})
public class ChatHeadService extends Service implements View.OnTouchListener {
    // Width ratios applied to the shorter screen side, picked by the saved popup size index (0 to
    // 3) in onCreate.
    public static final float RATIO_WIDTH_SMALL_FLOATING_WINDOW = 0.4f;
    public static final float RATIO_WIDTH_MEDIUM_FLOATING_WINDOW = 0.5f;
    public static final float RATIO_WIDTH_BIG_FLOATING_WINDOW = 0.70f;
    public static final float RATIO_WIDTH_MAX_FLOATING_WINDOW = 0.9f;
    public static final int INDEX_SMALL_WINDOW = 0;
    public static final int INDEX_MEDIUM_WINDOW = 1;
    public static final int INDEX_BIG_WINDOW = 2;
    public static final int INDEX_MAX_WINDOW = 3;
    // Together these give the 16:9 ratio used to derive the player height from its width.
    public static final int ASPECT_RATIO_WIDTH = 1280;
    public static final int ASPECT_RATIO_HEIGHT = 720;
    // Initial pixel offset of the window from the top-left corner, before any drag moves it.
    public static final int FLOATING_WINDOW_LEFT_MARGIN = 16;
    public static final int FLOATING_WINDOW_TOP_MARGIN = 100;
    public static final String LOG_TAG = "ChatHeadService";
    // Set true in onCreate and false in onDestroy, so it reports whether an instance is alive.
    public static boolean isRunning = false;
    public VideoPlayerState videoPlayerState;
    public AppGeneralSettings appGeneralSettings;
    public WindowManager windowManager;
    public View rootFloatingLayout;
    public WindowManager.LayoutParams floatingParams;
    public SimpleExoPlayerView floatingExoPlayerView;
    public ProgressBar floatingPlayerProgressBar;
    public TextView floatingPlayerTitleTextView;
    public ToggleButton floatingToggleVolume;
    // Window position and raw touch point captured on ACTION_DOWN; each ACTION_MOVE offsets from
    // these anchors.
    public int initialX;
    public int initialY;
    public float initialTouchX;
    public float initialTouchY;
    public FeedDb feedDb;
    public SimpleExoPlayer player;
    public YoutubeMediaTask task;
    public BroadcastReceiver mReceiver;
    private InterstitialAd interstitialAd;

    private com.google.android.gms.ads.InterstitialAd mInterstitialAd1;

    public static boolean isIsRunning() {
        return isRunning;
    }

    public static void startService(Context context) {
        Intent serviceIntent = new Intent(context, ChatHeadService.class);
        context.startService(serviceIntent);
    }

    // The state is stored under "arg_video_player_state", the same key onStartCommand reads back.
    public static void startService(Context context, VideoPlayerState videoPlayerState) {
        Intent intent = new Intent(context, ChatHeadService.class);
        intent.putExtra("arg_video_player_state", videoPlayerState);
        context.startService(intent);
    }

    // No-op when the player is null or already in the requested state, so repeated calls are
    // cheap.
    public void setPlayWhenReady(boolean val) {
        if (player != null && player.getPlayWhenReady() != val) {
            player.setPlayWhenReady(val);
        }
    }

    // Chooses between playing the streams carried in the given state and loading the active feed
    // item from storage, then applies the mute or volume setting to the player.
    public void readFromPlayingQueue(VideoPlayerState videoPlayerState) {
        showProgressView();
        // The incoming state is used only when it names a different video, its id is not -1 and it
        // already holds at least one stream; a null argument always falls to the storage path.
        if (videoPlayerState != null && videoPlayerState.getVideoId() != this.videoPlayerState.getVideoId() && videoPlayerState.getVideoId() != -1
                && videoPlayerState.getVideoStreamMap() != null
                && videoPlayerState.getVideoStreamMap().size() > 0) {
            showProgressView();

            this.videoPlayerState = videoPlayerState;
            setTitleText(this.videoPlayerState.getTitle());

            // The stream is chosen against the saved quality, and the chosen stream's id is
            // persisted so the next video starts from that quality.
            VideoStream selectedVideoStream = PlayBackHelper.getSelectedMediaStream(this.videoPlayerState.getVideoStreamMap(),
                    appGeneralSettings.getPlaybackQuality());
            appGeneralSettings.setPlaybackQuality(selectedVideoStream.getId());
            new AppPreference(getApplicationContext()).
                    setGeneralSettings(appGeneralSettings).apply();

            prepareMedia(Uri.parse(selectedVideoStream.getUrl()));
            // Restores the position the state was saved at, e.g. when a caller hands playback back
            // to this window.
            player.seekTo(this.videoPlayerState.getSeekPoint());
        } else {
            // An active feed id of -1 means nothing is queued, so the service stops.
            long activeFeedId = new AppPreference(getApplicationContext()).getActiveFeedId();
            if (activeFeedId == -1) {
                stopSelf();
            } else {

                // The requested item is already loaded, so only the progress bar is hidden;
                // returning here also skips the volume step below.
                if (this.videoPlayerState.getVideoId() == activeFeedId) {
                    hideProgressView();
                    floatingExoPlayerView.setVisibility(View.VISIBLE);
                    return;
                } else {

                    // Pauses and hides the current video while the new item's streams are fetched;
                    // playback resumes via FeedItemCallback, loadFeedItem and YoutubeMediaTask.
                    setPlayWhenReady(false);
                    floatingExoPlayerView.setVisibility(View.INVISIBLE);
                    this.videoPlayerState.setVideoId(activeFeedId);
                    feedDb.getVideoFeedItem(activeFeedId, new FeedItemCallback());
                }
            }
        }

        // Runs after both branches except the early return; the toggle is synced so its checked
        // state matches the mute flag.
        if (this.videoPlayerState.isMuteVolume()) {
            player.setVolume(VideoPlayerState.VALUE_MUTE_VOLUME);
        } else {
            player.setVolume(this.videoPlayerState.getVolume());
        }

        floatingToggleVolume.setChecked(this.videoPlayerState.isMuteVolume());
    }

    // Copies the item's title and YouTube id into the shared state, then starts an async stream
    // lookup whose result reaches prepareMedia in onPostExecute.
    public void loadFeedItem(FeedItem feedItem) {
        videoPlayerState.setTitle(feedItem.getSnippet().getTitle());

        videoPlayerState.setYoutubeId(feedItem.getYoutubeId());
        setTitleText(feedItem.getSnippet().getTitle());

        task = new YoutubeMediaTask();
        task.execute(feedItem.getYoutubeId());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        isRunning = true;

        videoPlayerState = new VideoPlayerState();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        appGeneralSettings = new AppPreference(getApplicationContext()).getGeneralSettings();

        feedDb = FeedDbSource.getInstance(getApplicationContext());

        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Use the shorter screen side as the base width
        int screenWidth = size.x;
        int screenHeight = size.y;
        // Example: a 1080x1920 screen keeps 1080; with the medium index below this becomes 540,
        // and the player height becomes 540 / 1280 * 720 = 303 after the int cast.
        if (screenHeight <= screenWidth) {
            screenWidth = screenHeight;
        }

        // Below API 26 the overlay uses TYPE_PHONE; from 26 on, TYPE_APPLICATION_OVERLAY is
        // required for windows drawn over other apps.
        if (Build.VERSION.SDK_INT < 26) {
            floatingParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            floatingParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }

        floatingParams.gravity = Gravity.TOP | Gravity.LEFT;
        floatingParams.x = FLOATING_WINDOW_LEFT_MARGIN;
        floatingParams.y = FLOATING_WINDOW_TOP_MARGIN;

        rootFloatingLayout = View.inflate(this, R.layout.view_floating_window_new, null);
        floatingPlayerTitleTextView = rootFloatingLayout.findViewById(R.id.floatingPlayerTitleTextView);
        floatingExoPlayerView = rootFloatingLayout.findViewById(R.id.videoPlayer);
        floatingToggleVolume = rootFloatingLayout.findViewById(R.id.floatingToggleVolume);
        View floatingExpandButton = rootFloatingLayout.findViewById(R.id.floatingExpandButton);
        RelativeLayout floatingPlayerContainer = rootFloatingLayout.findViewById(R.id.floatingPlayerContainer);
        FrameLayout floatingPlayerFrameLayout = rootFloatingLayout.findViewById(R.id.floatingPlayerFrameLayout);
        floatingPlayerProgressBar = rootFloatingLayout.findViewById(R.id.progressBar1);
        View floatingPlayerTitleBarBgView = rootFloatingLayout.findViewById(R.id.floatingPlayerTitleBarBgView);

        FrameLayout.LayoutParams floatingPlayerContainerLayoutParams = (FrameLayout.LayoutParams) floatingPlayerContainer.getLayoutParams();
        RelativeLayout.LayoutParams frameLayoutParams = (RelativeLayout.LayoutParams) floatingPlayerFrameLayout.getLayoutParams();

        // An index outside 0 to 3 matches no case and leaves the full shorter side as the width.
        switch (appGeneralSettings.getPopupPlayerSizeSelectedIndex()) {
            case INDEX_SMALL_WINDOW:
                screenWidth = (int) (screenWidth * RATIO_WIDTH_SMALL_FLOATING_WINDOW);
                break;
            case INDEX_MEDIUM_WINDOW:
                screenWidth = (int) (screenWidth * RATIO_WIDTH_MEDIUM_FLOATING_WINDOW);
                break;
            case INDEX_BIG_WINDOW:
                screenWidth = (int) (screenWidth * RATIO_WIDTH_BIG_FLOATING_WINDOW);
                break;
            case INDEX_MAX_WINDOW:
                screenWidth = (int) (screenWidth * RATIO_WIDTH_MAX_FLOATING_WINDOW);
                break;
        }
        // Created even when ads are off so the volume listener's null check and isAdLoaded call
        // have an object to work on.
        interstitialAd = new InterstitialAd(this, Peldetro_Const.FB_INTRESTITIAL_AD_PUB_ID_2);

        if(Peldetro_Const.is_Ads_Active) {
             interstitialAd.loadAd();
            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    // Applies the volume toggle that was deferred while the ad was shown, then
                    // loads another ad, but only in the unmute branch.
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // The toggle has already flipped by the time the ad appears, so its
                        // checked state is read as the wanted mute setting.
                        videoPlayerState.setMuteVolume(floatingToggleVolume.isChecked());
                        if (videoPlayerState.isMuteVolume()) {
                            // The pre-mute volume is saved so unmuting can restore it; a saved
                            // mute value is replaced by full volume so unmuting is audible.
                            videoPlayerState.setVolume(player.getVolume());
                            player.setVolume(VideoPlayerState.VALUE_MUTE_VOLUME);
                        } else {
                            if (videoPlayerState.getVolume() == VideoPlayerState.VALUE_MUTE_VOLUME) {
                                videoPlayerState.setVolume(VideoPlayerState.VALUE_FULL_VOLUME);
                            }
                            player.setVolume(videoPlayerState.getVolume());
                            interstitialAd.loadAd();
                        }
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            } catch (Exception e) {
            }
        }

        mInterstitialAd1 = new com.google.android.gms.ads.InterstitialAd(this);
        if(Peldetro_Const.is_Ads_Active) {
            try {
                mInterstitialAd1.setAdUnitId(Peldetro_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_2);
                mInterstitialAd1.setAdListener(new AdListener() {
                    // Same deferred volume handling as the other interstitial's dismiss callback,
                    // requesting a fresh ad only after an unmute.
                    @Override
                    public void onAdClosed() {
                        videoPlayerState.setMuteVolume(floatingToggleVolume.isChecked());
                        if (videoPlayerState.isMuteVolume()) {
                            videoPlayerState.setVolume(player.getVolume());
                            player.setVolume(VideoPlayerState.VALUE_MUTE_VOLUME);
                        } else {
                            if (videoPlayerState.getVolume() == VideoPlayerState.VALUE_MUTE_VOLUME) {
                                videoPlayerState.setVolume(VideoPlayerState.VALUE_FULL_VOLUME);
                            }
                            player.setVolume(videoPlayerState.getVolume());
                            requestNewInterstitial();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdLoaded() {

                    }
                });
                requestNewInterstitial();
            } catch (Exception e) {
                Log.d("ERROR", e.toString());
            }
        }
        // Only the container width and frame height are set; the window itself uses WRAP_CONTENT
        // and follows them.
        floatingPlayerContainerLayoutParams.width = screenWidth;
        frameLayoutParams.height = (int) (screenWidth / (float) ASPECT_RATIO_WIDTH * ASPECT_RATIO_HEIGHT);

        floatingPlayerFrameLayout.setLayoutParams(frameLayoutParams);
        floatingPlayerContainer.setLayoutParams(floatingPlayerContainerLayoutParams);

        rootFloatingLayout.setOnTouchListener(this);
        rootFloatingLayout.findViewById(R.id.floatingPlayerCloseButton).setOnClickListener(new CloseClickListener());
        floatingToggleVolume.setOnClickListener(new VolumeClickListener());
        floatingExpandButton.setOnClickListener(new ExpandClickListener());

        // Tints the title bar with the theme engine's accent color for the dark or light theme
        // named in settings.
        floatingPlayerTitleBarBgView.setBackgroundColor(
                Config.accentColor(this, appGeneralSettings.isDarkTheme() ? getString(R.string.theme_dark) : getString(R.string.theme_light)));

        // With Wi-Fi-only play on and no Wi-Fi, onCreate returns before the receiver is registered
        // and before setupPlayer, leaving player null for onStartCommand to detect.
        if (appGeneralSettings.isWifiOnlyPlay() && !isWifiAvailable()) {
            Toast.makeText(getApplicationContext(), R.string.toast_msg_connect_to_wifi, Toast.LENGTH_SHORT).show();
            rootFloatingLayout = null;
            stopSelf();
            return;
        } else {
            try {
                ATE.themeView(getApplicationContext(), floatingPlayerProgressBar,
                        appGeneralSettings.isDarkTheme() ? getString(R.string.theme_dark) : getString(R.string.theme_light));
            }catch(Exception e){

            }
            try {
                // Adding the view may throw, for example without overlay permission; the exception
                // is ignored and the service keeps running without a visible window.
                windowManager.addView(rootFloatingLayout, floatingParams);
            } catch (Exception e) {

            }
        }

        // Screen on and off broadcasts are delivered to ScreenReceiver for as long as the service
        // lives; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        mReceiver = new ScreenReceiver();
        registerReceiver(mReceiver, intentFilter);
        setupPlayer();
    }


    // Builds a request carrying a test device id and starts loading the second interstitial; the
    // ad shows only once isLoaded turns true.
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().
                addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").
                build();
        mInterstitialAd1.loadAd(adRequest);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Repeats the Wi-Fi check from onCreate. When onCreate returned early without a player or
        // a receiver, even if Wi-Fi has connected since, this path stops instead of reading the queue.
        if (player == null || appGeneralSettings.isWifiOnlyPlay() && !isWifiAvailable()) {
            Toast.makeText(getApplicationContext(), R.string.toast_connect_to_wifi_to_play_videos, Toast.LENGTH_SHORT).show();
            stopSelf();
        } else {
            if (intent != null) {
                // A missing extra yields null, which readFromPlayingQueue handles through its
                // storage path.
                readFromPlayingQueue(intent.getParcelableExtra("arg_video_player_state"));
            } else {
                readFromPlayingQueue(null);
            }
        }
        // The return value is whatever Service's default start mode is for this intent.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        // Nulling the player lets a YoutubeMediaTask finishing later see player == null and do
        // nothing.
        if (player != null) {
            player.release();
            player = null;
        }
        // Removal fails when the view was never added or was already removed, e.g. after the
        // expand button, so the exception is ignored.
        try {
            windowManager.removeView(rootFloatingLayout);
        } catch (Exception e) {

        }
        // Unregistering fails when onCreate returned before registering, so that case is ignored
        // too.
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {

        }
        // Cancelling interrupts a stream lookup that is still running in the background.
        if (task != null) {
            task.cancel(true);
        }
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // True only when there is an active network, it is connected, and its type is Wi-Fi; mobile
    // data or no network gives false.
    public boolean isWifiAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // Needs floatingExoPlayerView from onCreate; the track selector adapts video quality using a
    // bandwidth meter, and the event listener drives progress display, autoplay and error
    // handling.
    public void setupPlayer() {
        player = ExoPlayerFactory.newSimpleInstance(getApplicationContext(),
                new DefaultTrackSelector(new AdaptiveVideoTrackSelection.Factory(new DefaultBandwidthMeter())),
                new DefaultLoadControl());
        floatingExoPlayerView.setPlayer(player);
        player.addListener(new PlayerEventListener());
    }

    // Replaces whatever the player was preparing with a progressive media source for the URL, then
    // starts playback once it is ready.
    public void prepareMedia(Uri uri) {
        player.prepare(new ExtractorMediaSource(uri,
                new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(com.moos.library.R.string.app_name)),
                        new DefaultBandwidthMeter()),
                new DefaultExtractorsFactory(), null, null));

        setPlayWhenReady(true);
    }

    public void setTitleText(String title) {
        // A null or empty title clears the text.
        if (TextUtils.isEmpty(title)) {
            floatingPlayerTitleTextView.setText("");
        } else {
            floatingPlayerTitleTextView.setText(title);
        }
    }

    // Drags the window by the finger's movement; returns false in every case, so the event is
    // never reported as consumed here.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialX = floatingParams.x;
                initialY = floatingParams.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                return false;
            case MotionEvent.ACTION_MOVE:
                // Example: window at x=16, touch down at raw x=200, finger at 250 gives x = 16 +
                // 50 = 66.
                floatingParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                floatingParams.y = initialY + (int) (event.getRawY() - initialTouchY);

                // The new position takes effect only when the layout params are pushed back to the
                // window manager.
                windowManager.updateViewLayout(rootFloatingLayout, floatingParams);
                return false;
        }

        return false;
    }

    // Only state changes and errors are handled; the other callbacks are empty.
    class PlayerEventListener implements ExoPlayer.EventListener {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Settings are re-read from preferences on completion so a change to autoplay saved
            // since onCreate takes effect.
            if (playbackState == ExoPlayer.STATE_ENDED) {
                final AppPreference appPreference = new AppPreference(getApplicationContext());
                appGeneralSettings = appPreference.getGeneralSettings();
                if (appGeneralSettings.isAutoPlay()) {
                    // The next item is looked up relative to the active feed id; on success that
                    // item becomes the active one and its streams are fetched from position 0.
                    feedDb.getNextVideoFeedItem(appPreference.getActiveFeedId(),
                            new FeedDb.CallbackLoadData<FeedItem>() {
                                @Override
                                public void onSuccess(FeedItem feedItem) {

                                    appPreference.setActiveFeedId(feedItem.getLocalId()).apply();

                                    videoPlayerState.setVideoId(feedItem.getLocalId());
                                    videoPlayerState.setTitle(feedItem.getSnippet().getTitle());
                                    videoPlayerState.setYoutubeId(feedItem.getYoutubeId());
                                    videoPlayerState.setSeekPoint(0);

                                    setTitleText(feedItem.getSnippet().getTitle());
                                    task = new YoutubeMediaTask();
                                    task.execute(feedItem.getYoutubeId());
                                }

                                @Override
                                public void onDataNotAvailable() {
                                    // With no next item the id is reset to -1 before stopping.
                                    videoPlayerState.setVideoId(-1);
                                    stopSelf();
                                }
                            });
                } else {
                    stopSelf();
                }
            } else if (playbackState == ExoPlayer.STATE_READY) {
                hideProgressView();
                floatingExoPlayerView.setVisibility(View.VISIBLE);
            } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
                showProgressView();
            }
        }

        /**
         * Stores INVALID_PLAYBACK_QUALITY in place of the stream id persisted before preparing,
         * tells the user, and stops the service.
         */
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            new AppPreference(getApplicationContext()).
                    setGeneralSettings(appGeneralSettings.setPlaybackQuality(AppGeneralSettings.INVALID_PLAYBACK_QUALITY)).apply();
            Toast.makeText(ChatHeadService.this, getString(R.string.toast_failed_to_load_video),
                    Toast.LENGTH_SHORT).show();
            stopSelf();
        }

        @Override
        public void onPositionDiscontinuity() {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }
    }

    // Receives the result of the lookup started in readFromPlayingQueue; a found item goes to
    // loadFeedItem, a missing one resets the id to -1 and stops.
    class FeedItemCallback implements FeedDb.CallbackLoadData<FeedItem> {
        @Override
        public void onSuccess(FeedItem feedItem) {
            loadFeedItem(feedItem);
        }

        @Override
        public void onDataNotAvailable() {
            Toast.makeText(getApplicationContext(), getString(R.string.toast_item_not_found),
                    Toast.LENGTH_SHORT).show();
            videoPlayerState.setVideoId(-1);
            stopSelf();
        }
    }

    class CloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            stopSelf();
        }

    }

    // A tap first shows a loaded interstitial if there is one, the first ad taking precedence; the
    // volume change is then applied by that ad's close callback instead of here.
    class VolumeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if(interstitialAd != null && interstitialAd.isAdLoaded()) {
               interstitialAd.show();
            } else if(mInterstitialAd1.isLoaded()) {
                mInterstitialAd1.show();
            } else {
                // With no ad ready the toggle's new checked state is applied at once, using the
                // same save and restore rule as the ad callbacks.
                videoPlayerState.setMuteVolume(floatingToggleVolume.isChecked());
                if (videoPlayerState.isMuteVolume()) {
                    videoPlayerState.setVolume(player.getVolume());
                    player.setVolume(VideoPlayerState.VALUE_MUTE_VOLUME);
                } else {
                    if (videoPlayerState.getVolume() == VideoPlayerState.VALUE_MUTE_VOLUME) {
                        videoPlayerState.setVolume(VideoPlayerState.VALUE_FULL_VOLUME);
                    }
                    player.setVolume(videoPlayerState.getVolume());
                }
            }
        }

    }

    // Hands playback over to the full-screen activity by stopping the player, closing the overlay
    // and passing the saved volume and position in the state.
    class ExpandClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            player.stop();
            floatingExoPlayerView.setPlayer(null);
            try {
                windowManager.removeView(rootFloatingLayout);
            } catch (Exception e) {

            }
            // Volume and position are read after stop and copied into the state that the activity
            // intent carries.
            videoPlayerState.setVolume(player.getVolume());
            videoPlayerState.setSeekPoint(player.getCurrentPosition());

            try {
                startActivity(VideoPlayerActivity.getNewActivityIntent(ChatHeadService.this, videoPlayerState));
            } catch (Exception e) {

            }
            // Stopping leads to onDestroy, which releases the player; its repeat removeView throws
            // and is ignored.
            stopSelf();
        }

    }

    public void showProgressView() {
        floatingPlayerProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressView() {
        floatingPlayerProgressBar.setVisibility(View.GONE);
    }

    // Resolves a YouTube id into a map of streams off the main thread; only the first argument is
    // used.
    public class YoutubeMediaTask extends AsyncTask<String, Void, Map<Integer, VideoStream>> {
        @Override
        protected Map<Integer, VideoStream> doInBackground(String... videoIDs) {
            PlayBackHelper helper = new PlayBackHelper();
            // Any failure during lookup returns null, which onPostExecute reports as a network
            // error.
            try {
                helper.findMedia(videoIDs[0]);
                return helper.getMediaUrlList();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Map<Integer, VideoStream> videoStreamMap) {
            // The service may have been destroyed while the lookup ran; onDestroy nulls the
            // player, so the result is dropped.
            if (player == null) return;
            if (videoStreamMap == null) {
                Toast.makeText(getApplicationContext(),
                        R.string.toast_msg_network_error, Toast.LENGTH_SHORT).show();
                videoPlayerState.setVideoId(-1);
                stopSelf();
                return;
            }

            // The streams are kept in the state so later use of the same state can skip the
            // lookup, and the chosen quality is persisted as in readFromPlayingQueue.
            videoPlayerState.setVideoStreamMap(videoStreamMap);

            VideoStream selectedVideoStream = PlayBackHelper.getSelectedMediaStream(videoPlayerState.getVideoStreamMap(),
                    appGeneralSettings.getPlaybackQuality());
            appGeneralSettings.setPlaybackQuality(selectedVideoStream.getId());
            new AppPreference(getApplicationContext()).setGeneralSettings(appGeneralSettings).apply();

            prepareMedia(Uri.parse(selectedVideoStream.getUrl()));
        }
    }


}
