/*
 * Models the four playlist screen states: loading, missing URL, a loaded channel list, and a
 * failure.
 */
package com.brivetor.player.ui

import com.brivetor.player.data.model.Channel

sealed interface PlaylistUiState {
    data object Loading : PlaylistUiState
    data object NeedSetup : PlaylistUiState
    data class Ready(val channels: List<Channel>) : PlaylistUiState {
        /**
         * Null groups map to "", and order follows first appearance, so [A, null, A, B] gives
         * ["A", "", "B"].
         */
        val groups: List<String> = channels.map { it.group ?: "" }.distinct()
    }
    data class Error(val message: String, val url: String) : PlaylistUiState
}
