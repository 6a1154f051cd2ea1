/*
 * Robolectric tests play media in PlayerActivity from URLs on the server that standIn() returns,
 * and use the paths that server logs in seen to check what the player fetched. open() builds the
 * activity, attaches a state listener to its first player before start, and then runs the rest of
 * the lifecycle. waitReady() checks the first-connection toast and that no error is showing. The
 * tests cover live HLS, film and episode files, a missing film's error, live giving up after five
 * reconnects, and picture-in-picture on leaving.
 */
package com.brivetor.player.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import com.brivetor.player.R
import com.brivetor.player.standIn
import com.brivetor.player.ui.player.PlayerActivity
import com.brivetor.player.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {

    /**
     * One server per test instance, shared by every open() in that test.
     */
    private val server = standIn()

    /** States of the first player of the last opened activity. */
    private val states = mutableListOf<Int>()

    /**
     * Opens the player on path. Its states reach the main thread only when the main looper runs,
     * which create() does not do, so the listener misses none of them.
     */
    private fun open(path: String, type: String): ActivityController<PlayerActivity> {
        val i = Intent(ApplicationProvider.getApplicationContext(), PlayerActivity::class.java)
            .putExtra("url", server.baseUrl() + path).putExtra("type", type)
        val c = Robolectric.buildActivity(PlayerActivity::class.java, i).create()
        // Cleared on each open, so a second open in the same test judges only its own player's
        // states and toasts.
        states.clear()
        ShadowToast.reset()
        c.get().findViewById<PlayerView>(R.id.playerView).player!!.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) { states += state }
        })
        // The rest of the lifecycle that setup() would run, plus marking the activity as the top
        // resumed one.
        return c.start().postCreate(null).resume().visible().topActivityResumed(true)
    }

    private fun PlayerActivity.error() = findViewById<TextView>(R.id.tvError)

    /** Waits until the player is READY, then checks the first connection's toast. */
    private fun PlayerActivity.waitReady() {
        waitFor {
            // Each check idles the main looper for 10 ms so that posted state changes reach the
            // listener; without this, states never fills.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Player.STATE_READY in states
        }
        // showedToast looks at every toast since the last reset, not only the latest.
        assertTrue(ShadowToast.showedToast("Conexão Estabelecida"))
        assertEquals(View.GONE, error().visibility)
    }

    @Test fun liveM3u8PlaysThroughHls() {
        open("/live/demo/demo123/101.m3u8", "live").get().waitReady()
        // The player fetched the init segment and at least one numbered .m4s segment, not just the
        // playlist.
        assertTrue(server.seen.contains("/live/demo/demo123/101-init.mp4"))
        assertTrue(server.seen.any { it.matches(Regex("/live/demo/demo123/101-\\d+\\.m4s")) })
    }

    @Test fun filmAndEpisodePlayProgressivelyAndAMissingFilmShowsItsError() {
        open("/movie/demo/demo123/201.mp4", "movie").get().waitReady()
        open("/series/demo/demo123/4010.mkv", "series").get().waitReady()
        // Exactly these two paths, in the order first asked, so each file was fetched directly and
        // nothing else was requested.
        assertEquals(listOf("/movie/demo/demo123/201.mp4", "/series/demo/demo123/4010.mkv"), server.seen.distinct())

        val missing = open("/movie/demo/demo123/299.mp4", "movie").get()
        waitFor(stepMs = 500) { missing.error().visibility == View.VISIBLE }
        assertTrue(missing.error().text.startsWith("Erro: "))
    }

    @Test fun liveGivesUpAfterFiveReconnects() {
        val a = open("/live/demo/demo123/999.m3u8", "live").get()
        // Up to 30 s, since the final error comes only after every reconnect attempt.
        waitFor(timeoutMs = 30_000, stepMs = 500) { a.error().text.contains("após 5 tentativas") }
        // After a pause, the request count must be unchanged, so nothing is fetched once the final
        // error is shown.
        val asked = server.seen.size
        waitFor(stepMs = 1000) { true }
        Thread.sleep(500)
        assertEquals(asked, server.seen.size)
    }

    @Test fun leavingEntersPictureInPicture() {
        val c = open("/movie/demo/demo123/201.mp4", "movie")
        // userLeaving sends the leave hint, and picture-in-picture mode is checked right after it.
        c.userLeaving()
        assertTrue(c.get().isInPictureInPictureMode)
    }
}
