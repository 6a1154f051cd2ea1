/*
 * Drives the Compose player screen under Robolectric, end to end. It launches MainActivity on the
 * served playlist and picks a channel from the list. It then presses D-pad keys and checks two
 * things after each: the overlay text on screen and the URI of the Media3 player's current item.
 * Channels run News 101, News 102, then Sport 103, so Up from the first wraps to the last and Down
 * from the last wraps to the first. The last channel is read back from ServiceLocator.settings,
 * and the pause and resume checks step the main looper so playback state can change.
 */
package com.brivetor.player

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.media3.common.Player
import com.brivetor.player.di.ServiceLocator
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The player route of MainActivity, driven by D-pad keys. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class PlayerScreenTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun playsSwitchesWithWrapAroundPausesAndSavesLastChannel() {
        val scenario = launchMain(playlistUrl())
        compose.waitUntilAtLeastOneExists(hasText("Jornal 24h"), 10_000)
        compose.onNodeWithText("Jornal 24h").performClick()
        // The overlay shows the group and the position as "index / total". Waiting for it confirms
        // the player route is composed before the player is looked up.
        compose.waitUntilAtLeastOneExists(hasText("News  ·  1 / 3"), 10_000)
        lateinit var player: Player
        // The Player is taken from the PlayerView in the activity's view tree, and both exist only
        // once the route above is showing.
        scenario.onActivity { player = playerView(it.window.decorView)!!.player!! }
        fun playingUrl() = player.currentMediaItem!!.localConfiguration!!.uri.toString()
        // Each press waits for its overlay before reading the media item, so the URI check never
        // runs ahead of the channel switch.
        fun press(key: Key, overlay: String, id: Int) {
            compose.onRoot().performKeyInput { pressKey(key) }
            compose.waitUntilAtLeastOneExists(hasText(overlay), 10_000)
            assertEquals(playlistUrl("/m3u/$id.wav"), playingUrl())
        }
        assertEquals(playlistUrl("/m3u/101.wav"), playingUrl())

        press(Key.DirectionUp, "Sport  ·  3 / 3", 103)
        press(Key.DirectionDown, "News  ·  1 / 3", 101)
        press(Key.DirectionDown, "News  ·  2 / 3", 102)
        compose.onNodeWithText("Mundo News").assertExists()
        // The last channel is stored apart from the switch itself, so the setting is polled until
        // it reads the second News channel rather than read once.
        waitFor { runBlocking { ServiceLocator.settings.lastChannelId.first() } == "mundo" }

        // the player's own thread runs on the Android clock: move it on while waiting
        val playing = { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); player.isPlaying }
        waitFor(cond = playing)
        // DPAD_CENTER must leave playWhenReady false, and Enter must bring playback back, so both
        // keys act as play/pause.
        compose.onRoot().performKeyInput { pressKey(Key.DirectionCenter) }
        compose.waitForIdle()
        assertFalse(player.playWhenReady)
        compose.onRoot().performKeyInput { pressKey(Key.Enter) }
        waitFor(cond = playing)
    }
}
