/*
 * Pairs a name and portal string with a list of macs that defaults to empty.
 */
package com.brivetor.player.models

data class MacPortal(
    val name: String,
    val portal: String,
    val macs: List<String> = emptyList()
)
