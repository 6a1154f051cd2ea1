/*
 * Gson model of an account's status and expiry date, both kept as raw text.
 */
package com.brivetor.player.model

import com.google.gson.annotations.SerializedName

data class UserInfo(
    @SerializedName("status")   val status: String?,
    @SerializedName("exp_date") val expDate: String?
)
