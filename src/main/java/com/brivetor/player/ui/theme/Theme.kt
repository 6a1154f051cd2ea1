package com.brivetor.player.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Dark color scheme used across the app. */
private val DarkColors: ColorScheme = darkColorScheme(
    primary = Color(0xFF4F9CF9),
    onPrimary = Color(0xFF06121F),
    secondary = Color(0xFF7FB4FF),
    background = Color(0xFF0F1720),
    onBackground = Color(0xFFE6EDF3),
    surface = Color(0xFF141E29),
    onSurface = Color(0xFFE6EDF3),
    surfaceVariant = Color(0xFF1E2A38),
    onSurfaceVariant = Color(0xFFB6C2CF),
)

/**
 * Wraps the UI in [MaterialTheme] using the dark color scheme.
 */
@Composable
fun IptvTheme(content: @Composable () -> Unit) {
    // Only the dark scheme is passed, so the system light or dark setting never changes colors;
    // roles left unset above keep darkColorScheme defaults.
    MaterialTheme(colorScheme = DarkColors, content = content)
}
