/*
 * Robolectric Compose test of MainActivity fed from playlistUrl. It covers group headers with
 * counts, selecting a group, case-insensitive search across groups, and toggling favourites by
 * long press. It also checks that a favourite saved in DataStore survives into a fresh activity
 * and opens the player.
 */
package com.brivetor.player

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import com.brivetor.player.di.ServiceLocator
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Groups, search, favourites and opening the player from MainActivity. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Waits up to 10 s for any node with this text, so data loaded in the background has time to
     * arrive.
     */
    private fun shows(text: String) = compose.waitUntilAtLeastOneExists(hasText(text), 10_000)
    private fun longPress(text: String) = compose.onNodeWithText(text).performTouchInput { longClick() }
    /**
     * Polls the first value of the settings favourites flow until it equals ids as a set, so order
     * does not matter and the saved state, not the screen, is checked.
     */
    private fun favoritesAre(vararg ids: String) =
        waitFor { runBlocking { ServiceLocator.settings.favorites.first() } == ids.toSet() }

    @Test fun groupsSearchFavouritesAndOpen() {
        launchMain(playlistUrl()).use {
            shows("News — 2")
            compose.onNodeWithText("Sport").performClick()
            shows("Sport — 1")
            compose.onNodeWithText("Gol TV").assertExists()
            compose.onNodeWithText("Jornal 24h").assertDoesNotExist()

            longPress("Gol TV")
            favoritesAre("goltv")
            // search ignores the selected group and case
            compose.onNode(hasSetTextAction()).performTextInput("NEWS")
            // There is one hit although the News header counts two channels, so a group's name
            // alone does not make a channel match.
            shows("Поиск «NEWS» — 1")
            longPress("Mundo News")
            favoritesAre("goltv", "mundo")
            // A second long press on the same channel removes it from the favourites again.
            longPress("Mundo News")
            favoritesAre("goltv")
            compose.onNode(hasSetTextAction()).performTextClearance()
        }

        // a new activity, so a new view model, still has the favourite
        ActivityScenario.launch(MainActivity::class.java).use {
            shows("News — 2")
            compose.onNodeWithText("★ Избранное").performClick()
            shows("★ Избранное — 1")
            compose.onNodeWithText("Gol TV").performClick()
            shows("Sport  ·  3 / 3")
        }
    }
}
