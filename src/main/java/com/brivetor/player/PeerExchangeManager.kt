/*
 * Holds one mutable record per known peer: its addresses, web port, fetched channel list and
 * timestamps.
 */
package com.brivetor.player

import com.brivetor.player.model.Channel

class PeerExchangeManager {

    /**
     * Only code and discoveredFrom are val, so every other field can be updated in place on the
     * same instance.
     */
    data class KnownPeer(
        val code: String,
        var name: String,
        var ip: String,                 // LAN IP
        var publicIp: String = "",      // IP عام
        var webPort: Int = 8080,
        var channelCount: Int = 0,
        var lastSeen: Long = 0L,        // آخر ظهور
        var version: Int = 0,
        val discoveredFrom: String = "", // من الذي اكتشفناه
        var channels: List<Channel> = emptyList(), // قنواته
        var channelsLastFetched: Long = 0L,
    )

}
