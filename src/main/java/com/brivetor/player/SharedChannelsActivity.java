/*
 * Lists channels shared by peers in a four-column grid. Loading runs on a single-thread executor
 * via LoadChannelsTask, and a TimeoutRunnable is posted to fire on the main thread after 10
 * seconds. pullChannel starts PlayerActivity for a chosen channel. It passes a relay URL that
 * TokenCodec derives from the peer code, plus a plain HTTP proxy URL on the peer as the fallback.
 * onDestroy removes the pending timeout before stopping the executor.
 */
package com.brivetor.player;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.model.Channel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.BaseActivity;
import unnamed.DiagClickListener;
import unnamed.LoadChannelsTask;
import unnamed.TimeoutRunnable;
import unnamed.TokenCodec;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Mostra i canali in diretta condivisi dai peer.
 */
public final class SharedChannelsActivity extends BaseActivity {
    private static final String TAG = "SharedChannels";

    public final ArrayList channels = new ArrayList();
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView statusText;
    public final ExecutorService executor =
        Executors.newSingleThreadExecutor();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held in a field so that the same instance that is posted can later be removed in onDestroy.
     */
    public final TimeoutRunnable timeoutRunnable = new TimeoutRunnable(12, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_channels);

        recyclerView = findViewById(R.id.sharedChannelList);
        progressBar  = findViewById(R.id.sharedProgressBar);
        statusText   = findViewById(R.id.sharedStatusText);
        TextView header = findViewById(R.id.sharedHeader);

        header.setText("Canali in diretta (tenere premuto = chiedi)");
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText("Caricamento canali condivisi...");

        // The diagnostics button gets a DiagClickListener with action 3 and this activity.
        findViewById(R.id.sharedDiagBtn).setOnClickListener(
            new DiagClickListener(3, this));

        // Caricamento dei canali in background, con timeout sul thread UI
        executor.execute(new LoadChannelsTask(this, 2));
        // Posted right after the load is queued. Nothing in this class cancels it before
        // onDestroy.
        handler.postDelayed(timeoutRunnable, 10000L);
    }

    /**
     * Apre il player con l'URL di relay del peer e il proxy HTTP del peer come fallback.
     */
    public final void pullChannel(final PeerManager.Peer peer, final Channel ch) {
        try {
            String code = peer.getCode();

            // URL di relay ricavato dal codice del peer
            TokenCodec codec = TokenCodec.INSTANCE;
            // The shared codec singleton is prepared on every pull, immediately before encoding
            // the peer code.
            codec.prepare();
            String encodedUrl = codec.encode(code);

            // Fallback: proxy HTTP del peer
            String cdnFallback = "http://" + peer.getIp() + ":" + peer.getWebPort()
                + "/peer/proxy?channel="
                + URLEncoder.encode(ch.getName(), "UTF-8");

            Log.i(TAG, "Relay pull '" + ch.getName() + "' code=" + code
                + " url=" + encodedUrl + " fallback=" + cdnFallback);

            Intent i = new Intent(this, PlayerActivity.class);
            i.putExtra("CHANNEL_NAME", ch.getName());
            i.putExtra("STREAM_URL", encodedUrl);
            i.putExtra("relay_fallback_url", cdnFallback);
            i.putExtra("isProxy", false);
            i.putExtra("channel_group", ch.getGroup());
            i.putExtra("channel_logo", ch.getLogo());
            // The new-task flag is added even though the start comes from an activity context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this wrap exists only to satisfy the
            // checked exception.
            throw new IllegalStateException(e);
        }
    }

    /** Indica se l'IP è nel range CGNAT 100.64.0.0/10. */
    public static boolean isCgnatIp(String ip) {
        // The first octet is the text before the first dot, or the whole string when there is no
        // dot. A non-numeric value returns false.
        Integer firstNum = StringsKt.toIntOrNull(StringsKt.substringBefore(ip, ".", ip));
        if (firstNum == null) return false;
        if (firstNum.intValue() != 100) return false;
        String secondPart = CollectionsKt.getOrNull(StringsKt.split(ip, new String[]{"."}, false, 0), 1);
        if (secondPart == null) return false;
        Integer second = StringsKt.toIntOrNull(secondPart);
        if (second == null) return false;
        int s = second.intValue();
        return 64 <= s && s < 128;
    }

    @Override
    public final void onDestroy() {
        // Removing the pending timeout first keeps it from firing against a destroyed activity.
        handler.removeCallbacks(timeoutRunnable);
        super.onDestroy();
        executor.shutdown();
    }
}
