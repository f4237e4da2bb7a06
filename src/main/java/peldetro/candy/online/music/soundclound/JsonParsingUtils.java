/*
 * Converts between SoundCloud-style track JSON and TrackObject in both directions.
 * parsingListTrackObject walks a JSON array and hands each element to parsingTrackObject, while
 * toJsonObject writes a track back in the same shape that parsingTrackObject reads. Strings go
 * through optString, so JSON null and missing keys both become Java null. created_at is formatted
 * and parsed with the same DATE_PATTERN in Locale.US.
 */
package peldetro.candy.online.music.soundclound;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.net.Uri;

import peldetro.candy.online.music.soundclound.object.TrackObject;

/**
 * Reads and writes tracks in the SoundCloud track JSON shape (id, title, user{username,
 * avatar_url}, created_at, artwork_url, permalink_url, playback_count, duration, stream_url),
 * plus path and uri for local songs.
 */
public class JsonParsingUtils implements ISoundCloundConstants {

	public static ArrayList<TrackObject> parsingListTrackObject(String data) {
		try {
			// Any JSONException, from a malformed array or from one element without a usable id,
			// drops the whole list and returns null rather than a partial list.
			JSONArray array = new JSONArray(data);
			ArrayList<TrackObject> list = new ArrayList<TrackObject>();
			for (int i = 0; i < array.length(); i++) {
				list.add(parsingTrackObject(array.getJSONObject(i)));
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static TrackObject parsingTrackObject(JSONObject json) throws JSONException {
		// id is the only required field: getLong throws when it is missing or not a number, while
		// every other field falls back to null or 0.
		TrackObject track = new TrackObject(json.getLong("id"), optString(json, "title"));
		JSONObject user = json.optJSONObject("user");
		if (user != null) {
			track.setUsername(optString(user, "username"));
			track.setAvatarUrl(optString(user, "avatar_url"));
		}
		track.setCreatedDate(parseDate(optString(json, "created_at")));
		track.setArtworkUrl(optString(json, "artwork_url"));
		track.setPermalinkUrl(optString(json, "permalink_url"));
		track.setPlaybackCount(json.optLong("playback_count"));
		track.setDuration(json.optLong("duration"));
		track.setStreamUrl(optString(json, "stream_url"));
		track.setPath(optString(json, "path"));
		String uri = optString(json, "uri");
		// A stored uri string becomes an android Uri again; without one, the track has no URI.
		track.setURI(uri != null ? Uri.parse(uri) : null);
		return track;
	}

	public static JSONObject toJsonObject(TrackObject track) throws JSONException {
		JSONObject user = new JSONObject();
		user.put("username", track.getUsername());
		user.put("avatar_url", track.getAvatarUrl());
		JSONObject json = new JSONObject();
		json.put("id", track.getId());
		json.put("title", track.getTitle());
		json.put("user", user);
		if (track.getCreatedDate() != null) {
			// DATE_PATTERN keeps whole seconds, so milliseconds of the created date are lost when
			// the track is written and read back.
			json.put("created_at", newDateFormat().format(track.getCreatedDate()));
		}
		json.put("artwork_url", track.getArtworkUrl());
		json.put("permalink_url", track.getPermalinkUrl());
		json.put("playback_count", track.getPlaybackCount());
		json.put("duration", track.getDuration());
		json.put("stream_url", track.getStreamUrl());
		json.put("path", track.getPath());
		if (track.getURI() != null) {
			json.put("uri", track.getURI().toString());
		}
		return json;
	}

	// A JSON null or a missing key reads as null.
	private static String optString(JSONObject json, String key) {
		return json.isNull(key) ? null : json.optString(key);
	}

	private static Date parseDate(String value) {
		if (value != null) {
			try {
				// A created_at in any other form leaves the created date null instead of failing
				// the whole track.
				return newDateFormat().parse(value);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private static SimpleDateFormat newDateFormat() {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe;
		// Locale.US makes the digits and zone offset parse the same way on every device.
		return new SimpleDateFormat(DATE_PATTERN, Locale.US);
	}

}
