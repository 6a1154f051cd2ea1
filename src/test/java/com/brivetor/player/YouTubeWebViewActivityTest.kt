/*
 * Tests YouTubeWebViewActivity in four areas. isYouTubeUrl tells playback URLs from others. Menu
 * swaps the top bar for a search row, and a non-blank query loads an encoded results URL. D-pad
 * keys become calls on window.__ytNav inside the page. A playback URL hides the bars and publishes
 * a "YouTube" channel to PlayerBridge, and leaving that page clears it. Back walks the WebView
 * history and finishes the activity only when there is none.
 */
package com.brivetor.player

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import com.brivetor.player.YouTubeWebViewActivity.isYouTubeUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.PlayerBridge
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class YouTubeWebViewActivityTest {

    /**
     * Set in setUp, so every test starts with a new activity.
     */
    private lateinit var a: YouTubeWebViewActivity
    /**
     * A getter, so the shadow always wraps the current activity's WebView.
     */
    private val web get() = shadowOf(a.webView)

    @Before fun setUp() {
        a = Robolectric.buildActivity(YouTubeWebViewActivity::class.java).setup().get()
    }

    private fun key(code: Int) = a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))

    private fun load(url: String) {
        // Loading and then idling the main looper lets the page callbacks run before the
        // assertions.
        a.webView.loadUrl(url)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun playbackUrls() {
        // These count: watch, short-link, shorts and embed URLs, with any host case or subdomain.
        // A search results page, another host and null don't.
        assertTrue(isYouTubeUrl("https://www.YouTube.com/watch?v=abc"))
        assertTrue(isYouTubeUrl("https://youtu.be/live/abc"))
        assertTrue(isYouTubeUrl("https://m.youtube.com/shorts/abc"))
        assertTrue(isYouTubeUrl("https://www.youtube.com/embed/abc"))
        assertFalse(isYouTubeUrl("https://www.youtube.com/results?search_query=x"))
        assertFalse(isYouTubeUrl("https://vimeo.com/watch/1"))
        assertFalse(isYouTubeUrl(null))
    }

    @Test fun menuOpensTheSearchAndAQueryLoadsEncoded() {
        // On creation the activity opens the site's home page.
        assertEquals("https://www.youtube.com", web.lastLoadedUrl)
        key(KeyEvent.KEYCODE_MENU)
        assertEquals(View.VISIBLE, a.searchRow.visibility)
        assertEquals(View.GONE, a.topBar.visibility)
        // Focus reaches the search input through a delayed post, so 200 ms of looper time are
        // advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(a.searchInput.isFocused)
        // A blank query closes the row and loads nothing.
        a.searchInput.setText("   ")
        key(KeyEvent.KEYCODE_ENTER)
        assertEquals(View.GONE, a.searchRow.visibility)
        assertEquals(View.VISIBLE, a.topBar.visibility)
        assertEquals("https://www.youtube.com", web.lastLoadedUrl)

        key(KeyEvent.KEYCODE_MENU)
        a.searchInput.setText("lo-fi radio")
        // The IME search action works like Enter. The space is encoded as %20 rather than +.
        a.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("https://www.youtube.com/results?search_query=lo-fi%20radio", web.lastLoadedUrl)
        assertEquals(View.GONE, a.searchRow.visibility)
    }

    @Test fun arrowsDriveThePageAndPlaybackHidesTheBarsAndPublishes() {
        PlayerBridge.publish(null, false)
        key(KeyEvent.KEYCODE_DPAD_LEFT)
        // Each call is guarded by an existence check inside try, so a page without the helper
        // ignores the key.
        assertEquals("try{if(window.__ytNav){window.__ytNav.move(-1)}}catch(e){}", web.lastEvaluatedJavascript)
        // Makes the loads below run the page callbacks.
        web.performSuccessfulPageLoadClientCallbacks()
        load("https://www.youtube.com/watch?v=abc")
        // A playback URL hides the top bar, the status bar and the exit button together.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(a.topBar, a.statusBar, a.exitBtn).map { it.visibility })
        assertEquals("YouTube", PlayerBridge.channel!!.name)
        key(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals("try{if(window.__ytNav){window.__ytNav.move(-1)}}catch(e){}", web.lastEvaluatedJavascript)
        // A page that isn't a playback URL clears the published channel and shows the top bar
        // again.
        load("https://www.youtube.com/feed/trending")
        assertNull(PlayerBridge.channel)
        assertEquals(View.VISIBLE, a.topBar.visibility)
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        // Center clicks the item the page helper has focused.
        assertEquals("try{if(window.__ytNav){window.__ytNav.click()}}catch(e){}", web.lastEvaluatedJavascript)
    }

    @Test fun backWalksHistoryThenCloses() {
        // With history, Back calls goBack once and the activity stays. Without history, Back
        // finishes it.
        web.setCanGoBack(true)
        key(KeyEvent.KEYCODE_BACK)
        assertEquals(1, web.goBackInvocations)
        assertFalse(a.isFinishing)
        web.setCanGoBack(false)
        key(KeyEvent.KEYCODE_BACK)
        assertTrue(a.isFinishing)
    }
}
