/*
 * Robolectric tests drive LoginActivity against the server that standIn() returns, sharing the
 * "iptv_prefs" SharedPreferences file with the activity. open() builds the activity and waits for
 * its startup loading to end, and login() types both fields and clicks the button. The tests check
 * four things: the shown config, and that a good login finishes the activity with MenuActivity as
 * the next intent and saved prefs; that empty or rejected input leaves the activity open; that a
 * higher min_version shows a dialog; and that saved credentials skip straight to the menu.
 */
package com.brivetor.player.ui

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.brivetor.player.R
import com.brivetor.player.standIn
import com.brivetor.player.ui.login.LoginActivity
import com.brivetor.player.ui.menu.MenuActivity
import com.brivetor.player.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * A getter, so each access looks the file up again. The name must match the file the
     * activities write, or every prefs assertion reads only defaults.
     */
    private val prefs get() = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("iptv_prefs", Context.MODE_PRIVATE)

    @Before fun setUp() { standIn() }

    private fun open(): LoginActivity {
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The app name, announcement and dialog checks hold only after the progress bar is gone,
        // so open() waits for that first.
        waitFor { a.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        return a
    }

    private fun login(a: LoginActivity, user: String, pass: String) {
        a.findViewById<EditText>(R.id.etUsername).setText(user)
        a.findViewById<EditText>(R.id.etPassword).setText(pass)
        // performClick runs the click handler on the test thread, which is why the empty-field
        // toast can be asserted with no wait.
        a.findViewById<Button>(R.id.btnLogin).performClick()
    }

    @Test fun configIsShownAndGoodLoginOpensMenu() {
        val a = open()
        assertEquals("Brivetor TV", a.findViewById<TextView>(R.id.tvAppName).text.toString())
        assertEquals("Bem-vindo ao serviço de teste", a.findViewById<TextView>(R.id.tvAnnouncement).text.toString())
        // With the default catalogue, startup shows no dialog, unlike the min_version test.
        assertNull(ShadowDialog.getLatestDialog())
        login(a, "demo", "demo123")
        // A successful login finishes the activity; the intent and prefs are checked only after
        // that.
        waitFor { a.isFinishing }
        val next = shadowOf(a).nextStartedActivity
        assertEquals(MenuActivity::class.java.name, next.component!!.className)
        assertEquals("demo", next.getStringExtra("username"))
        assertEquals(standIn().baseUrl(), prefs.getString("stream_base_url", ""))
        assertEquals("1893456000", prefs.getString("exp_date", ""))
    }

    @Test fun emptyFieldsAndBadOrInactiveLoginsStay() {
        val a = open()
        // An empty password is rejected inside the click itself, so the toast is already there.
        login(a, "demo", "")
        assertEquals("Preencha todos os campos", ShadowToast.getTextOfLatestToast())
        login(a, "demo", "wrong")
        waitFor { ShadowToast.getTextOfLatestToast() == "Usuário ou senha inválidos" }
        // Both rejected logins give the same text, so the toast is cleared first; otherwise the
        // next wait would pass on the old toast.
        ShadowToast.reset()
        login(a, "late", "late123")
        waitFor { ShadowToast.getTextOfLatestToast() == "Usuário ou senha inválidos" }
        assertTrue(!a.isFinishing)
        // A rejected login saves no username.
        assertEquals("", prefs.getString("username", ""))
    }

    @Test fun newerMinVersionShowsUpdateDialog() {
        // The catalogue is changed before open(), so the activity's first config read already sees
        // min_version 3.
        standIn().catalogue.getAsJsonObject("config").addProperty("min_version", 3)
        open()
        // The cast throws ClassCastException if the latest dialog is not the appcompat
        // AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("Nova versão: 3"))
    }

    @Test fun savedLoginSkipsToMenu() {
        prefs.edit().putString("username", "demo").putString("password", "demo123")
            .putString("server_url", standIn().baseUrl()).apply()
        // Built without open()'s wait, because with saved credentials the activity is already
        // finishing when setup() returns.
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(a.isFinishing)
        assertEquals(MenuActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
