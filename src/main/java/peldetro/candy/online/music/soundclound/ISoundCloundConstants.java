package peldetro.candy.online.music.soundclound;

public interface ISoundCloundConstants {

	public static final String URL_API = "https://api.soundcloud.com/";

	// %1$s = URL-encoded query, %2$s = client id, %3$d = limit, %4$d = offset.
	public static final String FORMAT_URL_SEARCH_TRACKS = URL_API
			+ "tracks?q=%1$s&client_id=%2$s&limit=%3$d&offset=%4$d";
	// %1$s = URL-encoded genre, %2$s = client id, %3$d = limit, %4$d = offset.
	public static final String FORMAT_URL_GENRE_TRACKS = URL_API
			+ "tracks?genres=%1$s&client_id=%2$s&limit=%3$d&offset=%4$d";
	// %1$d = track id.
	public static final String FORMAT_URL_STREAM = URL_API + "tracks/%1$d/stream";

	public static final String FORMAT_CLIENT_ID = "client_id=%1$s";

	// created_at of a track, e.g. "2024/05/01 10:20:30 +0000".
	public static final String DATE_PATTERN = "yyyy/MM/dd HH:mm:ss Z";

	public static final int DEFAULT_LIMIT = 20;

}
