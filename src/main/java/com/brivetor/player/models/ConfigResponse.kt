/*
 * Groups an optional cacheHours value with M3uList and MacPortal entries, and both lists default
 * to empty.
 */
package com.brivetor.player.models

data class ConfigResponse(
    val cacheHours: Int? = null,
    val m3uLists: List<M3uList> = emptyList(),
    val macPortals: List<MacPortal> = emptyList()
)
