/*
 * Shared setup for MainActivity tests, plus playerView, which searches a view tree depth-first in
 * child order. playerView returns the first media3 PlayerView it meets, or null if there is none.
 */
package com.brivetor.player

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.datastore.preferences.core.edit
import androidx.media3.ui.PlayerView
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.brivetor.player.data.local.dataStore
import kotlinx.coroutines.runBlocking
import stubs.StandInServer

/** Resets the stand-in, empties the app's DataStore (it outlives a test), saves [url] if given, then starts MainActivity. */
fun launchMain(url: String?): ActivityScenario<MainActivity> {
    standIn()
    val ctx = ApplicationProvider.getApplicationContext<Context>()
    runBlocking {
        // Clearing and writing in one edit leaves only playlist_url, or nothing at all when url is
        // null.
        ctx.dataStore.edit { it.clear(); if (url != null) it[stringPreferencesKey("playlist_url")] = url }
    }
    return ActivityScenario.launch(MainActivity::class.java)
}

/**
 * Starts the StandInServer and appends path to its base address; the playlist is the default path.
 */
fun playlistUrl(path: String = "/playlist.m3u") = StandInServer.start().baseUrl() + path

/** The media3 PlayerView under v, if any. */
fun playerView(v: View): PlayerView? = when (v) {
    is PlayerView -> v
    is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { playerView(v.getChildAt(it)) }
    else -> null
}
