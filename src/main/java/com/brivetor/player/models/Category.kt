/*
 * Holds one category entry: a type, display label, item count and icon.
 */
package com.brivetor.player.models

data class Category(
    val type: String,
    val label: String,
    val count: Int,
    val icon: String
)
