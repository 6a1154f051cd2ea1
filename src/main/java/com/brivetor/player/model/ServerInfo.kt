/*
 * Gson model of server address details. The port is read as text, not a number, and any field may
 * be null.
 */
package com.brivetor.player.model

import com.google.gson.annotations.SerializedName

data class ServerInfo(
    @SerializedName("url")             val url: String?,
    @SerializedName("server_protocol") val serverProtocol: String?,
    @SerializedName("port")            val port: String?
)
