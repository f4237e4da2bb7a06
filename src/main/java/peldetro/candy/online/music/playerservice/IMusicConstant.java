package peldetro.candy.online.music.playerservice;

/**
 * The playback protocol between MainActivity and the music service. Every action is
 * getPackageName() + one of these suffixes.
 */
public interface IMusicConstant {

	// Commands sent with startService(new Intent(pkg + ACTION_X).setPackage(pkg)).
	public static final String ACTION_PLAY = ".action.PLAY";
	public static final String ACTION_TOGGLE_PLAYBACK = ".action.TOGGLE_PLAYBACK";
	public static final String ACTION_NEXT = ".action.NEXT";
	public static final String ACTION_PREVIOUS = ".action.PREVIOUS";
	public static final String ACTION_SEEK = ".action.ACTION_SEEK";
	public static final String ACTION_STOP = ".action.STOP";

	// The one status broadcast; its KEY_ACTION extra holds pkg + one of the statuses below.
	public static final String ACTION_BROADCAST_PLAYER = ".action.ACTION_BROADCAST_PLAYER";
	public static final String ACTION_LOADING = ".action.LOADING";
	public static final String ACTION_DIMISS_LOADING = ".action.DIMISS_LOADING";
	public static final String ACTION_PAUSE = ".action.PAUSE";
	public static final String ACTION_UPDATE_POS = ".action.UPDATE_POS";

	public static final String KEY_ACTION = "action";
	// Position in milliseconds, in both directions (ACTION_SEEK and ACTION_UPDATE_POS).
	public static final String KEY_POSITION = "pos";
	// Long extra of MainActivity's launch intent: > 0 reopens the player on the current track.
	public static final String KEY_SONG_ID = "songId";

}
