/*
 * Shows the main menu for a logged-in account. It first fills the title, logo and list expiry date
 * from values cached in the "iptv_prefs" preferences. A background thread then fetches the app
 * config and re-authenticates, writes the fresh values back to the same preferences and updates
 * the views on the UI thread. The connection details arrive as intent extras, and the three cards
 * forward them unchanged to HomeActivity, each with its own tab index. Logout wipes the whole
 * preferences file, so the cached title, logo and date are gone on the next launch too.
 */
package com.brivetor.player.ui.menu

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.brivetor.player.BuildConfig
import com.brivetor.player.R
import com.brivetor.player.api.XtreamApi
import com.brivetor.player.ui.home.HomeActivity
import com.brivetor.player.ui.login.LoginActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MenuActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)

        // Missing extras become empty strings, so the later API call and the HomeActivity extras
        // get empty values rather than null.
        val serverUrl = intent.getStringExtra("server_url") ?: ""
        val username = intent.getStringExtra("username") ?: ""
        val password = intent.getStringExtra("password") ?: ""
        val streamBaseUrl = intent.getStringExtra("stream_base_url") ?: ""
        val sp = getSharedPreferences("iptv_prefs", MODE_PRIVATE)

        val tvAppTitle = findViewById<TextView>(R.id.tvAppTitle)
        val tvExpDate = findViewById<TextView>(R.id.tvExpDate)
        val ivMenuLogo = findViewById<ImageView>(R.id.ivMenuLogo)
        val cardLive = findViewById<View>(R.id.cardLive)
        val cardVod = findViewById<View>(R.id.cardVod)
        val cardSeries = findViewById<View>(R.id.cardSeries)
        val btnLogout = findViewById<View>(R.id.btnLogout)

        // Cache imediato
        val cachedName = sp.getString("app_name", "") ?: ""
        if (cachedName.isNotEmpty()) tvAppTitle.text = cachedName
        val cachedLogo = sp.getString("app_logo_url", "") ?: ""
        if (cachedLogo.isNotEmpty()) Glide.with(this).load(cachedLogo).circleCrop().into(ivMenuLogo)

        // Mostra data do cache também
        val cachedExp = sp.getString("exp_date", "") ?: ""
        if (cachedExp.isNotEmpty()) {
            try {
                // exp_date is held as seconds and Date needs milliseconds, so "90" becomes 90000
                // ms; a value that is not a whole number throws, and the catch hides the label.
                val ts = cachedExp.toLong() * 1000L
                val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                tvExpDate.text = "Lista válida até: ${sdf.format(Date(ts))}"
                tvExpDate.visibility = View.VISIBLE
            } catch (e: Exception) { tvExpDate.visibility = View.GONE }
        }

        // Busca atualizada em background
        Thread {
            // Any exception from the network calls is swallowed, so on failure the cached values
            // shown above stay in place.
            try {
                // Carrega config do app
                val config = XtreamApi.fetchAppConfig(BuildConfig.CONFIG_URL)
                // A null config leaves the cached name and logo untouched; otherwise both are
                // saved even when empty, but only non-empty ones replace what is on screen.
                config?.let {
                    sp.edit().putString("app_name", it.appName).putString("app_logo_url", it.appLogoUrl).apply()
                    runOnUiThread {
                        // Glide refuses a load for an activity that was left meanwhile.
                        if (isDestroyed) return@runOnUiThread
                        if (it.appName.isNotEmpty()) tvAppTitle.text = it.appName
                        if (it.appLogoUrl.isNotEmpty()) Glide.with(this).load(it.appLogoUrl).circleCrop().into(ivMenuLogo)
                    }
                }
                // Busca data de validade da lista
                val api = XtreamApi(serverUrl, username, password)
                // When authenticate returns null, neither the stream base URL nor the expiry date
                // is stored.
                val auth = api.authenticate()
                if (auth != null) {
                    // Only the preferences get the refreshed base URL; the card clicks below still
                    // pass the streamBaseUrl read from the intent.
                    sp.edit().putString("stream_base_url", api.streamBaseUrl).apply()
                    val expDate = auth.userInfo?.expDate ?: ""
                    // The date is saved even when empty, which overwrites any earlier cached
                    // value, so the next launch shows no date.
                    sp.edit().putString("exp_date", expDate).apply()
                    if (expDate.isNotEmpty()) {
                        runOnUiThread {
                            // Unlike the cached path above, a parse failure here leaves the label
                            // as it was.
                            try {
                                val ts = expDate.toLong() * 1000L
                                val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                                tvExpDate.text = "Lista válida até: ${sdf.format(Date(ts))}"
                                tvExpDate.visibility = View.VISIBLE
                            } catch (e: Exception) {}
                        }
                    }
                }
            } catch (e: Exception) {}
        }.start()

        // Shared by the three cards: the focused card grows by 5% over 150 ms and is raised from
        // elevation 4 to 12, then shrinks back when focus leaves.
        val focusListener = View.OnFocusChangeListener { v, hasFocus ->
            val scale = if (hasFocus) 1.05f else 1.0f
            v.animate().scaleX(scale).scaleY(scale).setDuration(150).start()
            v.elevation = if (hasFocus) 12f else 4f
        }
        cardLive.onFocusChangeListener = focusListener
        cardVod.onFocusChangeListener = focusListener
        cardSeries.onFocusChangeListener = focusListener

        // The last argument is the tab passed to HomeActivity: 0 for the live card, 1 for VOD, 2
        // for series.
        cardLive.setOnClickListener { openHome(serverUrl, username, password, streamBaseUrl, 0) }
        cardVod.setOnClickListener { openHome(serverUrl, username, password, streamBaseUrl, 1) }
        cardSeries.setOnClickListener { openHome(serverUrl, username, password, streamBaseUrl, 2) }

        btnLogout.setOnClickListener {
            // Clears every key in the file, including the cached name, logo, base URL and expiry
            // date; finish removes the menu so back does not return to it.
            getSharedPreferences("iptv_prefs", MODE_PRIVATE).edit().clear().apply()
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }

        // Initial focus on the live card gives key navigation a starting point and triggers its
        // focus scale-up.
        cardLive.requestFocus()
    }

    /**
     * Uses the same extra keys this activity reads, plus the chosen tab index.
     */
    private fun openHome(serverUrl: String, username: String, password: String, streamBaseUrl: String, tab: Int) {
        startActivity(Intent(this, HomeActivity::class.java).apply {
            putExtra("server_url", serverUrl)
            putExtra("username", username)
            putExtra("password", password)
            putExtra("stream_base_url", streamBaseUrl)
            putExtra("tab", tab)
        })
    }
}
