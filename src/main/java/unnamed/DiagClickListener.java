/*
 * Builds a peer report on the activity's executor and posts it to the status text on the main
 * thread. The status text first shows a progress message. The report lists each known peer's name,
 * LAN address and public address, and marks the public addresses that
 * SharedChannelsActivity.isCgnatIp flags. An exception cuts the report short and appends its
 * message instead of ending the task.
 */
package unnamed;

import android.view.View;

import com.brivetor.player.PeerExchangeManager;
import com.brivetor.player.SharedChannelsActivity;

/** The diag button (id 3: SharedChannelsActivity): the known peers and their addresses, in the status text. */
public final class DiagClickListener implements View.OnClickListener {
    private final SharedChannelsActivity activity;

    public DiagClickListener(int id, SharedChannelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.statusText.setVisibility(View.VISIBLE);
        activity.statusText.setText("Diagnostica in corso...");
        activity.executor.execute(() -> {
            StringBuilder sb = new StringBuilder();
            try {
                java.util.List<PeerExchangeManager.KnownPeer> peers = LoadChannelsTask.knownPeers();
                sb.append("Peer conosciuti: ").append(peers.size());
                for (PeerExchangeManager.KnownPeer p : peers) {
                    sb.append('\n').append(p.getName()).append(" · LAN ").append(p.getIp())
                            .append(" · pubblico ").append(p.getPublicIp().isEmpty() ? "-" : p.getPublicIp());
                    if (SharedChannelsActivity.isCgnatIp(p.getPublicIp())) sb.append(" (CGNAT)");
                }
            } catch (Exception e) {
                sb.append("Diagnostica non riuscita: ").append(e.getMessage());
            }
            // Views may only be changed on the main thread, so the finished text is posted through
            // the handler.
            activity.handler.post(() -> activity.statusText.setText(sb.toString()));
        });
    }
}
