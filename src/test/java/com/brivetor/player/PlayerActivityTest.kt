/*
 * Robolectric tests of PlayerActivity against the standIn server. They cover direct STREAM_URL
 * playback, API mode resolving a CHANNEL_ID, and error toasts for a missing or unknown id. They
 * also cover releasing and retaking the wake lock across background and foreground, and the
 * channel and country side panel driven by D-pad on television or by touch buttons otherwise.
 */
package com.brivetor.player

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.view.KeyEvent.KEYCODE_ENTER
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.brivetor.player.models.TvGroup
import com.brivetor.player.utils.FavoritesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    private lateinit var base: String

    /**
     * Each test starts from the standIn server's base address, which serves the wav streams and
     * the answers used below.
     */
    @Before fun setUp() { base = standIn().baseUrl() }

    @Test fun streamUrlPlaysDirectly() {
        openChannelPlayer("STREAM_URL" to "$base/stream/hr2.wav").waitPlaying("$base/stream/hr2.wav")
    }

    @Test fun apiModeAsksTheBackendForTheUrl() {
        // In API mode only CHANNEL_ID is given, and the activity asks the server for the url; hr1
        // resolves to its wav stream.
        openChannelPlayer("MODE" to "API", "CHANNEL_ID" to "hr1").waitPlaying("$base/stream/hr1.wav")
    }

    @Test fun missingOrUnknownChannelIdShowsErrorToast() {
        // With no CHANNEL_ID, the error toast appears at once, before any request.
        openChannelPlayer("CHANNEL_NAME" to "HRT 1")
        assertEquals("Greška: ID kanala nije dostupan", ShadowToast.getTextOfLatestToast())
        // An unknown id reaches the server, which answers 404; the toast shows that code and the
        // spinner is hidden.
        val a = openChannelPlayer("CHANNEL_ID" to "xx9")
        waitFor { ShadowToast.getTextOfLatestToast() == "Greška pri učitavanju streama: 404" }
        assertEquals(View.GONE, a.findViewById<View>(R.id.progressBar).visibility)
    }

    @Test fun wakeLockIsLetGoInTheBackgroundAndTakenBackOnReturn() {
        val i = Intent(ApplicationProvider.getApplicationContext(), PlayerActivity::class.java).putExtra("STREAM_URL", "$base/stream/hr2.wav")
        val c = Robolectric.buildActivity(PlayerActivity::class.java, i).setup()
        // The lock taken during setup is checked throughout. It must be held again after
        // returning, so the same lock object is reacquired rather than replaced.
        val lock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(lock.isHeld)
        c.pause().stop()
        assertFalse(lock.isHeld)
        c.start().resume()
        assertTrue(lock.isHeld)
    }

    private val croatia = arrayOf(ch("hr1", "HRT 1", "Hrvatska"), ch("hr2", "HRT 2", "Hrvatska"), ch("hr3", "Sport Klub", "Hrvatska"))
    private val countries = arrayOf(TvGroup("Hrvatska", croatia.toList()), TvGroup("Srbija", listOf(ch("rs1", "RTS 1", "Srbija"))))

    @Test fun sidePanelWithDpadOnTv() {
        // Television mode makes the panel D-pad driven and hides the touch toggle button.
        shadowOf(ApplicationProvider.getApplicationContext<Context>().getSystemService(UiModeManager::class.java))
            .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        // Marking hr3 as a favourite beforehand moves Sport Klub to the top of the panel.
        FavoritesManager(ApplicationProvider.getApplicationContext()).addFavorite("hr3", "Hrvatska")
        val a = openChannelPlayer("STREAM_URL" to "$base/stream/hr1.wav", "CHANNELS" to croatia,
            "ALL_COUNTRIES" to countries, "COUNTRY" to "Hrvatska", "CURRENT_CHANNEL_INDEX" to 1)
        val panel = a.findViewById<View>(R.id.channelPanelContainer)
        assertEquals(View.GONE, panel.visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.btnTogglePanelMobile).visibility)
        a.key(KEYCODE_DPAD_RIGHT)
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(listOf("Sport Klub", ">HRT 1", "HRT 2"), a.rows())
        // Two presses up from row 1 stop at row 0, and three presses down stop at the last row, so
        // the highlight never wraps.
        a.key(KEYCODE_DPAD_UP, KEYCODE_DPAD_UP)
        assertEquals(listOf(">Sport Klub", "HRT 1", "HRT 2"), a.rows())
        a.key(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN)
        assertEquals(listOf("Sport Klub", "HRT 1", ">HRT 2"), a.rows())
        // Centre plays the highlighted row, HRT 2.
        a.key(KEYCODE_DPAD_CENTER)
        a.waitPlaying("$base/stream/hr2.wav")

        // Left switches the panel to the country list, with the current country highlighted.
        a.key(KEYCODE_DPAD_LEFT)
        assertEquals("ZEMLJE", a.findViewById<TextView>(R.id.textViewPanelTitle).text)
        assertEquals(listOf(">Hrvatska", "Srbija"), a.rows())
        // Down then Enter picks Srbija and lists its one channel.
        a.key(KEYCODE_DPAD_DOWN, KEYCODE_ENTER)
        assertEquals("KANALI", a.findViewById<TextView>(R.id.textViewPanelTitle).text)
        assertEquals(listOf(">RTS 1"), a.rows())
        a.key(KEYCODE_ENTER)
        a.waitPlaying("$base/stream/rs1.wav")
        a.key(KEYCODE_BACK)
        assertEquals(View.GONE, panel.visibility)
    }

    @Test fun sidePanelWithTouchButtons() {
        // Without television mode the touch buttons drive the panel, and here the countries arrive
        // under TV_GROUPS instead of ALL_COUNTRIES.
        val a = openChannelPlayer("STREAM_URL" to "$base/stream/hr1.wav", "CHANNELS" to croatia, "TV_GROUPS" to countries)
        val panel = a.findViewById<View>(R.id.channelPanelContainer)
        a.findViewById<Button>(R.id.btnTogglePanelMobile).performClick()
        assertEquals(View.VISIBLE, panel.visibility)
        a.findViewById<Button>(R.id.btnChangeCountry).performClick()
        assertEquals(listOf(">Hrvatska", "Srbija"), a.rows())
        // Back from the country list returns to the channels in their given order, with HRT 1
        // highlighted.
        a.findViewById<Button>(R.id.btnBackPanel).performClick()
        assertEquals(listOf(">HRT 1", "HRT 2", "Sport Klub"), a.rows())
        // row calls rows() first so the looper runs and the list is laid out, then takes attached
        // child n.
        val row = { n: Int -> a.rows(); a.findViewById<RecyclerView>(R.id.recyclerViewSidePanel).getChildAt(n) }
        a.findViewById<Button>(R.id.btnChangeCountry).performClick()
        row(1).performClick()
        assertEquals(listOf(">RTS 1"), a.rows())
        row(0).performClick()
        a.waitPlaying("$base/stream/rs1.wav")
        // Back from the channel list closes the panel, unlike back from the country list.
        a.findViewById<Button>(R.id.btnBackPanel).performClick()
        assertEquals(View.GONE, panel.visibility)
    }
}
