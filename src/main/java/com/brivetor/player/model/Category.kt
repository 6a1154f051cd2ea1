/*
 * Gson model of one category entry; any field whose JSON key is absent stays null.
 */
package com.brivetor.player.model

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("category_id")   val categoryId: String?,
    @SerializedName("category_name") val categoryName: String?,
    @SerializedName("parent_id")     val parentId: Int?
)
