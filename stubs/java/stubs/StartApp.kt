/*
 * START COMMAND, not a test: opens the app's launcher (ui.login.LoginActivity) under Robolectric,
 * its Android host here, against the stand-in, logs in with -Dapp.user/-Dapp.pass (default the
 * catalogue's demo user) and prints what each screen shows. Run:
 *   mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.brivetor.player.R
import com.brivetor.player.ui.login.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test fun run() {
        StandInServer.start()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        settle()
        show(login)
        login.findViewById<EditText>(R.id.etUsername).setText(System.getProperty("app.user", "demo"))
        login.findViewById<EditText>(R.id.etPassword).setText(System.getProperty("app.pass", "demo123"))
        login.findViewById<View>(R.id.btnLogin).performClick()
        settle()
        ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
        val next = shadowOf(login).nextStartedActivity ?: return
        val menu = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
        settle()
        show(menu)
    }

    private fun settle() {
        repeat(50) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
    }

    private fun show(a: Activity) {
        println("== ${a.javaClass.simpleName}")
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) println("  " + v.text.toString().replace("\n", " / "))
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(a.window.decorView)
    }
}
