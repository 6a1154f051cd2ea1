/*
 * Tests DetailActivity for series and movies against the served catalogue. open() puts in the
 * server, the credentials and the stream base that the activity reads from its intent, plus the
 * content type and title. extra adds the ids each type needs. Series info loads in the background
 * into a season list and an episode list for the selected season. Playing starts PlayerActivity
 * with a URL built from the stream base, username, password and the item's id, followed by its own
 * extension.
 */
package com.brivetor.player.ui

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.brivetor.player.R
import com.brivetor.player.clickAt
import com.brivetor.player.standIn
import com.brivetor.player.ui.detail.DetailActivity
import com.brivetor.player.ui.player.PlayerActivity
import com.brivetor.player.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DetailActivityTest {

    private lateinit var base: String

    private fun open(type: String, extra: Intent.() -> Unit): DetailActivity {
        // Kept in base for the URL assertions.
        base = standIn().baseUrl()
        val i = Intent(ApplicationProvider.getApplicationContext(), DetailActivity::class.java)
            .putExtra("server_url", base).putExtra("username", "demo").putExtra("password", "demo123")
            .putExtra("stream_base_url", base).putExtra("content_type", type).putExtra("title", "Cidade Alta")
        i.extra()
        return Robolectric.buildActivity(DetailActivity::class.java, i).setup().get()
    }

    /**
     * Checks that the next started activity is PlayerActivity and returns its intent for the
     * extras checks.
     */
    private fun DetailActivity.played(): Intent = shadowOf(this).nextStartedActivity.also {
        assertEquals(PlayerActivity::class.java.name, it.component!!.className)
    }

    @Test fun seasonsAndEpisodesPlay() {
        val a = open("series") { putExtra("series_id", 301) }
        val seasons = a.findViewById<RecyclerView>(R.id.rvSeasons)
        val episodes = a.findViewById<RecyclerView>(R.id.rvEpisodes)
        // The series info loads off the main thread, so the season count is polled. The first
        // season's two episodes are shown at once.
        waitFor { seasons.adapter?.itemCount == 2 }
        assertEquals(2, episodes.adapter!!.itemCount)
        assertEquals("Dois detetives em São Paulo.", a.findViewById<TextView>(R.id.tvDetailPlot).text.toString())
        // Play with no episode picked plays the first season's first episode, titled "<title> -
        // S1E1".
        a.findViewById<TextView>(R.id.btnPlay).performClick()
        val ep1 = a.played()
        assertEquals("$base/series/demo/demo123/4001.mp4", ep1.getStringExtra("url"))
        assertEquals("Cidade Alta - S1E1", ep1.getStringExtra("title"))
        // Picking the second season rebinds the episode list to its one episode with no further
        // load.
        seasons.clickAt(1)
        assertEquals(1, episodes.adapter!!.itemCount)
        episodes.clickAt(0)
        // Each episode keeps its own container extension: mkv here, mp4 before.
        assertEquals("$base/series/demo/demo123/4010.mkv", a.played().getStringExtra("url"))
    }

    @Test fun unknownSeriesShowsError() {
        val a = open("series") { putExtra("series_id", 999) }
        // An unknown series id shows the error message in place of the plot.
        waitFor { a.findViewById<TextView>(R.id.tvDetailPlot).text.toString() == "Erro ao carregar informações da série." }
    }

    @Test fun movieTypePlaysTheMovie() {
        val a = open("movie") { putExtra("stream_id", 202).putExtra("container_ext", "mkv") }
        // No wait is needed: a movie plays from the extras alone.
        a.findViewById<TextView>(R.id.btnPlay).performClick()
        val play = a.played()
        assertEquals("$base/movie/demo/demo123/202.mkv", play.getStringExtra("url"))
        assertEquals("movie", play.getStringExtra("type"))
    }
}
