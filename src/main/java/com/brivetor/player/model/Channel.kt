package com.brivetor.player.model

/**
 * A channel as the web screens publish it and peers list it (peers send name, url, group, logo as
 * JSON, read by Gson). Java callers pass 4 or 5 arguments.
 */
data class Channel @JvmOverloads constructor(
    val name: String,
    val url: String,
    val logo: String? = null,
    val group: String? = null,
    val tvgId: String? = null,
)
