/*
 * Login screen that goes straight to MenuActivity when a username, password and server are already
 * saved. Otherwise it fetches the app config on a worker thread, applies the branding,
 * announcement and update prompt, and keeps the config's server in serverUrl. doLogin needs
 * serverUrl: before the config arrives, a tap starts another fetch instead of a login. A
 * successful login saves the credentials and stream base URL to iptv_prefs, then opens
 * MenuActivity with the same four extras the saved-session path uses.
 */
package com.brivetor.player.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.brivetor.player.BuildConfig
import com.brivetor.player.R
import com.brivetor.player.api.XtreamApi
import com.brivetor.player.databinding.ActivityLoginBinding
import com.brivetor.player.ui.menu.MenuActivity

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    /**
     * Stays empty until a config arrives. A failed fetch leaves it empty.
     */
    private var serverUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Check if already logged in
        val prefs = getSharedPreferences("iptv_prefs", MODE_PRIVATE)
        val savedUser = prefs.getString("username", "") ?: ""
        val savedPass = prefs.getString("password", "") ?: ""
        val savedServer = prefs.getString("server_url", "") ?: ""
        val savedStream = prefs.getString("stream_base_url", "") ?: ""

        // The stream base URL is not needed for the shortcut. If it is missing, an empty string is
        // passed on.
        if (savedUser.isNotEmpty() && savedPass.isNotEmpty() && savedServer.isNotEmpty()) {
            val intent = Intent(this, MenuActivity::class.java)
            intent.putExtra("server_url", savedServer)
            intent.putExtra("username", savedUser)
            intent.putExtra("password", savedPass)
            intent.putExtra("stream_base_url", savedStream)
            startActivity(intent)
            // Finishing removes the login screen from the back stack, so Back from the menu does
            // not return here.
            finish()
            // Returns before binding is assigned, so no view code below may run on this path.
            return
        }

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        fetchConfig()

        binding.btnLogin.setOnClickListener { doLogin() }
    }

    private fun fetchConfig() {
        binding.progressBar.visibility = View.VISIBLE
        // The request runs off the main thread. Every view change is posted back with
        // runOnUiThread, because views may only be touched on the main thread.
        Thread {
            val config = XtreamApi.fetchAppConfig(BuildConfig.CONFIG_URL)
            runOnUiThread {
                binding.progressBar.visibility = View.GONE
                // A null config is treated as a connection failure and leaves serverUrl empty.
                if (config != null) {
                    serverUrl = config.serverUrl

                    // Use custom app name and logo if returned from backend
                    if (config.appName.isNotEmpty()) {
                        binding.tvAppName.text = config.appName
                    }
                    // The activity can be destroyed while the worker thread runs, and Glide
                    // rejects a destroyed activity.
                    if (config.appLogoUrl.isNotEmpty() && !isDestroyed) {
                        val ivLogo = findViewById<ImageView>(R.id.ivAppLogo)
                        Glide.with(this)
                            .load(config.appLogoUrl)
                            .error(R.mipmap.ic_launcher)
                            .into(ivLogo)
                    }
                    // Overwrites the saved name and logo on every successful fetch, even when they
                    // are empty.
                    getSharedPreferences("iptv_prefs", MODE_PRIVATE).edit()
                        .putString("app_name", config.appName)
                        .putString("app_logo_url", config.appLogoUrl)
                        .apply()

                    // Check for updates
                    val updateUrl = config.updateUrl
                    // 2 is passed in as the current version. For example, minVersion 3 with a
                    // non-empty updateUrl shows the dialog, but minVersion 2 does not.
                    if (config.minVersion > 2 && updateUrl != null && updateUrl.isNotEmpty() && !isDestroyed) {
                        showUpdateOverlay(this, 2, config.minVersion, updateUrl)
                    }

                    if (config.announcement.isNotEmpty()) {
                        binding.tvAnnouncement.visibility = View.VISIBLE
                        binding.tvAnnouncement.text = config.announcement
                    }
                } else {
                    Toast.makeText(this, "Erro ao conectar ao servidor", Toast.LENGTH_SHORT).show()
                }
            }
        }.start()
    }

    private fun doLogin() {
        // Input is trimmed, so a whitespace-only field counts as empty.
        val user = binding.etUsername.text.toString().trim()
        val pass = binding.etPassword.text.toString().trim()

        if (user.isEmpty() || pass.isEmpty()) {
            Toast.makeText(this, "Preencha todos os campos", Toast.LENGTH_SHORT).show()
            return
        }
        // The user has to tap again once the new fetch has set serverUrl.
        if (serverUrl.isEmpty()) {
            Toast.makeText(this, "Aguarde a conexão com o servidor...", Toast.LENGTH_SHORT).show()
            fetchConfig()
            return
        }

        // Disabling the button stops a second authentication thread from starting. Both outcomes
        // below enable it again.
        binding.btnLogin.isEnabled = false
        binding.progressBar.visibility = View.VISIBLE

        Thread {
            val api = XtreamApi(serverUrl, user, pass)
            val response = api.authenticate()
            runOnUiThread {
                binding.btnLogin.isEnabled = true
                binding.progressBar.visibility = View.GONE

                // Anything except a response whose status is exactly "Active" ends here, including
                // a null response, and is reported as bad credentials.
                if (response != null && response.userInfo?.status == "Active") {
                    // apply writes asynchronously. MenuActivity gets its values from the intent
                    // extras, so it does not wait on this write.
                    getSharedPreferences("iptv_prefs", MODE_PRIVATE).edit()
                        .putString("username", user)
                        .putString("password", pass)
                        .putString("server_url", serverUrl)
                        .putString("stream_base_url", api.streamBaseUrl)
                        .putString("exp_date", response.userInfo?.expDate ?: "")
                        .apply()

                    val intent = Intent(this, MenuActivity::class.java)
                    intent.putExtra("server_url", serverUrl)
                    intent.putExtra("username", user)
                    intent.putExtra("password", pass)
                    intent.putExtra("stream_base_url", api.streamBaseUrl)
                    startActivity(intent)
                    finish()
                } else {
                    Toast.makeText(this, "Usuário ou senha inválidos", Toast.LENGTH_LONG).show()
                }
            }
        }.start()
    }

    companion object {
        /**
         * Lets Java code call this as a static method on LoginActivity.
         */
        @JvmStatic
        fun showUpdateOverlay(activity: Activity, currentVersion: Int, newVersion: Int, updateUrl: String) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle("Atualização Disponível")
            builder.setMessage("Uma nova versão do app está disponível.\n\nVersão atual: $currentVersion\nNova versão: $newVersion\n\nPor favor, atualize para continuar.")
            // Non-cancelable, so neither Back nor a tap outside closes it. The only way out is the
            // positive button.
            builder.setCancelable(false)
            builder.setPositiveButton("ATUALIZAR AGORA", UpdateClickListener(activity, updateUrl))
            builder.show()
        }
    }
}
