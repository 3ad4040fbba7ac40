/*
 * Draws each snackbar the scaffold's host shows, using inverse color roles so it stands out
 * against the surface below.
 */
package ui.compose.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.material3.Snackbar

/**
 * Snackbar with colors taken from the theme's color scheme.
 */
@Composable
fun BahamSnackbar(
    snackbarData: SnackbarData
) {
    // Colors are read from the theme during composition, so they follow a theme change.
    Snackbar(
        snackbarData = snackbarData,
        containerColor = MaterialTheme.colorScheme.inverseSurface,
        contentColor = MaterialTheme.colorScheme.inverseOnSurface,
        actionContentColor = MaterialTheme.colorScheme.inversePrimary
    )
}
