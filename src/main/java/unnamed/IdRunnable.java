package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.brivetor.player.YouTubeWebViewActivity;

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
                a.searchInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(a.searchInput, InputMethodManager.SHOW_IMPLICIT);
                break;
            }
        }
    }
}
