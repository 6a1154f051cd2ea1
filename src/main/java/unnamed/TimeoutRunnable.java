/*
 * Shows SharedChannelsActivity's no-reply status in place of the spinner and leaves the channel
 * list alone; LoadChannelsTask removes it from the activity's handler before applying a result.
 */
package unnamed;

import android.view.View;

import com.brivetor.player.SharedChannelsActivity;

/** Runs when loading has not ended in time (id 12: SharedChannelsActivity, which cancels it on the end). */
public final class TimeoutRunnable implements Runnable {
    private final SharedChannelsActivity activity;

    public TimeoutRunnable(int id, SharedChannelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.GONE);
        activity.statusText.setVisibility(View.VISIBLE);
        activity.statusText.setText("Nessuna risposta dai peer entro 10 secondi");
    }
}
