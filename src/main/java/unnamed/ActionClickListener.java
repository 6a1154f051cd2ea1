/*
 * Routes a click to one of several screen actions picked by an integer id. The action receives an
 * untyped argument that each case casts for itself, and an id with no case does nothing. The id,
 * the activity's class and arg's type must agree, or the click fails with a ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brivetor.player.PeerPlayerActivity;

/** A click that acts on arg; id picks the body its screen gave. */
public final class ActionClickListener implements View.OnClickListener {
    private final Activity activity;
    private final int id;
    private final Object arg;

    public ActionClickListener(Activity activity, int id, Object arg) {
        this.activity = activity;
        this.id = id;
        this.arg = arg;
    }

    @Override
    public void onClick(View v) {
        switch (id) {
            case 1: // ForceUpdateActivity: opens the update url
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) arg)));
                break;
            case 5: { // PeerPlayerActivity's filter button: arg is its ChannelType, null for all
                PeerPlayerActivity a = (PeerPlayerActivity) activity;
                // A null arg is cast without error and stored as the filter.
                a.selectedFilter = (ChannelType) arg;
                a.updateFilterCounts();
                a.applyFilter();
                break;
            }
        }
    }
}
