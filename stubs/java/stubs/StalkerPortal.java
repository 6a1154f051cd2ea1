/*
 * STAND-IN, not part of the app: a Stalker (MAG) middleware portal's create_link
 * (<portal>/portal.php?action=create_link&type=itv&cmd=...&mac=...). A known MAC with its Bearer
 * token gets {"js":{"cmd":"ffmpeg <url>"}} for a channel cmd ".../ch/<id>_" the catalogue's
 * "stalker" key lists; the URL is BackendApi's stream of that id. Others, and requests whose one
 * User-Agent is not a MAG box's, get 401.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StalkerPortal {

    private static final Pattern CMD = Pattern.compile("(?:ffmpeg )?\\S*/ch/([^/_]+)_");

    private final StandInServer s;

    StalkerPortal(StandInServer s) {
        this.s = s;
    }

    void register() {
        s.route("/stalker_portal/portal.php", this::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject cat = s.catalogue.getAsJsonObject("stalker");
        Map<String, String> q = StandInServer.query(ex);
        String mac = q.getOrDefault("mac", "");
        boolean known = false;
        for (JsonElement m : cat.getAsJsonArray("macs")) known |= m.getAsString().equalsIgnoreCase(mac);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        List<String> agent = ex.getRequestHeaders().getOrDefault("User-Agent", List.of());
        if (!known || !("Bearer " + XtreamPanel.str(cat, "token")).equals(auth)
                || agent.size() != 1 || !agent.get(0).contains("MAG")) {
            StandInServer.send(ex, 401, "text/plain", "Authorization failed.");
            return;
        }
        Matcher m = CMD.matcher(q.getOrDefault("cmd", ""));
        String id = m.matches() ? m.group(1) : "";
        if (!"create_link".equals(q.get("action")) || !"itv".equals(q.get("type"))
                || !cat.getAsJsonArray("channels").contains(new JsonPrimitive(id))) {
            StandInServer.send(ex, 404, "text/plain", "no such channel");
            return;
        }
        JsonObject js = new JsonObject();
        js.addProperty("cmd", "ffmpeg " + BackendApi.streamUrl(s, id) + "?mac=" + mac);
        JsonObject o = new JsonObject();
        o.add("js", js);
        StandInServer.send(ex, 200, "application/json", o.toString());
    }
}
