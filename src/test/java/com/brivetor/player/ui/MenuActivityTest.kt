/*
 * Robolectric tests start MenuActivity from an Intent that carries server_url, username, password
 * and usually stream_base_url. The tests check four things: values cached in "iptv_prefs" show
 * before the server refresh, and an empty name from the server does not replace them; destroying
 * the activity before its config request is answered does not crash; each card starts HomeActivity
 * with its tab index and the credentials; and logout clears the prefs and opens LoginActivity.
 */
package com.brivetor.player.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.brivetor.player.R
import com.brivetor.player.standIn
import com.brivetor.player.ui.home.HomeActivity
import com.brivetor.player.ui.login.LoginActivity
import com.brivetor.player.ui.menu.MenuActivity
import com.brivetor.player.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MenuActivityTest {

    private val prefs get() = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("iptv_prefs", Context.MODE_PRIVATE)

    /**
     * configure runs on the server before the activity is built, so catalogue edits are in place
     * for its first request; by default it does nothing.
     */
    private fun open(configure: (stubs.StandInServer) -> Unit = {}): MenuActivity {
        val s = standIn().also(configure)
        val i = Intent(ApplicationProvider.getApplicationContext(), MenuActivity::class.java)
            .putExtra("server_url", s.baseUrl()).putExtra("username", "demo").putExtra("password", "demo123")
            .putExtra("stream_base_url", s.baseUrl())
        return Robolectric.buildActivity(MenuActivity::class.java, i).setup().get()
    }

    @Test fun cachedValuesShowAtOnceThenRefresh() {
        // Seeded before creation so the first layout can show them.
        prefs.edit().putString("app_name", "Cached TV").putString("exp_date", "0").apply()
        // The server's app_name is blanked, so the last assertion checks that an empty name leaves
        // the cached title in place.
        val a = open { it.catalogue.getAsJsonObject("config").addProperty("app_name", "") }
        val title = a.findViewById<TextView>(R.id.tvAppTitle)
        val exp = a.findViewById<TextView>(R.id.tvExpDate)
        assertEquals("Cached TV", title.text.toString())
        // The expiry row is visible at once from the cached "0", before any refresh.
        assertEquals(View.VISIBLE, exp.visibility)
        // Waits for the refreshed expiry text from the server.
        waitFor { exp.text.contains("2030") }
        assertEquals("Cached TV", title.text.toString())
    }

    @Test fun leavingBeforeTheConfigArrivesDoesNotCrash() {
        val s = standIn()
        s.catalogue.getAsJsonObject("config").apply { addProperty("app_logo_url", s.baseUrl() + "/images/banner.png"); addProperty("delay_ms", 1500) }
        // Unlike open(), this Intent has no stream_base_url.
        val i = Intent(ApplicationProvider.getApplicationContext(), MenuActivity::class.java)
            .putExtra("server_url", s.baseUrl()).putExtra("username", "demo").putExtra("password", "demo123")
        // Runs the whole lifecycle down to destroy without waiting for the network.
        Robolectric.buildActivity(MenuActivity::class.java, i).setup().pause().stop().destroy()
        waitFor { "/player_api.php" in s.seen }
        // Runs what the main looper still holds after destroy, so a late callback runs here and
        // would fail the test if it threw.
        ShadowLooper.idleMainLooper()
    }

    @Test fun cardsOpenHomeOnTheirTab() {
        val a = open()
        listOf(R.id.cardLive to 0, R.id.cardVod to 1, R.id.cardSeries to 2).forEach { (card, tab) ->
            a.findViewById<View>(card).performClick()
            // nextStartedActivity removes the intent from Robolectric's queue, so each loop turn
            // reads only the intent its own click started.
            val next = shadowOf(a).nextStartedActivity
            assertEquals(HomeActivity::class.java.name, next.component!!.className)
            assertEquals(tab, next.getIntExtra("tab", -1))
            // The password is passed on to HomeActivity.
            assertEquals("demo123", next.getStringExtra("password"))
        }
    }

    @Test fun logoutClearsPrefsAndOpensLogin() {
        prefs.edit().putString("username", "demo").putString("password", "demo123").apply()
        val a = open()
        a.findViewById<View>(R.id.btnLogout).performClick()
        // Logout finishes the activity within performClick.
        assertTrue(a.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Default null tells a removed key apart from an empty string.
        assertEquals(null, prefs.getString("username", null))
    }
}
