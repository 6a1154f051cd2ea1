/*
 * STAND-IN, not part of the app: one small HTTP server on this machine that plays the servers this
 * code talks to and that can't be had here. Every answer is computed from stubs/catalogue.json.
 * - the app-config server and the Xtream panel (XtreamPanel): the app reaches the config URL fixed
 *   in its code through this server acting as its HTTP proxy (-Dhttp.proxyHost/-Dhttp.proxyPort),
 *   so that address itself is never called.
 * - the channel backend at https://backend.example (BackendApi, over HTTPS through TlsTunnel) and a
 *   Stalker portal's create_link (StalkerPortal).
 * Each other stand-in registers its own path prefix with route().
 */
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StandInServer {

    private static StandInServer running;

    public final int port;
    /** The catalogue every answer is computed from; a test may change it before it asks. */
    public final JsonObject catalogue;
    private final HttpServer server;
    private final Map<String, HttpHandler> routes = new LinkedHashMap<>();
    /** Paths asked for, in order, so a test can tell what a player fetched. */
    public final List<String> seen = new CopyOnWriteArrayList<>();

    private StandInServer(int port) throws IOException {
        this.port = port;
        this.catalogue = JsonParser.parseString(Files.readString(findCatalogue())).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::dispatch);
        new XtreamPanel(this).register();
        new BackendApi(this).register();
        new StalkerPortal(this).register();
        new ImageHost(this).register();
        new PeerService(this).register();
        new M3uPlaylist(this).register();
    }

    /** Starts the one server of this JVM (port from -Dstandin.port, default 18080) or returns it. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer(Integer.getInteger("standin.port", 18080));
            running.server.start();
        }
        return running;
    }

    /** Reloads the catalogue from its file, undoing what a test changed. */
    public synchronized void reset() throws IOException {
        JsonObject fresh = JsonParser.parseString(Files.readString(findCatalogue())).getAsJsonObject();
        for (String k : catalogue.keySet().toArray(new String[0])) catalogue.remove(k);
        fresh.entrySet().forEach(e -> catalogue.add(e.getKey(), e.getValue()));
        seen.clear();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** Answers requests whose path starts with prefix; the longest matching prefix wins. */
    public void route(String prefix, HttpHandler handler) {
        routes.put(prefix, handler);
    }

    void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            seen.add(path);
            String best = null;
            for (String p : routes.keySet()) {
                if (path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
            }
            if (best == null) send(ex, 404, "text/plain", "no stand-in for " + path);
            else routes.get(best).handle(ex);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    public static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    public static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /**
     * Silence in a WAV file, mono: 16-bit PCM, or with aLaw 8-bit A-law (format 6), for players that
     * have no A-law decoder and so play it track-less.
     */
    public static byte[] wav(boolean aLaw, int rate, int seconds) {
        // Every file is silence, never real audio, so a player learns only the format, rate and
        // length from the header. For example, 8000 Hz for 5 s in 16-bit gives 80000 data bytes
        // after the 44-byte header.
        int width = aLaw ? 1 : 2, data = rate * seconds * width;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) (aLaw ? 6 : 1))
                .putShort((short) 1).putInt(rate).putInt(rate * width).putShort((short) width).putShort((short) (8 * width))
                .put("data".getBytes()).putInt(data);
        while (aLaw && b.hasRemaining()) b.put((byte) 0xD5);
        return b.array();
    }

    private static Path findCatalogue() {
        Path p = Path.of(System.getProperty("standin.catalogue", "stubs/catalogue.json"));
        return Files.exists(p) ? p : Path.of("..", "stubs", "catalogue.json");
    }
}
