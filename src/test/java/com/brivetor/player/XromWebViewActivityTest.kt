/*
 * Tests XromWebViewActivity: a splash in the device language, a channel grid on Menu, and playback
 * state sent to PlayerBridge. Back over the splash closes only the splash. Menu opens the grid,
 * D-pad moves its selection, and Center plays the selected entry by running a script in the
 * WebView. A channel passed in the "xrom_channel" extra waits until the splash button is pressed.
 * Page loads and applyPlaybackState publish or clear the channel, and a load error shows its
 * description.
 */
package com.brivetor.player

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.brivetor.player.model.Channel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.PlayerBridge
import java.time.Duration

/** StringTable's hidden entries are empty, so every page counts as a channel page here. */
@RunWith(RobolectricTestRunner::class)
class XromWebViewActivityTest {

    /**
     * PlayerBridge is reached through its type, so its channel outlives any one activity. Clearing
     * it first keeps each test's publish checks independent.
     */
    @Before fun setUp() = PlayerBridge.publish(null, false)

    /**
     * A null channel adds a null extra, which opens the activity with nothing pending.
     */
    private fun open(channel: String? = null): XromWebViewActivity {
        val i = Intent(ApplicationProvider.getApplicationContext(), XromWebViewActivity::class.java).putExtra("xrom_channel", channel)
        return Robolectric.buildActivity(XromWebViewActivity::class.java, i).setup().get()
    }

    private fun XromWebViewActivity.key(code: Int) = dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
    private fun XromWebViewActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * With ms 0, idleFor runs only work that is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test fun splashSpeaksTheDeviceLanguageAndBackDismissesIt() {
        // Each pass opens a new activity under new locale qualifiers, and the splash title and
        // button follow that language.
        for ((lang, title, button) in listOf(
            Triple("en", "Respecting the work of XROM TV", "Enter ▸"),
            Triple("fr", "Nous respectons le travail de XROM TV", "Entrer ▸"),
            Triple("de", "Wir respektieren die Arbeit von XROM TV", "Eintreten ▸"),
            Triple("it", "Rispettiamo il lavoro di XROM TV", "Entra ▸"))) {
            RuntimeEnvironment.setQualifiers(lang)
            val a = open()
            assertEquals(title, a.text(R.id.xSplashTitle))
            assertEquals(button, a.text(R.id.xSplashButton))
            assertTrue(a.text(R.id.xSplashText).startsWith("XROM"))
        }
        val a = open()
        a.key(KeyEvent.KEYCODE_BACK)
        assertEquals(View.GONE, a.findViewById<View>(R.id.xSplashOverlay).visibility)
        // Back while the splash is up hides it without finishing the activity.
        assertFalse(a.isFinishing)
    }

    @Test fun menuOpensTheGridAndOkPlaysTheSelectedEntry() {
        val a = open()
        // Back first dismisses the splash, so the Menu key that follows reaches the grid.
        a.key(KeyEvent.KEYCODE_BACK)
        a.key(KeyEvent.KEYCODE_MENU)
        // Advancing 100 ms runs work the menu posts with a delay before the grid is inspected.
        idle(100)
        assertEquals(View.VISIBLE, a.channelOverlay.visibility)
        // The grid holds 29 entries. The cell at position 1 shows its name and its kind.
        assertEquals(29, a.channelGrid.adapter.count)
        val cell = a.channelGrid.getChildAt(1)
        assertEquals("EVENTI 1", cell.findViewById<TextView>(R.id.cellName).text.toString())
        assertEquals("Live Event", cell.findViewById<TextView>(R.id.cellInfo).text.toString())
        // DPAD_RIGHT moves the selection from 0 to 1, so the grid opens with position 0 selected.
        a.key(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(1, a.channelGrid.selectedItemPosition)
        // Center hides the grid and evaluates a script in the page that starts an XMLHttpRequest.
        a.key(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(View.GONE, a.channelOverlay.visibility)
        assertTrue(shadowOf(a.webView).lastEvaluatedJavascript.startsWith("(function(){var x=new XMLHttpRequest();"))
    }

    @Test fun pendingChannelOpensAfterTheSplash() {
        val a = open("xritaskyde")
        // While the splash is up, the pending channel has run nothing in the page.
        assertNull(shadowOf(a.webView).lastEvaluatedJavascript)
        a.splashButton.performClick()
        assertEquals(Channel("SKY DE", "xromtv://xritaskyde", null, "Live Stream"), PlayerBridge.channel)
        assertTrue(shadowOf(a.webView).lastEvaluatedJavascript.contains("XMLHttpRequest"))
    }

    @Test fun playbackStatePublishesOncePerChangeAndErrorsShow() {
        val a = open()
        val web = shadowOf(a.webView)
        // After this call, later loadUrl calls under Robolectric drive the WebViewClient's page
        // callbacks.
        web.performSuccessfulPageLoadClientCallbacks()
        a.webView.loadUrl("https://xrom.example/channel/1")
        idle()
        // A page load publishes a generic channel and hides the top bar.
        assertEquals(Channel("XROM TV", "xromtv://web", null, null), PlayerBridge.channel)
        assertEquals(View.GONE, a.topBar.visibility)
        val other = Channel("other", "x://y")
        // Another caller now publishes a channel of its own. A second page load leaves the
        // activity's state unchanged, so nothing is republished and that channel stays.
        PlayerBridge.publish(other, true)
        a.webView.loadUrl("https://xrom.example/channel/2")
        idle()
        assertSame(other, PlayerBridge.channel)
        // A null state clears the bridge and returns the status line to the loading text.
        XromWebViewActivity.applyPlaybackState(a, null)
        assertNull(PlayerBridge.channel)
        assertEquals("Caricamento XROM TV...", a.statusText.text.toString())

        // A load error shows the error view with the description passed in.
        web.webViewClient.onReceivedError(a.webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://xrom.example/")
        assertEquals(View.VISIBLE, a.errorText.visibility)
        assertTrue(a.errorText.text.contains("ERR_NAME_NOT_RESOLVED"))
    }
}
