/*
 * Defines the values Compose screens style themselves with: raw palette colours, an AppColors set
 * built once for light and once for dark, a static composition local carrying the active set,
 * shapes, a spacing scale and the AppTheme entry point. Screens read colours through
 * MaterialTheme.appColors, extendedColors or colors, which all return LocalExtendedColors.current,
 * so they see whichever set the enclosing theme provides. AppTheme { } hands its content to
 * BahamSourceTheme, and its helpers read the colorScheme, the active AppColors or the fixed status
 * tones.
 */
package app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// The palette of BahamSourceTheme's light and dark colour schemes.
val PrimaryLight = Color(0xFF384AAE)
val PrimaryDark = Color(0xFF8E9BEA)
val PrimaryContainerLight = Color(0xFFDDE1FF)
val PrimaryContainerDark = Color(0xFF1F2F8C)
val OnPrimaryContainerLight = Color(0xFF00105C)
val Secondary = Color(0xFF4CA950)
val OnSecondary = Color(0xFFFFFFFF)
val TertiaryLight = Color(0xFF137DDA)
val TertiaryDark = Color(0xFF9CCAFF)
val OnTertiaryDark = Color(0xFF00325A)
val BackgroundLight = Color(0xFFF5F5F5)
val BackgroundDark = Color(0xFF121212)
val OnBackgroundDark = Color(0xFFE3E3E3)
val SurfaceLight = Color(0xFFFFFFFF)
val SurfaceDark = Color(0xFF1E1E1E)
val OnSurfaceVariantLight = Color(0xFF45464F)
val ErrorLight = Color(0xFFBA1A1A)
val ErrorDark = Color(0xFFFFB4AB)
val ErrorContainerLight = Color(0xFFFFDAD6)
val ErrorContainerDark = Color(0xFF93000A)
val OutlineLight = Color(0xFF9C9C9C)
val OutlineDark = Color(0xFF5C5C5C)

// The status tones, the same in light and dark.
val success = Color(0xFF43AA8B)
/**
 * These tones also feed AppColors' defaults, so dangerSoft, infoSoft and neutralSoft are these
 * colours at 12% alpha in both sets.
 */
val danger = Color(0xFFF94144)
val info = Color(0xFF3A86FF)
val neutral = Color(0xFF9C9C9C)
/**
 * This val and OnSecondary would both compile to a JVM getter named getOnSecondary in the same
 * file class, so this one is renamed onSecondaryColor to keep the signatures apart; Kotlin still
 * reads it as onSecondary.
 */
@get:JvmName("onSecondaryColor")
val onSecondary = OnSecondary

/**
 * Material 3's default type scale, unchanged; the value shares the class's name, so Typography()
 * here calls the constructor.
 */
val Typography = Typography()

/** The app's colours beyond Material's scheme; BahamSourceTheme provides the light or dark set. */
data class AppColors(
    val primary: Color,
    val secondary: Color,
    val background: Color,
    val onBackground: Color,
    val surface: Color,
    val onSurface: Color,
    val onSurfaceVariant: Color,
    val outline: Color,
    val border: Color,
    val error: Color,
    val success: Color,
    val highlight: Color,
    val itemBackground: Color,
    val text: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val disabledText: Color,
    val disabledBorder: Color,
    val disabledContainer: Color,
    val disabledContent: Color,
    val disabledLabel: Color,
    val ripple: Color,
    val neutralAction: Color,
    val cardBackgroundLight: Color = Color(0xFFFFFFFF),
    val cardBackgroundDark: Color = Color(0xFF2A2A2A),
    val primarySoft: Color = primary.copy(alpha = 0.12f),
    val primaryBase: Color = primary,
    val primaryStrong: Color = PrimaryContainerDark,
    val secondarySoft: Color = secondary.copy(alpha = 0.12f),
    val secondaryBase: Color = secondary,
    val neutralSoft: Color = neutral.copy(alpha = 0.12f),
    val neutralBase: Color = neutral,
    val neutralStrong: Color = Color(0xFF5C5C5C),
    val successSoft: Color = success.copy(alpha = 0.12f),
    val successBase: Color = success,
    val successStrong: Color = Color(0xFF2D7A63),
    val dangerSoft: Color = danger.copy(alpha = 0.12f),
    val dangerBase: Color = danger,
    val dangerStrong: Color = Color(0xFFB71C1C),
    val infoSoft: Color = info.copy(alpha = 0.12f),
    val infoBase: Color = info,
    val infoStrong: Color = Color(0xFF1A5BC4),
)

/**
 * Only colours without defaults are given, so the soft, base and strong tones fall back to
 * AppColors' defaults: primarySoft is PrimaryLight at 12% alpha, and primaryStrong is
 * PrimaryContainerDark even in this light set.
 */
val LightThemeExtendedColors = AppColors(
    primary = PrimaryLight, secondary = Secondary, background = BackgroundLight,
    onBackground = BackgroundDark, surface = SurfaceLight, onSurface = BackgroundDark,
    onSurfaceVariant = OnSurfaceVariantLight, outline = OutlineLight, border = Color(0xFFE0E0E0),
    error = ErrorLight, success = success, highlight = PrimaryContainerLight,
    itemBackground = BackgroundLight, text = BackgroundDark, textPrimary = BackgroundDark,
    textSecondary = OnSurfaceVariantLight, disabledText = OutlineLight, disabledBorder = Color(0xFFE0E0E0),
    disabledContainer = Color(0xFFE0E0E0), disabledContent = OutlineLight, disabledLabel = OutlineLight,
    ripple = PrimaryLight.copy(alpha = 0.2f), neutralAction = OnSurfaceVariantLight,
)

/**
 * Passes the same success tone as the light set, while outline and the disabled tones take
 * OutlineDark and the ripple is PrimaryDark at 20% alpha.
 */
val DarkThemeExtendedColors = AppColors(
    primary = PrimaryDark, secondary = Secondary, background = BackgroundDark,
    onBackground = OnBackgroundDark, surface = SurfaceDark, onSurface = OnBackgroundDark,
    onSurfaceVariant = OutlineLight, outline = OutlineDark, border = Color(0xFF3A3A3A),
    error = ErrorDark, success = success, highlight = PrimaryContainerDark,
    itemBackground = SurfaceDark, text = OnBackgroundDark, textPrimary = OnBackgroundDark,
    textSecondary = OutlineLight, disabledText = OutlineDark, disabledBorder = Color(0xFF3A3A3A),
    disabledContainer = Color(0xFF3A3A3A), disabledContent = OutlineDark, disabledLabel = OutlineDark,
    ripple = PrimaryDark.copy(alpha = 0.2f), neutralAction = OutlineLight,
)

/**
 * Defaults to the light set, so a read outside any provider gets light colours; being static, a
 * newly provided set recomposes the whole subtree under the provider.
 */
val LocalExtendedColors = staticCompositionLocalOf { LightThemeExtendedColors }

/**
 * appColors, extendedColors and colors are three names for one lookup returning the AppColors
 * instance currently provided; ReadOnlyComposable fits because the getter only reads a composition
 * local.
 */
val MaterialTheme.appColors: AppColors
    @Composable @ReadOnlyComposable get() = LocalExtendedColors.current

val MaterialTheme.extendedColors: AppColors
    @Composable @ReadOnlyComposable get() = LocalExtendedColors.current

val MaterialTheme.colors: AppColors
    @Composable @ReadOnlyComposable get() = LocalExtendedColors.current

@Composable
fun isAppDarkTheme(): Boolean = isBahamDarkTheme()

/** The shapes of cards, items and badges. */
class AppShapes(val card: Shape, val container: Shape, val itemShape: Shape, val badge: Shape)

/**
 * The Int given for badge is a percentage, so 50% rounds a square badge into a circle and a wider
 * one into a pill; cards and containers share 12 dp.
 */
val appShapes = AppShapes(
    card = RoundedCornerShape(12.dp),
    container = RoundedCornerShape(12.dp),
    itemShape = RoundedCornerShape(8.dp),
    badge = RoundedCornerShape(50),
)

fun appShapes(): AppShapes = appShapes

/** The spacing scale of the Compose screens. */
object Dimens {
    val micro: Dp = 2.dp
    val tiny: Dp = 4.dp
    val extraSmall: Dp = 4.dp
    val small: Dp = 8.dp
    val medium: Dp = 16.dp
    val spaceMedium: Dp = 12.dp
    val spaceLarge: Dp = 16.dp
    val topPadding: Dp = 16.dp
    /**
     * From here values are taken from AppDimens, so Dimens.spacing is 8 dp and
     * Dimens.spacingMedium 12 dp.
     */
    val spacing: Dp = AppDimens.spacing
    val spacingExtraSmall: Dp = AppDimens.spacingExtraSmall
    val spacingSmall: Dp = AppDimens.spacingSmall
    val spacingMedium: Dp = AppDimens.spacingMedium
    val smallSpacing: Dp = AppDimens.smallSpacing
    val itemSpacing: Dp = AppDimens.itemSpacing
    val iconSpacing: Dp = AppDimens.iconSpacing
    val buttonPadding: Dp = AppDimens.buttonPadding
    val screenPadding: Dp = AppDimens.screenPadding
    val sectionSpacing: Dp = AppDimens.sectionSpacing
}

/**
 * Wraps Compose screens in the app's theme (`AppTheme { ... }`), and names the colours the
 * components take from it.
 */
object AppTheme {
    /**
     * The invoke operator lets callers write AppTheme { ... }; everything is forwarded to
     * BahamSourceTheme.
     */
    @Composable
    operator fun invoke(content: @Composable () -> Unit) = BahamSourceTheme(content = content)

    /**
     * Computed on each read from the current scheme, so it follows light and dark:
     * onSurfaceVariant at 40% alpha.
     */
    val dragHandleColor: Color
        @Composable get() = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f)

    @Composable fun accentColor(): Color = MaterialTheme.colorScheme.primary
    @Composable fun emphasisColor(): Color = MaterialTheme.colorScheme.tertiary
    /**
     * PrimaryContainerLight under the light set, PrimaryContainerDark under the dark one.
     */
    @Composable fun highlightColor(): Color = MaterialTheme.appColors.highlight
    /**
     * The four status helpers return the fixed tones declared above, the same in light and dark,
     * unlike the colorScheme helpers around them.
     */
    @Composable fun successColor(): Color = success
    @Composable fun dangerColor(): Color = danger
    @Composable fun infoColor(): Color = info
    @Composable fun neutralColor(): Color = neutral
    @Composable fun titleColor(): Color = MaterialTheme.colorScheme.onSurface
    @Composable fun descriptionColor(): Color = MaterialTheme.colorScheme.onSurfaceVariant
    @Composable fun dividerColor(): Color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
    @Composable fun radioButtonColor(): Color = MaterialTheme.colorScheme.primary
    @Composable fun switchCheckedTrackColor(): Color = MaterialTheme.colorScheme.primary
    @Composable fun switchUncheckedTrackColor(): Color = MaterialTheme.colorScheme.outline
}
