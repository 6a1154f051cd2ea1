/*
 * START COMMAND of the Compose M3U player, not part of the app: opens MainActivity under
 * Robolectric on a fresh install, gives the setup form the stand-in's playlist URL, opens the first
 * channel and prints each screen's texts and the stream the player was given.
 *   mvn -B -q test -Dtest=StartCompose -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubs

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ActivityScenario
import com.brivetor.player.MainActivity
import com.brivetor.player.di.ServiceLocator
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class StartCompose {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun start() {
        val url = StandInServer.start().baseUrl() + "/playlist.m3u"
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitUntilAtLeastOneExists(hasText("Сохранить и обновить"), 10_000)
            show("setup")
            compose.onNode(hasSetTextAction()).performTextInput(url)
            compose.onNodeWithText("Сохранить и обновить").performClick()
            compose.waitUntilAtLeastOneExists(hasText("★ Избранное"), 10_000)
            show("browse")
            compose.onNodeWithText(ServiceLocator.repository.channels.first().name).performClick()
            compose.waitUntilAtLeastOneExists(hasText("OK — пауза", substring = true), 10_000)
            show("player")
            scenario.onActivity { println("   stream: " + playerView(it.window.decorView)?.player?.currentMediaItem?.localConfiguration?.uri) }
        }
    }

    private fun show(screen: String) =
        println("== $screen: " + texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).joinToString(" | "))

    private fun texts(n: SemanticsNode): List<String> =
        listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap { texts(it) }

    private fun playerView(v: View): PlayerView? = when (v) {
        is PlayerView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { playerView(v.getChildAt(it)) }
        else -> null
    }
}
