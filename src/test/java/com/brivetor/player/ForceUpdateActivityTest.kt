/*
 * Robolectric tests of ForceUpdateActivity, which builds a LinearLayout of icon, title, message
 * and button from its intent extras. They check the texts and that the button opens the url in a
 * viewer. They also check that back does not leave, that a blank message falls back to the default
 * text, and that only an https image replaces the icon.
 */
package com.brivetor.player

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.ImageHost
import javax.net.ssl.HttpsURLConnection

@RunWith(RobolectricTestRunner::class)
class ForceUpdateActivityTest {

    private fun open(vararg extras: Pair<String, String>): LinearLayout {
        val i = Intent(ApplicationProvider.getApplicationContext(), ForceUpdateActivity::class.java)
        extras.forEach { (k, v) -> i.putExtra(k, v) }
        val a = Robolectric.buildActivity(ForceUpdateActivity::class.java, i).setup().get()
        // The activity's layout is the first child of android.R.id.content; its children are read
        // by index, from 0 (the icon) to 3 (the button).
        return a.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
    }

    private fun LinearLayout.text(i: Int) = (getChildAt(i) as TextView).text.toString()

    @Test fun noticeShowsTheTextAndItsButtonOpensTheUrl() {
        val root = open("url" to "https://update.example/player.apk", "message" to "Versione 3 disponibile")
        assertEquals("Aggiornamento obbligatorio", root.text(1))
        assertEquals("Versione 3 disponibile", root.text(2))
        root.getChildAt(3).performClick()
        val a = root.context as ForceUpdateActivity
        val view = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://update.example/player.apk", view.dataString)
        // Back must not finish the activity, so the notice cannot be dismissed.
        a.onBackPressed()
        assertFalse(a.isFinishing)
        // A message of a single space counts as missing, so the default text is shown instead.
        assertEquals("Per continuare, installa la versione più recente di IPTV Player.", open("message" to " ").text(2))
    }

    @Test fun onlyAnHttpsImageReplacesTheIcon() {
        val s = standIn()
        val plain = open("image" to s.baseUrl() + "/images/banner.png").getChildAt(0) as ImageView
        val icon = plain.drawable
        // The sleep gives any background download time to finish and post its result. That way the
        // unchanged drawable below is not just a load still in flight.
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        assertSame(icon, plain.drawable)

        val before = HttpsURLConnection.getDefaultSSLSocketFactory()
        // Pointing the default HTTPS socket factory at ImageHost's client lets the connection to
        // ImageHost's TLS server succeed. The previous factory is restored in finally so later
        // tests are unaffected.
        HttpsURLConnection.setDefaultSSLSocketFactory(ImageHost.client().socketFactory)
        try {
            val iv = open("image" to ImageHost.tls() + "/images/banner.png").getChildAt(0) as ImageView
            // Waits until the drawable is a bitmap 8 pixels wide, the downloaded banner rather
            // than the built-in icon.
            waitFor { (iv.drawable as? BitmapDrawable)?.bitmap?.width == 8 }
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(before)
        }
    }
}
