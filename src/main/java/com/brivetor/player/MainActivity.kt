/*
 * Sets up the service locator, then builds a Compose NavHost that starts on the home route. Home
 * pushes the player route with the chosen channel id as a path argument, and the player pops
 * itself off the back stack on exit. Because both destinations get the same activity-scoped view
 * model, whatever home has loaded is already there when the player opens.
 */
package com.brivetor.player

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.brivetor.player.di.ServiceLocator
import com.brivetor.player.ui.MainViewModel
import com.brivetor.player.ui.browse.HomeScreen
import com.brivetor.player.ui.nav.Routes
import com.brivetor.player.ui.player.PlayerScreen
import com.brivetor.player.ui.theme.IptvTheme

/** Start of the Compose M3U player: the home screen and the player, sharing one view model. */
class MainActivity : ComponentActivity() {

    private val viewModel: MainViewModel by viewModels { MainViewModel.Factory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before setContent. The lazy viewModel is first read inside the composition, so
        // nothing in this method touches the locator any earlier.
        ServiceLocator.init(this)
        setContent {
            IptvTheme {
                val nav = rememberNavController()
                NavHost(nav, startDestination = Routes.HOME) {
                    composable(Routes.HOME) {
                        HomeScreen(viewModel, onOpenPlayer = { nav.navigate(Routes.player(it)) })
                    }
                    // The id is carried as a path segment. If the argument is missing,
                    // PlayerScreen receives an empty string through orEmpty.
                    composable("${Routes.PLAYER}/{${Routes.ARG_CHANNEL_ID}}") { entry ->
                        PlayerScreen(
                            viewModel,
                            startChannelId = entry.arguments?.getString(Routes.ARG_CHANNEL_ID).orEmpty(),
                            onExit = { nav.popBackStack() },
                        )
                    }
                }
            }
        }
    }
}
