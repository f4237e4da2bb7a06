// Stand-in for the web services the app calls: YouTube Data API v3 search/videos, the youtubei player look-up
// and its media, SoundCloud /tracks and streams, the suggest toolbar XML, the top-songs Atom feed, the
// i.ytimg.com / i1.sndcdn.com images and the app's ad service. HTTP on 127.0.0.1:80, HTTPS on :443, dispatched by
// Host header; data from stubs/data/*.tsv (working directory = repo root). JDK 17 only.
// Run: java stubs/server/StandInServer.java <keystore.p12> <password>   (see stubs/with-servers.sh)
import com.sun.net.httpserver.*;

import javax.imageio.ImageIO;
import javax.net.ssl.*;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.LocalTime;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.*;
import java.util.stream.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
  record Video(String id, String title, String channel, String cat, String desc, String tags, String duration,
        long views, Set<String> words) {}
  record Track(long id, String title, String genre, String user, long userId, String created, long plays,
        long durMs, boolean art, String tags, Set<String> words) {}
  record Resp(int code, String type, byte[] body) {}

  static final Map<String, String> CATEGORIES = Arrays.stream(("1=Film & Animation;2=Autos & Vehicles;10=Music;"
      + "15=Pets & Animals;17=Sports;19=Travel & Events;20=Gaming;21=Videoblogging;24=Entertainment;"
      + "25=News & Politics;26=Howto & Style;28=Science & Technology;32=Action/Adventure;35=Documentary;"
      + "37=Family;39=Horror;44=Trailers").split(";")).map(e -> e.split("="))
      .collect(Collectors.toMap(e -> e[0], e -> e[1]));
  static final Pattern VIDEO_ID = Pattern.compile("\"videoId\"\\s*:\\s*\"([^\"\\\\]+)\"");
  static final Pattern ISO = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");
  static final Pattern TOP = Pattern.compile("/[a-z]{2}/rss/topsongs/limit=(\\d+)(?:/genre=\\d+)?/xml");

  static List<Video> videos;
  static List<Track> tracks;
  static final Map<String, Video> videoById = new HashMap<>();
  static final Map<Long, Track> trackById = new HashMap<>();
  static volatile String adScreenActive = Optional.ofNullable(System.getenv("AD_SCREEN_ACTIVE")).orElse("NO");
  static final Map<String, AtomicInteger> downloadCounts = new ConcurrentHashMap<>();

  public static void main(String[] args) throws Exception {
    if (args.length != 2) {
      System.err.println("usage: java stubs/server/StandInServer.java <keystore.p12> <password>");
      System.exit(2);
    }
    System.setProperty("java.awt.headless", "true");
    load();
    char[] pw = args[1].toCharArray();
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = Files.newInputStream(Path.of(args[0]))) { ks.load(in, pw); }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, pw);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), null, null);

    InetAddress lo = InetAddress.getByName("127.0.0.1");
    ExecutorService pool = Executors.newFixedThreadPool(16);
    HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 64);
    HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 64);
    https.setHttpsConfigurator(new HttpsConfigurator(ssl));
    for (HttpServer s : List.of(http, https)) {
      s.createContext("/", StandInServer::handle);
      s.setExecutor(pool);
      s.start();
    }
    System.err.printf("stand-in server: %d videos, %d tracks, ad screen %s; on 127.0.0.1:80 and :443%n",
        videos.size(), tracks.size(), adScreenActive);
  }

  // ---- data ----

  static List<String[]> rows(String file, int cols) throws IOException {
    List<String[]> out = new ArrayList<>();
    boolean header = true;
    for (String line : Files.readAllLines(Path.of("stubs/data", file), UTF_8)) {
      if (line.isBlank() || line.startsWith("#")) continue;
      if (header) { header = false; continue; }
      String[] f = line.split("\t", -1);
      if (f.length != cols) throw new IOException(file + ": not " + cols + " columns: " + line);
      out.add(f);
    }
    return out;
  }

  static void load() throws IOException {
    videos = new ArrayList<>();
    for (String[] f : rows("videos.tsv", 8)) {
      Video v = new Video(f[0], f[1], f[2], f[3], f[4], f[5], f[6], Long.parseLong(f[7]),
          words(String.join(" ", f[0], f[1], f[2], f[4], f[5], CATEGORIES.getOrDefault(f[3], ""))));
      videos.add(v);
      videoById.put(v.id(), v);
    }
    tracks = new ArrayList<>();
    for (String[] f : rows("tracks.tsv", 10)) {
      Track t = new Track(Long.parseLong(f[0]), f[1], f[2], f[3], Long.parseLong(f[4]), f[5],
          Long.parseLong(f[6]), Long.parseLong(f[7]), f[8].equals("1"), f[9],
          words(String.join(" ", f[1], f[2], f[3], f[9])));
      tracks.add(t);
      trackById.put(t.id(), t);
    }
  }

  // ---- words ----

  static String stem(String w) {
    return w.length() > 3 && w.endsWith("s") && !w.endsWith("ss") ? w.substring(0, w.length() - 1) : w;
  }

  static List<String> tokens(String s) {
    return Arrays.stream(s == null ? new String[0] : s.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"))
        .filter(w -> !w.isEmpty()).collect(Collectors.toList());
  }

  /** A text's words, both as written and stemmed ("~" prefix). */
  static Set<String> words(String s) {
    Set<String> out = new HashSet<>();
    for (String w : tokens(s)) { out.add(w); out.add("~" + stem(w)); }
    return out;
  }

  /** The query's distinct words of 2 or more characters. */
  static List<String> queryWords(String q) {
    return tokens(q).stream().filter(w -> w.length() >= 2).distinct().collect(Collectors.toList());
  }

  /** 100 per query word matched (as written or stemmed), +1 per word matched as written (a tie-break). */
  static int score(List<String> qw, Set<String> words) {
    int n = 0;
    for (String w : qw) n += words.contains(w) ? 101 : words.contains("~" + stem(w)) ? 100 : 0;
    return n;
  }

  static String slug(String s) {
    return String.join("-", tokens(s));
  }

  // ---- request handling ----

  static void handle(HttpExchange ex) {
    long t0 = System.nanoTime();
    String host = Optional.ofNullable(ex.getRequestHeaders().getFirst("Host")).orElse("")
        .toLowerCase(Locale.ROOT).replaceFirst(":\\d+$", "");
    Resp r;
    try {
      r = route(ex, host);
    } catch (Exception e) {
      r = text(500, "stand-in error: " + e);
    }
    try {
      ex.getResponseHeaders().set("Content-Type", r.type());
      if (ex.getRequestMethod().equals("HEAD") || r.body().length == 0) {
        ex.sendResponseHeaders(r.code(), -1);
      } else {
        ex.sendResponseHeaders(r.code(), r.body().length);
        try (OutputStream os = ex.getResponseBody()) { os.write(r.body()); }
      }
    } catch (IOException ignored) {
    } finally {
      ex.close();
      System.err.printf("%s %s %s %s%s -> %d %dB %dms%n", LocalTime.now().withNano(0), ex.getRequestMethod(),
          host, ex.getRequestURI().getRawPath(),
          ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery(),
          r.code(), r.body().length, (System.nanoTime() - t0) / 1_000_000);
    }
  }

  static Resp route(HttpExchange ex, String host) throws IOException {
    String m = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
    boolean get = m.equals("GET") || m.equals("HEAD"), post = m.equals("POST");
    Map<String, String> q = params(ex.getRequestURI().getRawQuery());
    Matcher mm;
    switch (host) {
      // The search and videos endpoints answer without any API key, whereas the real YouTube Data
      // API rejects requests that carry no valid key.
      case "www.googleapis.com":
        if (get && path.equals("/youtube/v3/search")) return search(q);
        if (get && path.equals("/youtube/v3/videos")) return videos(q);
        break;
      case "www.youtube.com":
        if (post && path.equals("/youtubei/v1/player")) return player(body(ex));
        if (get && (mm = Pattern.compile("/stub-media/([\\w-]{11})/(18|22)\\.mp4").matcher(path)).matches()
            && videoById.containsKey(mm.group(1)))
          return new Resp(200, "video/mp4", mp4(mm.group(1), mm.group(2)));
        break;
      case "api.soundcloud.com":
        if (get) return soundcloud(path, q);
        break;
      case "suggestqueries.google.com":
        if (get && path.equals("/complete/search")) return suggest(q.getOrDefault("q", ""));
        break;
      case "itunes.apple.com":
        if (get && (mm = TOP.matcher(path)).matches()) return topSongs(Integer.parseInt(mm.group(1)));
        break;
      case "i.ytimg.com":
        if (get && (mm = Pattern.compile("/vi/([\\w-]+)/([\\w-]+)\\.(png|jpg)").matcher(path)).matches())
          return image(mm.group(1), mm.group(2), mm.group(3));
        break;
      case "i1.sndcdn.com":
        if (get && (mm = Pattern.compile("/([\\w-]+)\\.(png|jpg)").matcher(path)).matches())
          return image(mm.group(1), mm.group(1), mm.group(2));
        break;
      case "adservice.example":
        return adService(path, get, post, q, ex);  // any method for the two .php pages
    }
    return text(404, "not found");
  }

  static String body(HttpExchange ex) throws IOException {
    try (InputStream in = ex.getRequestBody()) { return new String(in.readAllBytes(), UTF_8); }
  }

  static Map<String, String> params(String raw) {
    Map<String, String> out = new LinkedHashMap<>();
    if (raw == null || raw.isEmpty()) return out;
    for (String kv : raw.split("&")) {
      if (kv.isEmpty()) continue;
      int i = kv.indexOf('=');
      String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
      out.putIfAbsent(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
    }
    return out;
  }

  static int intParam(Map<String, String> q, String k, int def, int min, int max) {
    try {
      return Math.max(min, Math.min(max, Integer.parseInt(q.getOrDefault(k, "" + def).trim())));
    } catch (NumberFormatException e) {
      return def;
    }
  }

  static Resp json(int code, String s) { return new Resp(code, "application/json; charset=UTF-8", utf8(s)); }
  static Resp text(int code, String s) { return new Resp(code, "text/plain; charset=UTF-8", utf8(s)); }
  static Resp xml(String s) { return new Resp(200, "text/xml; charset=UTF-8", utf8(s)); }
  static byte[] utf8(String s) { return s.getBytes(UTF_8); }

  static String js(String s) {
    if (s == null) return "null";
    StringBuilder b = new StringBuilder("\"");
    for (char c : s.toCharArray())
      b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
    return b.append('"').toString();
  }

  static String xe(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
        .replace("'", "&apos;");
  }

  // ---- YouTube Data API v3 ----

  static long seconds(String iso) {
    Matcher m = ISO.matcher(iso);
    if (!m.matches()) return 0;
    long s = 0;
    for (int i = 1; i <= 3; i++) s = s * 60 + (m.group(i) == null ? 0 : Long.parseLong(m.group(i)));
    return s;
  }

  static boolean durationOk(Video v, String filter) {
    long s = seconds(v.duration());
    return switch (filter == null ? "any" : filter) {
      case "short" -> s < 240;
      case "medium" -> s >= 240 && s <= 1200;
      case "long" -> s > 1200;
      default -> true;
    };
  }

  static String thumb(String id, String name, int w, int h) {
    return "{\"url\":" + js("https://i.ytimg.com/vi/" + id + "/" + name + ".png") + ",\"width\":" + w
        + ",\"height\":" + h + "}";
  }

  static String snippet(Video v, boolean full) {
    return "{\"title\":" + js(v.title()) + ",\"description\":" + js(v.desc()) + ",\"channelTitle\":"
        + js(v.channel()) + (full ? ",\"categoryId\":" + js(v.cat()) : "")
        + ",\"thumbnails\":{\"default\":" + thumb(v.id(), "default", 120, 90) + ",\"medium\":"
        + thumb(v.id(), "mqdefault", 320, 180) + ",\"high\":" + thumb(v.id(), "hqdefault", 480, 360) + "}}";
  }

  static String etag(String s) { return "stub" + Integer.toHexString(s.hashCode()); }

  static String listResponse(String kind, List<String> items, int perPage) {
    return "{\"kind\":\"youtube#" + kind + "\",\"etag\":" + js(etag(kind + items)) + ",\"pageInfo\":"
        + "{\"totalResults\":" + items.size() + ",\"resultsPerPage\":" + perPage + "},\"items\":["
        + String.join(",", items) + "]}";
  }

  static Resp search(Map<String, String> q) {
    int max = intParam(q, "maxResults", 5, 0, 50);
    List<String> qw = queryWords(q.get("q"));
    String type = q.getOrDefault("type", "video"), cat = q.get("videoCategoryId");
    String dur = q.get("videoDuration"), order = q.getOrDefault("order", "relevance");
    Comparator<Map.Entry<Video, Integer>> cmp = switch (order) {
      case "viewCount" -> Comparator.comparingLong(e -> -e.getKey().views());
      default -> Comparator.<Map.Entry<Video, Integer>>comparingInt(e -> -e.getValue())
          .thenComparingLong(e -> -e.getKey().views());
    };
    // Any type other than video gives an empty list here, whereas the real search also returns
    // channels and playlists for those types.
    List<String> items = !type.isEmpty() && !type.contains("video") ? List.of() : videos.stream()
        .map(v -> Map.entry(v, score(qw, v.words())))
        .filter(e -> qw.isEmpty() || e.getValue() > 0)
        .filter(e -> cat == null || cat.isEmpty() || e.getKey().cat().equals(cat))
        .filter(e -> durationOk(e.getKey(), dur))
        .sorted(cmp).limit(max)
        .map(e -> "{\"kind\":\"youtube#searchResult\",\"etag\":" + js(etag("s" + e.getKey().id()))
            + ",\"id\":{\"kind\":\"youtube#video\",\"videoId\":" + js(e.getKey().id()) + "},\"snippet\":"
            + snippet(e.getKey(), false) + "}")
        .collect(Collectors.toList());
    // The reply never holds a nextPageToken, so a client paging through results stops after one
    // page. totalResults is only the number of items returned, whereas the real API reports an
    // estimate of all matches.
    return json(200, listResponse("searchListResponse", items, max));
  }

  static String videoJson(Video v) {
    return "{\"kind\":\"youtube#video\",\"etag\":" + js(etag("v" + v.id())) + ",\"id\":" + js(v.id())
        + ",\"snippet\":" + snippet(v, true) + ",\"contentDetails\":{\"duration\":" + js(v.duration())
        + "},\"statistics\":{\"viewCount\":" + js(Long.toString(v.views())) + "}}";
  }

  static Resp videos(Map<String, String> q) {
    Stream<Video> found;
    int max = intParam(q, "maxResults", 5, 0, 50);
    if (q.containsKey("id")) {
      found = Arrays.stream(q.get("id").split(",")).map(String::trim).map(videoById::get).filter(Objects::nonNull);
      max = 50;
    } else if ("mostPopular".equals(q.get("chart"))) {
      String cat = q.get("videoCategoryId");
      found = videos.stream().filter(v -> cat == null || cat.isEmpty() || v.cat().equals(cat))
          .sorted(Comparator.comparingLong(v -> -v.views())).limit(max);
    } else {
      return json(400, "{\"error\":{\"code\":400,\"message\":\"No filter selected. Expected one of: id, chart\"}}");
    }
    return json(200, listResponse("videoListResponse",
        found.map(StandInServer::videoJson).collect(Collectors.toList()), max));
  }

  // ---- youtubei player and its media ----

  static Resp player(String body) {
    Matcher m = VIDEO_ID.matcher(body);
    Video v = m.find() ? videoById.get(m.group(1)) : null;
    if (v == null)
      return json(200, "{\"playabilityStatus\":{\"status\":\"ERROR\",\"reason\":\"Video unavailable\"}}");
    String base = "https://www.youtube.com/stub-media/" + v.id() + "/";
    // The player reply lists only two progressive MP4 formats, itag 18 and 22, with direct URLs to
    // this server. The real reply also lists adaptive formats.
    return json(200, "{\"playabilityStatus\":{\"status\":\"OK\"},\"videoDetails\":{\"videoId\":" + js(v.id())
        + ",\"title\":" + js(v.title()) + ",\"author\":" + js(v.channel()) + ",\"lengthSeconds\":"
        + js(Long.toString(seconds(v.duration()))) + "},\"streamingData\":{\"formats\":["
        + "{\"itag\":18,\"url\":" + js(base + "18.mp4") + ",\"mimeType\":\"video/mp4\",\"qualityLabel\":\"360p\"},"
        + "{\"itag\":22,\"url\":" + js(base + "22.mp4")
        + ",\"mimeType\":\"video/mp4\",\"qualityLabel\":\"720p\"}]}}");
  }

  static void box(ByteArrayOutputStream out, String type, byte[] payload) {
    out.writeBytes(ByteBuffer.allocate(8).putInt(8 + payload.length).put(type.getBytes(UTF_8)).array());
    out.writeBytes(payload);
  }

  /** A tiny well-formed MP4: ftyp, a moov holding only mvhd (no tracks), and a free box naming the video. */
  static byte[] mp4(String id, String itag) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    box(out, "ftyp", ByteBuffer.allocate(16).put("isom".getBytes()).putInt(0x200).put("isommp41".getBytes()).array());
    ByteBuffer mvhd = ByteBuffer.allocate(100);
    for (int i : new int[]{0, 0, 0, 1000, 0, 0x10000, 0x1000000, 0, 0, 0x10000, 0, 0, 0, 0x10000, 0, 0, 0,
        0x40000000, 0, 0, 0, 0, 0, 0, 1}) mvhd.putInt(i);  // version 0, timescale 1000, identity matrix
    ByteArrayOutputStream moov = new ByteArrayOutputStream();
    box(moov, "mvhd", mvhd.array());
    box(out, "moov", moov.toByteArray());
    box(out, "free", utf8(id + "/" + itag));
    return out.toByteArray();
  }

  /** One second of a sine tone, 22050 Hz mono 16-bit PCM, pitch derived from the track id. */
  static byte[] wav(long id) {
    int rate = 22050, n = rate;
    double hz = 220 + 55 * (id % 8);
    ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
    b.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
        .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
        .put("data".getBytes()).putInt(2 * n);
    for (int i = 0; i < n; i++) b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
    return b.array();
  }

  // ---- SoundCloud ----

  static String avatar(Track t) { return "https://i1.sndcdn.com/avatars-" + t.userId() + "-large.png"; }

  static String artwork(Track t) {
    return t.art() ? "https://i1.sndcdn.com/artworks-" + t.id() + "-large.png" : null;
  }

  static String trackJson(Track t) {
    return "{\"kind\":\"track\",\"id\":" + t.id() + ",\"title\":" + js(t.title()) + ",\"genre\":" + js(t.genre())
        + ",\"user\":{\"id\":" + t.userId() + ",\"username\":" + js(t.user())
        + ",\"avatar_url\":" + js(avatar(t)) + "},\"created_at\":" + js(t.created())
        + ",\"artwork_url\":" + js(artwork(t)) + ",\"permalink_url\":"
        + js("https://soundcloud.com/" + slug(t.user()) + "/" + slug(t.title()))
        + ",\"playback_count\":" + t.plays() + ",\"duration\":" + t.durMs() + ",\"streamable\":true"
        + ",\"stream_url\":" + js("https://api.soundcloud.com/tracks/" + t.id() + "/stream") + "}";
  }

  static String genreKey(String g) { return g.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]", ""); }

  static Resp soundcloud(String path, Map<String, String> q) {
    Matcher m = Pattern.compile("/tracks/(\\d+)(/stream)?/?").matcher(path);
    if (m.matches()) {
      Track t = trackById.get(Long.parseLong(m.group(1)));
      if (m.group(2) == null && q.getOrDefault("client_id", "").isEmpty()) return unauthorized();
      if (t == null) return json(404, "{\"code\":404,\"message\":\"404 - Not Found\"}");
      // A stream request needs no client_id here and returns a one-second WAV tone straight away,
      // whereas the real stream gives the track's full audio.
      return m.group(2) == null ? json(200, trackJson(t)) : new Resp(200, "audio/wav", wav(t.id()));
    }
    if (!path.equals("/tracks") && !path.equals("/tracks/")) return text(404, "not found");
    if (q.getOrDefault("client_id", "").isEmpty()) return unauthorized();
    List<String> qw = queryWords(q.get("q"));
    Set<String> genres = Arrays.stream(q.getOrDefault("genres", "").split(",")).map(StandInServer::genreKey)
        .filter(s -> !s.isEmpty()).collect(Collectors.toSet());
    int limit = intParam(q, "limit", 10, 0, 200), offset = intParam(q, "offset", 0, 0, Integer.MAX_VALUE);
    String items = tracks.stream()
        .map(t -> Map.entry(t, score(qw, t.words())))
        .filter(e -> qw.isEmpty() || e.getValue() > 0)
        .filter(e -> genres.isEmpty() || genres.contains(genreKey(e.getKey().genre())))
        .sorted(Comparator.<Map.Entry<Track, Integer>>comparingInt(e -> -e.getValue())
            .thenComparingLong(e -> -e.getKey().plays()))
        .skip(offset).limit(limit).map(e -> trackJson(e.getKey())).collect(Collectors.joining(","));
    return json(200, "[" + items + "]");
  }

  static Resp unauthorized() {
    return json(401, "{\"code\":401,\"message\":\"401 - Unauthorized: client_id required\"}");
  }

  // ---- suggestions and top songs ----

  static Resp suggest(String typed) {
    List<String> tw = tokens(typed);
    StringBuilder b = new StringBuilder("<?xml version=\"1.0\"?><toplevel>");
    if (!tw.isEmpty()) {
      Set<String> done = tw.subList(0, tw.size() - 1).stream().map(w -> "~" + stem(w)).collect(Collectors.toSet());
      String last = tw.get(tw.size() - 1);
      // Suggestions come only from the titles of the loaded videos and tracks, most viewed or
      // played first, ten at most. The real service suggests from search queries.
      Stream.concat(videos.stream().sorted(Comparator.comparingLong(v -> -v.views())).map(Video::title),
              tracks.stream().sorted(Comparator.comparingLong(t -> -t.plays())).map(Track::title))
          .map(s -> s.toLowerCase(Locale.ROOT))
          .filter(s -> words(s).containsAll(done) && tokens(s).stream().anyMatch(w -> w.startsWith(last)))
          .distinct().limit(10)
          .forEach(s -> b.append("<CompleteSuggestion><suggestion data=\"").append(xe(s))
              .append("\"/></CompleteSuggestion>"));
    }
    return xml(b.append("</toplevel>").toString());
  }

  static Resp topSongs(int n) {
    StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
        + "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:im=\"http://itunes.apple.com/rss\" xml:lang=\"en\">\n"
        + "<id>https://itunes.apple.com/us/rss/topsongs/limit=" + n + "/xml</id><title>Top Songs (stand-in)</title>"
        + "<updated>2024-06-30T00:00:00-07:00</updated>\n");
    // The chart is the tracks ranked by play count. Entries carry no im:collection, im:price or
    // link elements, and all three image heights point at the same URL, whereas the real feed
    // gives a different size for each height.
    tracks.stream().sorted(Comparator.comparingLong(t -> -t.plays())).limit(Math.max(0, n)).forEach(t -> {
      String img = xe(Optional.ofNullable(artwork(t)).orElse(avatar(t)));
      b.append("<entry><id>").append(xe("https://soundcloud.com/" + slug(t.user()) + "/" + slug(t.title())))
          .append("</id><title>").append(xe(t.title() + " - " + t.user())).append("</title><im:name>")
          .append(xe(t.title())).append("</im:name><im:artist>").append(xe(t.user()))
          .append("</im:artist>");
      for (int h : new int[]{55, 60, 170})
        b.append("<im:image height=\"").append(h).append("\">").append(img).append("</im:image>");
      b.append("</entry>\n");
    });
    return new Resp(200, "application/atom+xml; charset=UTF-8", utf8(b.append("</feed>\n").toString()));
  }

  // ---- images ----

  /** A solid-colour image; colour from the key's hash, size from the file name (YouTube / SoundCloud names). */
  static Resp image(String key, String name, String ext) throws IOException {
    int[] wh = switch (name) {
      case "default" -> new int[]{120, 90};
      case "mqdefault" -> new int[]{320, 180};
      case "hqdefault" -> new int[]{480, 360};
      default -> name.endsWith("-crop") ? new int[]{400, 400} : new int[]{100, 100};
    };
    String fmt = ext.equals("jpg") ? "jpeg" : "png";
    // Every image is one solid colour, with its size chosen from the file name, instead of real
    // artwork or a video frame.
    BufferedImage img = new BufferedImage(wh[0], wh[1], BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(new Color((key.hashCode() & 0xFFFFFF) | 0x303030));
    g.fillRect(0, 0, wh[0], wh[1]);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(img, fmt, out);
    return new Resp(200, "image/" + fmt, out.toByteArray());
  }

  // ---- ad service ----

  static Resp adService(String path, boolean get, boolean post, Map<String, String> q, HttpExchange ex)
      throws IOException {
    Map<String, String> form = new HashMap<>(q);
    if (post) form.putAll(params(body(ex)));
    String pkg = form.getOrDefault("packagename", "");
    switch (path) {
      case "/prank_adservice/getalladswithadid.php":
        String ids = Stream.of("f_native_ad_id1", "f_native_ad_id2", "f_interstial_ad_id1",
            "f_interstial_ad_id2", "f_banner_ad_id", "g_reward_ad_id", "g_native_ad_id1", "g_native_ad_id2",
            "g_interstial_ad_id1", "g_interstial_ad_id2", "g_banner_ad_id", "start_app_id")
            .map(k -> "\"" + k + "\":\"\"").collect(Collectors.joining(","));
        return json(200, "{\"success\":1,\"ad_data\":{" + ids + "},\"is_ad_screen_active\":"
            + js(adScreenActive) + "}");
      case "/prank_adservice/updatedownloadcount.php":
        int n = downloadCounts.computeIfAbsent(pkg, k -> new AtomicInteger()).incrementAndGet();
        return json(200, "{\"success\":1,\"count\":" + n + "}");
      case "/prank_adservice/stub-setting":
        if (!get) break;
        if (q.containsKey("is_ad_screen_active")) adScreenActive = q.get("is_ad_screen_active");
        return text(200, adScreenActive);
    }
    return text(404, "not found");
  }
}
