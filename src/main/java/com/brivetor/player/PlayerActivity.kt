/*
 * Full-screen playback screen that plays one live stream with ExoPlayer and lets the user switch
 * channels or countries from a side panel, using touch buttons on phones and D-pad keys on TV.
 * onCreate reads the channel list, groups, mode and start index from the intent, puts favorites
 * first, builds the panel and player, then plays either the URL it was given or one fetched by
 * channel ID. Panel state lives in isPanelVisible, isPanelShowingCountries, the cursor
 * currentListPosition and the playing index currentChannelIndex, which the key handler, the
 * adapter callbacks and the buttons all read and write. Every selection ends in
 * playChannelFromPanel, which picks how to get a URL from the mode. The player and a partial wake
 * lock follow the activity's pause, resume and destroy callbacks.
 */
package com.brivetor.player

import android.app.UiModeManager
import android.content.res.Configuration
import android.os.Bundle
import android.os.PowerManager
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.brivetor.player.adapters.SidePanelChannelAdapter
import com.brivetor.player.api.RetrofitClient
import com.brivetor.player.models.Channel
import com.brivetor.player.models.TvGroup
import com.brivetor.player.utils.FavoritesManager
import com.brivetor.player.utils.StalkerMacHelper

import kotlin.comparisons.compareValues

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlayerActivity : AppCompatActivity() {
    
    private lateinit var playerView: StyledPlayerView
    private lateinit var progressBar: ProgressBar
    private lateinit var channelPanelContainer: FrameLayout
    private lateinit var recyclerViewSidePanel: RecyclerView
    private lateinit var textViewPanelTitle: TextView
    private lateinit var btnChangeCountry: Button
    private lateinit var btnBackPanel: Button
    private lateinit var btnTogglePanelMobile: Button
    
    /**
     * Created in initializePlayer and released and nulled in onDestroy, so every later call goes
     * through ?. and does nothing once the activity is destroyed.
     */
    private var player: ExoPlayer? = null
    private var channelId = ""
    private var channelName = ""
    private var streamUrl: String? = null
    /**
     * Replaced wholesale by changeToCountry; in the channel view, currentChannelIndex and
     * currentListPosition are indexes into this list.
     */
    private var channels: List<Channel> = emptyList()
    private var allTvGroups: List<TvGroup> = emptyList()
    /**
     * When non-empty this takes precedence over allTvGroups as the country source, and the same
     * choice is repeated in showCountriesList, changeToCountry, navigateSidePanel and
     * handleListItemSelection so that row indexes agree.
     */
    private var allCountries: List<TvGroup> = emptyList() // cijela država+grupa
    private var currentChannelIndex = 0 // kanal koji se reproducira
    private var currentListPosition = 0 // pozicija kursora u panelu
    /**
     * Matched against the MODE_ constants in playChannelFromPanel; a value matching none of them
     * makes panel selections play nothing.
     */
    private var mode = "API"
    private var currentCountry = ""
    private var m3uUrl: String? = null
    
    /**
     * True while the panel is open; onKeyDown uses it to decide whether D-pad keys drive the panel
     * or fall through to the default handling.
     */
    private var isPanelVisible = false
    private var isPanelShowingCountries = false
    private var isTvDevice = false
    
    private lateinit var favoritesManager: FavoritesManager
    private lateinit var sidePanelAdapter: SidePanelChannelAdapter
    /**
     * Used only by playMacChannelFromPanel to turn a portal command into a playable URL.
     */
    private val stalkerHelper = StalkerMacHelper()
    private var wakeLock: PowerManager.WakeLock? = null

    companion object {
        const val MODE_API = "API"
        const val MODE_M3U = "M3U"
        const val MODE_MAC = "MAC"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fullscreen hides the status bar, and FLAG_KEEP_SCREEN_ON stops the display from sleeping
        // during playback, on top of the CPU wake lock taken next.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initializeWakeLock()
        
        favoritesManager = FavoritesManager(this)
        setContentView(R.layout.activity_channel_player)

        channelId = intent.getStringExtra("CHANNEL_ID") ?: ""
        channelName = intent.getStringExtra("CHANNEL_NAME") ?: ""
        streamUrl = intent.getStringExtra("STREAM_URL")
        mode = intent.getStringExtra("MODE") ?: MODE_API
        m3uUrl = intent.getStringExtra("M3U_URL")
        currentCountry = intent.getStringExtra("COUNTRY") ?: ""

        // The unchecked casts trust the sender to put Channel and TvGroup parcelables in these
        // arrays. The start index is clamped after the favorites sort, so it counts positions in
        // the sorted list; for example, 7 with 5 channels becomes 4.
        intent.getParcelableArrayExtra("CHANNELS")?.let {
            channels = it.toList() as List<Channel>
            channels = sortChannelsByFavorites(channels, currentCountry)
            currentChannelIndex = if (channels.isNotEmpty()) {
                intent.getIntExtra("CURRENT_CHANNEL_INDEX", 0).coerceIn(0, channels.size - 1)
            } else 0
        }

        intent.getParcelableArrayExtra("TV_GROUPS")?.let {
            allTvGroups = it.toList() as List<TvGroup>
        }
        
        // primi cijele države
        intent.getParcelableArrayExtra("ALL_COUNTRIES")?.let {
            allCountries = it.toList() as List<TvGroup>
        }

        supportActionBar?.hide()

        playerView = findViewById(R.id.playerView)
        progressBar = findViewById(R.id.progressBar)
        channelPanelContainer = findViewById(R.id.channelPanelContainer)
        recyclerViewSidePanel = findViewById(R.id.recyclerViewSidePanel)
        textViewPanelTitle = findViewById(R.id.textViewPanelTitle)
        btnChangeCountry = findViewById(R.id.btnChangeCountry)
        btnBackPanel = findViewById(R.id.btnBackPanel)
        btnTogglePanelMobile = findViewById(R.id.btnTogglePanelMobile)

        // On TV the touch-only buttons are hidden and the panel is driven only through onKeyDown.
        isTvDevice = isAndroidTvDevice()
        btnTogglePanelMobile.visibility = if (isTvDevice) View.GONE else View.VISIBLE
        if (isTvDevice) {
            btnChangeCountry.visibility = View.GONE
            btnBackPanel.visibility = View.GONE
        } else {
            btnChangeCountry.visibility = View.VISIBLE
        }

        // The panel needs channels and isTvDevice already set, and the player must exist before
        // playStream or loadStreamUrl runs, because both act through player?. and would silently
        // do nothing.
        initializeSidePanel()
        initializeButtons()
        initializePlayer()

        // A URL passed in is played directly; otherwise the stream is fetched through the API by
        // channelId, whatever the mode.
        if (!streamUrl.isNullOrBlank()) {
            playStream(streamUrl!!)
        } else {
            loadStreamUrl()
        }
    }

    private fun initializeWakeLock() {
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "IptvPlayer::playback_wakelock"
        ).apply {
            // A non-counted lock is freed by one release however often acquire ran. It is taken
            // without a timeout and held while the activity is in front: onPause releases it and
            // onResume takes it again.
            setReferenceCounted(false)
            acquire()
        }
    }

    /**
     * sortedWith is stable and compareValues(bFav, aFav) ranks true ahead of false, so favorites
     * move up while each group keeps its order: [A, B*, C, D*] becomes [B*, D*, A, C]. isFavorite
     * is queried on each comparison.
     */
    private fun sortChannelsByFavorites(channels: List<Channel>, country: String): List<Channel> {
        return channels.sortedWith { a, b ->
            val aFav = favoritesManager.isFavorite(a.id, country)
            val bFav = favoritesManager.isFavorite(b.id, country)
            compareValues(bFav, aFav)
        }
    }

    /**
     * The onPositionChanged callback keeps currentListPosition in step with cursor moves made
     * inside the adapter, so key handling and touch selection share one cursor. With no channels
     * the panel starts empty until a country is picked.
     */
    private fun initializeSidePanel() {
        recyclerViewSidePanel.layoutManager = LinearLayoutManager(this)
        
        sidePanelAdapter = SidePanelChannelAdapter(
            onChannelClick = { channel -> playChannelFromPanel(channel) },
            onCountryClick = { country -> changeToCountry(country) },
            onPositionChanged = { position -> currentListPosition = position },
            isTVMode = isTvDevice
        )
        recyclerViewSidePanel.adapter = sidePanelAdapter
        
        if (channels.isNotEmpty()) {
            val safeIndex = currentChannelIndex.coerceIn(0, channels.size - 1)
            currentListPosition = safeIndex
            sidePanelAdapter.submitChannels(channels, safeIndex)
            recyclerViewSidePanel.scrollToPosition(safeIndex)
        }
    }

    /**
     * The back button first leaves the country view for the channel view, and only closes the
     * panel when channels are already shown.
     */
    private fun initializeButtons() {
        btnTogglePanelMobile.setOnClickListener {
            toggleSidePanel()
        }

        btnChangeCountry.setOnClickListener {
            showCountriesList()
        }

        btnBackPanel.setOnClickListener {
            if (isPanelShowingCountries) {
                showChannelsView()
            } else {
                toggleSidePanel()
            }
        }
    }

    /**
     * The safe cast means a missing UI mode service counts as a non-TV device.
     */
    private fun isAndroidTvDevice(): Boolean {
        val uiModeManager = getSystemService(UI_MODE_SERVICE) as? UiModeManager
        return uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }

    // koristi allCountries ako je dostupan, fallback na allTvGroups
    private fun showCountriesList() {
    // Rows are the country strings in source order, which handleListItemSelection relies on when
    // it maps the cursor back to a name. Duplicate names show up as separate rows, and
    // changeToCountry's find resolves either one to the first group. The cursor resets to the top
    // row.
    val source = if (allCountries.isNotEmpty()) allCountries else allTvGroups
    if (source.isEmpty()) {
        Toast.makeText(this, "Nema dostupnih grupa", Toast.LENGTH_SHORT).show()
        return
    }

    isPanelShowingCountries = true
    isPanelVisible = true
    channelPanelContainer.visibility = View.VISIBLE
    textViewPanelTitle.text = "ZEMLJE"

    val countries = source.map { it.country }
    currentListPosition = 0
    sidePanelAdapter.submitRows(countries)
    recyclerViewSidePanel.scrollToPosition(0)
}


    /**
     * The panel is shown and titled before the empty check, so with no channels the user gets a
     * toast over the already opened panel.
     */
    private fun showChannelsView() {
        isPanelShowingCountries = false
        isPanelVisible = true
        channelPanelContainer.visibility = View.VISIBLE
        textViewPanelTitle.text = "KANALI"
        
        if (channels.isEmpty()) {
            Toast.makeText(this, "Nema dostupnih kanala", Toast.LENGTH_SHORT).show()
            return
        }
        
        val safeIndex = currentChannelIndex.coerceIn(0, channels.size - 1)
        currentListPosition = safeIndex
        sidePanelAdapter.submitChannels(channels, safeIndex)
        recyclerViewSidePanel.scrollToPosition(safeIndex)
    }

    /**
     * currentCountry is updated even when no group matches. The group's channels are used in their
     * stored order, without the favorites sort from onCreate. Only the list changes here, and
     * playback keeps running until a channel is chosen.
     */
    private fun changeToCountry(country: String) {
    currentCountry = country
    // Traži u allCountries, ili u allTvGroups ako je allCountries prazan
    val source = if (allCountries.isNotEmpty()) allCountries else allTvGroups
    val group = source.find { it.country == country }

    if (group != null) {
        channels = group.channels
        if (channels.isNotEmpty()) {
            currentChannelIndex = 0
            currentListPosition = 0
            showChannelsView()
        } else {
            Toast.makeText(this, "Nema kanala za $country", Toast.LENGTH_SHORT).show()
        }
    } else {
        Toast.makeText(this, "Nema kanala za $country", Toast.LENGTH_SHORT).show()
    }
}




    /**
     * The controller listener mirrors the controller's visibility value onto the mobile toggle
     * button, so that button appears and hides together with the playback controls.
     */
    private fun initializePlayer() {
        player = ExoPlayer.Builder(this).build()
        playerView.player = player

        playerView.setControllerVisibilityListener(
            StyledPlayerView.ControllerVisibilityListener { visibility ->
                if (!isAndroidTvDevice()) {
                    btnTogglePanelMobile.visibility = visibility
                }
            }
        )

        player?.addListener(object : Player.Listener {
            // This is the only place that hides the spinner after a successful start: it shows
            // only while the state is STATE_BUFFERING and hides on any other state.
            override fun onPlaybackStateChanged(playbackState: Int) {
                progressBar.visibility = if (playbackState == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
            }

            // Errors are reported only with a toast; nothing is retried or reloaded.
            override fun onPlayerError(error: PlaybackException) {
                Toast.makeText(this@PlayerActivity, "Greška pri reprodukciji: ${error.message}", Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * The request runs in lifecycleScope, so it is cancelled when the activity is destroyed.
     * Failure paths hide the spinner here, while on success it stays up until the player listener
     * sees a non-buffering state.
     */
    private fun loadStreamUrl() {
        if (channelId.isBlank()) {
            Toast.makeText(this, "Greška: ID kanala nije dostupan", Toast.LENGTH_LONG).show()
            return
        }

        progressBar.visibility = View.VISIBLE

        lifecycleScope.launch {
            try {
                val response = RetrofitClient.apiService.getStreamUrl(channelId)
                if (response.isSuccessful && response.body() != null) {
                    val url = response.body()!!.url
                    playStream(url)
                } else {
                    progressBar.visibility = View.GONE
                    Toast.makeText(this@PlayerActivity, "Greška pri učitavanju streama: ${response.code()}", Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                progressBar.visibility = View.GONE
                Toast.makeText(this@PlayerActivity, "Greška: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * HTTP requests send the user agent "ExoPlayer" with 30-second connect and read timeouts.
     * Wrapping them in DefaultDataSource.Factory also lets non-HTTP URIs load, and
     * DefaultMediaSourceFactory chooses the media source type for the item. setMediaSource
     * replaces whatever was playing, and playWhenReady starts it once prepared.
     */
    private fun playStream(url: String) {
        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent("ExoPlayer")
            .setConnectTimeoutMs(30000)
            .setReadTimeoutMs(30000)

        val mediaItem = MediaItem.Builder().setUri(url).build()
        player?.apply {
            setMediaSource(DefaultMediaSourceFactory(DefaultDataSource.Factory(this@PlayerActivity, dataSourceFactory)).createMediaSource(mediaItem))
            prepare()
            playWhenReady = true
        }
    }

    /**
     * On open, the list scrolls to the playing channel rather than to the cursor, and takes focus
     * so D-pad events reach the list.
     */
    private fun toggleSidePanel() {
        isPanelVisible = !isPanelVisible
        channelPanelContainer.visibility = if (isPanelVisible) View.VISIBLE else View.GONE
        if (isPanelVisible) {
            recyclerViewSidePanel.scrollToPosition(currentChannelIndex)
            recyclerViewSidePanel.requestFocus()
        }
    }

    /**
     * Moves the cursor by direction within the current view's row count and drops moves past
     * either end: from row 0, -1 gives -1, which is outside 0 until maxSize, so nothing changes.
     */
    private fun navigateSidePanel(direction: Int) {
        if (!isPanelVisible) return
        
        val countrySource = if (allCountries.isNotEmpty()) allCountries else allTvGroups
        val maxSize = if (isPanelShowingCountries) countrySource.size else channels.size
        val newPos = currentListPosition + direction
        
        if (newPos in 0 until maxSize) {
            currentListPosition = newPos
            sidePanelAdapter.selectPosition(newPos)
            recyclerViewSidePanel.scrollToPosition(newPos)
        }
    }

    /**
     * The channel fields are set first because loadStreamUrl reads channelId. indexOfFirst gives
     * -1 when the id is not in channels, and then the adapter selection is left alone.
     */
    private fun playChannelFromPanel(channel: Channel) {
        channelId = channel.id
        channelName = channel.name
        streamUrl = channel.streamUrl
        
        currentChannelIndex = channels.indexOfFirst { it.id == channel.id }
        if (currentChannelIndex >= 0) {
            sidePanelAdapter.selectPosition(currentChannelIndex)
        }
        
        // API mode prefers a URL already on the channel and falls back to fetching by id; M3U mode
        // needs the URL; MAC mode resolves one through the portal.
        when (mode) {
            MODE_API -> {
                if (!channel.streamUrl.isNullOrBlank()) {
                    playStream(channel.streamUrl!!)
                } else if (channelId.isNotBlank()) {
                    loadStreamUrl()
                } else {
                    Toast.makeText(this, "Greška: ID kanala nije dostupan", Toast.LENGTH_SHORT).show()
                }
            }
            MODE_M3U -> {
                if (!channel.streamUrl.isNullOrBlank()) {
                    playStream(channel.streamUrl!!)
                } else {
                    Toast.makeText(this, "Stream nije dostupan", Toast.LENGTH_SHORT).show()
                }
            }
            MODE_MAC -> {
                playMacChannelFromPanel(channel)
            }
        }
    }

    /**
     * The portal, MAC and token are re-read from the intent on every call, and all four values
     * must be non-blank before any network work starts.
     */
    private fun playMacChannelFromPanel(channel: Channel) {
        val macPortal = intent.getStringExtra("MAC_PORTAL")
        val macAddress = intent.getStringExtra("MAC_ADDRESS")
        val macToken = intent.getStringExtra("MAC_TOKEN")
        val cmd = channel.cmd

        if (macPortal.isNullOrBlank() || macAddress.isNullOrBlank() || macToken.isNullOrBlank() || cmd.isNullOrBlank()) {
            Toast.makeText(this, "MAC stream nije dostupan", Toast.LENGTH_SHORT).show()
            return
        }

        progressBar.visibility = View.VISIBLE

        lifecycleScope.launch {
            try {
                // createLink runs on the IO dispatcher, and its exceptions become null, so a
                // failure and a blank result produce the same toast. The outer catch handles
                // anything else thrown in the coroutine.
                val resolved = withContext(Dispatchers.IO) {
                    try {
                        stalkerHelper.createLink(macPortal, macAddress, macToken, cmd)
                    } catch (e: Exception) {
                        null
                    }
                }
                
                // The spinner is hidden before playStream; from then on the player listener shows
                // it again while buffering.
                progressBar.visibility = View.GONE
                
                if (resolved.isNullOrBlank()) {
                    Toast.makeText(this@PlayerActivity, "Greška pri pokretanju", Toast.LENGTH_LONG).show()
                } else {
                    playStream(resolved)
                }
            } catch (e: Exception) {
                progressBar.visibility = View.GONE
                Toast.makeText(this@PlayerActivity, "Greška: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Keys are consumed only while the panel is open, except RIGHT, which opens a closed panel;
     * everything else gets default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (isPanelVisible) {
                    navigateSidePanel(-1)
                    true
                } else {
                    super.onKeyDown(keyCode, event)
                }
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (isPanelVisible) {
                    navigateSidePanel(1)
                    true
                } else {
                    super.onKeyDown(keyCode, event)
                }
            }
            // LEFT flips between the countries and channels views, then forces the panel to stay
            // open and focused whichever way that went, including when the switch stopped early
            // with a toast.
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (isPanelVisible) {
                    if (isPanelShowingCountries) {
                        showChannelsView()
                    } else {
                        showCountriesList()
                    }
                    isPanelVisible = true
                    channelPanelContainer.visibility = View.VISIBLE
                    recyclerViewSidePanel.requestFocus()
                    true
                } else {
                    super.onKeyDown(keyCode, event)
                }
            }
            // Reopening puts the cursor on the playing channel, clamped into range, and keeps
            // whichever view the panel last showed, because isPanelShowingCountries is not reset.
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (!isPanelVisible) {
                    isPanelVisible = true
                    channelPanelContainer.visibility = View.VISIBLE
                    if (channels.isNotEmpty()) {
                        val safeIdx = currentChannelIndex.coerceIn(0, channels.size - 1)
                        currentListPosition = safeIdx
                        sidePanelAdapter.selectPosition(safeIdx)
                    }
                    recyclerViewSidePanel.requestFocus()
                    true
                } else {
                    super.onKeyDown(keyCode, event)
                }
            }
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                if (isPanelVisible) {
                    handleListItemSelection()
                    true
                } else {
                    super.onKeyDown(keyCode, event)
                }
            }
            // The first BACK only closes the panel; with the panel closed, BACK gets the default
            // activity handling.
            KeyEvent.KEYCODE_BACK -> {
                if (isPanelVisible) {
                    toggleSidePanel()
                    true
                } else {
                    super.onKeyDown(keyCode, event)
                }
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * The cursor comes either from D-pad moves or from the adapter callback, and an out-of-range
     * value does nothing. Choosing a country switches to its channel list; choosing a channel
     * starts playback. In both cases the panel stays open and focused afterwards.
     */
    private fun handleListItemSelection() {
            val selPos = currentListPosition

    if (isPanelShowingCountries) {
        // source = isti izvor koji koristi showCountriesList()
        val source = if (allCountries.isNotEmpty()) allCountries else allTvGroups
        // Rebuilt in the same order as showCountriesList, so the cursor value i selects the i-th
        // displayed row.
        val countries = source.map { it.country }
        if (selPos in countries.indices) {
            changeToCountry(countries[selPos])
        }
    } else {
        if (selPos in channels.indices) {
            playChannelFromPanel(channels[selPos])
        }
    }

        isPanelVisible = true
        channelPanelContainer.visibility = View.VISIBLE
        if (isPanelVisible) {
            recyclerViewSidePanel.requestFocus()
        }
    }

    private fun parseChannelsJson(json: String): List<Channel> {
        return emptyList()
    }

    /**
     * The player is released before the reference is dropped. The wake lock is released only when
     * isHeld reports it is held, and then cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.release()
        player = null
        if (wakeLock?.isHeld == true) {
            wakeLock?.release()
        }
        wakeLock = null
    }

    override fun onPause() {
        super.onPause()
        // Playback pauses and the wake lock is let go while the activity is not in front; onResume
        // takes both back.
        player?.pause()
        if (wakeLock?.isHeld == true) {
            wakeLock?.release()
        }
    }

    /**
     * play() runs unconditionally, so playback resumes even if it was paused before the activity
     * left the foreground. Because the lock is not reference-counted, repeated resumes do not
     * stack acquisitions.
     */
    override fun onResume() {
        super.onResume()
        player?.play()
        wakeLock?.acquire()
    }
}
