package peldetro.candy.online.music.soundclound;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import peldetro.candy.online.music.soundclound.object.TrackObject;

/**
 * The SoundCloud tracks API. The methods that load lists do network work: call them off the main
 * thread. They return null when the request fails and an empty list when nothing (more) matches.
 */
public class SoundCloundAPI implements ISoundCloundConstants {

	private String mClientId;
	private String mClientSecret;

	public SoundCloundAPI(String clientId, String clientSecret) {
		this.mClientId = clientId;
		this.mClientSecret = clientSecret;
	}

	/**
	 * Tracks matching the query, best first; offset and limit select the page.
	 *
	 * @param query already URL-encoded, as MainActivity hands it to the search page
	 */
	public ArrayList<TrackObject> getListTrackObjectsByQuery(String query, int offset, int limit) {
		return getListTrackObjects(String.format(Locale.US, FORMAT_URL_SEARCH_TRACKS, query,
				mClientId, limit, offset));
	}

	/**
	 * Tracks of the genre, most played first; offset and limit select the page.
	 *
	 * @param genre plain text, e.g. "Hip Hop"
	 */
	public ArrayList<TrackObject> getListTrackObjectsByGenre(String genre, int offset, int limit) {
		try {
			return getListTrackObjects(String.format(Locale.US, FORMAT_URL_GENRE_TRACKS,
					URLEncoder.encode(genre, "UTF-8"), mClientId, limit, offset));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// The url the player streams the track from, carrying the client id.
	public String getStreamUrl(TrackObject track) {
		String url = track.getStreamUrl();
		if (url == null || url.length() == 0) {
			url = String.format(Locale.US, FORMAT_URL_STREAM, track.getId());
		}
		return url + (url.contains("?") ? "&" : "?") + String.format(FORMAT_CLIENT_ID, mClientId);
	}

	private ArrayList<TrackObject> getListTrackObjects(String url) {
		String data = downloadString(url);
		return data != null ? JsonParsingUtils.parsingListTrackObject(data) : null;
	}

	private static String downloadString(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

}
