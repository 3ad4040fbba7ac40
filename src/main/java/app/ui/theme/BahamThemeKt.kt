/*
 * Picks a light or dark Material 3 color scheme and wraps the app's composable content in it,
 * together with matching extended colors, a ripple tinted with the primary color and a
 * right-to-left layout direction. The dark flag comes from the caller or, when the caller gives
 * none, from state in rememberBahamDarkTheme. That state is built from the auto day/night and
 * manual night settings read through BadgeUtils. It is refreshed when the configuration changes,
 * when either night-mode preference key changes and when the lifecycle owner resumes.
 * BahamSourceTheme publishes the resolved flag through a composition local, so isBahamDarkTheme
 * can read it below the theme without computing it again.
 */
package app.ui.theme

import android.content.res.Configuration
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RippleConfiguration
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.preferences.BadgeUtils

/**
 * The light scheme uses the shared Secondary and OnSecondary colors for both the secondary role
 * and its container.
 */
private val LightColors = lightColorScheme(
        primary = PrimaryLight,
        onPrimary = SurfaceLight,
        primaryContainer = PrimaryContainerLight,
        onPrimaryContainer = OnPrimaryContainerLight,
        inversePrimary = PrimaryLight,
        secondary = Secondary,
        onSecondary = OnSecondary,
        secondaryContainer = Secondary,
        onSecondaryContainer = OnSecondary,
        tertiary = TertiaryLight,
        onTertiary = SurfaceLight,
        background = BackgroundLight,
        onBackground = BackgroundDark,
        surface = SurfaceLight,
        onSurface = BackgroundDark,
        surfaceVariant = OnBackgroundDark,
        onSurfaceVariant = OnSurfaceVariantLight,
        inverseSurface = BackgroundDark,
        inverseOnSurface = OnBackgroundDark,
        error = ErrorLight,
        onError = SurfaceLight,
        errorContainer = ErrorContainerLight,
        onErrorContainer = ErrorContainerDark,
        outline = OutlineLight,
    )

/**
 * The secondary roles match the light scheme, and the other roles use dark-specific colors.
 */
private val DarkColors = darkColorScheme(
        primary = PrimaryDark,
        onPrimary = BackgroundDark,
        primaryContainer = PrimaryContainerDark,
        onPrimaryContainer = SurfaceLight,
        inversePrimary = PrimaryDark,
        secondary = Secondary,
        onSecondary = OnSecondary,
        secondaryContainer = Secondary,
        onSecondaryContainer = OnSecondary,
        tertiary = TertiaryDark,
        onTertiary = OnTertiaryDark,
        background = BackgroundDark,
        onBackground = OnBackgroundDark,
        surface = SurfaceDark,
        onSurface = OnBackgroundDark,
        surfaceVariant = BackgroundDark,
        onSurfaceVariant = OutlineLight,
        inverseSurface = OnBackgroundDark,
        inverseOnSurface = BackgroundDark,
        error = ErrorDark,
        onError = OnTertiaryDark,
        errorContainer = ErrorContainerDark,
        onErrorContainer = OnBackgroundDark,
        outline = OutlineDark,
    )

/**
 * This is null outside any BahamSourceTheme, which tells isBahamDarkTheme to work the flag out
 * itself; inside the theme it holds the resolved value.
 */
private val LocalDarkThemeOverride = staticCompositionLocalOf<Boolean?> { null }

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BahamSourceTheme(
    darkTheme: Boolean? = null,
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    // An explicit darkTheme argument wins, and rememberBahamDarkTheme runs only when it is null,
    // so the preference listener and lifecycle observer exist only in that case.
    val isDarkTheme = darkTheme ?: rememberBahamDarkTheme()
    val colorScheme = if (isDarkTheme) DarkColors else LightColors
    val extendedColors = if (isDarkTheme) DarkThemeExtendedColors else LightThemeExtendedColors
    // Ripples take the primary color of the chosen scheme, so they change along with the theme.
    val rippleConfiguration = RippleConfiguration(color = colorScheme.primary)
    // All themed content is laid out right-to-left, whatever the device locale.
    val layoutDirection = LayoutDirection.Rtl

    CompositionLocalProvider(
        LocalDarkThemeOverride provides isDarkTheme,
        LocalExtendedColors provides extendedColors,
        LocalRippleConfiguration provides rippleConfiguration,
        LocalLayoutDirection provides layoutDirection,
    ) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = Typography,
            content = content
        )
    }
}

/**
 * Corner radii grow from 4 dp to 24 dp across the five Material size steps.
 */
val shapes = Shapes(
	extraSmall = RoundedCornerShape(4.dp),
	small = RoundedCornerShape(8.dp),
	medium = RoundedCornerShape(12.dp),
	large = RoundedCornerShape(16.dp),
	extraLarge = RoundedCornerShape(24.dp)
)

@Composable
fun isBahamDarkTheme() : Boolean {
	// Uses the flag from an enclosing theme when there is one, and otherwise its own
	// preference-driven state.
	return LocalDarkThemeOverride.current ?: rememberBahamDarkTheme()
}

@Composable
private fun rememberBahamDarkTheme(): Boolean {
	val context = LocalContext.current
	val configuration = LocalConfiguration.current
	// Keyed on context, so a new BadgeUtils is built only when the context changes.
	val preferences = remember(context) { BadgeUtils(context) }
	val owner = LocalLifecycleOwner.current
	// The first value is computed at once, so the first frame already uses the right scheme; the
	// effects below handle later updates.
	val darkTheme = remember { mutableStateOf(isDarkConfiguration(preferences, configuration)) }
	
	// Runs again for each new configuration, for example when the system enters night mode while
	// auto day/night is on.
	LaunchedEffect(configuration) {
		darkTheme.value = isDarkConfiguration(preferences, configuration)
	}
	
	// Re-evaluate when the night mode settings change or the owner resumes
	DisposableEffect(owner, preferences) {
		val listener = android.content.SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
			if (key == "autoDayNight" || key == "settingNightMod") {
				// Reads the live resource configuration, because this effect is not keyed on
				// configuration and a captured value could be out of date.
				val cfg = context.resources.configuration
				darkTheme.value = isDarkConfiguration(preferences, cfg)
			}
		}
		preferences.getPrefs().registerOnSharedPreferenceChangeListener(listener)
		// Checks again on each ON_RESUME, so the flag matches the current settings when the screen
		// comes back.
		val observer = androidx.lifecycle.LifecycleEventObserver { _, event ->
			if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME) {
				val cfg = context.resources.configuration
				darkTheme.value = isDarkConfiguration(preferences, cfg)
			}
		}
		owner.lifecycle.addObserver(observer)
		
		// Removes both the listener and the observer, so a replaced owner or BadgeUtils stops
		// updating this state.
		onDispose {
			preferences.getPrefs().unregisterOnSharedPreferenceChangeListener(listener)
			owner.lifecycle.removeObserver(observer)
		}
	}
	
	return darkTheme.value
}

private fun isDarkConfiguration(
	preferences: BadgeUtils,
	configuration: Configuration
): Boolean {
	// With auto day/night on, only the night bits of uiMode decide; otherwise the stored manual
	// night flag decides and uiMode is ignored.
	return if (preferences.isAutoDayNight()) {
		(configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
	} else preferences.isNightMode()
}
