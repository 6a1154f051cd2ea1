/*
 * STAND-IN, not part of the app: the app-config server and the Xtream Codes panel
 * (player_api.php and the /live|movie|series/user/pass/id.ext streams), answering from the
 * catalogue of StandInServer.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class XtreamPanel {

    /** A stream or, after its id, one of its HLS parts: "init" or a segment's media sequence number. */
    private static final Pattern STREAM = Pattern.compile("/(live|movie|series)/([^/]+)/([^/]+)/(\\d+)(?:-(init|\\d+))?\\.(\\w+)");
    /** HLS audio: 8 kHz mono 16-bit PCM, in segments of 2 s of 8 samples each. */
    private static final int RATE = 8000, SEGMENT_SECONDS = 2, SAMPLES = 8, LIVE_WINDOW = 3;

    private final StandInServer s;

    XtreamPanel(StandInServer s) {
        this.s = s;
    }

    void register() {
        s.route("/", this::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = StandInServer.query(ex);
        Matcher m = STREAM.matcher(path);
        if (path.endsWith("/player_api.php")) {
            JsonObject user = user(q.get("username"), q.get("password"));
            JsonElement answer = user == null ? denied() : api(user, q);
            StandInServer.send(ex, 200, "application/json", answer.toString());
        } else if (m.matches()) {
            stream(ex, m);
        } else if (q.containsKey("api")) {
            // A slow config server: the catalogue's config may hold its answer back delay_ms.
            JsonElement delay = s.catalogue.getAsJsonObject("config").get("delay_ms");
            try {
                Thread.sleep(delay == null ? 0 : delay.getAsLong());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            StandInServer.send(ex, 200, "application/json", config().toString());
        } else {
            StandInServer.send(ex, 404, "text/plain", "not found");
        }
    }

    private JsonObject config() {
        JsonObject c = s.catalogue.getAsJsonObject("config").deepCopy();
        c.addProperty("server_url", s.baseUrl());
        return c;
    }

    private JsonObject user(String name, String pass) {
        for (JsonElement e : s.catalogue.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "username").equals(name) && str(u, "password").equals(pass)) return u;
        }
        return null;
    }

    private static JsonObject denied() {
        JsonObject info = new JsonObject();
        info.addProperty("auth", 0);
        JsonObject o = new JsonObject();
        o.add("user_info", info);
        return o;
    }

    private JsonElement api(JsonObject user, Map<String, String> q) {
        String action = q.getOrDefault("action", "");
        String cat = q.get("category_id");
        switch (action) {
            case "": return auth(user);
            case "get_live_categories": return categories("live");
            case "get_vod_categories": return categories("vod");
            case "get_series_categories": return categories("series");
            case "get_live_streams": return streams("live", cat);
            case "get_vod_streams": return streams("vod", cat);
            case "get_series": return streams("series", cat);
            case "get_vod_info": return vodInfo(find("vod", q.get("vod_id")));
            case "get_series_info": return seriesInfo(find("series", q.get("series_id")));
            default: return new JsonArray();
        }
    }

    private JsonObject auth(JsonObject user) {
        JsonObject ui = new JsonObject();
        ui.addProperty("username", str(user, "username"));
        ui.addProperty("auth", 1);
        ui.addProperty("status", str(user, "status"));
        ui.addProperty("exp_date", str(user, "exp_date"));
        JsonObject si = new JsonObject();
        si.addProperty("url", "127.0.0.1");
        si.addProperty("port", String.valueOf(s.port));
        si.addProperty("server_protocol", "http");
        JsonObject o = new JsonObject();
        o.add("user_info", ui);
        o.add("server_info", si);
        return o;
    }

    private JsonArray categories(String kind) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.catalogue.getAsJsonObject("categories").getAsJsonArray(kind)) {
            JsonObject c = new JsonObject();
            c.addProperty("category_id", str(e.getAsJsonObject(), "id"));
            c.addProperty("category_name", str(e.getAsJsonObject(), "name"));
            c.addProperty("parent_id", 0);
            out.add(c);
        }
        return out;
    }

    /** A list row, as panels give it: no plot or credits for movies, those come from get_vod_info. */
    private JsonArray streams(String kind, String category) {
        JsonArray out = new JsonArray();
        int num = 0;
        for (JsonElement e : s.catalogue.getAsJsonArray(kind)) {
            JsonObject it = e.getAsJsonObject();
            if (category != null && !str(it, "category").equals(category)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("num", ++num);
            o.addProperty("name", str(it, "name"));
            o.addProperty("category_id", str(it, "category"));
            int id = it.get("id").getAsInt();
            if (kind.equals("series")) {
                o.addProperty("series_id", id);
                o.addProperty("cover", str(it, "icon"));
                for (String k : new String[]{"plot", "cast", "director", "genre", "rating"}) o.addProperty(k, str(it, k));
                o.addProperty("releaseDate", str(it, "released"));
                o.addProperty("rating_5based", Double.parseDouble(str(it, "rating")) / 2);
            } else {
                o.addProperty("stream_id", id);
                o.addProperty("stream_type", kind.equals("vod") ? "movie" : "live");
                o.addProperty("stream_icon", str(it, "icon"));
                if (kind.equals("vod")) {
                    o.addProperty("rating_5based", it.get("rating").getAsDouble());
                    o.addProperty("container_extension", str(it, "ext"));
                }
            }
            out.add(o);
        }
        return out;
    }

    private JsonObject find(String kind, String id) {
        for (JsonElement e : s.catalogue.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonElement vodInfo(JsonObject it) {
        if (it == null) return new JsonArray();
        JsonObject info = new JsonObject();
        for (String k : new String[]{"plot", "cast", "director", "genre", "duration"}) info.addProperty(k, str(it, k));
        info.addProperty("releasedate", str(it, "released"));
        JsonObject data = new JsonObject();
        data.addProperty("stream_id", it.get("id").getAsInt());
        data.addProperty("name", str(it, "name"));
        data.addProperty("container_extension", str(it, "ext"));
        JsonObject o = new JsonObject();
        o.add("info", info);
        o.add("movie_data", data);
        return o;
    }

    private static JsonElement seriesInfo(JsonObject it) {
        if (it == null) return new JsonArray();
        JsonObject info = new JsonObject();
        for (String k : new String[]{"name", "plot", "genre", "rating", "cast", "director"}) info.addProperty(k, str(it, k));
        info.addProperty("cover", str(it, "icon"));
        JsonObject episodes = new JsonObject();
        for (Map.Entry<String, JsonElement> season : it.getAsJsonObject("seasons").entrySet()) {
            JsonArray list = new JsonArray();
            int n = 0;
            for (JsonElement e : season.getValue().getAsJsonArray()) {
                JsonObject ep = e.getAsJsonObject(), o = new JsonObject(), epInfo = new JsonObject();
                o.addProperty("id", ep.get("id").getAsString());
                o.addProperty("episode_num", ++n);
                o.addProperty("title", str(ep, "title"));
                o.addProperty("container_extension", str(ep, "ext"));
                o.addProperty("season", Integer.parseInt(season.getKey()));
                epInfo.addProperty("duration", str(ep, "duration"));
                o.add("info", epInfo);
                list.add(o);
            }
            episodes.add(season.getKey(), list);
        }
        JsonObject o = new JsonObject();
        o.add("info", info);
        o.add("episodes", episodes);
        return o;
    }

    /**
     * Streams of known users and ids: a silent PCM WAV for a file, or an HLS media playlist, its init
     * segment and its fragmented MP4 segments of raw PCM audio ("sowt").
     */
    private void stream(HttpExchange ex, Matcher m) throws IOException {
        String kind = m.group(1).equals("movie") ? "vod" : m.group(1);
        boolean known = user(m.group(2), m.group(3)) != null;
        String id = m.group(4), part = m.group(5);
        // Only the user and the id are checked. For series, any episode id of any series passes.
        // The extension is never compared with the item's ext.
        boolean exists = kind.equals("series") ? episodeExists(id) : find(kind, id) != null;
        if (!known || !exists) {
            StandInServer.send(ex, 404, "text/plain", "no such stream");
        } else if (part != null) {
            // Part numbers are not held to the playlist's window. Any number, old or ahead of the
            // clock, gets a segment that starts at n × 2 s.
            StandInServer.send(ex, 200, "video/mp4", part.equals("init") ? initSegment() : mediaSegment(Long.parseLong(part)));
        } else if (m.group(6).equals("m3u8")) {
            StandInServer.send(ex, 200, "application/vnd.apple.mpegurl", playlist(id));
        } else {
            // Every file of every kind gets the same 5 s of silent 16-bit WAV at 8000 Hz, whatever
            // container the catalogue gives the item.
            StandInServer.send(ex, 200, "audio/wav", StandInServer.wav(false, RATE, 5));
        }
    }

    /** A live window of the last LIVE_WINDOW segments, numbered by the wall clock. */
    private static String playlist(String id) {
        // The window follows the clock alone, and every id shares the same numbers. At
        // 1,700,000,000,000 ms the current number is 850,000,000,000, so the playlist lists
        // 849,999,999,997 to 849,999,999,999.
        long first = System.currentTimeMillis() / (SEGMENT_SECONDS * 1000L) - LIVE_WINDOW;
        StringBuilder out = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:7\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                + "\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n#EXT-X-MAP:URI=\"" + id + "-init.mp4\"\n");
        for (long n = first; n < first + LIVE_WINDOW; n++) {
            out.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(id).append('-').append(n).append(".m4s\n");
        }
        return out.toString();
    }

    private static byte[] initSegment() {
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        byte[] sowt = box("sowt", 0, (short) 0, (short) 1, 0, 0, (short) 1, (short) 16, 0, RATE << 16);
        byte[] stbl = box("stbl", box("stsd", 0, 1, sowt), box("stts", 0, 0), box("stsc", 0, 0),
                box("stsz", 0, 0, 0), box("stco", 0, 0));
        byte[] minf = box("minf", box("smhd", 0, 0), box("dinf", box("dref", 0, 1, box("url ", 1))), stbl);
        byte[] mdia = box("mdia", box("mdhd", 0, 0, 0, RATE, 0, (short) 0x55c4, (short) 0),
                box("hdlr", 0, 0, "soun", 0, 0, 0, new byte[1]), minf);
        byte[] tkhd = box("tkhd", 7, 0, 0, 1, 0, 0, 0, 0, 0, (short) 0x100, (short) 0, matrix, 0, 0);
        byte[] mvhd = box("mvhd", 0, 0, 0, RATE, 0, 0x10000, (short) 0x100, (short) 0, 0, 0, matrix, new int[6], 2);
        return concat(box("ftyp", "iso6", 0, "iso6", "mp41"),
                box("moov", mvhd, box("trak", tkhd, mdia), box("mvex", box("trex", 0, 1, 1, 0, 0, 0))));
    }

    /** Segment n: SAMPLES samples of silence, decoded from n * SEGMENT_SECONDS on. */
    private static byte[] mediaSegment(long n) {
        // The segments hold silence, not a channel's audio. For example, frames = 8000 × 2 / 8 =
        // 2000 and size = 4000 bytes, so mdat carries 32000 zero bytes: 2 s of 16-bit mono.
        int frames = RATE * SEGMENT_SECONDS / SAMPLES, size = 2 * frames;
        long start = n * RATE * SEGMENT_SECONDS;
        int[] entries = new int[2 * SAMPLES];
        for (int i = 0; i < SAMPLES; i++) {
            entries[2 * i] = frames;
            entries[2 * i + 1] = size;
        }
        int moofSize = moof(n, start, entries, 0).length;
        return concat(moof(n, start, entries, moofSize + 8), box("mdat", new byte[size * SAMPLES]));
    }

    /** The fragment's header; its samples start dataOffset bytes after it starts. */
    private static byte[] moof(long n, long start, int[] entries, int dataOffset) {
        return box("moof", box("mfhd", 0, (int) n + 1), box("traf", box("tfhd", 0x20000, 1),
                box("tfdt", 0x1000000, (int) (start >>> 32), (int) start), box("trun", 0x301, SAMPLES, dataOffset, entries)));
    }

    /** An MP4 box: ints, shorts, int arrays, bytes and four-letter codes, big-endian, after its size and type. */
    private static byte[] box(String type, Object... fields) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        try {
            for (Object f : fields) {
                if (f instanceof Integer) out.writeInt((Integer) f);
                else if (f instanceof Short) out.writeShort((Short) f);
                else if (f instanceof int[]) for (int v : (int[]) f) out.writeInt(v);
                else if (f instanceof byte[]) out.write((byte[]) f);
                else out.writeBytes((String) f);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return concat(ByteBuffer.allocate(8).putInt(8 + body.size()).put(type.getBytes()).array(), body.toByteArray());
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }

    private boolean episodeExists(String id) {
        for (JsonElement e : s.catalogue.getAsJsonArray("series")) {
            for (Map.Entry<String, JsonElement> season : e.getAsJsonObject().getAsJsonObject("seasons").entrySet()) {
                for (JsonElement ep : season.getValue().getAsJsonArray()) {
                    if (ep.getAsJsonObject().get("id").getAsString().equals(id)) return true;
                }
            }
        }
        return false;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
