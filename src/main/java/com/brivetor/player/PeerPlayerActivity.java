/*
 * Shows one peer's channels in a four-column grid, with the peer's connection details read from
 * intent extras. Loading runs on a single-thread executor via IdRunnable, while showStatus posts
 * UI updates through the main-thread handler. updateFilterCounts uses classifyChannel to count
 * channels per type and builds the filter buttons. applyFilter rebuilds the adapter from the
 * channels list for selectedFilter, where null means all. The executor is shut down in onDestroy.
 */
package com.brivetor.player;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.model.Channel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ActionClickListener;
import unnamed.BaseActivity;
import unnamed.ChannelAdapter;
import unnamed.ChannelSelectListener;
import unnamed.ChannelType;
import unnamed.IdRunnable;
import unnamed.StatusRunnable;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class PeerPlayerActivity extends BaseActivity {
    /**
     * These default to empty strings. onCreate replaces them from extras, with peerName falling
     * back to peerIp.
     */
    public String peerIp = "", peerPublicIp = "", peerCode = "", peerDeviceCode = "", peerName = "";
    public int peerPort = 8080;
    /**
     * Raw list; every element is cast to Channel wherever it is read.
     */
    public final ArrayList channels = new ArrayList();
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView statusText, headerText;
    public LinearLayout filterBar;
    /**
     * null means no filter: the TUTTI button is highlighted and applyFilter shows every channel.
     */
    public ChannelType selectedFilter = null;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final LinkedHashMap channelIndex = new LinkedHashMap();

    // Classifica il canale come LIVE, VOD o SERIES in base a gruppo, URL e nome
    public static ChannelType classifyChannel(Channel ch) {
        // The url and the name are lowercased without a null check, so a null url or name throws;
        // a null group is treated as empty.
        String url = ch.getUrl().toLowerCase(Locale.ROOT);
        String group = ch.getGroup();
        group = (group == null ? "" : group).toLowerCase(Locale.ROOT);
        String g = StringsKt.trim(group).toString();
        String name = ch.getName().toLowerCase(Locale.ROOT);
        // Checks run in strict order and the first match wins: group prefix, then url path, then
        // an episode tag in the name, then stream hints. Example: group " Film: Azione" with a url
        // ending .ts is VOD, because the trimmed, lowercased prefix is checked first.
        if (StringsKt.startsWith(g, "film:", false)) {
            return ChannelType.VOD;
        } else if (StringsKt.startsWith(g, "serie:", false)) {
            return ChannelType.SERIES;
        } else if (StringsKt.contains(url, "/movie/", false)) {
            return ChannelType.VOD;
        } else if (StringsKt.contains(url, "/series/", false)) {
            return ChannelType.SERIES;
        } else {
            // Matches tags such as s01e02, s1_2 or s0102 anywhere in the lowercased name. Any name
            // containing a fragment like "s12" also counts as SERIES.
            Pattern pattern = Pattern.compile("s\\d{1,2}[e_]?\\d{1,2}", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            Matcher matcher = pattern.matcher(name);
            if (matcher.find()) {
                return ChannelType.SERIES;
            } else if (!StringsKt.endsWith(url, ".ts", false) && !StringsKt.contains(url, "/live/", false) && (!StringsKt.contains(url, ".m3u8", false) || StringsKt.contains(url, "/series/", false) || StringsKt.contains(url, "/movie/", false))) {
                // Remaining urls ending in .mp4, .mkv or .avi, or containing /film/, are VOD.
                // After that, words in the group decide.
                if (!StringsKt.endsWith(url, ".mp4", false) && !StringsKt.endsWith(url, ".mkv", false) && !StringsKt.endsWith(url, ".avi", false) && !StringsKt.contains(url, "/film/", false)) {
                    if (!StringsKt.contains(g, "vod", false) && !StringsKt.contains(g, "film", false) && !StringsKt.contains(g, "movie", false)) {
                        if (!StringsKt.contains(g, "live", false) && !StringsKt.contains(g, "sport", false) && !StringsKt.contains(g, "canale", false)) {
                            // Both branches yield LIVE, so a channel that matched nothing always
                            // ends up LIVE.
                            return StringsKt.contains(url, ".m3u8", false) || StringsKt.endsWith(url, ".ts", false) ? ChannelType.LIVE : ChannelType.LIVE;
                        } else {
                            return ChannelType.LIVE;
                        }
                    } else {
                        return ChannelType.VOD;
                    }
                } else {
                    return ChannelType.VOD;
                }
            } else {
                return ChannelType.LIVE;
            }
        }
    }

    /**
     * Classifies every channel three times, one pass per type. Each channel gets exactly one type,
     * so the three counts always add up to channels.size().
     */
    public final void updateFilterCounts() {
        int liveCount = 0;
        for (Object item : channels) {
            // The ++count < 0 test only fires on int overflow, and then throws via
            // throwCountOverflow.
            if (classifyChannel((Channel) item) == ChannelType.LIVE && ++liveCount < 0) {
                CollectionsKt.throwCountOverflow();
            }
        }

        int vodCount = 0;
        for (Object item : channels) {
            if (classifyChannel((Channel) item) == ChannelType.VOD && ++vodCount < 0) {
                CollectionsKt.throwCountOverflow();
            }
        }

        int seriesCount = 0;
        for (Object item : channels) {
            if (classifyChannel((Channel) item) == ChannelType.SERIES && ++seriesCount < 0) {
                CollectionsKt.throwCountOverflow();
            }
        }

        // Buttons are rebuilt from scratch on each call, so the highlight follows the current
        // selectedFilter. This touches views, so it must run on the main thread.
        filterBar.removeAllViews();
        filterBar.setVisibility(View.VISIBLE);
        // Order is TUTTI, LIVE, FILM, SERIE. For example, 10 channels with 6 live, 3 VOD and 1
        // series read TUTTI (10), LIVE (6), FILM (3), SERIE (1).
        filterBar.addView(createFilterButton(this, "TUTTI", channels.size(), null));
        filterBar.addView(createFilterButton(this, "LIVE", liveCount, ChannelType.LIVE));
        filterBar.addView(createFilterButton(this, "FILM", vodCount, ChannelType.VOD));
        filterBar.addView(createFilterButton(this, "SERIE", seriesCount, ChannelType.SERIES));
    }

    public static final TextView createFilterButton(PeerPlayerActivity activity, String label, int count, ChannelType type) {
        TextView btn = new TextView(activity);
        btn.setText(label + " (" + count + ")");
        // Compared by reference, which is exact for enum constants and null, so only the button
        // for the current selection is white on #e94560.
        btn.setTextColor(activity.selectedFilter == type ? Color.WHITE : Color.parseColor("#aabbcc"));
        btn.setBackgroundColor(Color.parseColor(activity.selectedFilter == type ? "#e94560" : "#1a1a2e"));
        // Padding and margins are raw pixels, not dp.
        btn.setPadding(28, 10, 28, 10);
        btn.setTextSize(13.0F);
        btn.setTypeface(Typeface.DEFAULT_BOLD);
        btn.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(8, 4, 8, 4);
        btn.setLayoutParams(params);
        // Action 5 with this button's type, which is null for TUTTI.
        btn.setOnClickListener(new ActionClickListener(activity, 5, type));
        return btn;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_peer_player);
        String stringExtra = this.getIntent().getStringExtra("peer_ip");
        this.peerIp = stringExtra == null ? "" : stringExtra;
        stringExtra = this.getIntent().getStringExtra("peer_public_ip");
        this.peerPublicIp = stringExtra == null ? "" : stringExtra;
        this.peerPort = this.getIntent().getIntExtra("peer_port", 8080);
        stringExtra = this.getIntent().getStringExtra("peer_name");
        // Without a name the header reads "Canali di " followed by the IP.
        this.peerName = stringExtra == null ? this.peerIp : stringExtra;
        stringExtra = this.getIntent().getStringExtra("peer_code");
        this.peerCode = stringExtra == null ? "" : stringExtra;
        stringExtra = this.getIntent().getStringExtra("peer_device_code");
        this.peerDeviceCode = stringExtra == null ? "" : stringExtra;
        this.getIntent().getBooleanExtra("is_tunnel", false);
        this.recyclerView = this.findViewById(R.id.peerChannelList);
        this.progressBar = this.findViewById(R.id.peerProgressBar);
        this.statusText = this.findViewById(R.id.peerStatusText);
        this.headerText = this.findViewById(R.id.peerHeader);
        this.filterBar = this.findViewById(R.id.peerFilterBar);
        this.headerText.setText("Canali di " + this.peerName);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // Initial loading state: the grid is hidden while the spinner and status text are shown.
        this.recyclerView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.statusText.setVisibility(View.VISIBLE);
        this.statusText.setText("Ricerca canali di " + this.peerName + "...");
        // Caricamento dei canali del peer in background
        this.executor.execute(new IdRunnable(16, this));
    }

    /**
     * A non-null selection gets a fresh filtered copy; otherwise the channels list itself is used.
     */
    public final void applyFilter() {
        ArrayList list = this.channels;
        if (this.selectedFilter != null) {
            ArrayList filtered = new ArrayList();
            for (Object item : this.channels) {
                if (classifyChannel((Channel) item) == this.selectedFilter) {
                    filtered.add(item);
                }
            }
            list = filtered;
        }

        // The same list instance goes to both the adapter and the ChannelSelectListener, and a new
        // adapter is set on every call.
        this.recyclerView.setAdapter(new ChannelAdapter(list, new ChannelSelectListener(list, 1, this)));
    }

    public final void showStatus(String msg) {
        // Posting to the main-looper handler lets this be called from the executor thread.
        this.handler.post(new StatusRunnable(this, msg, 0));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // shutdown accepts no new tasks but lets an already running load finish.
        this.executor.shutdown();
    }
}
