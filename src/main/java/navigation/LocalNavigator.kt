/*
 * Hands composables the nearest NavigationController; read with no provider above, the default's
 * error() throws IllegalStateException.
 */
package navigation

import androidx.compose.runtime.staticCompositionLocalOf
import ir.melvono.baham.navigation.NavigationController

/** The navigator of the nearest ComposeNavHost. */
val LocalNavigator = staticCompositionLocalOf<NavigationController> {
    error("LocalNavigator not provided. Make sure your content is inside ComposeNavHost")
}
