/*
 * Holds the playlist screen's state and forwards user actions to the settings store and the
 * playlist repository. On creation it reads the stored URL once, then either asks for setup or
 * loads channels. Each load publishes Loading, then Ready or Error, through state. Favorites
 * mirror the settings flow, and writes to settings run in viewModelScope.
 */
package com.brivetor.player.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.brivetor.player.data.PlaylistRepository
import com.brivetor.player.data.local.SettingsStore
import com.brivetor.player.data.model.Channel
import com.brivetor.player.di.ServiceLocator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MainViewModel(
    private val settings: SettingsStore,
    private val repository: PlaylistRepository,
) : ViewModel() {

    private val _state = MutableStateFlow<PlaylistUiState>(PlaylistUiState.Loading)
    val state: StateFlow<PlaylistUiState> = _state.asStateFlow()

    /**
     * Eagerly sharing keeps a current value even before any collector subscribes; it holds an
     * empty set until settings emits.
     */
    val favorites: StateFlow<Set<String>> = settings.favorites
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptySet())

    init {
        // Load the saved playlist, or ask for one if none is stored yet
        viewModelScope.launch {
            // first() takes only the value stored now, so a later URL change does not reload from
            // here; saveUrlAndReload handles that.
            val url = settings.playlistUrl.first()
            if (url.isNullOrBlank()) {
                _state.value = PlaylistUiState.NeedSetup
            } else {
                loadPlaylist(url)
            }
        }
    }

    fun saveUrlAndReload(url: String) {
        viewModelScope.launch {
            // The URL is trimmed before it is saved and loaded, so " x " is stored and fetched as
            // "x". Loading starts only after setPlaylistUrl returns.
            settings.setPlaylistUrl(url.trim())
            loadPlaylist(url.trim())
        }
    }

    private fun loadPlaylist(url: String) {
        viewModelScope.launch {
            // Setting Loading first replaces any earlier Ready or Error while the fetch runs.
            _state.value = PlaylistUiState.Loading
            try {
                val channels = repository.load(url)
                _state.value = PlaylistUiState.Ready(channels)
            } catch (e: Exception) {
                // An exception with a null message falls back to the fixed text. The failing URL
                // is kept with the error.
                _state.value = PlaylistUiState.Error(
                    e.message ?: "Ошибка загрузки плейлиста",
                    url,
                )
            }
        }
    }

    fun toggleFavorite(channelId: String) {
        viewModelScope.launch { settings.toggleFavorite(channelId) }
    }

    fun rememberLastChannel(channelId: String) {
        viewModelScope.launch { settings.setLastChannelId(channelId) }
    }

    /**
     * These read the repository directly rather than the current state value.
     */
    fun channels(): List<Channel> = repository.channels
    fun channelById(id: String): Channel? = repository.channelById(id)

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val app = ServiceLocator
                MainViewModel(app.settings, app.repository)
            }
        }
    }
}
