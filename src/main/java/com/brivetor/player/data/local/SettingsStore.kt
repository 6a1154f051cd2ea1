/*
 * Stores the playlist URL, a set of favorite channel ids and the last channel id in the
 * preferences DataStore reached through context.dataStore. Each value is read as a Flow that emits
 * again whenever the stored preferences change, and is written by a suspend function that runs one
 * edit transaction.
 */
package com.brivetor.player.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SettingsStore(private val context: Context) {
    private object Keys {
        val PLAYLIST_URL = androidx.datastore.preferences.core.stringPreferencesKey("playlist_url")
        val FAVORITES = androidx.datastore.preferences.core.stringSetPreferencesKey("favorites")
        val LAST_CHANNEL = androidx.datastore.preferences.core.stringPreferencesKey("last_channel")
    }

    val playlistUrl: Flow<String?> = context.dataStore.data.map { it[Keys.PLAYLIST_URL] }
    /**
     * A missing favorites key emits an empty set, never null.
     */
    val favorites: Flow<Set<String>> = context.dataStore.data.map { it[Keys.FAVORITES] ?: emptySet() }
    val lastChannelId: Flow<String?> = context.dataStore.data.map { it[Keys.LAST_CHANNEL] }

    suspend fun setPlaylistUrl(url: String) {
        context.dataStore.edit { it[Keys.PLAYLIST_URL] = url }
    }

    // Adds the id to the favorites, or removes it if it is already there.
    suspend fun toggleFavorite(channelId: String) {
        context.dataStore.edit { prefs ->
            val current = (prefs[Keys.FAVORITES] ?: emptySet()).toMutableSet()
            // add returns false when the id is already present, so that case removes it instead;
            // for example, {"a"} toggled with "a" becomes {}.
            if (!current.add(channelId)) current.remove(channelId)
            prefs[Keys.FAVORITES] = current
        }
    }

    suspend fun setLastChannelId(channelId: String) {
        context.dataStore.edit { it[Keys.LAST_CHANNEL] = channelId }
    }
}
