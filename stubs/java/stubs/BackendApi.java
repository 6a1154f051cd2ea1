/*
 * STAND-IN, not part of the app: the channel backend that RetrofitClient names
 * (https://backend.example/api/index.php/: playlists, a playlist's content and channels, a
 * channel's stream URL) and the streams it hands out (/stream/<id>.wav, a short silent WAV), all
 * from the catalogue's "backend" key. The app reaches it over HTTPS through TlsTunnel.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class BackendApi {

    private static final Pattern PATH = Pattern.compile("/api/index\\.php/(playlists|channels)(?:/([^/]+)/(content|channels|stream))?");
    private static final Pattern STREAM = Pattern.compile("/stream/([^/]+)\\.wav");

    private final StandInServer s;

    BackendApi(StandInServer s) {
        this.s = s;
    }

    void register() throws IOException {
        s.route("/api/index.php/", this::api);
        s.route("/stream/", this::stream);
        TlsTunnel.start(s, Integer.getInteger("https.proxyPort", s.port + 1));
    }

    private JsonObject backend() {
        return s.catalogue.getAsJsonObject("backend");
    }

    private void api(HttpExchange ex) throws IOException {
        Matcher m = PATH.matcher(ex.getRequestURI().getPath());
        JsonElement answer = null;
        if (!m.matches()) {
            // not an API path
        } else if (m.group(2) == null) {
            answer = m.group(1).equals("playlists") ? backend().getAsJsonArray("playlists") : null;
        } else if (m.group(1).equals("channels")) {
            JsonObject ch = channel(m.group(2));
            if (ch != null && m.group(3).equals("stream")) {
                JsonObject o = new JsonObject();
                o.addProperty("url", streamUrl(s, m.group(2)));
                answer = o;
            }
        } else if (playlist(m.group(2)) && m.group(3).equals("channels")) {
            answer = channels(m.group(2), null);
        } else if (playlist(m.group(2)) && m.group(3).equals("content")) {
            answer = content(m.group(2));
        }
        if (answer == null) StandInServer.send(ex, 404, "application/json", "{\"error\":\"not found\"}");
        else StandInServer.send(ex, 200, "application/json", answer.toString());
    }

    static String streamUrl(StandInServer s, String id) {
        return s.baseUrl() + "/stream/" + id + ".wav";
    }

    private JsonObject channel(String id) {
        for (JsonElement e : backend().getAsJsonArray("channels")) {
            if (XtreamPanel.str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private boolean playlist(String id) {
        for (JsonElement e : backend().getAsJsonArray("playlists")) {
            if (XtreamPanel.str(e.getAsJsonObject(), "id").equals(id)) return true;
        }
        return false;
    }

    /** The playlist's channels as the app's Channel, all or of one type. */
    private JsonArray channels(String playlist, String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : backend().getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            if (!XtreamPanel.str(c, "playlist").equals(playlist)) continue;
            if (type != null && !XtreamPanel.str(c, "type").equals(type)) continue;
            c.remove("playlist");
            out.add(c);
        }
        return out;
    }

    /** Categories with their counts, live TV grouped by country, movies and series. */
    private JsonObject content(String playlist) {
        JsonArray categories = new JsonArray();
        for (JsonElement e : backend().getAsJsonArray("types")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("count", channels(playlist, XtreamPanel.str(c, "type")).size());
            categories.add(c);
        }
        Map<String, JsonArray> byCountry = new LinkedHashMap<>();
        for (JsonElement e : channels(playlist, "tv")) {
            byCountry.computeIfAbsent(XtreamPanel.str(e.getAsJsonObject(), "country"), k -> new JsonArray()).add(e);
        }
        JsonArray tv = new JsonArray();
        byCountry.forEach((country, list) -> {
            JsonObject g = new JsonObject();
            g.addProperty("country", country);
            g.add("channels", list);
            tv.add(g);
        });
        JsonObject o = new JsonObject();
        o.add("categories", categories);
        o.add("tv", tv);
        o.add("movies", channels(playlist, "movie"));
        o.add("series", channels(playlist, "series"));
        return o;
    }

    /** A known channel's stream: one second of silent 8 kHz mono 16-bit PCM. */
    private void stream(HttpExchange ex) throws IOException {
        Matcher m = STREAM.matcher(ex.getRequestURI().getPath());
        if (!m.matches() || channel(m.group(1)) == null) {
            StandInServer.send(ex, 404, "text/plain", "no such stream");
            return;
        }
        StandInServer.send(ex, 200, "audio/wav", StandInServer.wav(false, 8000, 1));
    }
}
