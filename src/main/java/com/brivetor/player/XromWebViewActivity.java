/*
 * Hosts a full-screen WebView that shows a third-party channel web page, with a localized splash
 * notice, a grid of fixed channel entries and key handling for remote-control use. onCreate wires
 * the views, shows the splash, configures the WebView and loads the start page; a channel id can
 * arrive as the "xrom_channel" intent extra and waits in pendingChannel until the splash is
 * dismissed. Picking a channel, from the grid or the extra, runs injected JavaScript in the page
 * through playChannel. The current channel is reported through PlayerBridge.publish, and
 * applyPlaybackState keeps that report and the top bar and status text in step with the page URL.
 * dispatchKeyEvent routes keys by which overlay is visible: splash first, then the channel grid,
 * then the page.
 */
package com.brivetor.player;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.brivetor.player.model.Channel;

import java.util.List;

import unnamed.BaseActivity;
import unnamed.XromChannelAdapter;
import unnamed.ChannelEntry;
import unnamed.LocaleUtils;
import unnamed.PlayerBridge;
import unnamed.PlayerWebViewClient;
import unnamed.StringTable;
import unnamed.WebAppInterface;

import kotlin.text.StringsKt;

/**
 * Views and flags are public fields, so other classes can read or change them; all of them are
 * only set up once onCreate has run.
 */
public final class XromWebViewActivity extends BaseActivity {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public boolean configured = false;

    public WebView webView;
    public View topBar, channelOverlay;
    public GridView channelGrid;
    public TextView channelHint, statusText, errorText, splashButton;
    /**
     * Channel id from the launching intent, held until the splash is dismissed; null means nothing
     * to open.
     */
    public String pendingChannel;
    /**
     * Set by the splash button or by Back/Escape on the splash; openPendingChannel does nothing
     * until it is true.
     */
    public boolean splashDismissed = false;
    /**
     * Tracks whether the generic entry is currently published, so applyPlaybackState publishes or
     * clears only on a change of playing state and not on every URL update.
     */
    public boolean xromChannelPublished = false;
    public boolean finishing = false;
    /**
     * Guards the splash setup so it runs only once per activity instance.
     */
    public boolean splashInitialized = false;

    /**
     * Grid positions index straight into this list, so its order must match the adapter's order;
     * Arrays.asList gives a fixed-size list, so entries cannot be added or removed at runtime.
     * Each entry holds an id, which playChannel injects into the page, plus a display name and a
     * category, which publishChannel reports.
     */
    public final List<ChannelEntry> CHANNELS = java.util.Arrays.asList(
            new ChannelEntry("xritaquotidiano", "QUOTIDIANO", "Notizie & Info"),
            new ChannelEntry("xritasoloeventi1", "EVENTI 1", "Live Event"),
            new ChannelEntry("xritasoloeventi2", "EVENTI 2", "Live Event"),
            new ChannelEntry("xritaskyfhd1", "SKY FHD 1", "Alta Definizione"),
            new ChannelEntry("xritaskyfhd2", "SKY FHD 2", "Alta Definizione"),
            new ChannelEntry("xritaskyhd1", "SKY HD 1", "Live Stream"),
            new ChannelEntry("xritaskyhd2", "SKY HD 2", "Live Stream"),
            new ChannelEntry("xritaskyde", "SKY DE", "Live Stream"),
            new ChannelEntry("xritaxromvod1", "XROM VOD 1", "Film & Serie"),
            new ChannelEntry("xritaxromvod2", "XROM VOD 2", "Film & Serie"),
            new ChannelEntry("xritanuovifilm", "NUOVI FILM", "Novità Film"),
            new ChannelEntry("xritaserietv", "SERIE TV", "Novità Serie"),
            new ChannelEntry("xritartlde", "RTL DE", "Live Stream"),
            new ChannelEntry("xritatimvision", "TIMVISION", "Live Stream"),
            new ChannelEntry("xritaraitv", "RAI TV", "TV Nazionale"),
            new ChannelEntry("xritamediaset", "MEDIASET", "TV Nazionale"),
            new ChannelEntry("xritaeurosports", "EUROSPORT", "Live Stream"),
            new ChannelEntry("xritabambini", "BAMBINI", "Kids Zone"),
            new ChannelEntry("xritadazn", "DAZN WEB", "Live Stream"),
            new ChannelEntry("xritarakuten", "RAKUTEN", "Live Stream"),
            new ChannelEntry("xritasamsung", "SAMSUNG+", "Live Stream"),
            new ChannelEntry("xritaradio", "RADIO", "Live Stream"),
            new ChannelEntry("xritaregionale", "REGIONALE", "TV Locali"),
            new ChannelEntry("xritamixchannels", "MIX CHANNEL", "Live Stream"),
            new ChannelEntry("xritasportsweb", "SPORT WEB", "Live Stream"),
            new ChannelEntry("xritaspagna", "SPAGNA", "Live Stream"),
            new ChannelEntry("xritagermania", "GERMANIA", "Live Stream"),
            new ChannelEntry("xritapilipinas", "PILIPINAS", "Live Stream"),
            new ChannelEntry("xritabujaaa", "FALEGNAMERIA", "Tutto a Mano")
    );

    /**
     * Grid position selected each time the overlay opens from the Menu key.
     */
    public static final int INITIAL_INDEX = 0; // QUOTIDIANO è il primo (index 0)

    @Override
    public final void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.activity_xrom);

        errorText = findViewById(R.id.xErrorText);
        statusText = findViewById(R.id.xStatusText);
        topBar = findViewById(R.id.xTopBar);
        channelOverlay = findViewById(R.id.xChannelOverlay);
        channelGrid = findViewById(R.id.xChannelGrid);
        channelHint = findViewById(R.id.xChannelHint);
        splashButton = findViewById(R.id.xSplashButton);
        findViewById(R.id.xCloseBtn).setOnClickListener(v -> finish());
        // The splash must be marked dismissed before openPendingChannel is called, because that
        // method returns early while splashDismissed is false.
        splashButton.setOnClickListener(v -> {
            findViewById(R.id.xSplashOverlay).setVisibility(View.GONE);
            splashDismissed = true;
            openPendingChannel();
        });

        String pending = getIntent().getStringExtra("xrom_channel");
        // Only a non-null extra that is not blank is kept; anything else leaves pendingChannel null,
        // so openPendingChannel returns without doing anything.
        pendingChannel = (pending != null && !StringsKt.isBlank(pending)) ? pending : null;

        if (!splashInitialized) {
            splashInitialized = true;
            String language = LocaleUtils.getLanguage(this);
            String title;
            String text;
            switch (language) {
                case "fr":
                    title = "Nous respectons le travail de XROM TV";
                    text = "XROM est un service tiers : les cha\u00eenes et les contenus appartiennent \u00e0 leurs auteurs et sont diffus\u00e9s depuis leurs serveurs. Nous le recommandons avec respect, sans h\u00e9berger ni modifier aucun contenu. Si le service change ou devient indisponible, cela ne rel\u00e8ve pas de notre responsabilit\u00e9 \u2014 c'est le monde de l'IPTV libre. Bonne s\u00e9ance.";
                    break;
                case "en":
                    title = "Respecting the work of XROM TV";
                    text = "XROM is a third-party service: channels and content belong to its authors and are delivered by their own servers. We recommend it with respect, hosting or modifying none of its content. If the service changes or becomes unavailable, that is not down to us \u2014 that's the free IPTV world. Enjoy the show.";
                    break;
                case "de":
                    title = "Wir respektieren die Arbeit von XROM TV";
                    text = "XROM ist ein Dienst von Dritten: Sender und Inhalte geh\u00f6ren ihren Autoren und werden von deren Servern ausgeliefert. Wir empfehlen ihn respektvoll, ohne Inhalte zu hosten oder zu ver\u00e4ndern. \u00c4ndert sich der Dienst oder ist er nicht erreichbar, liegt das nicht an uns \u2014 so ist die freie IPTV-Welt. Viel Vergn\u00fcgen.";
                    break;
                default:
                    title = "Rispettiamo il lavoro di XROM TV";
                    text = "XROM \u00e8 un servizio di terze parti: i canali e i contenuti appartengono ai suoi autori e vengono distribuiti dai loro server. Lo consigliamo con rispetto, senza ospitare n\u00e9 modificare alcun contenuto. Se il servizio cambia o non \u00e8 disponibile, non dipende da noi \u2014 \u00e8 il mondo dell'IPTV libero. Buona visione.";
                    break;
            }
            ((TextView) findViewById(R.id.xSplashTitle)).setText(title);
            ((TextView) findViewById(R.id.xSplashText)).setText(text);
            String buttonLabel;
            switch (language) {
                case "fr":
                    buttonLabel = "Entrer \u25b8";
                    break;
                case "en":
                    buttonLabel = "Enter \u25b8";
                    break;
                case "de":
                    buttonLabel = "Eintreten \u25b8";
                    break;
                default:
                    buttonLabel = "Entra \u25b8";
                    break;
            }
            splashButton.setText(buttonLabel);
            findViewById(R.id.xSplashOverlay).setVisibility(View.VISIBLE);
            // Focus is requested in a posted runnable, so it happens after the button has been
            // laid out; without this a remote's D-pad would have nothing focused on the splash.
            splashButton.post(() -> splashButton.requestFocus());
        }

        channelGrid.setAdapter(new XromChannelAdapter(this));
        try {
            // setItemsCanFocus is looked up by reflection, so any failure is ignored and the grid
            // keeps its default focus behavior.
            AbsListView.class.getMethod("setItemsCanFocus", boolean.class).invoke(channelGrid, false);
        } catch (Exception ignored) {
        }
        // The clicked position is used as the CHANNELS index, so it relies on the adapter listing
        // entries in the same order.
        channelGrid.setOnItemClickListener((p, v, position, i) -> playChannel(CHANNELS.get(position).id));

        WebView wv = findViewById(R.id.xWebView);
        // Opaque background color shown in place of the default white while the page loads.
        wv.setBackgroundColor(0xFF101018);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setDatabaseEnabled(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setSupportZoom(false);
        // CRITICO: abilita autoplay video nella webview
        wv.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Compatibility mode lets the page load some insecure HTTP content while it is served over
        // HTTPS.
        wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // User-Agent di Chrome mobile con suffisso preso dalla tabella stringhe
        String ua = "Mozilla/5.0 (Linux; Android 13; SM-S918B) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Mobile Safari/537.36 ".concat(StringTable.get(6));
        wv.getSettings().setUserAgentString(ua);
        
        // Espone l'interfaccia JS nativa alla pagina
        wv.addJavascriptInterface(new WebAppInterface(this), StringTable.get(5));

        wv.setWebViewClient(new PlayerWebViewClient(this, 0));
        wv.setWebChromeClient(new WebChromeClient());
        // All settings, the JavaScript interface and the clients are in place before this call, so
        // the first page load already runs with them.
        wv.loadUrl(StringTable.get(7));
        // The field is set only after setup; every later use checks it for null, and onDestroy
        // sets it back to null.
        webView = wv;
    }

    /**
     * The page counts as playing when the URL starts, ignoring case, with the prefix from
     * StringTable entry 4. For example, a URL with that prefix while xromChannelPublished is false
     * publishes the generic entry once; a later URL without the prefix clears the report and
     * resets the flag. A null URL counts as not playing. Whatever the state, the top bar and
     * status text are hidden while playing and shown otherwise.
     */
    public static final void applyPlaybackState(XromWebViewActivity activity, String url) {
        boolean playing = url != null && StringsKt.startsWith(url, StringTable.get(4), true);
        if (playing && !activity.xromChannelPublished) {
            activity.xromChannelPublished = true;
            PlayerBridge.publish(new Channel("XROM TV", "xromtv://web", null, null), true);
        } else if (!playing && activity.xromChannelPublished) {
            activity.xromChannelPublished = false;
            PlayerBridge.publish(null, false);
        }
        activity.topBar.setVisibility(playing ? View.GONE : View.VISIBLE);
        activity.statusText.setVisibility(playing ? View.GONE : View.VISIBLE);
        activity.statusText.setText(playing ? "In visione..." : "Caricamento XROM TV...");
    }

    /**
     * The pending id is cleared before the lookup, so each intent id is tried at most once even if
     * the splash is dismissed again. An id with no match in CHANNELS is dropped without publishing
     * or playing anything.
     */
    public final void openPendingChannel() {
        if (!splashDismissed || pendingChannel == null || StringsKt.isBlank(pendingChannel))
            return;
        String id = pendingChannel != null ? pendingChannel : "";
        pendingChannel = null;
        ChannelEntry found = null;
        for (ChannelEntry c : CHANNELS)
            if (c.id.equals(id)) {
                found = c;
                break;
            }
        if (found == null) return;
        // The channel is published before the script is injected, so the reported entry names the
        // chosen channel even before the page reacts.
        publishChannel(id); 
        playChannel(id);
    }

    /**
     * The script fetches the URL from StringTable entry 2 with Date.now() appended, which gives
     * every request a different URL, and splices the format from entry 3, filled with the channel
     * id, into the onload handler. Uri.encode leaves apostrophes unencoded, so each one is escaped
     * to keep the id inside the JavaScript string literal; an id such as "xritaradio" passes
     * through both steps unchanged.
     */
    public final void playChannel(String channelId) {
        String url = StringTable.get(2);
        String format = StringTable.get(3);
        String encoded = Uri.encode(channelId);
        // Richiede la lista canali e poi esegue lo script formattato con l'id del canale
        String script = "(function(){var x=new XMLHttpRequest();x.open('GET','" + url
                + "'+Date.now(),true);x.onload=function(){try{var d=JSON.parse(x.responseText);"
                + String.format(format, StringsKt.replace(encoded, "'", "\\'", false)) + "x.send();})()";
        // The script's result is not read (null callback); with no WebView nothing is injected,
        // but the overlay is still hidden below.
        if (webView != null) webView.evaluateJavascript(script, null);
        channelOverlay.setVisibility(View.GONE);
    }

    public final void publishChannel(String channelId) {
        ChannelEntry entry = null;
        for (ChannelEntry c : CHANNELS)
            if (c.id.equals(channelId)) {
                entry = c;
                break;
            }
        PlayerBridge.publish(new Channel((entry != null ? entry.name : "XROM"), "xromtv://" + channelId, null, entry != null ? entry.category : null), true);
    }

    @Override
    public final boolean dispatchKeyEvent(android.view.KeyEvent event) {
        // Only key-down events are handled here; key-up and other actions go to the default
        // dispatch unchanged.
        if (event.getAction() != android.view.KeyEvent.ACTION_DOWN) return super.dispatchKeyEvent(event);

        // Splash overlay active: Back/Escape dismiss it, Menu is swallowed
        if (findViewById(R.id.xSplashOverlay).getVisibility() == View.VISIBLE) {
            switch (event.getKeyCode()) {
                case android.view.KeyEvent.KEYCODE_MENU:
                    return true;
                case android.view.KeyEvent.KEYCODE_BACK:
                case android.view.KeyEvent.KEYCODE_ESCAPE:
                    findViewById(R.id.xSplashOverlay).setVisibility(View.GONE);
                    splashDismissed = true;
                    openPendingChannel();
                    return true;
                default:
                    return super.dispatchKeyEvent(event);
            }
        }

        // Channel grid overlay active: intercettiamo i tasti di navigazione
        if (channelOverlay.getVisibility() == View.VISIBLE) {
            switch (event.getKeyCode()) {
                case android.view.KeyEvent.KEYCODE_BACK:
                case android.view.KeyEvent.KEYCODE_MENU:
                case android.view.KeyEvent.KEYCODE_ESCAPE:
                    channelOverlay.setVisibility(View.GONE);
                    return true;
                case android.view.KeyEvent.KEYCODE_DPAD_UP:
                case android.view.KeyEvent.KEYCODE_DPAD_DOWN:
                case android.view.KeyEvent.KEYCODE_DPAD_LEFT:
                case android.view.KeyEvent.KEYCODE_DPAD_RIGHT:
                case android.view.KeyEvent.KEYCODE_DPAD_CENTER:
                case android.view.KeyEvent.KEYCODE_ENTER:
                    // Center and Enter click the selected cell, passing its position as both
                    // position and id; the grid's click listener then calls playChannel, which
                    // also hides the overlay.
                    if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER) {
                        int pos = channelGrid.getSelectedItemPosition();
                        channelGrid.performItemClick(channelGrid.getChildAt(pos), pos, pos);
                    } else {
                        // Arrow keys are sent to the grid itself so they move its selection, and
                        // are consumed so focus does not leave the overlay.
                        channelGrid.dispatchKeyEvent(event);
                    }
                    return true;
                default:
                    return super.dispatchKeyEvent(event);
            }
        }

        // Reached only when neither overlay is visible.
        switch (event.getKeyCode()) {
            case android.view.KeyEvent.KEYCODE_MENU:
                // Mostra la griglia canali solo se l'URL corrente ha il prefisso atteso
                String current = webView != null ? webView.getUrl() : null;
                if (current != null && StringsKt.startsWith(current, StringTable.get(4), true)) {
                    channelOverlay.setVisibility(View.VISIBLE);
                    // Selection and focus are applied in a posted runnable, after the overlay has
                    // become visible and been laid out. Menu is consumed even when the grid stays
                    // hidden.
                    channelGrid.post(() -> {
                        channelGrid.setSelection(INITIAL_INDEX);
                        channelGrid.requestFocus();
                    });
                }
                return true;
            case android.view.KeyEvent.KEYCODE_BACK:
            case android.view.KeyEvent.KEYCODE_ESCAPE:
                // Back first walks the WebView's history and closes the activity only when no
                // earlier page remains.
                if (webView != null && webView.canGoBack()) webView.goBack();
                else finish();
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Forwarding resume and pause to the WebView lets it resume or suspend page activity along
        // with the activity.
        if (webView != null) webView.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (webView != null) webView.onPause();
    }

    @Override
    public final void onDestroy() {
        // The published channel is cleared on every destroy, whatever xromChannelPublished says,
        // so no stale channel stays reported after the activity is gone.
        PlayerBridge.publish(null, false);
        if (webView != null) {
            // Loading is stopped before destroy, and the field is set to null afterwards so later
            // null checks skip the destroyed WebView.
            webView.stopLoading();
            webView.destroy();
        }
        webView = null;
        super.onDestroy();
    }
}
