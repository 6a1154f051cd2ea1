/*
 * Holds the helpers shared by the Robolectric tests: one starts the StandInServer with a fresh
 * catalogue, one pumps the main looper until a condition holds, and one clicks a RecyclerView row
 * after forcing layout.
 */
package com.brivetor.player

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.StandInServer
import java.time.Duration

/** Starts the stand-in once and gives back a fresh catalogue for each test. */
fun standIn(): StandInServer = StandInServer.start().also { it.reset() }

/**
 * Runs the main looper until cond holds, as the app's worker threads post back to it; stepMs moves
 * the looper's clock on each round for delayed posts.
 */
fun waitFor(timeoutMs: Long = 10_000, stepMs: Long = 0, cond: () -> Boolean) {
    // The deadline uses wall-clock time, because worker threads and the server run in real time
    // whether or not the looper clock moves.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // With stepMs 0 only tasks already due run. A positive stepMs moves the looper clock so
        // delayed posts come due.
        if (stepMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs)) else ShadowLooper.idleMainLooper()
        if (cond()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        // Sleeping gives worker threads real time to finish and post back before the next round.
        Thread.sleep(20)
    }
}

/** Lays the list out and clicks the row at pos. */
fun RecyclerView.clickAt(pos: Int) {
    val spec = { px: Int -> android.view.View.MeasureSpec.makeMeasureSpec(px, android.view.View.MeasureSpec.EXACTLY) }
    // A fixed 1080 by 1920 measure and layout makes the list bind rows before the view holder is
    // looked up.
    measure(spec(1080), spec(1920)); layout(0, 0, 1080, 1920)
    findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
}
