/*
 * Replaces PeerPlayerActivity's spinner with the given status text; it touches views, so it must
 * run on the UI thread.
 */
package unnamed;

import android.view.View;

import com.brivetor.player.PeerPlayerActivity;

/** Shows a message in place of the spinner; id 0 is PeerPlayerActivity's status. */
public final class StatusRunnable implements Runnable {
    private final PeerPlayerActivity activity;
    private final String msg;

    public StatusRunnable(PeerPlayerActivity activity, String msg, int id) {
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.GONE);
        activity.statusText.setVisibility(View.VISIBLE);
        activity.statusText.setText(msg);
    }
}
