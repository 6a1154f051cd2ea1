package com.brivetor.player.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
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

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {

    private val server = standIn()

    private fun open(path: String, type: String): ActivityController<PlayerActivity> {
        val i = Intent(ApplicationProvider.getApplicationContext(), PlayerActivity::class.java)
            .putExtra("url", server.baseUrl() + path).putExtra("type", type)
        return Robolectric.buildActivity(PlayerActivity::class.java, i).setup()
    }

    private fun PlayerActivity.error() = findViewById<TextView>(R.id.tvError)

    @Test fun liveM3u8GoesThroughHls() {
        open("/live/demo/demo123/101.m3u8", "live")
        waitFor { server.seen.contains("/live/demo/demo123/101-0.ts") }
    }

    @Test fun vodPlaysProgressivelyAndShowsItsError() {
        val a = open("/movie/demo/demo123/201.mp4", "movie").get()
        waitFor { a.error().visibility == View.VISIBLE }
        assertTrue(a.error().text.startsWith("Erro: "))
        assertEquals(listOf("/movie/demo/demo123/201.mp4"), server.seen.distinct())
    }

    @Test fun liveGivesUpAfterFiveReconnects() {
        val a = open("/live/demo/demo123/999.m3u8", "live").get()
        waitFor(timeoutMs = 30_000, stepMs = 500) { a.error().text.contains("após 5 tentativas") }
        val asked = server.seen.size
        waitFor(stepMs = 1000) { true }
        Thread.sleep(500)
        assertEquals(asked, server.seen.size)
    }

    @Test fun leavingEntersPictureInPicture() {
        val c = open("/movie/demo/demo123/201.mp4", "movie")
        c.userLeaving()
        assertTrue(c.get().isInPictureInPictureMode)
    }
}
