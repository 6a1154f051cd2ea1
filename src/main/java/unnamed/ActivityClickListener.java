/*
 * Runs one of two fixed actions by id: finishing the activity, or asking a YouTubeWebViewActivity
 * to submit its search. Case 1 casts the activity, so it must be that class; unknown ids do
 * nothing.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.brivetor.player.YouTubeWebViewActivity;

/** A click on a screen's own button; id picks the body. */
public final class ActivityClickListener implements View.OnClickListener {
    private final Activity activity;
    private final int id;

    public ActivityClickListener(Activity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        switch (id) {
            case 0: // exit
                activity.finish();
                break;
            case 1: // YouTube's "Cerca"
                ((YouTubeWebViewActivity) activity).submitSearch();
                break;
        }
    }
}
