/*
 * Holds one shared HTTP client, settings store and playlist repository. init must run before any
 * property is read; otherwise Kotlin throws UninitializedPropertyAccessException.
 */
package com.brivetor.player.di

import android.content.Context
import com.brivetor.player.data.PlaylistRepository
import com.brivetor.player.data.local.SettingsStore
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * Простейший сервис-локатор.
 */
object ServiceLocator {

    lateinit var repository: PlaylistRepository
        private set

    lateinit var settings: SettingsStore
        private set

    lateinit var httpClient: OkHttpClient
        private set

    /** Повторные вызовы игнорируются. */
    fun init(context: Context) {
        // Checking repository alone is enough because it is assigned last; repeat calls keep the
        // first instances.
        if (::repository.isInitialized) return

        // Single client with a 20 s connect timeout and a 30 s read timeout, also passed to the
        // repository.
        httpClient = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        settings = SettingsStore(context.applicationContext)
        repository = PlaylistRepository(httpClient)
    }
}
