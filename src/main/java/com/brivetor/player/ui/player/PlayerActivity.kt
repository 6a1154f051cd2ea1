/*
 * Plays a stream URL given as an intent extra with ExoPlayer, picking an HLS or progressive
 * source. For live streams it keeps playback going by rebuilding the player after an error, an end
 * of stream or a stalled position. startFreshConnection releases any existing player and builds a
 * new one with its listener. doReconnect counts attempts, waits as getReconnectDelay says and
 * calls startFreshConnection again. healthChecker runs on the main-thread handler every 2 s and
 * calls doReconnect when playback stops advancing; these three share the attempt, stall and
 * connection fields, which a READY state resets.
 */
package com.brivetor.player.ui.player

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Rational
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.brivetor.player.databinding.ActivityPlayerBinding

class PlayerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPlayerBinding
    private var player: ExoPlayer? = null
    private var originalUrl = ""
    private var streamType = ""
    /**
     * Counts reconnects since the last READY state; doReconnect gives up once it reaches
     * maxReconnectAttempts.
     */
    private var reconnectAttempt = 0
    /**
     * Set by doReconnect, so that a later READY shows the success toast rather than nothing.
     */
    private var isReconnecting = false
    /**
     * Kept across rebuilt players; until it is set, the health checker only reschedules itself and
     * STATE_ENDED does not reconnect.
     */
    private var hasConnectedOnce = false
    /**
     * Consecutive health checks that saw no progress; two in a row trigger a reconnect.
     */
    private var positionStallCount = 0
    private val maxReconnectAttempts = 5
    private val handler = Handler(Looper.getMainLooper())
    /**
     * -1 cannot equal a real playback position, so the first check after a reset cannot count as a
     * stall.
     */
    private var lastKnownPosition = -1L
    private val healthCheckIntervalMs = 2000L

    private val healthChecker = object : Runnable {
        override fun run() {
            // A null player means a delayed rebuild is pending; the checker stops here, and the
            // next startFreshConnection posts it again for live streams.
            val p = player ?: return
            if (!hasConnectedOnce) { handler.postDelayed(this, healthCheckIntervalMs); return }
            val pos = p.currentPosition
            val state = p.playbackState
            // Only READY and BUFFERING are checked; in IDLE or ENDED the count is left as is and
            // the check is just rescheduled.
            if (state == Player.STATE_READY || state == Player.STATE_BUFFERING) {
                // A stall is an unchanged position while buffering, or while READY and playing; a
                // paused READY player resets the count. E.g. positions 5000, 5000, 5000 while
                // buffering give counts 0, 1, 2, and the third check reconnects.
                if (pos == lastKnownPosition && state != Player.STATE_READY) {
                    positionStallCount++
                } else if (pos == lastKnownPosition && state == Player.STATE_READY && p.isPlaying) {
                    positionStallCount++
                } else {
                    positionStallCount = 0
                }
                lastKnownPosition = pos
                if (positionStallCount >= 2) {
                    // Reset before reconnecting and return without rescheduling, because
                    // startFreshConnection posts the checker again for the new player.
                    positionStallCount = 0
                    lastKnownPosition = -1L
                    doReconnect()
                    return
                }
            }
            handler.postDelayed(this, healthCheckIntervalMs)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Hides the status and navigation bars; sticky immersive mode lets a swipe show them
        // briefly before they hide again.
        window.decorView.systemUiVisibility = (
            android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
            android.view.View.SYSTEM_UI_FLAG_FULLSCREEN or
            android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        )
        originalUrl = intent.getStringExtra("url") ?: ""
        streamType = intent.getStringExtra("type") ?: ""
        startFreshConnection(originalUrl)
    }

    private fun startFreshConnection(url: String) {
        // Cancels the pending check and releases any previous player before building a new one;
        // resetting the stall fields keeps readings taken from the old player from counting.
        handler.removeCallbacks(healthChecker)
        player?.stop()
        player?.clearMediaItems()
        player?.release()
        player = null
        lastKnownPosition = -1L
        positionStallCount = 0
        binding.tvError.visibility = View.GONE

        val p = ExoPlayer.Builder(this).build()
        player = p
        binding.playerView.player = p

        // Cross-protocol redirects let http and https URLs redirect to each other, which
        // DefaultHttpDataSource refuses by default.
        val httpFactory = DefaultHttpDataSource.Factory()
            .setUserAgent("IPTV-Player/1.0")
            .setConnectTimeoutMs(10000)
            .setReadTimeoutMs(15000)
            .setAllowCrossProtocolRedirects(true)

        // DefaultDataSource sends http(s) URIs to httpFactory and can also read local and content
        // URIs.
        val dataSourceFactory = DefaultDataSource.Factory(this, httpFactory)
        val uri = Uri.parse(url)
        val isTsStream = url.contains(".ts")

        // Non-HLS URLs play progressively, except live streams that are not .ts
        val mediaSource: MediaSource = if (!url.contains(".m3u8") && (streamType != "live" || isTsStream)) {
            ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri))
        } else {
            HlsMediaSource.Factory(dataSourceFactory)
                .setAllowChunklessPreparation(true)
                .createMediaSource(MediaItem.fromUri(uri))
        }

        p.setMediaSource(mediaSource)
        p.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_READY -> {
                        when {
                            // The first READY of the activity shows the connection toast, and a
                            // READY after a reconnect shows the success toast; both paths clear
                            // the reconnect counters.
                            !hasConnectedOnce -> showTopToast("Conexão Estabelecida")
                            isReconnecting -> showTopToast("Reconectado com sucesso!")
                        }
                        hasConnectedOnce = true
                        isReconnecting = false
                        reconnectAttempt = 0
                        positionStallCount = 0
                        binding.tvError.visibility = View.GONE
                    }
                    // A live stream that ends after having played is treated as a dropped
                    // connection; before the first READY an end is ignored.
                    Player.STATE_ENDED -> if (streamType == "live" && hasConnectedOnce) { doReconnect() }
                    else -> {}
                }
            }
            override fun onPlayerError(error: PlaybackException) {
                // Live errors go straight to doReconnect without showing the message; other stream
                // types show it and stay stopped.
                if (streamType == "live") { doReconnect() } else {
                    binding.tvError.visibility = View.VISIBLE
                    binding.tvError.text = "Erro: ${error.message}"
                }
            }
        })
        p.prepare()
        p.playWhenReady = true

        // The first check runs 4 s after the player is built, then every 2 s.
        if (streamType == "live") { handler.postDelayed(healthChecker, 4000) }
    }

    private fun doReconnect() {
        // After five failed attempts the checker is cancelled and the error stays on screen; only
        // a READY state resets the counter, so later calls return here as well.
        if (reconnectAttempt >= maxReconnectAttempts) {
            isReconnecting = false
            handler.removeCallbacks(healthChecker)
            binding.tvError.visibility = View.VISIBLE
            binding.tvError.text = "Canal indisponível após $maxReconnectAttempts tentativas.\nPressione VOLTAR para sair."
            return
        }
        reconnectAttempt++
        isReconnecting = true
        val delay = getReconnectDelay(reconnectAttempt)
        showTopToast("Reconectando... ($reconnectAttempt/$maxReconnectAttempts)")
        // Attempts 1 and 2 have no delay and rebuild at once. For attempts 3 to 5 the old player
        // is released now and the rebuild runs 1, 2 or 3 s later, with player null in between.
        if (delay > 0) {
            handler.removeCallbacks(healthChecker)
            player?.stop()
            player?.clearMediaItems()
            player?.release()
            player = null
            handler.postDelayed({ startFreshConnection(originalUrl) }, delay)
        } else { startFreshConnection(originalUrl) }
    }

    private fun showTopToast(message: String) {
        // Any exception from building or showing the toast is ignored, so it cannot interrupt
        // reconnect handling.
        try {
            val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 60)
            toast.show()
        } catch (e: Exception) {}
    }

    /**
     * Milliseconds to wait before attempt n: 0, 0, 1000, 2000 and 3000 for attempts 1 to 5.
     */
    private fun getReconnectDelay(attempt: Int): Long = when (attempt) {
        1 -> 0L; 2 -> 0L; 3 -> 1000L; 4 -> 2000L; 5 -> 3000L; else -> 0L
    }

    /**
     * Picture-in-picture needs API 26, hence the early return; if entering it fails, the activity
     * just goes to the background.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        try {
            PlayerPipHelper.ensureSupported()
            val params = PlayerPipHelper.newParamsBuilder()
                .setAspectRatio(Rational(16, 9))
                .build()
            PlayerPipHelper.enterPipMode(this, params)
        } catch (e: Exception) {}
    }

    override fun onPause() {
        super.onPause()
        // In picture-in-picture the activity is paused but still visible, so playback continues.
        if (PlayerPipHelper.isInPipMode(this)) return
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Restarts playback when the activity returns to the foreground.
        player?.play()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing every pending callback stops the health checker and any delayed rebuild from
        // running after destroy.
        handler.removeCallbacksAndMessages(null)
        player?.release()
        player = null
    }
}
