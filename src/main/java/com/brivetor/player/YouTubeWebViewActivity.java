/*
 * Hosts the YouTube site in a full-screen WebView driven by a TV remote. onCreate builds the whole
 * view tree in code, sets a consent cookie and loads the home page. dispatchKeyEvent then sends
 * each key-down to the search row, to JavaScript run in the page, or to WebView history. Which
 * route applies depends on whether the current URL is a video page as judged by isYouTubeUrl.
 * applyYouTubeMode uses the same test to hide the top bar, status bar and exit button, and
 * publishes through PlayerBridge only when that state flips; youTubeActive holds the state between
 * calls.
 */
package com.brivetor.player;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetor.player.model.Channel;

import unnamed.ActivityClickListener;
import unnamed.BaseActivity;
import unnamed.IdRunnable;
import unnamed.PlayerBridge;
import unnamed.PlayerWebViewClient;
import unnamed.SearchActionListener;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import kotlin.text.StringsKt;

public final class YouTubeWebViewActivity extends BaseActivity {

    /**
     * Used by applyYouTubeMode as the exit button's visibility on non-video pages; it equals
     * View.VISIBLE.
     */
    public static final int DEFAULT_MODE = View.VISIBLE;

    /**
     * Set to null in onDestroy, which is why every later use checks it for null.
     */
    public WebView webView;
    public TextView topBar;
    public TextView statusBar;
    public TextView exitBtn;
    public LinearLayout searchRow;
    public EditText searchInput;

    /**
     * Last state sent to PlayerBridge, so applyYouTubeMode publishes only on a change and not on
     * every call.
     */
    public boolean youTubeActive;
    public boolean secondaryFlag;

    /**
     * Truncates toward zero: at density 2.0, 40 dp gives 80 px; at density 1.33, 6 dp gives 7.98,
     * which becomes 7.
     */
    public int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Counts as a video page only if the URL names a YouTube host and also has a player path. For
     * example, youtube.com/watch?v=x is true, but youtube.com/results?search_query=a is false, so
     * search results keep remote-driven navigation. Matching runs on a lower-cased copy, so letter
     * case in the URL does not matter.
     */
    public static boolean isYouTubeUrl(String url) {
        if (url == null) {
            return false;
        }

        String u = url.toLowerCase(java.util.Locale.ROOT);
        boolean isYt = StringsKt.contains(u, "youtube.com", false) || StringsKt.contains(u, "youtu.be", false) || StringsKt.contains(u, "m.youtube.com", false);
        if (!isYt) {
            return false;
        }

        return StringsKt.contains(u, "/watch", false) || StringsKt.contains(u, "/live", false) || StringsKt.contains(u, "/shorts/", false) || StringsKt.contains(u, "/embed", false);
    }

    /**
     * Publishes only on a transition. Entering a video page sends a YouTube Channel with true, and
     * leaving one sends null with false. The three bars' visibility is applied on every call,
     * whether or not the state changed.
     */
    public static void applyYouTubeMode(YouTubeWebViewActivity activity, String url) {
        boolean isYouTube = isYouTubeUrl(url);
        if (isYouTube && !activity.youTubeActive) {
            activity.youTubeActive = true;
            PlayerBridge.publish(new Channel("YouTube", "youtube://web", null, null, null), true);
        } else if (!isYouTube && activity.youTubeActive) {
            activity.youTubeActive = false;
            PlayerBridge.publish(null, false);
        }

        activity.topBar.setVisibility(isYouTube ? View.GONE : View.VISIBLE);
        activity.statusBar.setVisibility(isYouTube ? View.GONE : View.VISIBLE);
        activity.exitBtn.setVisibility(isYouTube ? View.GONE : DEFAULT_MODE);
    }

    /**
     * Wraps the action so nothing happens when window.__ytNav is absent, and any script error is
     * swallowed. For example, move(-1) runs window.__ytNav.move(-1).
     */
    public void runNavScript(String action) {
        if (webView != null) {
            webView.evaluateJavascript("try{if(window.__ytNav){window.__ytNav." + action + "}}catch(e){}", null);
        }
    }

    /**
     * The search row is opened only from non-video pages, where all three bars are visible, so
     * closing it shows them again. Focus then returns to the WebView so the next key presses reach
     * the page.
     */
    public void hideSearch() {
        searchRow.setVisibility(View.GONE);
        topBar.setVisibility(View.VISIBLE);
        statusBar.setVisibility(View.VISIBLE);
        exitBtn.setVisibility(View.VISIBLE);
        if (webView != null) {
            webView.requestFocus();
        }
    }

    /**
     * The row is closed before loading, so an empty or blank query just dismisses it. A query of
     * "lo fi" loads results?search_query=lo%20fi.
     */
    public void submitSearch() {
        String q = StringsKt.trim(searchInput.getText().toString()).toString();
        hideSearch();
        if (q.length() > 0 && webView != null) {
            webView.loadUrl("https://www.youtube.com/results?search_query=" + Uri.encode(q));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; key-up and repeat-free release events pass to the
        // default dispatch unchanged.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }

        // While the search row is open it takes the keys first. In this state, Enter or OK submits
        // instead of clicking in the page, and Back closes the row instead of leaving the page.
        if (searchRow.getVisibility() == View.VISIBLE) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_BACK:
                    hideSearch();
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    submitSearch();
                    return true;
                default:
                    return super.dispatchKeyEvent(event);
            }
        }

        // Recomputed on every key press from the WebView's current URL. A null URL, or a destroyed
        // WebView, counts as not a video page.
        boolean isYouTube = isYouTubeUrl(webView != null ? webView.getUrl() : null);

        switch (event.getKeyCode()) {
            // On a video page MENU toggles play and pause. On any other page it opens an empty
            // search row in place of the bars, and a delayed IdRunnable is posted on the input.
            case KeyEvent.KEYCODE_MENU:
                if (isYouTube) {
                    if (webView != null) {
                        // Toggles the first video element in the document: it plays it if paused,
                        // pauses it otherwise, and does nothing if the page has no video.
                        webView.evaluateJavascript("(function(){var v=document.querySelector('video');if(v){if(v.paused){v.play();}else{v.pause();}}})()", null);
                    }
                } else {
                    searchRow.setVisibility(View.VISIBLE);
                    topBar.setVisibility(View.GONE);
                    statusBar.setVisibility(View.GONE);
                    exitBtn.setVisibility(View.GONE);
                    searchInput.setText("");
                    searchInput.postDelayed(new IdRunnable(23, this), 150L);
                }
                return true;
            // Media keys toggle playback on any page, because the script is a no-op when there is
            // no video.
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (webView != null) {
                    webView.evaluateJavascript("(function(){var v=document.querySelector('video');if(v){if(v.paused){v.play();}else{v.pause();}}})()", null);
                }
                return true;
            // On a video page the arrow keys break out to the default dispatch, so the page's own
            // player controls receive them.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!isYouTube) {
                    runNavScript("move(-1)");
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!isYouTube) {
                    runNavScript("move(1)");
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (!isYouTube) {
                    runNavScript("scroll(-1)");
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (!isYouTube) {
                    runNavScript("scroll(1)");
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (isYouTube) {
                    if (webView != null) {
                        webView.evaluateJavascript("(function(){var v=document.querySelector('video');if(v){if(v.paused){v.play();}else{v.pause();}}})()", null);
                    }
                } else {
                    runNavScript("click()");
                }
                return true;
            // Steps back through WebView history first, and closes the activity only when there is
            // no earlier page.
            case KeyEvent.KEYCODE_ESCAPE:
            case KeyEvent.KEYCODE_BACK:
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }

        // Reached only by arrow keys on a video page.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topBar = new TextView(this);
        topBar.setText("YouTube  ▸");
        topBar.setTextColor(Color.WHITE);
        topBar.setTextSize(17);
        topBar.setTypeface(Typeface.DEFAULT_BOLD);
        topBar.setGravity(Gravity.CENTER);
        topBar.setPadding(0, 6, 0, 6);
        topBar.setBackgroundColor(0xFF15151F);
        topBar.setFocusable(false);

        statusBar = new TextView(this);
        statusBar.setTextColor(Color.parseColor("#9aa0a6"));
        statusBar.setTextSize(13);
        statusBar.setGravity(Gravity.CENTER);
        statusBar.setPadding(0, 4, 0, 4);
        statusBar.setFocusable(false);
        // Hint text for the remote keys; it is hidden together with the top bar on video pages.
        statusBar.setText("MENU = Cerca · ◀ ▶ riga · ↑↓ scorri · OK apri");

        exitBtn = new TextView(this);
        exitBtn.setText("✕  Exit");
        exitBtn.setTextColor(Color.WHITE);
        exitBtn.setTextSize(15);
        exitBtn.setTypeface(Typeface.DEFAULT_BOLD);
        exitBtn.setGravity(Gravity.CENTER);
        exitBtn.setPadding(0, 8, 0, 8);
        exitBtn.setBackgroundResource(R.drawable.filter_btn_bg);
        exitBtn.setFocusable(true);
        exitBtn.setFocusableInTouchMode(true);
        exitBtn.setContentDescription("Chiudi YouTube");
        exitBtn.setOnClickListener(new ActivityClickListener(this, 0));

        // Set the SOCS consent cookie on the YouTube and Google domains
        try {
            // The cookie is set before the first loadUrl so the opening request already carries
            // it. flush writes it to storage, and any exception is ignored so the screen still
            // builds.
            CookieManager cookieManager = CookieManager.getInstance();
            String[] domains = new String[] {
                    "https://www.youtube.com",
                    "https://m.youtube.com",
                    "https://youtube.com",
                    "https://www.google.com",
                    "https://consent.youtube.com",
                    "https://consent.google.com"
            };
            for (String domain : domains) {
                cookieManager.setCookie(domain, "SOCS=CAI");
            }
            cookieManager.flush();
        } catch (Exception ignored) {
        }

        webView = new WebView(this);
        webView.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        webView.setBackgroundColor(0xFF0F0F17);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setNeedInitialFocus(true);
        // Lets the page start video playback without a touch gesture, which a remote-only device
        // cannot supply.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Fixed user agent string sent with every page request.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 11; SMART-TV) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36");
        // The WebView client is created here with the index 1.
        webView.setWebViewClient(new PlayerWebViewClient(this, 1));
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://www.youtube.com");

        searchInput = new EditText(this);
        searchInput.setTextSize(15);
        searchInput.setTextColor(Color.WHITE);
        searchInput.setHint("Cerca su YouTube...");
        searchInput.setHintTextColor(Color.parseColor("#8899aa"));
        searchInput.setMaxLines(1);
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setBackground(null);
        searchInput.setPadding(dpToPx(14), dpToPx(6), dpToPx(14), dpToPx(6));
        searchInput.setOnEditorActionListener(new SearchActionListener(this));

        TextView searchGo = new TextView(this);
        searchGo.setText("Cerca ▶");
        searchGo.setTextColor(Color.WHITE);
        searchGo.setTextSize(14);
        searchGo.setTypeface(Typeface.DEFAULT_BOLD);
        searchGo.setGravity(Gravity.CENTER);
        searchGo.setPadding(dpToPx(16), dpToPx(8), dpToPx(16), dpToPx(8));
        searchGo.setBackgroundResource(R.drawable.filter_btn_bg);
        searchGo.setFocusable(true);
        searchGo.setFocusableInTouchMode(true);
        searchGo.setOnClickListener(new ActivityClickListener(this, 1));

        searchRow = new LinearLayout(this);
        searchRow.setOrientation(LinearLayout.HORIZONTAL);
        searchRow.setGravity(Gravity.CENTER_VERTICAL);
        searchRow.setVisibility(View.GONE);
        searchRow.setBackgroundColor(0xFF101018);
        // Weight 1 with zero width makes the input take all the row's width left over by the
        // button.
        searchRow.addView(searchInput, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        searchRow.addView(searchGo, new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));

        FrameLayout root = new FrameLayout(this);
        // The root is a FrameLayout, so children overlap. The status bar is pushed 40 dp down, the
        // WebView 66 dp down, and the exit button sits at the bottom over the page.
        root.addView(topBar, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        FrameLayout.LayoutParams statusLp = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.TOP);
        statusLp.topMargin = dpToPx(40);
        root.addView(statusBar, statusLp);

        FrameLayout.LayoutParams wvLp = new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        wvLp.topMargin = dpToPx(66);
        root.addView(webView, wvLp);

        root.addView(exitBtn, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM));
        // Added last so it is drawn on top of the top bar when shown.
        root.addView(searchRow, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.TOP));

        setContentView(root);
        // Initial focus goes to the WebView so remote keys act on the page rather than the exit
        // button.
        webView.requestFocus();
    }

    @Override
    public void onDestroy() {
        // Publishes null and false unconditionally, even if youTubeActive is already false.
        PlayerBridge.publish(null, false);
        if (webView != null) {
            // Loading is stopped before destroy. The field is nulled afterwards so any key events
            // or lifecycle calls that arrive later skip the WebView.
            webView.stopLoading();
        }
        if (webView != null) {
            webView.destroy();
        }
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Forwards the pause to the WebView so page processing is suspended while the activity
            // is not in the foreground.
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // Forwards the resume to the WebView to undo the pause done in onPause.
            webView.onResume();
        }
    }
}
