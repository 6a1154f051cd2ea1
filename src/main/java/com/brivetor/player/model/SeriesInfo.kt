/*
 * Gson models for a series answer: a details block plus episode lists grouped under string keys.
 * Any block absent from the JSON stays null.
 */
package com.brivetor.player.model

import com.google.gson.annotations.SerializedName

/**
 * get_series_info answer: the series' info and its episodes keyed by season number.
 */
data class SeriesInfo(
    @SerializedName("info")     val info: SeriesDetails?,
    @SerializedName("episodes") val episodes: Map<String, List<Episode>>?
)

data class SeriesDetails(
    @SerializedName("plot")   val plot: String?,
    @SerializedName("genre")  val genre: String?,
    @SerializedName("rating") val rating: String?,
    @SerializedName("cover")  val cover: String?
)
