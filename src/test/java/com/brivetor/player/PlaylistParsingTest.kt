/*
 * Checks two things: M3uParser against a hand-written playlist, and PlaylistRepository against the
 * served one, including its HTTP and empty-playlist failures. A load that throws must leave the
 * repository's channels from the last good load in place.
 */
package com.brivetor.player

import com.brivetor.player.data.PlaylistRepository
import com.google.gson.JsonArray
import com.brivetor.player.data.model.Channel
import com.brivetor.player.data.parser.M3uParser
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** M3uParser's rules and PlaylistRepository's error paths. */
@RunWith(RobolectricTestRunner::class)
class PlaylistParsingTest {

    @Test fun parserReadsAttributesGroupsAndBareUrls() {
        val m3u = """
            #EXTM3U
            #EXTINF:-1 TVG-ID="a1" tvg-logo="http://l/a.png" group-title="News, Sports",Alpha, HD
            #EXTGRP:
            #EXTVLCOPT:http-user-agent=x
            http://s/a.ts
            #EXTINF:-1 tvg-id="" group-title="Old",Beta
            #EXTGRP:Kids

            http://s/b.ts
            http://s/a.ts
        """.trimIndent()
        // The expected list shows the parser's rules. Attribute names match in any case (TVG-ID).
        // Commas after the first one stay in the title. An empty #EXTGRP keeps group-title, while
        // a non-empty one replaces it. #EXTVLCOPT and blank lines are not taken as URLs. An empty
        // tvg-id, or a bare URL, gets the id "url:<hashCode>:<position>", where position counts
        // entries from 0; that is why the repeated a.ts gets its own id at 2. A bare URL is its
        // own name and falls into the default group.
        assertEquals(listOf(
            Channel("a1", "Alpha, HD", "http://s/a.ts", "http://l/a.png", "News, Sports"),
            Channel("url:${"http://s/b.ts".hashCode()}:1", "Beta", "http://s/b.ts", null, "Kids"),
            Channel("url:${"http://s/a.ts".hashCode()}:2", "http://s/a.ts", "http://s/a.ts", null, "Без группы"),
        ), M3uParser.parse(m3u))
    }

    @Test fun repositoryRefusesHttpErrorsAndEmptyPlaylistsKeepingTheLastList() = runBlocking {
        val server = standIn()
        val repo = PlaylistRepository(OkHttpClient())
        val loaded = repo.load(playlistUrl())
        assertEquals(listOf("jornal24", "mundo", "goltv"), loaded.map { it.id })
        assertEquals(listOf("News", "News", "Sport"), loaded.map { it.group })

        // A 404 comes out as an exception whose message carries the status code.
        val http = runCatching { repo.load(playlistUrl("/missing.m3u")) }.exceptionOrNull()!!
        assertTrue(http.message, http.message!!.contains("404"))
        // Replacing the catalogue's live entries with an empty array makes the same URL serve a
        // playlist with no channels.
        server.catalogue.add("live", JsonArray())
        val empty = runCatching { repo.load(playlistUrl()) }.exceptionOrNull()!!
        assertTrue(empty.message, empty.message!!.contains("Плейлист пуст"))
        // Neither failure cleared or changed the list from the first load.
        assertEquals(loaded, repo.channels)
    }
}
