/*
 * Gson model of the authenticate reply; either section may be absent, so both are nullable.
 */
package com.brivetor.player.model

import com.google.gson.annotations.SerializedName

data class AuthResponse(
    @SerializedName("user_info")   val userInfo: UserInfo?,
    @SerializedName("server_info") val serverInfo: ServerInfo?
)
