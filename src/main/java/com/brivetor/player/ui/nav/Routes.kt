/*
 * Holds navigation route names and builds player routes from a channel ID.
 */
package com.brivetor.player.ui.nav

object Routes {
    const val HOME = "home"
    const val PLAYER = "player"
    const val ARG_CHANNEL_ID = "channelId"

    /**
     * For example, player("42") returns "player/42".
     */
    fun player(channelId: String) = "$PLAYER/$channelId"
}
