/*
 * One playlist entry: identifier, title, stream address, optional logo and group.
 */
package com.brivetor.player.data.model

data class Channel(
    val id: String,
    val name: String,
    val streamUrl: String,
    val logoUrl: String? = null,
    val group: String? = null
)
