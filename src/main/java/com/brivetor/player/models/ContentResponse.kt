/*
 * Carries categories, TvGroup entries, and movie and series Channel lists, each defaulting to
 * empty.
 */
package com.brivetor.player.models

data class ContentResponse(
    val categories: List<Category> = emptyList(),
    val tv: List<TvGroup> = emptyList(),
    val movies: List<Channel> = emptyList(),
    val series: List<Channel> = emptyList()
)
