/*
 * STAND-IN plumbing, not part of the app: HTTPS for the https:// hosts the code names
 * (backend.example). Surefire's argLine makes this the JVM's https proxy (-Dhttps.proxyHost,
 * -Dhttps.proxyPort): every CONNECT is tunnelled to an HttpsServer that answers with
 * StandInServer's routes and the certificate in stubs/standin.p12 (CN and SAN backend.example),
 * which the JVM trusts through -Djavax.net.ssl.trustStore. So those hosts are never called.
 * The key store was made by: keytool -genkeypair -alias backend -keyalg RSA -validity 36500
 *   -dname CN=backend.example -ext SAN=dns:backend.example -keystore stubs/standin.p12
 *   -storetype PKCS12 -storepass standin
 */
package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class TlsTunnel {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in tunnel");
        t.setDaemon(true);
        return t;
    });

    static void start(StandInServer s, int proxyPort) throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context()));
        https.setExecutor(POOL);
        https.createContext("/", s::dispatch);
        https.start();
        int target = https.getAddress().getPort();
        ServerSocket proxy = new ServerSocket(proxyPort, 50, lo);
        POOL.execute(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    POOL.execute(() -> tunnel(client, new InetSocketAddress(lo, target)));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** Default providers: under Robolectric that is Conscrypt, which SunJSSE's server side can't live beside. */
    private static SSLContext context() throws IOException {
        try {
            char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "standin").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/standin.p12"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Answers "CONNECT host:port" with 200, then copies bytes both ways. */
    private static void tunnel(Socket client, InetSocketAddress target) {
        // Unlike an HTTPS proxy, this one never uses the host and port named after CONNECT. Every
        // tunnel ends at this JVM's own HttpsServer, so every https host the app names gets the
        // same routes and the same certificate.
        try (client; Socket up = new Socket(target.getAddress(), target.getPort())) {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int c = in.read();
                if (c < 0) return;
                head.append((char) c);
            }
            // Any request other than CONNECT is refused with 405, where a forwarding proxy would
            // pass plain requests on.
            String answer = head.toString().startsWith("CONNECT ") ? "200 Connection established" : "405 Only CONNECT";
            client.getOutputStream().write(("HTTP/1.1 " + answer + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            if (!answer.startsWith("200")) return;
            POOL.execute(() -> {
                try {
                    up.getInputStream().transferTo(client.getOutputStream());
                    client.shutdownOutput();
                } catch (IOException ignored) {
                    // either side closed
                }
            });
            in.transferTo(up.getOutputStream());
            up.shutdownOutput();
        } catch (IOException ignored) {
            // either side closed
        }
    }
}
