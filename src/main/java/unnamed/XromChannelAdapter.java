/*
 * Feeds a grid from XromWebViewActivity.CHANNELS, showing each entry's name and category. It reads
 * that list on every call instead of copying it, so the count and rows follow whatever the list
 * holds when the grid asks.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetor.player.R;
import com.brivetor.player.XromWebViewActivity;

/** XROM's channel grid: the activity's CHANNELS in order, name and category. */
public final class XromChannelAdapter extends BaseAdapter {
    private final XromWebViewActivity activity;

    public XromChannelAdapter(XromWebViewActivity activity) {
        this.activity = activity;
    }

    @Override public int getCount() { return activity.CHANNELS.size(); }
    @Override public Object getItem(int position) { return activity.CHANNELS.get(position); }
    /**
     * Ids are plain positions, so they shift whenever the list changes.
     */
    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, and only its two texts are rewritten. A new cell is
        // inflated against parent for its layout params but not attached, since the grid adds it
        // itself.
        View v = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_grid_channel, parent, false);
        ChannelEntry e = activity.CHANNELS.get(position);
        ((TextView) v.findViewById(R.id.cellName)).setText(e.name);
        ((TextView) v.findViewById(R.id.cellInfo)).setText(e.category);
        return v;
    }
}
