package com.brivetor.player.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Manages user's favorite channels using SharedPreferences
 * Favorites are stored per country so each playlist has its own favorites
 */
class FavoritesManager(context: Context) {

    /**
     * All favorites live in one preferences file. Each country gets its own key inside it.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(
        PREFS_NAME,
        Context.MODE_PRIVATE
    )

    /**
     * Add a channel to favorites for a specific country
     */
    fun addFavorite(channelId: String, country: String = "") {
        val key = getFavoritesKey(country)
        // Copy the stored set, because SharedPreferences does not allow changing the set returned
        // by getStringSet.
        val favorites = getFavorites(country).toMutableSet()
        favorites.add(channelId)
        // apply() writes to disk in the background, but reads right after it already see the new
        // set.
        prefs.edit().putStringSet(key, favorites).apply()
    }

    /**
     * Remove a channel from favorites for a specific country
     */
    fun removeFavorite(channelId: String, country: String = "") {
        val key = getFavoritesKey(country)
        val favorites = getFavorites(country).toMutableSet()
        favorites.remove(channelId)
        prefs.edit().putStringSet(key, favorites).apply()
    }

    /**
     * Check if a channel is favorite for a specific country
     */
    fun isFavorite(channelId: String, country: String = ""): Boolean {
        return getFavorites(country).contains(channelId)
    }

    /**
     * Get all favorite channel IDs for a specific country
     */
    fun getFavorites(country: String = ""): Set<String> {
        val key = getFavoritesKey(country)
        // An unknown country gives an empty set, never null.
        return prefs.getStringSet(key, emptySet()) ?: emptySet()
    }

    /**
     * Get all favorites across all countries
     */
    fun getAllFavorites(): Set<String> {
        val allFavorites = mutableSetOf<String>()
        // Every key with the prefix is merged here, so an ID saved under several countries appears
        // once.
        prefs.all.forEach { (key, value) ->
            if (key.startsWith(FAVORITES_PREFIX)) {
                // A prefixed value that is not a string set is skipped.
                @Suppress("UNCHECKED_CAST")
                (value as? Set<String>)?.let { allFavorites.addAll(it) }
            }
        }
        return allFavorites
    }

    /**
     * Toggle favorite status for a specific country
     */
    fun toggleFavorite(channelId: String, country: String = ""): Boolean {
        // The check and the write are separate steps. The return value is the new state: true
        // means it is now a favorite.
        return if (isFavorite(channelId, country)) {
            removeFavorite(channelId, country)
            false
        } else {
            addFavorite(channelId, country)
            true
        }
    }

    /**
     * Clear all favorites for a specific country
     */
    fun clearFavorites(country: String = "") {
        val key = getFavoritesKey(country)
        prefs.edit().remove(key).apply()
    }

    /**
     * Clear all favorites across all countries
     */
    fun clearAllFavorites() {
        val editor = prefs.edit()
        // All removals go into one editor and are applied together.
        prefs.all.keys.forEach {
            if (it.startsWith(FAVORITES_PREFIX)) {
                editor.remove(it)
            }
        }
        editor.apply()
    }

    /**
     * Get storage key for country's favorites
     * If country is blank, uses global favorites
     */
    private fun getFavoritesKey(country: String): String {
        // A blank or whitespace-only country maps to "global". Otherwise "United States" becomes
        // "favorites_united_states", and "US" and "us" share a key.
        return if (country.isBlank()) {
            "${FAVORITES_PREFIX}global"
        } else {
            "$FAVORITES_PREFIX${country.replace(" ", "_").lowercase()}"
        }
    }

    /**
     * Renaming these makes saved favorites unreachable. getAllFavorites and clearAllFavorites find
     * keys by this prefix.
     */
    companion object {
        private const val PREFS_NAME = "iptv_favorites"
        private const val FAVORITES_PREFIX = "favorites_"
    }
}
