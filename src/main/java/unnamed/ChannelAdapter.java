/*
 * Binds a raw list whose rows may be plain channels or shared channels, telling them apart per row
 * with instanceof. A plain channel shows its group, or nothing when the group is null. A shared
 * channel shows its peers' names joined with commas, so peers A and B give "A, B". Both kinds of
 * press pass the row position to ChannelSelectListener, which decides what it means.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.PeerManager;
import com.brivetor.player.R;
import com.brivetor.player.model.Channel;

import java.util.ArrayList;
import java.util.List;

/** The grid of a peer screen: channels (name, group) or shared channels (name, their peers). */
public final class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.Holder> {
    /**
     * A raw List so that one adapter can hold either element type; each element is cast when its
     * row is bound.
     */
    private final List items;
    private final ChannelSelectListener listener;

    public ChannelAdapter(List items, ChannelSelectListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_channel, parent, false);
        // Makes cells focusable so D-pad navigation can land on them.
        v.setFocusable(true);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        Object item = items.get(position);
        Channel ch;
        String info;
        if (item instanceof PeerManager.SharedChannel) {
            PeerManager.SharedChannel sc = (PeerManager.SharedChannel) item;
            ch = sc.getChannel();
            List<String> names = new ArrayList<>();
            for (PeerManager.Peer p : sc.getPeers()) names.add(p.getName());
            info = String.join(", ", names);
        } else {
            ch = (Channel) item;
            info = ch.getGroup() == null ? "" : ch.getGroup();
        }
        h.name.setText(ch.getName());
        h.info.setText(info);
        h.itemView.setOnClickListener(v -> listener.onSelect(position, false));
        // Returns onSelect's answer, so a false result leaves the long press unconsumed.
        h.itemView.setOnLongClickListener(v -> listener.onSelect(position, true));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        final TextView name, info;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.cellName);
            info = v.findViewById(R.id.cellInfo);
        }
    }
}
