package com.brivetor.player

import com.brivetor.player.model.Channel

class PeerManager {
    /**
     * All fields are read-only, so a changed peer needs a new instance, for example via copy().
     * serverUp defaults to true and upnp to false.
     */
    data class Peer(
        val code: String,         // كود المستخدم المختصر
        val name: String,         // اسم المستخدم
        val channelCount: Int,    // عدد القنوات
        val ip: String,           // IP الشبكة (LAN)
        val publicIp: String = "", // IP عام
        val webPort: Int,
        val relayPort: Int,
        val alive: Long,
        val version: Int,
        val deviceCode: String = "",  // كود الجهاز الكامل
        val serverUp: Boolean = true,  // هل السيرفر حالياً يعمل؟
        val upnp: Boolean = false,     // هل UPnP مفعّل؟
        val since: Long = 0L,
    )

    /**
     * قناة مشتركة
     */
    data class SharedChannel(
        val channel: Channel,
        val peers: List<Peer>,  // الـ peers التي تملك هذه القناة
    )

}
