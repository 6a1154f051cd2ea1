/*
 * Tests SharedChannelsActivity, which gathers channels offered by peers and lists each name once
 * with the peers that offer it. A click or a long press starts PlayerActivity with the channel
 * name, a stream value, and a relay URL through a peer's proxy. The diagnostics button writes one
 * line per known peer with its LAN and public address, tagging public ones in the CGNAT range. A
 * load with no answer in ten seconds shows a timeout message, yet still fills the list once
 * answers arrive.
 */
package com.brivetor.player

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.brivetor.player.SharedChannelsActivity.isCgnatIp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class SharedChannelsActivityTest {

    /**
     * Every test reads peers from the served catalogue, reset to its initial contents.
     */
    @Before fun setUp() { standIn() }

    @Test fun peersChannelsGroupByNameAClickOrLongPressPullsOneAndDiagListsThePeers() {
        val a = Robolectric.buildActivity(SharedChannelsActivity::class.java).setup().get()
        waitFor { a.recyclerView.visibility == View.VISIBLE }
        // Each adapter item is a PeerManager.SharedChannel pairing a channel with its peers.
        val shared = a.channels.map { it as PeerManager.SharedChannel }
        assertEquals(listOf("Jornal 24h", "Gol TV", "Estrada Perdida", "Noite Fria", "Cidade Alta S01E01", "Mundo News"),
            shared.map { it.channel.name })
        assertEquals(listOf("Salotto", "Camera"), shared[0].peers.map { it.name })
        // Advancing the main looper lets the RecyclerView lay out its rows, so view holders exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val cell = a.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Salotto, Camera", cell.findViewById<TextView>(R.id.cellInfo).text.toString())
        cell.performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals("com.brivetor.player.PlayerActivity", next.component!!.className)
        assertEquals("Jornal 24h", next.getStringExtra("CHANNEL_NAME"))
        assertEquals("K7Q2ZD", next.getStringExtra("STREAM_URL"))
        assertEquals("http://192.168.1.20:8080/peer/proxy?channel=Jornal+24h", next.getStringExtra("relay_fallback_url"))
        // The long press must be consumed (true) and must start playback just as a click does.
        assertTrue(a.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick())
        val held = shadowOf(a).nextStartedActivity
        assertEquals("com.brivetor.player.PlayerActivity", held.component!!.className)
        assertEquals("Gol TV", held.getStringExtra("CHANNEL_NAME"))

        a.findViewById<View>(R.id.sharedDiagBtn).performClick()
        // The diagnostics finish off the main thread, so the status text is polled until its
        // heading appears.
        waitFor { a.statusText.text.startsWith("Peer conosciuti") }
        assertEquals("Peer conosciuti: 2\nSalotto · LAN 192.168.1.20 · pubblico 100.72.10.5 (CGNAT)\n" +
            "Camera · LAN 192.168.1.31 · pubblico 203.0.113.7", a.statusText.text.toString())
    }

    @Test fun loadingPastTenSecondsShowsTheTimeout() {
        val controller = Robolectric.buildActivity(SharedChannelsActivity::class.java)
        val gate = CountDownLatch(1)
        // A task blocking on gate is queued on the activity's executor before setup. The test
        // relies on it holding back the peer load queued after it.
        controller.get().executor.execute { gate.await() }
        val a = controller.setup().get()
        // Ten seconds of looper time pass with no answer, which is exactly the timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals("Nessuna risposta dai peer entro 10 secondi", a.statusText.text.toString())
        // Releasing the gate lets the load finish, and the list still appears after the timeout
        // message.
        gate.countDown()
        waitFor { a.recyclerView.visibility == View.VISIBLE }
    }

    @Test fun cgnatRange() {
        // The first octet must be 100 and the second 64 through 127. Neighbours 63 and 128,
        // another first octet, too few parts, non-numeric parts and empty input all return false.
        assertTrue(isCgnatIp("100.64.0.1") && isCgnatIp("100.127.255.254"))
        for (ip in listOf("100.63.255.255", "100.128.0.1", "10.64.0.1", "100", "100.x.1.1", "")) assertFalse(ip, isCgnatIp(ip))
    }
}
