/*
 * Gson model of one series in a listing, with every field nullable. rating_5based is parsed as a
 * Double into rating5, while rating stays text. The releaseDate key is camel case, unlike the
 * snake-case keys around it, so the annotation must match it exactly.
 */
package com.brivetor.player.model

import com.google.gson.annotations.SerializedName

data class SeriesStream(
    @SerializedName("series_id")     val seriesId: Int?,
    @SerializedName("name")          val name: String?,
    @SerializedName("cover")         val cover: String?,
    @SerializedName("plot")          val plot: String?,
    @SerializedName("cast")          val cast: String?,
    @SerializedName("director")      val director: String?,
    @SerializedName("genre")         val genre: String?,
    @SerializedName("rating")        val rating: String?,
    @SerializedName("rating_5based") val rating5: Double?,
    @SerializedName("releaseDate")   val releaseDate: String?,
    @SerializedName("category_id")   val categoryId: String?
)
