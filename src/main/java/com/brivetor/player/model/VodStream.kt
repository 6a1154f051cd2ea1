/*
 * Gson model of one movie in a listing. container_extension maps to containerExtension, and
 * rating_5based is parsed as a Double into rating5. The release date key here is lower case,
 * unlike SeriesStream's. Every field is nullable, so readers must allow for missing keys.
 */
package com.brivetor.player.model

import com.google.gson.annotations.SerializedName

data class VodStream(
    @SerializedName("stream_id")           val streamId: Int?,
    @SerializedName("name")                val name: String?,
    @SerializedName("stream_icon")         val streamIcon: String?,
    @SerializedName("rating_5based")       val rating5: Double?,
    @SerializedName("container_extension") val containerExtension: String?,
    @SerializedName("category_id")         val categoryId: String?,
    @SerializedName("releasedate")         val releaseDate: String?,
    @SerializedName("genre")               val genre: String?,
    @SerializedName("plot")                val plot: String?,
    @SerializedName("director")            val director: String?,
    @SerializedName("cast")                val cast: String?
)
