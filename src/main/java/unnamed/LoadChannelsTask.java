/*
 * Fetches this device's known peers as JSON from its loopback peer service, merges all their
 * channels into one entry per channel name, and hands the result to SharedChannelsActivity. run
 * does the network work on whatever thread calls it, then posts every view change through the
 * activity's handler. That posted block first cancels the activity's timeoutRunnable and hides the
 * progress bar. It then either shows a status message or refills activity.channels and attaches a
 * fresh adapter over that same list.
 */
package unnamed;

import android.view.View;

import com.brivetor.player.PeerExchangeManager;
import com.brivetor.player.PeerManager;
import com.brivetor.player.SharedChannelsActivity;
import com.brivetor.player.model.Channel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Loads the channels peers share (id 2: SharedChannelsActivity), grouped by name. */
public final class LoadChannelsTask implements Runnable {
    /** This device's own peer service: loopback, the default web port. */
    static final String PEERS_URL = "http://127.0.0.1:8080/peer/peers";

    private final SharedChannelsActivity activity;

    public LoadChannelsTask(SharedChannelsActivity activity, int id) {
        this.activity = activity;
    }

    /**
     * Opens a connection with a 5 s connect timeout and an 8 s read timeout, and turns any status
     * other than 200 into an IOException carrying the code. Otherwise it parses the UTF-8 body
     * with Gson into type. The connection is closed in finally, so it is released on success, on a
     * bad status and on a parse failure alike.
     */
    static <T> T getJson(String url, Type type) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(8000);
        try {
            if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
            try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return new Gson().fromJson(in, type);
            }
        } finally {
            c.disconnect();
        }
    }

    /** The peers this device knows, with their channels. */
    static List<PeerExchangeManager.KnownPeer> knownPeers() throws IOException {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // KnownPeer objects rather than untyped maps.
        return getJson(PEERS_URL, new TypeToken<List<PeerExchangeManager.KnownPeer>>() {}.getType());
    }

    @Override
    public void run() {
        List<PeerManager.SharedChannel> shared = new ArrayList<>();
        String error = null;
        try {
            // byName keeps the first Channel seen for each name, and peersOf collects every peer
            // that lists that name; both are LinkedHashMaps, so the result follows first-seen
            // order. Example: peer A lists News and Sport, and peer B lists News. The result is
            // News (A's Channel, peers A and B), then Sport (A's Channel, peer A).
            Map<String, Channel> byName = new LinkedHashMap<>();
            Map<String, List<PeerManager.Peer>> peersOf = new LinkedHashMap<>();
            for (PeerExchangeManager.KnownPeer k : knownPeers()) {
                // One Peer is built per KnownPeer and shared by every channel entry of that peer.
                PeerManager.Peer peer = new PeerManager.Peer(k.getCode(), k.getName(), k.getChannelCount(), k.getIp(),
                        k.getPublicIp(), k.getWebPort(), 0, k.getLastSeen(), k.getVersion(), "", true, false, 0L);
                for (Channel ch : k.getChannels()) {
                    byName.putIfAbsent(ch.getName(), ch);
                    peersOf.computeIfAbsent(ch.getName(), n -> new ArrayList<>()).add(peer);
                }
            }
            for (Map.Entry<String, Channel> e : byName.entrySet()) {
                shared.add(new PeerManager.SharedChannel(e.getValue(), peersOf.get(e.getKey())));
            }
        } catch (Exception e) {
            // Any failure from the request or the parsing lands here, and its text then wins over
            // whatever shared holds.
            error = "Errore nel caricamento dei canali: " + e.getMessage();
        }
        // The message goes into one effectively final local so the posted lambda can capture it.
        // The error comes first, then the no-channels text for an empty list; null means show the
        // list.
        String message = error != null ? error : shared.isEmpty() ? "Nessun canale condiviso dai peer" : null;
        activity.handler.post(() -> {
            // Cancelling the pending timeout first keeps TimeoutRunnable from later overwriting a
            // result already shown.
            activity.handler.removeCallbacks(activity.timeoutRunnable);
            activity.progressBar.setVisibility(View.GONE);
            if (message != null) {
                activity.statusText.setText(message);
                return;
            }
            // The list is refilled in place because both the adapter and its listener are built
            // over activity.channels itself.
            activity.channels.clear();
            activity.channels.addAll(shared);
            activity.recyclerView.setAdapter(new ChannelAdapter(activity.channels,
                    new ChannelSelectListener(activity.channels, 2, activity)));
            activity.recyclerView.setVisibility(View.VISIBLE);
            activity.statusText.setVisibility(View.GONE);
        });
    }
}
