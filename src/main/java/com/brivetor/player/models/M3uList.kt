/*
 * Pairs a list name with its URL strings, which default to empty.
 */
package com.brivetor.player.models

data class M3uList(
    val name: String,
    val urls: List<String> = emptyList()
)
