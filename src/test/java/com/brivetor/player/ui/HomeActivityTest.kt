/*
 * Tests HomeActivity's three tabs against the served catalogue. The "tab" extra picks one: 0 is
 * live, 1 is movies, 2 is series. Categories load first, then the streams of the selected
 * category, and the search button toggles a text filter over the loaded streams. A live stream
 * starts PlayerActivity, a movie opens a dialog that loads more details before playing, and a
 * series opens DetailActivity. Two tests guard against late results: an earlier category load must
 * not replace a later pick, and a previous poster must not land on a rebound row.
 */
package com.brivetor.player.ui

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.brivetor.player.R
import com.brivetor.player.clickAt
import com.brivetor.player.model.VodStream
import com.brivetor.player.standIn
import com.brivetor.player.ui.detail.DetailActivity
import com.brivetor.player.ui.home.HomeActivity
import com.brivetor.player.ui.home.VodAdapter
import com.brivetor.player.ui.player.PlayerActivity
import com.brivetor.player.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    private lateinit var base: String

    private fun open(tab: Int): HomeActivity {
        base = standIn().baseUrl()
        val i = Intent(ApplicationProvider.getApplicationContext(), HomeActivity::class.java)
            .putExtra("server_url", base).putExtra("username", "demo").putExtra("password", "demo123")
            .putExtra("stream_base_url", base).putExtra("tab", tab)
        return Robolectric.buildActivity(HomeActivity::class.java, i).setup().get()
    }

    private fun HomeActivity.list(id: Int) = findViewById<RecyclerView>(id)

    /**
     * Checking the progress bar too means a list left from an earlier category can't pass while a
     * new load is still running.
     */
    private fun HomeActivity.waitForStreams(n: Int) =
        waitFor { list(R.id.recyclerView).adapter?.itemCount == n && findViewById<View>(R.id.progressBar).visibility == View.GONE }

    @Test fun liveCategoriesStreamsSearchAndPlay() {
        val a = open(0)
        // Three categories load, and the default category shows two streams.
        waitFor { a.list(R.id.rvCategories).adapter?.itemCount == 3 }
        a.waitForStreams(2)
        a.findViewById<View>(R.id.btnSearch).performClick()
        a.findViewById<EditText>(R.id.etSearch).setText("mundo")
        // The filter applies as the text changes, with no further key press.
        assertEquals(1, a.list(R.id.recyclerView).adapter!!.itemCount)
        a.list(R.id.recyclerView).clickAt(0)
        val play = shadowOf(a).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, play.component!!.className)
        // A live URL is built from the stream base, username, password and stream id, with an m3u8
        // extension.
        assertEquals("$base/live/demo/demo123/102.m3u8", play.getStringExtra("url"))
        assertEquals("live", play.getStringExtra("type"))
        a.findViewById<View>(R.id.btnSearch).performClick()
        // Pressing search again closes it and restores the full list.
        assertEquals(2, a.list(R.id.recyclerView).adapter!!.itemCount)
        a.list(R.id.rvCategories).clickAt(2)
        // The third category holds a single stream.
        a.waitForStreams(1)
    }

    /** Runs the main looper a while, so that workers still under way post their results. */
    private fun settle() = repeat(10) { Thread.sleep(50); ShadowLooper.idleMainLooper() }

    @Test fun anOlderSlowerCategoryLoadDoesNotReplaceTheLaterPick() {
        val a = open(0)
        a.waitForStreams(2)
        // StandInServer.start() hands back the server already running, and seen records the paths
        // it has been asked for.
        val seen = stubs.StandInServer.start().seen
        val asked = seen.size
        // Two picks in quick succession start two loads. The list must end with the later pick's
        // two streams, not the one stream of the earlier pick.
        a.list(R.id.rvCategories).clickAt(2)
        a.list(R.id.rvCategories).clickAt(1)
        // Waits for a new request to reach the server, then settles so both results have their
        // chance to post.
        waitFor { seen.size > asked }
        settle()
        assertEquals(2, a.list(R.id.recyclerView).adapter!!.itemCount)
        // The progress bar also ends hidden, so the superseded load doesn't leave it showing.
        assertEquals(View.GONE, a.findViewById<View>(R.id.progressBar).visibility)
    }

    @Test fun aRowReboundToAMovieWithoutIconKeepsThePlaceholder() {
        val a = open(1)
        val movie = { icon: String? -> VodStream(1, "Filme", icon, null, "mp4", "10", null, null, null, null, null) }
        // The adapter is built directly, with no favourites and a click that does nothing.
        val adapter = VodAdapter(listOf(movie("$base/images/banner.png"), movie(null)), emptySet()) {}
        val row = adapter.onCreateViewHolder(a.list(R.id.recyclerView), 0)
        val spec = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        // The row is measured and laid out at a fixed size before binding, as a real list would
        // do.
        row.itemView.measure(spec(200), spec(300)); row.itemView.layout(0, 0, 200, 300)
        adapter.onBindViewHolder(row, 0)
        // The poster is fetched, but its result waits for the main looper, which runs only later.
        val seen = stubs.StandInServer.start().seen
        // Waits up to 500 × 20 ms, that is 10 s, for the poster request to reach the server.
        repeat(500) { if ("/images/banner.png" !in seen) Thread.sleep(20) }
        // Rebinds the same row to the movie with no icon while the poster's result still waits on
        // the main looper.
        adapter.onBindViewHolder(row, 1)
        settle()
        // The late poster must not replace the ic_movie placeholder.
        assertEquals(R.drawable.ic_movie, shadowOf(row.poster.drawable).createdFromResId)
    }

    @Test fun vodDialogFillsFromVodInfoAndPlays() {
        val a = open(1)
        a.waitForStreams(1)
        a.list(R.id.recyclerView).clickAt(0)
        // Clicking a movie opens a dialog rather than the player.
        val d = ShadowDialog.getLatestDialog()
        val text = { id: Int -> d.findViewById<TextView>(id).text.toString() }
        // The plot and the other details arrive from a later request, so the dialog text is
        // polled.
        waitFor { text(R.id.tvDialogPlot) == "Um motorista atravessa o sertão." }
        // Genre and duration are joined by a spaced bullet, and the duration is given in minutes.
        assertEquals("Ação  •  110 min", text(R.id.tvDialogGenre))
        assertEquals("Diretor: Ana Lima", text(R.id.tvDialogDirector))
        assertEquals("Elenco: João, Maria", text(R.id.tvDialogCast))
        assertEquals("2019", text(R.id.tvDialogYear))
        d.findViewById<View>(R.id.btnDialogPlay).performClick()
        val play = shadowOf(a).nextStartedActivity
        // A movie URL has the same form as a live one, under a movie path with the container's
        // extension.
        assertEquals("$base/movie/demo/demo123/201.mp4", play.getStringExtra("url"))
        assertEquals("movie", play.getStringExtra("type"))
    }

    @Test fun seriesClickOpensDetail() {
        val a = open(2)
        a.waitForStreams(1)
        a.list(R.id.recyclerView).clickAt(0)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, next.component!!.className)
        // DetailActivity receives series_id, content_type "series" and the title, the same extras
        // DetailActivityTest passes.
        assertEquals(301, next.getIntExtra("series_id", 0))
        assertEquals("series", next.getStringExtra("content_type"))
        assertEquals("Cidade Alta", next.getStringExtra("title"))
    }
}
