/*
 * Holds the fixed Dp sizes that Compose layouts read by name, listed in ascending order of value.
 * Many names share a value (4, 8, 12, 16 and 24 dp recur), so each name marks a place of use
 * rather than a step of a scale, and changing one moves only the layouts that read that name.
 */
package app.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The sizes the Compose screens share: spacing, padding, icon and corner sizes.
 */
object AppDimens {
    val badgeSpacing: Dp = 4.dp
    val imageSpacing: Dp = 4.dp
    val smallPadding: Dp = 4.dp
    val smallSpacing: Dp = 4.dp
    val spacingExtraSmall: Dp = 4.dp
    val stickerPadding: Dp = 4.dp
    val textSpacing: Dp = 4.dp
    val aspectRatioPadding: Dp = 8.dp
    val buttonSpacing: Dp = 8.dp
    val chipPadding: Dp = 8.dp
    val contentSpacing: Dp = 8.dp
    val dragHandlePadding: Dp = 8.dp
    val fixedWidthPadding: Dp = 8.dp
    val gridSpacing: Dp = 8.dp
    val iconSpacing: Dp = 8.dp
    val itemSpacing: Dp = 8.dp
    val listVerticalPadding: Dp = 8.dp
    val optionSpacing: Dp = 8.dp
    val previewPadding: Dp = 8.dp
    /**
     * Dimens.spacing is initialised from this value, as several other Dimens names are from
     * theirs, so a change here moves both names.
     */
    val spacing: Dp = 8.dp
    val spacingSmall: Dp = 8.dp
    val tabRowEdgePadding: Dp = 8.dp
    val tabVerticalPadding: Dp = 8.dp
    val verticalPadding: Dp = 8.dp
    /**
     * The 12 dp group sits between the 8 and 16 dp groups; Dimens.buttonPadding and
     * Dimens.spacingMedium take their values from it.
     */
    val buttonPadding: Dp = 12.dp
    val paddingMedium: Dp = 12.dp
    val spacingMedium: Dp = 12.dp
    val tabCornerRadius: Dp = 12.dp
    val bottomSheetCornerRadius: Dp = 16.dp
    val contentPadding: Dp = 16.dp
    val defaultPadding: Dp = 16.dp
    val footerSpacing: Dp = 16.dp
    val horizontalPadding: Dp = 16.dp
    val iconSizeSmall: Dp = 16.dp
    val listPadding: Dp = 16.dp
    val pagePadding: Dp = 16.dp
    val screenPadding: Dp = 16.dp
    val sheetSpacing: Dp = 16.dp
    val smallIconSize: Dp = 16.dp
    val spacingLarge: Dp = 16.dp
    val tabHorizontalPadding: Dp = 16.dp
    val tabBadgeSize: Dp = 18.dp
    val dialogPadding: Dp = 24.dp
    val iconSize: Dp = 24.dp
    val sectionSpacing: Dp = 24.dp
    val iconContainerSize: Dp = 40.dp
    val buttonHeight: Dp = 48.dp
    val navigationBackground: Dp = 56.dp
    val stickerSize: Dp = 72.dp
}
