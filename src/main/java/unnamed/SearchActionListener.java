/*
 * Submits the YouTube screen's search when the editor reports a search action or an Enter key
 * press.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.brivetor.player.YouTubeWebViewActivity;

/** The keyboard's search action or Enter in YouTube's search input submits the search. */
public final class SearchActionListener implements TextView.OnEditorActionListener {
    private final YouTubeWebViewActivity activity;

    public SearchActionListener(YouTubeWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter counts only on ACTION_DOWN, so one press submits once rather than again on key-up;
        // event is null for soft-keyboard actions, hence the null check.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            activity.submitSearch();
            // Returning true consumes the action; anything else is left to the default handling.
            return true;
        }
        return false;
    }
}
