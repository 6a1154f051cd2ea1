/*
 * A Runnable whose body is picked by id and run against an untyped target, which each case casts
 * to its screen. Case 23 gives the YouTubeWebViewActivity search field focus and shows the soft
 * keyboard. Case 16 fetches a peer's channel list with blocking network calls and posts its view
 * changes back through the screen's handler.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brivetor.player.PeerPlayerActivity;
import com.brivetor.player.YouTubeWebViewActivity;
import com.brivetor.player.model.Channel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** A task on a screen; id picks the body. */
public final class IdRunnable implements Runnable {
    private final int id;
    private final Object target;

    public IdRunnable(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void run() {
        switch (id) {
            case 23: { // YouTube: focus the search input and show the keyboard
                YouTubeWebViewActivity a = (YouTubeWebViewActivity) target;
                // Focus comes first, because showSoftInput only acts on a view that has focus.
                a.searchInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(a.searchInput, InputMethodManager.SHOW_IMPLICIT);
                break;
            }
            case 16: { // PeerPlayerActivity: the peer's channels, from its public IP when the LAN one fails
                PeerPlayerActivity a = (PeerPlayerActivity) target;
                // Built once so both attempts use the same port and path; port 8080 gives
                // ":8080/peer/channels".
                String path = ":" + a.peerPort + "/peer/channels";
                List<Channel> list;
                try {
                    try {
                        list = LoadChannelsTask.getJson("http://" + a.peerIp + path, new TypeToken<List<Channel>>() {}.getType());
                    } catch (Exception lan) {
                        if (a.peerPublicIp.isEmpty()) throw lan;
                        list = LoadChannelsTask.getJson("http://" + a.peerPublicIp + path, new TypeToken<List<Channel>>() {}.getType());
                        // Saved only after the public address answers, so later proxy URLs use the
                        // host that responded.
                        a.peerIp = a.peerPublicIp; // the address that answers, for the proxy URLs
                    }
                } catch (Exception e) {
                    a.showStatus("Impossibile raggiungere " + a.peerName + ": " + e.getMessage());
                    break;
                }
                // A null or empty answer is reported as a status message, and nothing is added.
                if (list == null || list.isEmpty()) {
                    a.showStatus("Nessun canale condiviso da " + a.peerName);
                    break;
                }
                // New channels are appended before the post, so the filter and counts run on the
                // full list.
                a.channels.addAll(list);
                a.handler.post(() -> {
                    a.progressBar.setVisibility(View.GONE);
                    a.statusText.setVisibility(View.GONE);
                    a.recyclerView.setVisibility(View.VISIBLE);
                    a.updateFilterCounts();
                    a.applyFilter();
                });
                break;
            }
        }
    }
}
