/*
 * Gson models for a movie detail answer, with the nested block mapped into VodInfoDetails. Its
 * release date key is all lower case, unlike the camel-case releaseDate key in SeriesStream.
 */
package com.brivetor.player.model

import com.google.gson.annotations.SerializedName

/**
 * get_vod_info answer; only its info block is read.
 */
data class VodInfo(
    @SerializedName("info") val info: VodInfoDetails?
)

data class VodInfoDetails(
    @SerializedName("plot")        val plot: String?,
    @SerializedName("cast")        val cast: String?,
    @SerializedName("director")    val director: String?,
    @SerializedName("genre")       val genre: String?,
    @SerializedName("releasedate") val releaseDate: String?,
    @SerializedName("duration")    val duration: String?
)
