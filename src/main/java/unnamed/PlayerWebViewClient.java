/*
 * Forwards every address the WebView reaches, both when a load starts and when history is updated,
 * to a static handler of the owning activity chosen by id. Load errors are shown only on the XROM
 * screen.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivetor.player.XromWebViewActivity;
import com.brivetor.player.YouTubeWebViewActivity;

/** Hands a web screen's page changes to it; id picks the screen (1 YouTube, 0 XROM). */
public final class PlayerWebViewClient extends WebViewClient {
    private final Activity activity;
    private final int id;

    public PlayerWebViewClient(Activity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    /**
     * activity must be the class that matches id, or the cast throws ClassCastException; any other
     * id does nothing.
     */
    private void pageChanged(String url) {
        switch (id) {
            case 1:
                YouTubeWebViewActivity.applyYouTubeMode((YouTubeWebViewActivity) activity, url);
                break;
            case 0:
                XromWebViewActivity.applyPlaybackState((XromWebViewActivity) activity, url);
                break;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        pageChanged(url);
    }

    // Pages that change their address without a load (YouTube's) arrive here.
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // This also fires during ordinary loads, so a handler can receive the same url that
        // onPageStarted already passed on.
        pageChanged(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // On newer platforms the default onReceivedError forwards only main-frame failures to this
        // overload; the YouTube screen (id 1) shows nothing.
        if (id == 0) {
            XromWebViewActivity a = (XromWebViewActivity) activity;
            a.errorText.setText("Errore di caricamento: " + description);
            a.errorText.setVisibility(View.VISIBLE);
        }
    }
}
