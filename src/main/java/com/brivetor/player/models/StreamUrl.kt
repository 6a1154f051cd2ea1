/*
 * Wraps a single required url string in a data class.
 */
package com.brivetor.player.models

data class StreamUrl(
    val url: String
)
