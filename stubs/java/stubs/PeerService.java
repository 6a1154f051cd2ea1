/*
 * STAND-IN, not part of the app: the peer web server of other devices running this app, and this
 * device's own one on 127.0.0.1:8080 (the default web port the app names), neither in this commit.
 * Computed from the catalogue's "peers": the devices this one knows, each with code, name, ip,
 * publicIp, webPort and channels. A request to a peer's LAN or public address reaches the stand-in
 * as HTTP proxy; the Host header says which peer it is for.
 * - GET /peer/channels: that peer's channels (name, url, group, logo)
 * - GET /peer/proxy?channel=NAME: that peer's channel NAME, its stream relayed from its url
 * - GET /peer/peers (this device): the known peers as PeerExchangeManager.KnownPeer, with their channels
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.Executors;

final class PeerService {

    static final int OWN_PORT = 8080;

    private final StandInServer s;

    PeerService(StandInServer s) {
        this.s = s;
    }

    void register() throws IOException {
        s.route("/peer/", this::handle);
        HttpServer own = HttpServer.create(new InetSocketAddress("127.0.0.1", OWN_PORT), 0);
        own.setExecutor(Executors.newCachedThreadPool());
        own.createContext("/peer/", ex -> {
            try {
                handle(ex);
            } finally {
                ex.close();
            }
        });
        own.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/peer/peers")) {
            JsonArray known = new JsonArray();
            for (JsonElement e : s.catalogue.getAsJsonArray("peers")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("channelCount", p.getAsJsonArray("channels").size());
                known.add(p);
            }
            StandInServer.send(ex, 200, "application/json", known.toString());
            return;
        }
        JsonObject peer = peerAt(ex.getRequestHeaders().getFirst("Host"));
        if (peer == null) {
            StandInServer.send(ex, 404, "text/plain", "no peer at " + ex.getRequestHeaders().getFirst("Host"));
        } else if (path.equals("/peer/channels")) {
            StandInServer.send(ex, 200, "application/json", peer.getAsJsonArray("channels").toString());
        } else if (path.equals("/peer/proxy")) {
            String name = StandInServer.query(ex).get("channel");
            JsonObject ch = null;
            for (JsonElement e : peer.getAsJsonArray("channels")) {
                if (e.getAsJsonObject().get("name").getAsString().equals(name)) ch = e.getAsJsonObject();
            }
            if (ch == null) {
                StandInServer.send(ex, 404, "text/plain", "no channel " + name);
                return;
            }
            HttpURLConnection c = (HttpURLConnection) new URL(ch.get("url").getAsString()).openConnection();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                StandInServer.send(ex, c.getResponseCode(), c.getContentType(), in.readAllBytes());
            }
        } else {
            StandInServer.send(ex, 404, "text/plain", "not found");
        }
    }

    private JsonObject peerAt(String host) {
        for (JsonElement e : s.catalogue.getAsJsonArray("peers")) {
            JsonObject p = e.getAsJsonObject();
            String port = ":" + p.get("webPort").getAsInt();
            if ((XtreamPanel.str(p, "ip") + port).equals(host) || (XtreamPanel.str(p, "publicIp") + port).equals(host)) return p;
        }
        return null;
    }
}
