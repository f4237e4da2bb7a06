package peldetro.candy.floatingplayer.util.youtube;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Looks up the progressive streams of a YouTube video through the youtubei player endpoint. Each
 * stream is keyed by its itag, which is also the playback quality id the players store.
 */
public class PlayBackHelper {

    private static final String PLAYER_URL = "https://www.youtube.com/youtubei/v1/player";
    private static final int TIMEOUT_MILLIS = 15000;

    private Map<Integer, VideoStream> mediaUrlList;

    /**
     * Blocking network call; run it off the main thread. Throws when the video has no playable
     * stream, so getMediaUrlList is either a non-empty map or null.
     */
    public void findMedia(String youtubeVideoId) throws Exception {
        mediaUrlList = null;

        JSONObject request = new JSONObject();
        request.put("videoId", youtubeVideoId);

        HttpURLConnection connection = (HttpURLConnection) new URL(PLAYER_URL).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(request.toString().getBytes("UTF-8"));
            out.close();

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Player request failed: HTTP " + connection.getResponseCode());
            }
            JSONObject response = new JSONObject(readAll(connection.getInputStream()));

            JSONObject streamingData = response.optJSONObject("streamingData");
            JSONArray formats = streamingData == null ? null : streamingData.optJSONArray("formats");
            Map<Integer, VideoStream> streams = new LinkedHashMap<>();
            if (formats != null) {
                for (int i = 0; i < formats.length(); i++) {
                    JSONObject format = formats.getJSONObject(i);
                    // Formats without a direct url (signed ones) cannot be played as they are.
                    String url = format.optString("url", "");
                    if (!format.has("itag") || url.isEmpty()) continue;
                    int itag = format.getInt("itag");
                    streams.put(itag, new VideoStream(itag, url, format.optString("qualityLabel", "")));
                }
            }
            if (streams.isEmpty()) {
                throw new IOException("No playable stream for " + youtubeVideoId);
            }
            mediaUrlList = streams;
        } finally {
            connection.disconnect();
        }
    }

    public Map<Integer, VideoStream> getMediaUrlList() {
        return mediaUrlList;
    }

    /**
     * The stream with the preferred quality id, or else the first of getSortedStreamList (the
     * lowest resolution). -1 means no preference. Null only for an empty map.
     */
    public static VideoStream getSelectedMediaStream(Map<Integer, VideoStream> streams, int preferredQuality) {
        VideoStream stream = streams.get(preferredQuality);
        if (stream != null) return stream;
        List<VideoStream> sorted = getSortedStreamList(streams);
        return sorted.isEmpty() ? null : sorted.get(0);
    }

    /**
     * The streams ordered by resolution, lowest first; for example 360p before 720p.
     */
    public static List<VideoStream> getSortedStreamList(Map<Integer, VideoStream> streams) {
        List<VideoStream> list = new ArrayList<>(streams.values());
        Collections.sort(list, new Comparator<VideoStream>() {
            @Override
            public int compare(VideoStream a, VideoStream b) {
                int byHeight = Integer.compare(height(a), height(b));
                return byHeight != 0 ? byHeight : Integer.compare(a.getId(), b.getId());
            }
        });
        return list;
    }

    /**
     * The number a label such as "720p" or "1080p60" starts with; 0 when there is none.
     */
    private static int height(VideoStream stream) {
        String label = stream.getResolution() == null ? "" : stream.getResolution();
        int end = 0;
        while (end < label.length() && Character.isDigit(label.charAt(end))) end++;
        return end == 0 ? 0 : Integer.parseInt(label.substring(0, Math.min(end, 9)));
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
