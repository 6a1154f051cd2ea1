/*
 * Robolectric tests of PeerPlayerActivity against the standIn server's peer catalogue. They cover
 * loading, type filter chips, and clicks that start PlayerActivity through the peer's proxy and
 * reach READY. They also cover the unreachable-peer status, the public-address fallback, the
 * empty-peer status, and the rules of classifyChannel.
 */
package com.brivetor.player

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.brivetor.player.model.Channel
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import unnamed.ChannelType
import unnamed.ChannelType.LIVE
import unnamed.ChannelType.SERIES
import unnamed.ChannelType.VOD
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PeerPlayerActivityTest {

    /**
     * Opens the activity for a peer named Salotto on port 8080; publicIp, when given, is passed as
     * a second address to try.
     */
    private fun open(ip: String, publicIp: String? = null): PeerPlayerActivity {
        val i = Intent(ApplicationProvider.getApplicationContext(), PeerPlayerActivity::class.java)
            .putExtra("peer_ip", ip).putExtra("peer_port", 8080).putExtra("peer_name", "Salotto")
        publicIp?.let { i.putExtra("peer_public_ip", it) }
        return Robolectric.buildActivity(PeerPlayerActivity::class.java, i).setup().get()
    }

    @Test fun peerChannelsLoadAndAFilteredClickPlaysThroughTheProxy() {
        standIn()
        val a = open("192.168.1.20")
        waitFor { a.recyclerView.visibility == View.VISIBLE }
        assertEquals(5, a.channels.size)
        val labels = (0 until a.filterBar.childCount).map { (a.filterBar.getChildAt(it) as TextView).text.toString() }
        // The five channels split as 2 live, 2 film and 1 series, and the first chip counts them
        // all.
        assertEquals(listOf("TUTTI (5)", "LIVE (2)", "FILM (2)", "SERIE (1)"), labels)
        // Child 2 is the FILM chip, which maps to ChannelType.VOD and leaves two rows.
        a.filterBar.getChildAt(2).performClick()
        assertEquals(ChannelType.VOD, a.selectedFilter)
        assertEquals(2, a.recyclerView.adapter!!.itemCount)
        // Idling 100 ms lets the RecyclerView lay out after the filter change, so a view holder
        // exists for position 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        a.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals("com.brivetor.player.PlayerActivity", next.component!!.className)
        assertEquals("Estrada Perdida", next.getStringExtra("CHANNEL_NAME"))
        // The stream goes through the peer's proxy at its address and port, with the channel name
        // percent-encoded (the space becomes %20).
        assertEquals("http://192.168.1.20:8080/peer/proxy?channel=Estrada%20Perdida", next.getStringExtra("STREAM_URL"))
        playsToReady(next)

        // Child 1 is the LIVE chip; its first row, Jornal 24h, must also reach READY.
        a.filterBar.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        a.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val live = shadowOf(a).nextStartedActivity
        assertEquals("Jornal 24h", live.getStringExtra("CHANNEL_NAME"))
        playsToReady(live)
    }

    /** Starts the player the click asked for and waits until it is READY, listening from before it can be. */
    private fun playsToReady(started: Intent) {
        // Only create() runs before the listener is added, so a READY reached during start or
        // resume is still recorded.
        val c = Robolectric.buildActivity(PlayerActivity::class.java, started).create()
        val states = mutableListOf<Int>()
        c.get().findViewById<StyledPlayerView>(R.id.playerView).player!!.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) { states += state }
        })
        c.start().postCreate(null).resume().visible()
        waitFor { ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS); Player.STATE_READY in states }
    }

    @Test fun unreachableOrEmptyPeerShowsTheStatusAndThePublicIpIsTheFallback() {
        val s = standIn()
        // Nothing answers at this address, so loading fails and the status names the peer.
        val down = open("127.0.0.3")
        waitFor { down.progressBar.visibility == View.GONE }
        assertTrue(down.statusText.text.startsWith("Impossibile raggiungere Salotto"))
        assertEquals(View.GONE, down.recyclerView.visibility)

        // With the same unreachable address plus a public one, the activity falls back to the
        // public address, loads all five channels and keeps it as peerIp.
        val viaPublic = open("127.0.0.3", "100.72.10.5")
        waitFor { viaPublic.recyclerView.visibility == View.VISIBLE }
        assertEquals(5, viaPublic.channels.size)
        assertEquals("100.72.10.5", viaPublic.peerIp)

        // Emptying the first peer's channels in the served catalogue makes the next load return
        // none.
        s.catalogue.getAsJsonArray("peers")[0].asJsonObject.add("channels", JsonArray())
        val empty = open("192.168.1.20")
        waitFor { empty.progressBar.visibility == View.GONE }
        assertEquals("Nessun canale condiviso da Salotto", empty.statusText.text.toString())
    }

    @Test fun classifyChannelRules() {
        // Builds a Channel from the given url and group and classifies it; the default name
        // carries no episode marker.
        fun type(url: String, group: String? = null, name: String = "Canale") =
            PeerPlayerActivity.classifyChannel(Channel(name, url, null, group))
        // Group prefixes decide: "Film:" (leading space ignored) gives VOD and "Serie:" gives
        // SERIES.
        assertEquals(VOD, type("http://h/1.ts", " Film: Azione"))
        assertEquals(SERIES, type("http://h/1.ts", "Serie: Drama"))
        // With no group, the path segments /movie/ and /series/ decide.
        assertEquals(listOf(VOD, SERIES), listOf(type("http://h/movie/1.ts"), type("http://h/series/1.ts")))
        // Episode markers in the name, such as S2E05 or s01_03 in either case, give SERIES even
        // with a plain url.
        assertEquals(listOf(SERIES, SERIES), listOf(type("http://h/1.ts", name = "Show S2E05"), type("http://h/1", name = "Show s01_03")))
        // Live signs win: a .ts extension in any case beats a group of "VOD", as do a /live/ path
        // over .mp4 and a .m3u8 extension.
        assertEquals(listOf(LIVE, LIVE, LIVE), listOf(type("http://h/1.TS", "VOD"), type("http://h/live/1.mp4"), type("http://h/1.m3u8")))
        // VOD also comes from a .mkv extension, a /film/ path or a group such as "Movie HD".
        assertEquals(listOf(VOD, VOD, VOD), listOf(type("http://h/1.mkv"), type("http://h/film/1"), type("http://h/1", "Movie HD")))
        // Anything unmatched, whether a plain group like Sport or no group at all, falls back to
        // LIVE.
        assertEquals(listOf(LIVE, LIVE), listOf(type("http://h/1", "Sport"), type("http://h/1")))
    }
}
