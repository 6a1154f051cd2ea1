/*
 * Gson model of one series episode; every field is nullable because any JSON key may be missing,
 * and each binds to its annotated key.
 */
package com.brivetor.player.model

import com.google.gson.annotations.SerializedName

data class Episode(
    @SerializedName("id")                   val id: String?,
    @SerializedName("episode_num")          val episodeNum: String?,
    @SerializedName("title")                val title: String?,
    @SerializedName("container_extension")  val containerExtension: String?,
    @SerializedName("info")                 val info: EpisodeInfo?
)
