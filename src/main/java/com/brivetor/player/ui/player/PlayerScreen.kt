/*
 * Plays a list of channels full screen through one ExoPlayer that is created once and released
 * when the screen leaves composition. The shared state is currentIndex: key presses change it, one
 * effect loads that channel's stream and reports its id to the view model, and another shows the
 * channel overlay, then hides it. A player listener sets errorMessage on failures and clears it
 * once playback is ready. The listener is attached when the screen enters composition, and it is
 * removed before the player is released.
 */
package com.brivetor.player.ui.player

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import com.brivetor.player.data.model.Channel
import com.brivetor.player.di.ServiceLocator
import com.brivetor.player.ui.MainViewModel
import kotlinx.coroutines.delay

/**
 * TV-friendly player: full screen video, channel switching with DPAD UP/DOWN,
 * OK/Enter to pause/resume, and a small transient overlay with channel name.
 */
@Composable
fun PlayerScreen(
    viewModel: MainViewModel,
    startChannelId: String,
    onExit: () -> Unit
) {
    val context = LocalContext.current
    // Read once and kept for this screen's lifetime, so later changes to the view model's list are
    // not seen here.
    val channels = remember { viewModel.channels() }

    // Returning here means no player is built when there is nothing to play.
    if (channels.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("Нет данных о каналах", color = MaterialTheme.colorScheme.onBackground)
        }
        return
    }

    var currentIndex by remember {
        // indexOfFirst gives -1 for an unknown id, so coerceAtLeast(0) falls back to the first
        // channel.
        mutableIntStateOf(channels.indexOfFirst { it.id == startChannelId }.coerceAtLeast(0))
    }
    // A plain counter that only restarts the overlay effect; OK bumps it so the overlay reappears
    // even though the channel did not change.
    var overlayTick by remember { mutableIntStateOf(0) }
    var overlayVisible by remember { mutableStateOf(true) }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    val exoPlayer = remember {
        // Build player with an OkHttp data source and a custom user agent.
        val dataSourceFactory = OkHttpDataSource.Factory(ServiceLocator.httpClient)
            .setUserAgent("IPTVPlayer/1.0")

        val renderersFactory = DefaultRenderersFactory(context)
            .forceDisableMediaCodecAsynchronousQueueing()

        val audioAttributes = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()

        // With handleAudioFocus true the player requests audio focus and reacts to focus changes
        // itself; playWhenReady starts output as soon as a stream is prepared.
        ExoPlayer.Builder(context, renderersFactory)
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory))
            .setAudioAttributes(audioAttributes, /* handleAudioFocus = */ true)
            .build()
            .apply { playWhenReady = true }
    }

    // Keyed on Unit, so this runs once per composition lifetime; after release in onDispose the
    // remembered player must not be touched.
    DisposableEffect(Unit) {
        val listener = object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                // A live stream that falls behind its available window is recovered by jumping to
                // the default (live) position and preparing again, without showing an error.
                if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                    exoPlayer.seekToDefaultPosition()
                    exoPlayer.prepare()
                } else {
                    errorMessage = error.errorCodeName
                }
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                // Any shown error disappears once playback reaches the ready state again.
                if (playbackState == Player.STATE_READY) errorMessage = null
            }
        }
        exoPlayer.addListener(listener)
        onDispose {
            exoPlayer.removeListener(listener)
            exoPlayer.release()
        }
    }

    // Switch stream whenever the index changes.
    LaunchedEffect(currentIndex) {
        // Clears the previous channel's error first; setMediaItem replaces the current item, then
        // prepare and play start the new stream.
        val channel = channels[currentIndex]
        errorMessage = null
        exoPlayer.setMediaItem(MediaItem.fromUri(channel.streamUrl))
        exoPlayer.prepare()
        exoPlayer.play()
        viewModel.rememberLastChannel(channel.id)
    }

    // Hide overlay after a few seconds whenever it appears.
    LaunchedEffect(currentIndex, overlayTick) {
        // A change to either key cancels the pending delay and starts over, so repeated presses
        // keep the overlay up until 3.5 s after the last one.
        overlayVisible = true
        delay(3500)
        overlayVisible = false
    }

    val focusRequester = remember { androidx.compose.ui.focus.FocusRequester() }

    LaunchedEffect(Unit) {
        // requestFocus throws if the requester is not yet attached, so failure is swallowed; focus
        // is needed for key events to reach this Box.
        runCatching { focusRequester.requestFocus() }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .focusRequester(focusRequester)
            .focusable()
            .onPreviewKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                // Only KeyDown events are handled; returning true consumes the key so it goes no
                // further.
                when (event.key) {
                    Key.DirectionUp -> {
                        // Adding size before the modulo keeps the result non-negative: with 5
                        // channels, index 0 gives (0 - 1 + 5) % 5 = 4.
                        currentIndex = (currentIndex - 1 + channels.size) % channels.size
                        true
                    }
                    Key.DirectionDown -> {
                        // Wraps past the end: index 4 of 5 gives 0.
                        currentIndex = (currentIndex + 1) % channels.size
                        true
                    }
                    Key.DirectionCenter, Key.Enter -> {
                        // Toggles playback according to the player's current state, then re-shows
                        // the overlay.
                        if (exoPlayer.isPlaying) exoPlayer.pause() else exoPlayer.play()
                        overlayTick++
                        true
                    }
                    else -> false
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { ctx ->
                PlayerView(ctx).apply {
                    // The built-in controller is off because the Box handles all keys; the screen
                    // is kept on while the view is shown.
                    useController = false
                    setKeepScreenOn(true)
                    // The factory runs once, so the view stays bound to the same remembered
                    // player.
                    player = exoPlayer
                    layoutParams = android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
            }
        )

        if (overlayVisible) {
            // Reads currentIndex at composition, so the overlay follows channel switches.
            val channel = channels[currentIndex]
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(32.dp)
                    .background(Color(0xCC0F1720), RoundedCornerShape(12.dp))
                    .padding(horizontal = 24.dp, vertical = 16.dp)
            ) {
                Text(
                    text = channel.name,
                    color = Color.White,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold
                )
                val infoLine = buildString {
                    // A null or blank group is left out; group "News" at index 2 of 10 gives "News
                    // ·  3 / 10".
                    if (!channel.group.isNullOrBlank()) append(channel.group).append("  ·  ")
                    append("${currentIndex + 1} / ${channels.size}")
                }
                Text(
                    text = infoLine,
                    color = Color(0xFFB6C2CF),
                    fontSize = 14.sp
                )
                Text(
                    text = "▲ / ▼ — переключение каналов,  OK — пауза",
                    color = Color(0xFF7FB4FF),
                    fontSize = 12.sp
                )
            }
        }

        // Drawn after the video and the overlay, so it appears centered on top of both while
        // errorMessage is non-null.
        errorMessage?.let { msg ->
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .background(Color(0xCC3A1212), RoundedCornerShape(12.dp))
                    .padding(24.dp)
            ) {
                Text("Ошибка воспроизведения: $msg", color = Color.White)
            }
        }
    }
}
