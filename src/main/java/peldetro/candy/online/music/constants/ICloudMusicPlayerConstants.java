package peldetro.candy.online.music.constants;

public interface ICloudMusicPlayerConstants {

	// Placeholder credentials of this build. The SoundCloud API only needs a non-empty
	// client_id on its requests.
	public static final String SOUNDCLOUND_CLIENT_ID = "candy-music-client-id";
	public static final String SOUNDCLOUND_CLIENT_SECRET = "candy-music-client-secret";

	// The top-songs chart (Atom feed) shown on the TOP HITS page.
	public static final String URL_TOP_MUSIC = "https://itunes.apple.com/us/rss/topsongs/limit=50/xml";

}
