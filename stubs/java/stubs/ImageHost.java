/*
 * STAND-IN, not part of the app: the https host of the update notice's image (ForceUpdateActivity
 * loads only https images). GET /images/NAME.png answers a PNG of one colour, of the width, height
 * and colour that the catalogue's "images" entry NAME gives: over plain http through StandInServer,
 * and over TLS from tls(), on 127.0.0.1 with a certificate that keytool makes at its start;
 * client() is the TLS context that trusts it (a test sets it as the default).
 */
package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class ImageHost {

    private static HttpsServer tls;
    private static SSLContext context;

    private final StandInServer s;

    ImageHost(StandInServer s) {
        this.s = s;
    }

    void register() {
        s.route("/images/", this::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/images/".length()).replaceFirst("\\.png$", "");
        JsonObject img = s.catalogue.getAsJsonObject("images").getAsJsonObject(name);
        if (img == null) {
            StandInServer.send(ex, 404, "text/plain", "no image " + name);
            return;
        }
        int w = img.get("width").getAsInt(), h = img.get("height").getAsInt();
        int rgb = Integer.parseInt(img.get("rgb").getAsString(), 16);
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) bi.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(bi, "png", out);
        StandInServer.send(ex, 200, "image/png", out.toByteArray());
    }

    /** Starts the TLS listener once (a free port of 127.0.0.1) and gives its base URL. */
    public static synchronized String tls() throws Exception {
        if (tls == null) {
            ImageHost host = new ImageHost(StandInServer.start());
            tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(client()));
            tls.createContext("/images/", ex -> {
                try {
                    host.handle(ex);
                } finally {
                    ex.close();
                }
            });
            tls.start();
        }
        return "https://127.0.0.1:" + tls.getAddress().getPort();
    }

    /** The TLS context holding the host's key and trusting its certificate. */
    public static synchronized SSLContext client() throws Exception {
        if (context == null) {
            char[] pass = "standin".toCharArray();
            Path file = Files.createTempDirectory("imagehost").resolve("host.p12");
            Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keyalg", "EC", "-alias", "host", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                    "-validity", "2", "-storetype", "PKCS12", "-keystore", file.toString(), "-storepass", "standin")
                    .inheritIO().start();
            if (p.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(file)) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        }
        return context;
    }
}
