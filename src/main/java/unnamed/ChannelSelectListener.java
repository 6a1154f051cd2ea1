/*
 * Turns a press on a grid cell into a screen action picked by id. The pressed entry is read from
 * the same list the adapter shows, so positions must index that list and its element type must fit
 * the case. The return value tells the long-click handler whether the press was consumed.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brivetor.player.PeerManager;
import com.brivetor.player.PeerPlayerActivity;
import com.brivetor.player.PlayerActivity;
import com.brivetor.player.SharedChannelsActivity;
import com.brivetor.player.model.Channel;

import java.util.List;

/** What a press on a cell of ChannelAdapter does with list's entry; id picks the screen. */
public final class ChannelSelectListener {
    private final List list;
    private final int id;
    private final Activity activity;

    public ChannelSelectListener(List list, int id, Activity activity) {
        this.list = list;
        this.id = id;
        this.activity = activity;
    }

    /** Returns whether the press was taken. */
    public boolean onSelect(int position, boolean longPress) {
        switch (id) {
            case 1: { // PeerPlayerActivity: a click plays the channel through the peer's proxy
                // A long press is declined here, so it stays unconsumed.
                if (longPress) return false;
                PeerPlayerActivity a = (PeerPlayerActivity) activity;
                Channel ch = (Channel) list.get(position);
                Intent i = new Intent(a, PlayerActivity.class);
                i.putExtra("CHANNEL_NAME", ch.getName());
                // Streams through the peer's proxy by channel name. Uri.encode escapes spaces and
                // symbols, so "News 24" travels as News%2024.
                i.putExtra("STREAM_URL", "http://" + a.peerIp + ":" + a.peerPort + "/peer/proxy?channel=" + Uri.encode(ch.getName()));
                a.startActivity(i);
                return true;
            }
            case 2: { // SharedChannelsActivity: a click or a long press asks the first peer for the channel
                PeerManager.SharedChannel sc = (PeerManager.SharedChannel) list.get(position);
                ((SharedChannelsActivity) activity).pullChannel(sc.getPeers().get(0), sc.getChannel());
                return true;
            }
        }
        return false;
    }
}
