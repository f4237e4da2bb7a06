/*
 * Plays tracks on commands sent as intents whose action is the package name plus a suffix.
 * playCurrentTrack builds a new MediaPlayer for each track, shares it with SoundCloundDataMng and
 * prepares it asynchronously; onPrepared starts playback. While playing, a position broadcast goes
 * out each second. Callbacks from a player that has been replaced are ignored by comparing against
 * mPlayer. Stopping releases the player, broadcasts STOP, leaves the foreground and stops the
 * service.
 */
package peldetro.candy.online.music.playerservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.ypyproductions.utils.StringUtils;

import java.io.IOException;

import peldetro.candy.online.music.MainActivity;
import peldetro.candy.online.music.R;
import peldetro.candy.online.music.constants.ICloudMusicPlayerConstants;
import peldetro.candy.online.music.setting.SettingManager;
import peldetro.candy.online.music.soundclound.SoundCloundAPI;
import peldetro.candy.online.music.soundclound.SoundCloundDataMng;
import peldetro.candy.online.music.soundclound.object.TrackObject;

/**
 * Plays SoundCloundDataMng's current track with a MediaPlayer (the stream url of an online track,
 * the file of a local one), driven by the commands of IMusicConstant, and reports its state with
 * the player broadcast. Shuffle picks a random track on next/previous and at a track's end; repeat
 * plays the ended track again. Without repeat, playback stops at the end of the last track.
 */
public class MusicService extends Service implements IMusicConstant,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "music_playback";
	/**
	 * Milliseconds between position broadcasts.
	 */
	private static final long UPDATE_INTERVAL = 1000;

	private MediaPlayer mPlayer;
	/**
	 * True only between onPrepared and release; seek, pause and position reads wait for it because
	 * MediaPlayer rejects them before it is prepared.
	 */
	private boolean isPrepared;
	private TrackObject mTrack;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private SoundCloundAPI mSoundClound = new SoundCloundAPI(
			ICloudMusicPlayerConstants.SOUNDCLOUND_CLIENT_ID,
			ICloudMusicPlayerConstants.SOUNDCLOUND_CLIENT_SECRET);

	/**
	 * Reposts itself only while playing, so it ends on its own after a pause; pause and release
	 * also remove it.
	 */
	private final Runnable mUpdatePosition = new Runnable() {

		@Override
		public void run() {
			if (mPlayer != null && isPrepared && mPlayer.isPlaying()) {
				Intent intent = createStatusIntent(ACTION_UPDATE_POS);
				intent.putExtra(KEY_POSITION, mPlayer.getCurrentPosition());
				sendBroadcast(intent);
				mHandler.postDelayed(this, UPDATE_INTERVAL);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restart with a null intent does nothing, and START_NOT_STICKY keeps the system from
		// recreating the service with one.
		String action = intent != null ? intent.getAction() : null;
		if (action == null) {
			return START_NOT_STICKY;
		}
		String packageName = getPackageName();
		if (action.equals(packageName + ACTION_PLAY)) {
			playCurrentTrack();
		} else if (action.equals(packageName + ACTION_TOGGLE_PLAYBACK)) {
			togglePlayback();
		} else if (action.equals(packageName + ACTION_NEXT)) {
			// changeTrack ignores a null track, so with no next or previous track the current
			// playback goes on.
			changeTrack(SoundCloundDataMng.getInstance().nextTrack(
					SettingManager.getShuffle(this)));
		} else if (action.equals(packageName + ACTION_PREVIOUS)) {
			changeTrack(SoundCloundDataMng.getInstance().prevTrack(
					SettingManager.getShuffle(this)));
		} else if (action.equals(packageName + ACTION_SEEK)) {
			// A missing extra gives -1, and a negative position is ignored.
			int pos = intent.getIntExtra(KEY_POSITION, -1);
			if (mPlayer != null && isPrepared && pos >= 0) {
				mPlayer.seekTo(pos);
			}
		} else if (action.equals(packageName + ACTION_STOP)) {
			stopPlayback();
		}
		return START_NOT_STICKY;
	}

	private void playCurrentTrack() {
		TrackObject track = SoundCloundDataMng.getInstance().getCurrentTrackObject();
		if (track == null) {
			return;
		}
		// The old player is released first, so only one plays and isPrepared starts false for the
		// new one.
		releasePlayer();
		mTrack = track;
		sendStatus(ACTION_LOADING);
		mPlayer = new MediaPlayer();
		mPlayer.setAudioAttributes(new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_MEDIA)
				.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		SoundCloundDataMng.getInstance().setPlayer(mPlayer);
		try {
			// A local file path takes precedence; otherwise the track streams from SoundCloud.
			if (!StringUtils.isEmptyString(track.getPath())) {
				mPlayer.setDataSource(track.getPath());
			} else {
				mPlayer.setDataSource(mSoundClound.getStreamUrl(track));
			}
			mPlayer.prepareAsync();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			onPlayError();
		}
	}

	// NEXT tells the screens the old track is over; the new one then loads and plays.
	private void changeTrack(TrackObject track) {
		if (track != null) {
			sendStatus(ACTION_NEXT);
			playCurrentTrack();
		}
	}

	private void togglePlayback() {
		// With no player (after a stop) a toggle starts the current track; while the player is
		// still preparing, a toggle is ignored.
		if (mPlayer == null) {
			playCurrentTrack();
		} else if (isPrepared) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				mHandler.removeCallbacks(mUpdatePosition);
				sendStatus(ACTION_PAUSE);
				showNotification(false);
			} else {
				startPlaying();
			}
		}
	}

	private void startPlaying() {
		mPlayer.start();
		sendStatus(ACTION_PLAY);
		showNotification(true);
		// Removing before posting keeps two position loops from running at once.
		mHandler.removeCallbacks(mUpdatePosition);
		mHandler.post(mUpdatePosition);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mp != mPlayer) {
			return;
		}
		isPrepared = true;
		sendStatus(ACTION_DIMISS_LOADING);
		startPlaying();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mp != mPlayer) {
			return;
		}
		SoundCloundDataMng dataMng = SoundCloundDataMng.getInstance();
		boolean isShuffle = SettingManager.getShuffle(this);
		// Repeat comes first, ahead of both shuffle and the end-of-list stop.
		if (SettingManager.getRepeat(this)) {
			mPlayer.seekTo(0);
			startPlaying();
		} else if (!isShuffle && dataMng.getListPlayingTrackObjects() != null
				&& dataMng.getCurrentIndex() >= dataMng.getListPlayingTrackObjects().size() - 1) {
			stopPlayback();
		} else {
			changeTrack(dataMng.nextTrack(isShuffle));
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mp == mPlayer) {
			onPlayError();
		}
		// Returning true marks the error as handled, so MediaPlayer does not call onCompletion
		// afterwards.
		return true;
	}

	private void onPlayError() {
		sendStatus(ACTION_DIMISS_LOADING);
		stopPlayback();
	}

	private void stopPlayback() {
		releasePlayer();
		sendStatus(ACTION_STOP);
		// true also removes the notification.
		stopForeground(true);
		stopSelf();
	}

	private void releasePlayer() {
		mHandler.removeCallbacks(mUpdatePosition);
		if (mPlayer != null) {
			// SoundCloundDataMng's player is cleared only if it is still this player, so another
			// reference set there is not erased.
			if (SoundCloundDataMng.getInstance().getPlayer() == mPlayer) {
				SoundCloundDataMng.getInstance().setPlayer(null);
			}
			mPlayer.release();
			mPlayer = null;
		}
		isPrepared = false;
	}

	private Intent createStatusIntent(String status) {
		String packageName = getPackageName();
		Intent intent = new Intent(packageName + ACTION_BROADCAST_PLAYER);
		intent.setPackage(packageName);
		// The status is built as package name plus suffix, the same way the commands are built.
		intent.putExtra(KEY_ACTION, packageName + status);
		return intent;
	}

	private void sendStatus(String status) {
		sendBroadcast(createStatusIntent(status));
	}

	// The playing track's notification; a tap reopens the player in MainActivity.
	private void showNotification(boolean isPlaying) {
		if (mTrack == null) {
			return;
		}
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Notification channels exist from Android O on; creating one again with the same id only
		// updates its name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.music_channel_name), NotificationManager.IMPORTANCE_LOW));
		}
		Intent intent = new Intent(this, MainActivity.class);
		// MainActivity uses the song id to reopen the player on this track.
		intent.putExtra(KEY_SONG_ID, mTrack.getId());
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		// FLAG_IMMUTABLE exists from Android M on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);
		Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_play_arrow_white_36dp)
				.setContentTitle(mTrack.getTitle()).setContentText(mTrack.getUsername())
				.setContentIntent(pendingIntent).setOngoing(isPlaying).build();
		// Playing keeps the service in the foreground; on pause the notification stays but is no
		// longer ongoing, so the user can swipe it away.
		if (isPlaying) {
			startForeground(NOTIFICATION_ID, notification);
		} else {
			stopForeground(false);
			manager.notify(NOTIFICATION_ID, notification);
		}
	}

	@Override
	public void onDestroy() {
		releasePlayer();
		super.onDestroy();
	}
}
