/*
 * Exercises public calls that need no screen. ConfigParser's repair and filtering of a JSON config
 * is checked first. Then come FavoritesManager's per-country sets in app storage and the Retrofit
 * ApiService against the served backend. The config cases show the parser accepting sloppy input
 * but dropping entries it can't use. Sloppy input here means a single slash after the scheme,
 * stray spaces, or a lone string where a list is expected. The parser throws when the root or a
 * section has the wrong JSON shape.
 */
package com.brivetor.player

import androidx.test.core.app.ApplicationProvider
import com.brivetor.player.api.RetrofitClient
import com.brivetor.player.models.ConfigParser
import com.brivetor.player.models.M3uList
import com.brivetor.player.models.MacPortal
import com.brivetor.player.utils.FavoritesManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PublicCallsTest {

    /**
     * From the expected values: "http:/" gains its second slash and spaces inside a URL are
     * removed. Other schemes, and a scheme with no host, are dropped. A single string counts as a
     * one-item list, and the scheme keeps its case. A blank name becomes "Lista". A list left with
     * no URLs is left out entirely.
     */
    @Test fun configParserRepairsAndFiltersUrls() {
        val c = ConfigParser.parse("""{"cache_hours": 6, "m3u_lists": [
            {"name": "A", "url": ["http:/a.example/x.m3u", " https://b.example/y .m3u ", "ftp://c.example", "http://"]},
            {"name": " ", "url": "HTTPS:/d.example"},
            {"name": "none", "url": ["rtmp://e.example"]}]}""")
        assertEquals(6, c.cacheHours)
        assertEquals(listOf(M3uList("A", listOf("http://a.example/x.m3u", "https://b.example/y.m3u")),
            M3uList("Lista", listOf("HTTPS://d.example"))), c.m3uLists)
        // cache_hours must be a JSON number: a string gives null and is not converted.
        assertNull(ConfigParser.parse("""{"cache_hours": "6"}""").cacheHours)
    }

    /**
     * MACs in dash, colon, dotted or bare-hex form become upper-case colon form, and duplicates
     * collapse to one. Five-byte values and non-hex parts are dropped, including bad parts of a
     * comma-separated string. A missing name becomes "MAC". A portal left with no MAC, or whose
     * URL has no scheme, is dropped.
     */
    @Test fun configParserNormalisesMacsAndDropsBadPortals() {
        val c = ConfigParser.parse("""{"mac_portals": [
            {"name": "P", "portal": "http:/p.example/c", "macs": ["aa-bb-cc-dd-ee-ff", "AA:BB:CC:DD:EE:FF", "aabb.ccdd.eeff", "00:11:22:33:44"]},
            {"portal": "http://q.example", "macs": "00:1a:79:00:00:01, 001A79000001 ,zz"},
            {"name": "no macs", "portal": "http://r.example", "macs": ["xyz"]},
            {"name": "bad url", "portal": "r.example", "macs": ["00:1A:79:00:00:02"]}]}""")
        assertEquals(listOf(MacPortal("P", "http://p.example/c", listOf("AA:BB:CC:DD:EE:FF")),
            MacPortal("MAC", "http://q.example", listOf("00:1A:79:00:00:01"))), c.macPortals)
    }

    /**
     * The cases are an array root, a string root, list items that aren't objects, and an object
     * where the portal list belongs. Any RuntimeException counts as a refusal.
     */
    @Test fun configParserRejectsBadRoots() {
        for (bad in listOf("[]", "\"x\"", """{"m3u_lists": ["http://a.example"]}""", """{"mac_portals": {"a": 1}}""")) {
            try {
                ConfigParser.parse(bad)
                fail("accepted $bad")
            } catch (e: RuntimeException) {
                // IllegalStateException or ClassCastException from Gson
            }
        }
        // An empty object is valid and yields no lists.
        assertEquals(emptyList<M3uList>(), ConfigParser.parse("{}").m3uLists)
    }

    /**
     * Country keys ignore case, so the lower-case spelling finds the same set. A blank country
     * shares the set that getFavorites() reads with no argument. toggleFavorite returns true when
     * it adds and false when it removes. getAllFavorites is the union over every country.
     */
    @Test fun favoritesArePerCountry() {
        val f = FavoritesManager(ApplicationProvider.getApplicationContext())
        assertTrue(f.toggleFavorite("hr1", "Bosna i Hercegovina"))
        assertTrue(f.isFavorite("hr1", "bosna i hercegovina"))
        assertFalse(f.isFavorite("hr1", "Hrvatska"))
        f.addFavorite("x", " ")
        assertEquals(setOf("x"), f.getFavorites())
        f.addFavorite("rs1", "Srbija")
        assertEquals(setOf("hr1", "x", "rs1"), f.getAllFavorites())
        assertFalse(f.toggleFavorite("hr1", "Bosna i Hercegovina"))
        assertEquals(emptySet<String>(), f.getFavorites("Bosna i Hercegovina"))
        f.clearFavorites("srbija")
        assertEquals(setOf("x"), f.getAllFavorites())
        f.addFavorite("rs1", "Srbija")
        f.clearAllFavorites()
        assertEquals(emptySet<String>(), f.getAllFavorites())
    }

    /**
     * Against the served backend: two playlists, and content for id 7 with its per-type counts and
     * channels per country. Id 8 has no channels, unknown ids answer 404, and a stream URL is
     * built on the server's own base.
     */
    @Test fun apiServiceAgainstTheBackend() = runBlocking {
        val base = standIn().baseUrl()
        val api = RetrofitClient.apiService
        assertEquals(listOf("Balkan", "Prazna"), api.getPlaylists().body()!!.map { it.name })
        val content = api.getContent("7").body()!!
        assertEquals(listOf("tv" to 4, "movie" to 1, "series" to 1), content.categories.map { it.type to it.count })
        assertEquals(listOf("Hrvatska" to 3, "Srbija" to 1), content.tv.map { it.country to it.channels.size })
        assertEquals("Tajna Ribanja", content.movies.single().name)
        assertEquals(0, api.getContent("8").body()!!.tv.size)
        assertEquals(404, api.getContent("99").code())
        assertEquals(6, api.getChannels("7").body()!!.size)
        assertEquals("$base/stream/rs1.wav", api.getStreamUrl("rs1").body()!!.url)
        assertEquals(404, api.getStreamUrl("nope").code())
    }
}
