/*
 * Gson model of a live stream entry. The stream id is numeric while the category id is text, and
 * any field may be null.
 */
package com.brivetor.player.model

import com.google.gson.annotations.SerializedName

data class LiveStream(
    @SerializedName("stream_id")   val streamId: Int?,
    @SerializedName("name")        val name: String?,
    @SerializedName("stream_icon") val streamIcon: String?,
    @SerializedName("category_id") val categoryId: String?
)
