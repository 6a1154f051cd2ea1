package com.brivetor.player

import org.robolectric.shadows.ShadowLooper
import stubs.StandInServer

/** Starts the stand-in once and gives back a fresh catalogue for each test. */
fun standIn(): StandInServer = StandInServer.start().also { it.reset() }

/** Runs the main looper until cond holds, as the app's worker threads post back to it. */
fun waitFor(timeoutMs: Long = 10_000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        ShadowLooper.idleMainLooper()
        if (cond()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        Thread.sleep(20)
    }
}
