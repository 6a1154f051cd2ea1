/*
 * Gson model holding an episode's duration as text, null when absent.
 */
package com.brivetor.player.model

import com.google.gson.annotations.SerializedName

data class EpisodeInfo(
    @SerializedName("duration") val duration: String?
)
