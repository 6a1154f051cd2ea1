/*
 * Covers MainActivity's setup form. With no saved URL the form shows, and its save button stays
 * disabled until the field holds non-blank text. A good URL is trimmed, saved to
 * ServiceLocator.settings, and loads the grouped channel list. A failing saved URL shows the HTTP
 * error and leaves the URL in the field for editing.
 */
package com.brivetor.player

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.brivetor.player.di.ServiceLocator
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The setup form of MainActivity. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class SetupTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun noSavedUrlShowsFormRefusesBlankAndLoadsGoodUrl() {
        launchMain(null)
        compose.waitUntilAtLeastOneExists(hasText("Вставьте ссылку на ваш M3U-плейлист"), 10_000)
        val save = compose.onNodeWithText("Сохранить и обновить")
        save.assertIsNotEnabled()
        // Whitespace alone keeps the button disabled, so blankness is judged after trimming.
        compose.onNode(hasSetTextAction()).performTextInput("   ")
        save.assertIsNotEnabled()

        // The stored value below equals playlistUrl() exactly, so the spaces around the URL are
        // trimmed before saving.
        compose.onNode(hasSetTextAction()).performTextReplacement(" ${playlistUrl()} ")
        save.performClick()
        // "News — 2" is a group header with its channel count. The favourites header and the Sport
        // group must each appear exactly once.
        compose.waitUntilAtLeastOneExists(hasText("News — 2"), 10_000)
        compose.onAllNodesWithText("★ Избранное").assertCountEquals(1)
        compose.onAllNodesWithText("Sport").assertCountEquals(1)
        assertEquals(playlistUrl(), runBlocking { ServiceLocator.settings.playlistUrl.first() })
    }

    @Test fun failingUrlShowsErrorWithUrlKept() {
        val bad = playlistUrl("/missing.m3u")
        // Passing a URL starts the activity as if it were already saved, so the load runs at
        // startup without any submit.
        launchMain(bad)
        compose.waitUntilAtLeastOneExists(hasText("Ошибка HTTP 404 при загрузке плейлиста"), 10_000)
        compose.onNode(hasSetTextAction()).assert(hasText(bad))
    }
}
