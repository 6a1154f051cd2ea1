/*
 * STAND-IN, not part of the app: the M3U playlist host of the Compose player. It lists the
 * catalogue's "live" channels (#EXTINF with tvg-id, tvg-logo and group-title from the channel's
 * category, #EXTGRP where the entry has a group) and serves the streams it lists as WAV audio.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

final class M3uPlaylist {

    private static final int RATE = 8000, SECONDS = 30;

    private final StandInServer s;

    M3uPlaylist(StandInServer s) {
        this.s = s;
    }

    void register() {
        s.route("/playlist.m3u", this::playlist);
        s.route("/m3u/", this::stream);
    }

    private void playlist(HttpExchange ex) throws IOException {
        StringBuilder out = new StringBuilder("#EXTM3U\n");
        for (JsonElement e : s.catalogue.getAsJsonArray("live")) {
            JsonObject c = e.getAsJsonObject();
            out.append("#EXTINF:-1");
            attr(out, "tvg-id", XtreamPanel.str(c, "tvg"));
            attr(out, "tvg-logo", XtreamPanel.str(c, "logo"));
            attr(out, "group-title", category(XtreamPanel.str(c, "category")));
            out.append(',').append(XtreamPanel.str(c, "name")).append('\n');
            if (!XtreamPanel.str(c, "group").isEmpty()) out.append("#EXTGRP:").append(XtreamPanel.str(c, "group")).append('\n');
            out.append(s.baseUrl()).append("/m3u/").append(c.get("id").getAsString()).append(".wav\n");
        }
        StandInServer.send(ex, 200, "audio/x-mpegurl", out.toString());
    }

    private static void attr(StringBuilder out, String key, String value) {
        if (!value.isEmpty()) out.append(' ').append(key).append("=\"").append(value).append('"');
    }

    private String category(String id) {
        for (JsonElement e : s.catalogue.getAsJsonObject("categories").getAsJsonArray("live")) {
            if (XtreamPanel.str(e.getAsJsonObject(), "id").equals(id)) return XtreamPanel.str(e.getAsJsonObject(), "name");
        }
        return "";
    }

    /**
     * /m3u/{id}.wav of a listed channel: A-law silence in a WAV container. There is no A-law decoder
     * under Robolectric, so the player plays it track-less on the Android clock rather than feeding
     * PCM to an AudioTrack stand-in that swallows it all at once.
     */
    private void stream(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().replaceAll("^/m3u/(\\d+)\\.wav$", "$1");
        boolean listed = false;
        for (JsonElement e : s.catalogue.getAsJsonArray("live")) listed |= e.getAsJsonObject().get("id").getAsString().equals(id);
        if (!listed) {
            StandInServer.send(ex, 404, "text/plain", "no such channel");
            return;
        }
        StandInServer.send(ex, 200, "audio/wav", StandInServer.wav(true, RATE, SECONDS));
    }
}
