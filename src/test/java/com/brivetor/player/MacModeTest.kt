/*
 * Tests PlayerActivity's MAC mode, where a channel's cmd is turned into a stream address through
 * the portal given as MAC_PORTAL. It also tests StalkerMacHelper.createLink on its own.
 */
package com.brivetor.player

import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import com.brivetor.player.utils.StalkerMacHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MacModeTest {
    private lateinit var base: String
    private val mac = "00:1A:79:12:34:56"

    @Before fun setUp() { base = standIn().baseUrl() }

    /**
     * The three keys pick the panel's second row, RTS 1, as the rs1 address expected in the first
     * test shows.
     */
    private fun open(vararg mac: Pair<String, String>) = openChannelPlayer(
        "MODE" to "MAC", "STREAM_URL" to "$base/stream/hr1.wav", "MAC_PORTAL" to "$base/stalker_portal",
        "CHANNELS" to arrayOf(ch("hr1", "HRT 1", cmd = "ffmpeg http://localhost/ch/hr1_"), ch("rs1", "RTS 1", cmd = "ffmpeg http://localhost/ch/rs1_")),
        *mac
    ).apply { key(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER) }

    @Test fun panelChannelIsResolvedThroughThePortal() {
        open("MAC_ADDRESS" to mac, "MAC_TOKEN" to "a1b2c3d4").waitPlaying("$base/stream/rs1.wav?mac=$mac")
    }

    @Test fun missingMacOrRefusedTokenShowsToast() {
        // Without MAC_ADDRESS the toast appears at once; with a wrong token the portal's refusal
        // comes back later, hence the wait.
        open("MAC_TOKEN" to "a1b2c3d4")
        assertEquals("MAC stream nije dostupan", ShadowToast.getTextOfLatestToast())
        open("MAC_ADDRESS" to mac, "MAC_TOKEN" to "wrong")
        waitFor { ShadowToast.getTextOfLatestToast() == "Greška pri pokretanju" }
    }

    @Test fun createLinkStripsFfmpegAndNeedsAKnownMac() {
        val h = StalkerMacHelper()
        val portal = "$base/stalker_portal"
        assertEquals("$base/stream/hr1.wav?mac=$mac", h.createLink(portal, mac, "a1b2c3d4", "http://localhost/ch/hr1_"))
        // A leading "ffmpeg " and surrounding spaces are stripped from cmd, giving the same link
        // as the bare address above.
        assertEquals("$base/stream/rs1.wav?mac=$mac", h.createLink(portal, mac, "a1b2c3d4", " ffmpeg http://localhost/ch/rs1_ "))
        // A mac the portal does not know yields null rather than an address.
        assertNull(h.createLink(portal, "00:1A:79:00:00:00", "a1b2c3d4", "ffmpeg http://localhost/ch/hr1_"))
    }
}
