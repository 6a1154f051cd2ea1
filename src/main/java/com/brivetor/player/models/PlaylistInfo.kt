/*
 * Holds three required strings, id, name and description, with no defaults.
 */
package com.brivetor.player.models

data class PlaylistInfo(
    val id: String,
    val name: String,
    val description: String
)
