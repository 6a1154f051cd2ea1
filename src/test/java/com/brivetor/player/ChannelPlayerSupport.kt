/*
 * Robolectric helpers for driving PlayerActivity: starting it with extras, building channels,
 * sending keys, waiting for playback and reading the side panel's rows.
 */
package com.brivetor.player

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Parcelable
import android.view.KeyEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.brivetor.player.models.Channel
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import org.junit.Assert.assertNull
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Starts the channel player (com.brivetor.player.PlayerActivity) with the given extras. */
fun openChannelPlayer(vararg extras: Pair<String, Any>): PlayerActivity {
    val i = Intent(ApplicationProvider.getApplicationContext(), PlayerActivity::class.java)
    // Only String, Int and array values are copied. An array's elements must be Parcelable or the
    // cast throws, and values of any other type are skipped.
    for ((k, v) in extras) when (v) {
        is String -> i.putExtra(k, v)
        is Int -> i.putExtra(k, v)
        is Array<*> -> i.putExtra(k, v.map { it as Parcelable }.toTypedArray())
    }
    // setup() takes the activity through create, start, resume and becoming visible before it is
    // returned.
    return Robolectric.buildActivity(PlayerActivity::class.java, i).setup().get()
}

fun ch(id: String, name: String, country: String? = null, cmd: String? = null) =
    Channel(id = id, name = name, country = country, cmd = cmd)

/**
 * Calls onKeyDown directly with a key-down event for each code in turn; no key-up is sent, and
 * nothing passes through view dispatch.
 */
fun PlayerActivity.key(vararg codes: Int) = codes.forEach { onKeyDown(it, KeyEvent(KeyEvent.ACTION_DOWN, it)) }

/**
 * Waits until the player has url loaded and ready (or played through), with no error. The clock
 * moves on meanwhile, as the player's own thread schedules its work by it.
 */
fun PlayerActivity.waitPlaying(url: String) {
    val p = findViewById<StyledPlayerView>(R.id.playerView).player!!
    // An error also ends the wait, so the assertNull below fails with the error instead of the
    // wait timing out.
    waitFor {
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        p.currentMediaItem?.localConfiguration?.uri.toString() == url &&
            (p.playbackState == Player.STATE_READY || p.playbackState == Player.STATE_ENDED || p.playerError != null)
    }
    assertNull(p.playerError)
}

/** The side panel's rows as shown, the highlighted one marked with a leading '>'. */
fun PlayerActivity.rows(): List<String> {
    // Letting the looper run 50 ms first allows pending adapter updates and layout to finish.
    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
    val rv = findViewById<RecyclerView>(R.id.recyclerViewSidePanel)
    // Only rows attached to the RecyclerView are read, so rows scrolled out of view do not appear.
    return (0 until rv.childCount).map { n ->
        val row = rv.getChildAt(n)
        // A row counts as highlighted when its background is a ColorDrawable of non-zero colour;
        // any other or transparent background counts as not.
        val mark = if ((row.background as? ColorDrawable)?.color?.let { it != 0 } == true) ">" else ""
        mark + row.findViewById<TextView>(R.id.textViewSidePanelChannelName).text
    }
}
