/*
 * Plays a video full screen with ExoPlayer from a parcelled VideoPlayerState and hands playback to
 * and from the floating player service. setupUI reads the state and settings, stops early for
 * Wi-Fi-only play without Wi-Fi, registers a screen-state receiver, builds the player and calls
 * readFromPlayingQueue. That method plays streams already in the state, finishes for id -1, or
 * loads the active feed item from the database and resolves its streams in YoutubeMediaTask before
 * prepareMedia. Back press, the floating button and stopping with the screen on go through
 * switchToFloatingPlayer, which saves volume and position into the state and starts
 * ChatHeadService.
 */
package peldetro.candy.floatingplayer.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.materialdialogs.MaterialDialog;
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

import java.util.List;
import java.util.Map;

import peldetro.candy.floatingplayer.data.FeedDb;
import peldetro.candy.floatingplayer.data.FeedDbSource;
import peldetro.candy.floatingplayer.extra.AdaptiveVideoTrackSelection;
import peldetro.candy.floatingplayer.model.AppGeneralSettings;
import peldetro.candy.floatingplayer.model.VideoPlayerState;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;
import peldetro.candy.floatingplayer.service.ChatHeadService;
import peldetro.candy.floatingplayer.util.AppPreference;
import peldetro.candy.floatingplayer.util.youtube.PlayBackHelper;
import peldetro.candy.floatingplayer.util.youtube.VideoStream;
import peldetro.candy.online.music.R;

public class VideoPlayerActivity extends BaseActivity {

    /**
     * Extra key for the parcelled VideoPlayerState. getNewActivityIntent writes it; setupUI and
     * onNewIntent read it.
     */
    public static final String ARG_VIDEO_PLAYER_STATE = "arg_video_player_state";

    private FeedDb feedDb;

    private AppGeneralSettings appGeneralSettings;

    private ToggleButton toggleVolume;

    private ProgressBar progressBar;

    private TextView titleTextView;

    /**
     * Playback description holding the video id, title, YouTube id, stream map, volume, mute flag
     * and seek point. The player callbacks change it, and it is passed whole to ChatHeadService.
     */
    private VideoPlayerState videoPlayerState;

    private SimpleExoPlayerView simpleExoPlayerView;

    /**
     * Created in setupPlayer, then released and set to null in onDestroy. YoutubeMediaTask checks
     * for null to drop results that arrive after destruction.
     */
    private SimpleExoPlayer player;

    public static Intent getNewActivityIntent(Context context, VideoPlayerState videoPlayerState) {
        Intent i = new Intent(context, VideoPlayerActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
        // activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(ARG_VIDEO_PLAYER_STATE, videoPlayerState);
        return i;
    }

    /**
     * Acts only when a player exists and the flag actually changes, so repeated calls do nothing.
     */
    private void setPlayWhenReady(boolean shouldStartPlay) {
        if (player != null && player.getPlayWhenReady() != shouldStartPlay)
            player.setPlayWhenReady(shouldStartPlay);
    }

    // Reads from bundle which viewId to play and creates and starts the player
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_player);

        setupToolbar();
        setupBackButton(R.drawable.ic_close);
        setupUI();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
        }
    }

    /**
     * This method is needed to handle the pause/resume of the player when the screen
     * is turned on/off.
     */

    @Override
    protected void onStop() {

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The screen-on check uses isScreenOn below API 21 and isInteractive from API 21 on.
        boolean isScreenOn = Build.VERSION.SDK_INT < 21 ? pm.isScreenOn() : pm.isInteractive(); // check if screen is on

        // Leaving the app while the screen is on and the activity is not finishing moves playback
        // to the floating player.
        if (!isFinishing() && isScreenOn)
            switchToFloatingPlayer();

        // When the screen turned off, playback only pauses and the activity stays.
        if (!isScreenOn)
            setPlayWhenReady(false);

        super.onStop();
    }

    /**
     * A Simple Broadcast Receiver that receive the screen state (that is on/off).
     */

    private final BroadcastReceiver mReceiver = new ScreenStateReceiver();


    @Override
    public void onDestroy() {
        // Releasing frees the player's resources. Setting the field to null lets
        // YoutubeMediaTask.onPostExecute detect that the activity is gone.
        if (player != null) {
            player.release();
            player = null;
        }

        // The receiver is never registered when setupUI returned early on the Wi-Fi check, so
        // unregistering can throw. The exception is caught here.
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Back press hands playback over to the floating player.
     */

    @Override
    public void onBackPressed() {
        // Runs before super.onBackPressed, because the hand-off needs the player and state while
        // they still exist.
        switchToFloatingPlayer();

        super.onBackPressed();
    }

    // Allows switching from FloatingPlayer to fullscreen with dynamic las position
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Activity is being reused
        setIntent(intent);

        // Replaces the whole state with the one from the new intent. The player from setupUI is
        // reused.
        videoPlayerState = getIntent().getParcelableExtra(ARG_VIDEO_PLAYER_STATE);

        if (appGeneralSettings.isWifiOnlyPlay() && !isWifiAvailable()) {
            Toast.makeText(getApplicationContext(), R.string.toast_connect_to_wifi_to_play_videos, Toast.LENGTH_SHORT).show(); // Displaying Toast containing message.
            finish();
            return;
        }

        // The player already exists, so the new state can be played on it directly.
        readFromPlayingQueue();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    private void setupUI() {

        // Read first, because readFromPlayingQueue and the click listeners depend on it.
        videoPlayerState = getIntent().getParcelableExtra(ARG_VIDEO_PLAYER_STATE);

        progressBar = findViewById(R.id.progressBar1);
        simpleExoPlayerView = findViewById(R.id.fullScreenVideoPlayer);
        toggleVolume = findViewById(R.id.toggleVolume);
        toggleVolume.setOnClickListener(new MuteToggleClickListener());
        findViewById(R.id.floatingPlayerButton).setOnClickListener(new FloatingPlayerButtonClickListener());
        setupVideoQualitySelectorDialog();

        // Loaded before the Wi-Fi check and before readFromPlayingQueue reads the playback
        // quality.
        appGeneralSettings = new AppPreference(getApplicationContext()).getGeneralSettings();

        feedDb = FeedDbSource.getInstance(getApplicationContext());

        try {
            // Themes the progress bar by the dark-theme setting. Any theming error is ignored.
            ATE.themeView(getApplicationContext(), progressBar, appGeneralSettings.isDarkTheme() ? getString(R.string.theme_dark) : getString(R.string.theme_light));
        } catch (Exception e) {
        }

        // This early return skips receiver registration and player creation, so player stays null.
        if (appGeneralSettings.isWifiOnlyPlay() && !isWifiAvailable()) {
            Toast.makeText(getApplicationContext(), R.string.toast_msg_connect_to_wifi, Toast.LENGTH_SHORT).show(); // Displaying Toast containing message.
            finish();
            return;
        }

        // Listen for the screen being turned on/off
        IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);

        // Register the receiver
        registerReceiver(mReceiver, screenStateFilter);

        // setupPlayer must run first, because readFromPlayingQueue sets the volume on the player
        // and prepares media on it.
        setupPlayer();
        readFromPlayingQueue();
    }

    // Stops the player and hands its state over to the floating player service
    private void switchToFloatingPlayer() {
        // Volume and position are read before stop so the floating player can resume at the same
        // point and loudness.
        videoPlayerState.setVolume(player.getVolume());
        videoPlayerState.setSeekPoint(player.getCurrentPosition());
        player.stop();

        // The service receives the updated state with the current volume and seek point.
        ChatHeadService.startService(
                VideoPlayerActivity.this,
                videoPlayerState
        );

        // always call task's root to ensure we dont't stuck in the fullScreen player.
        if (isTaskRoot()) {

            // When this is the task root, the task is closed through ExitActivity. Otherwise
            // finish returns to the activity below.
            ExitActivity.exitApplication(this);
        } else {
            finish();
        }
    }


    private void readFromPlayingQueue() {

        // The progress bar stays visible until the listener sees STATE_READY.
        showProgressView();

        // When muted, the player gets VALUE_MUTE_VOLUME while the saved volume stays in the state
        // for unmuting. The toggle mirrors the mute flag.
        if (videoPlayerState.isMuteVolume()) {
            player.setVolume(VideoPlayerState.VALUE_MUTE_VOLUME);
        } else {
            player.setVolume(videoPlayerState.getVolume());
        }
        toggleVolume.setChecked(videoPlayerState.isMuteVolume());

        // There are three cases. With a valid id and a non-empty stream map, playback starts at
        // once from the saved seek point. With id -1 there is nothing to play and the activity
        // finishes. Otherwise the active feed item is loaded and its streams are resolved
        // asynchronously.
        if (videoPlayerState.getVideoId() != -1 && videoPlayerState.getVideoStreamMap() != null && videoPlayerState.getVideoStreamMap().size() > 0) {

            setTitleText(videoPlayerState.getTitle());

            VideoStream selectedVideoStream = PlayBackHelper.getSelectedMediaStream(videoPlayerState.getVideoStreamMap(), appGeneralSettings.getPlaybackQuality());
            // The id of the stream actually chosen is written back to preferences, so the stored
            // quality follows what was played.
            appGeneralSettings.setPlaybackQuality(selectedVideoStream.getId());
            new AppPreference(getApplicationContext()).setGeneralSettings(appGeneralSettings).apply();

            prepareMedia(Uri.parse(selectedVideoStream.getUrl()));

            // Seeks after prepare so playback resumes at the position handed over, for example
            // from the floating player.
            player.seekTo(videoPlayerState.getSeekPoint());
        } else if (videoPlayerState.getVideoId() == -1) {
            finish();
        } else {
            // The id from the intent is replaced by the stored active feed id before the database
            // lookup.
            videoPlayerState.setVideoId(new AppPreference(getApplicationContext()).getActiveFeedId());
            feedDb.getVideoFeedItem(videoPlayerState.getVideoId(), new FeedItemCallback());
        }

    }

    private void loadFeedItem(FeedItem feedItem) {

        // Title and YouTube id go into the state so a later hand-off carries them.
        // YoutubeMediaTask fills in the stream map.
        videoPlayerState.setTitle(feedItem.getSnippet().getTitle());
        videoPlayerState.setYoutubeId(feedItem.getYoutubeId());

        setTitleText(feedItem.getSnippet().getTitle());

        // Stream lookup needs the network, so it runs off the UI thread.
        new YoutubeMediaTask().execute(feedItem.getYoutubeId());

    }

    private boolean isWifiAvailable() {
        boolean wifiAvailable = false;

        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        // True only for a connected active network of type Wi-Fi. With no active network the
        // result is false.
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI)
            wifiAvailable = true;
        return wifiAvailable;
    }

    private void setupPlayer() {

        // Video tracks are chosen adaptively using a bandwidth meter.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveVideoTrackSelection.Factory(new DefaultBandwidthMeter()));

        player = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector, new DefaultLoadControl());
        simpleExoPlayerView.setPlayer(player);
        // The listener drives the progress bar, autoplay of the next item and error handling.
        player.addListener(new PlayerEventListener());
    }

    private void prepareMedia(Uri streamUrl) {

        // Builds a progressive media source from the stream URL, with a user agent taken from the
        // app name. The two nulls are the event handler and listener, so no load events are
        // reported.
        player.prepare(
                new ExtractorMediaSource(
                        streamUrl,
                        new DefaultDataSourceFactory(
                                this,
                                Util.getUserAgent(this, getString(com.moos.library.R.string.app_name)),
                                new DefaultBandwidthMeter()
                        ),
                        new DefaultExtractorsFactory(),
                        null,
                        null
                )
        );

        // Playback starts after every prepare, including quality changes and autoplay.
        setPlayWhenReady(true);
    }

    class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only SCREEN_OFF acts. Turning the screen on does not resume playback.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

                setPlayWhenReady(false);
            }
        }
    }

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
        public void onPlayerStateChanged(boolean playWhenReady, final int playbackState) {

            // On STATE_ENDED, settings are reloaded from preferences. With autoplay on, the
            // database supplies the item after the active feed id.
            if (playbackState == ExoPlayer.STATE_ENDED) {

                final AppPreference appPreference = new AppPreference(getApplicationContext());

                appGeneralSettings = appPreference.getGeneralSettings();
                if (appGeneralSettings.isAutoPlay()) {
                    feedDb.getNextVideoFeedItem(appPreference.getActiveFeedId(), new FeedDb.CallbackLoadData<FeedItem>() {

                        @Override
                        public void onSuccess(FeedItem feedItem) {
                            // The active id moves forward first, so the next STATE_ENDED continues
                            // from this item.
                            appPreference.setActiveFeedId(feedItem.getLocalId()).apply();

                            videoPlayerState.setVideoId(feedItem.getLocalId());
                            videoPlayerState.setTitle(feedItem.getSnippet().getTitle());
                            videoPlayerState.setYoutubeId(feedItem.getYoutubeId());
                            // The new video starts from its beginning.
                            videoPlayerState.setSeekPoint(0);

                            setTitleText(feedItem.getSnippet().getTitle());

                            new YoutubeMediaTask().execute(feedItem.getYoutubeId());
                        }

                        @Override
                        public void onDataNotAvailable() {
                            // Id -1 marks that nothing is left to play.
                            videoPlayerState.setVideoId(-1L);
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            } else if (playbackState == ExoPlayer.STATE_READY) {
                // At STATE_READY the progress bar is hidden and the video view is shown.
                // STATE_BUFFERING shows the progress bar again.
                hideProgressView();
                simpleExoPlayerView.setVisibility(View.VISIBLE);
            } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
                showProgressView();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

            // reset playback quality so the default stream is picked next time
            new AppPreference(getApplicationContext()).setGeneralSettings(appGeneralSettings.setPlaybackQuality(AppGeneralSettings.INVALID_PLAYBACK_QUALITY)).apply();
            Toast.makeText(VideoPlayerActivity.this, getString(R.string.toast_failed_to_load_video), Toast.LENGTH_SHORT).show();
            // Any playback error ends the activity after the toast.
            finish();
        }

        @Override
        public void onPositionDiscontinuity() {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }
    }

    class FeedItemCallback implements FeedDb.CallbackLoadData<FeedItem> {

        @Override
        public void onSuccess(FeedItem feedItem) {
            loadFeedItem(feedItem);
        }

        @Override
        public void onDataNotAvailable() {
            // When the item is missing, the user is told, the id is marked -1 and the activity
            // finishes.
            Toast.makeText(getApplicationContext(), getString(R.string.toast_item_not_found), Toast.LENGTH_SHORT).show();
            videoPlayerState.setVideoId(-1L);
            finish();
        }
    }

    private class YoutubeMediaTask extends AsyncTask<String, Void, Map<Integer, VideoStream>> {

        @Override
        protected Map<Integer, VideoStream> doInBackground(String... params) {

            PlayBackHelper playBackHelper = new PlayBackHelper();

            // Any failure during lookup becomes a null map, which onPostExecute treats as a
            // network error.
            try {
                playBackHelper.findMedia(params[0]);
                return playBackHelper.getMediaUrlList();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Map<Integer, VideoStream> videoStreamMap) {

            // A null player means onDestroy already ran, so the result is dropped.
            if (player == null) return;

            if (videoStreamMap == null) {
                Toast.makeText(getApplicationContext(), R.string.toast_msg_network_error, Toast.LENGTH_SHORT).show(); // Displaying Toast containing message.
                videoPlayerState.setVideoId(-1L); // reset current item
                finish();
                return;
            }

            // Stored so the quality dialog and a later hand-off can use these streams.
            videoPlayerState.setVideoStreamMap(videoStreamMap);

            VideoStream selectedVideoStream = PlayBackHelper.getSelectedMediaStream(videoPlayerState.getVideoStreamMap(), appGeneralSettings.getPlaybackQuality());
            appGeneralSettings.setPlaybackQuality(selectedVideoStream.getId());
            new AppPreference(getApplicationContext()).setGeneralSettings(appGeneralSettings).apply();

            prepareMedia(Uri.parse(selectedVideoStream.getUrl()));
        }
    }

    private void setupVideoQualitySelectorDialog() {
        findViewById(R.id.qualityButton).setOnClickListener(new QualitySelectorClickListener());
    }

    private void setTitleText(String title) {
        // Null and empty titles both show as an empty title.
        if (TextUtils.isEmpty(title))
            getSupportActionBar().setTitle("");
        else
            getSupportActionBar().setTitle(title);
    }

    class QualitySelectorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Lists the streams in the order given by getSortedStreamList, labelled by resolution.
            final List<VideoStream> sortedList = PlayBackHelper.getSortedStreamList(videoPlayerState.getVideoStreamMap());
            CharSequence[] sequence = new CharSequence[sortedList.size()];

            int selectedId = appGeneralSettings.getPlaybackQuality(), i = 0, defaultId = -1;

            for (VideoStream stream : sortedList) {
                sequence[i] = stream.getResolution();
                // defaultId stays -1, meaning no preselection, when the saved quality id is not in
                // the list. For example, with sorted ids [18, 22] and a saved id of 22, defaultId
                // is 1.
                if (stream.getId() == selectedId) defaultId = i;
                i++;
            }

            new MaterialDialog.Builder(VideoPlayerActivity.this)
                    .title(R.string.title_video_quality_dialog)
                    .items(sequence)
                    .itemsCallbackSingleChoice(defaultId, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {

                            VideoStream stream = sortedList.get(which);

                            appGeneralSettings.setPlaybackQuality(stream.getId());
                            new AppPreference(getApplicationContext()).setGeneralSettings(appGeneralSettings).apply();

                            // Position is read before prepare and restored with seekTo, so a
                            // quality switch at 42000 ms continues at 42000 ms on the new stream.
                            long seekPoint = player.getCurrentPosition();

                            showProgressView();

                            prepareMedia(Uri.parse(stream.getUrl()));

                            player.seekTo(seekPoint);
                            return true; // allow selection
                        }
                    })
                    .positiveText(R.string.dialog_button_ok)
                    .negativeText(R.string.dialog_button_cancel)
                    .show();
        }
    }

    class MuteToggleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // The toggle's checked state means muted.
            videoPlayerState.setMuteVolume(toggleVolume.isChecked());

            if (videoPlayerState.isMuteVolume()) {
                // The current volume is saved before muting so unmuting can restore it.
                videoPlayerState.setVolume(player.getVolume());
                player.setVolume(VideoPlayerState.VALUE_MUTE_VOLUME);
            } else {
                // if the stored volume is zero, unmute at full volume
                if (videoPlayerState.getVolume() == VideoPlayerState.VALUE_MUTE_VOLUME)
                    videoPlayerState.setVolume(VideoPlayerState.VALUE_FULL_VOLUME);

                // Restores the saved volume, which is full volume when the saved value was zero.
                player.setVolume(videoPlayerState.getVolume());
            }
        }
    }

    class FloatingPlayerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Moves playback to the floating player on click.
            switchToFloatingPlayer();
        }
    }


    private void showProgressView() {
        // Shown while media loads or buffers.
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressView() {
        // Hidden once the player reports STATE_READY.
        progressBar.setVisibility(View.GONE);
    }

    class FloatingPlayerButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Attached to the floating player button in setupUI. It hands playback over and leaves
            // full screen.
            switchToFloatingPlayer();
        }
    }
}
