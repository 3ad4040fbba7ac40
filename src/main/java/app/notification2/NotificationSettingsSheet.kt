/*
 * Builds a Compose bottom sheet from which the user picks a notification setting, and reports the
 * choice as a NotificationEvent. NotificationSettingsSheet reads its string resources and builds a
 * list of NotificationOption entries. Which entries it builds depends on the Android version and
 * the muted flag. It draws a NotificationSheetHeader and then one NotificationOptionItem per
 * entry. A tap first hands the entry's event to the caller, then hides the sheet in a coroutine
 * and calls onDismiss. The header and rows force right-to-left layout whatever the ambient
 * direction is.
 */
package app.notification2

import android.os.Build
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.melvono.baham.R
import ir.melvono.baham.enums.NotificationEvent
import kotlinx.coroutines.launch
import ui.compose.components.BahamBottomSheet
import app.ui.theme.AppDimens
import app.ui.theme.AppTheme

/**
 * One tappable row with an icon followed by a title and a description. The whole row is the click
 * target, marked with Role.Button for accessibility, and indication = null means a press shows no
 * ripple.
 */
@Composable
fun NotificationOptionItem(
    option: NotificationOption,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Forcing Rtl places the icon at the right edge with the text column after it. Without this, a
    // left-to-right locale would flip the row.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // The interaction source is remembered so the same instance survives recompositions of the
        // row.
        val interactionSource = remember { MutableInteractionSource() }

        Row(
            modifier = modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    role = Role.Button,
                    onClick = onClick
                )
                .padding(
                    horizontal = AppDimens.horizontalPadding,
                    vertical = AppDimens.verticalPadding
                ),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Icon
            Icon(
                painter = painterResource(id = option.iconRes),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.onSurface

            )

            // The horizontal gap between icon and text reuses the vertical padding dimension as
            // its width.
            Spacer(modifier = Modifier.width(AppDimens.verticalPadding))

            // Text Content
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.End
            ) {
                // fillMaxWidth is needed for TextAlign.Right to take effect, pinning short titles
                // to the right edge of the weighted column.
                Text(
                    text = option.title,
                    modifier = Modifier.fillMaxWidth(),
                    color = AppTheme.titleColor(),
                    textAlign = TextAlign.Right,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 20.sp
                    )
                )

                // The description uses the same alignment as the title, at a smaller 10sp size
                // with a 16sp line height.
                Text(
                    text = option.description,
                    modifier = Modifier.fillMaxWidth(),
                    color = AppTheme.descriptionColor(),
                    textAlign = TextAlign.Right,
                    style = MaterialTheme.typography.bodySmall.copy(
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 16.sp
                    )
                )
            }
        }
    }
}

/**
 * The caller owns sheetState and decides when the sheet is shown. muted only changes the list on
 * API 26 and above, where it chooses between the unmute and mute entries.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationSettingsSheet(
    onDismiss: () -> Unit,
    sheetState: SheetState,
    muted:Boolean=false,
    onOptionSelected: (NotificationEvent) -> Unit,
) {
    // This scope lets the click handler run the suspending hide(), and it is cancelled when the
    // sheet leaves composition.
    val scope = rememberCoroutineScope()
    // stringResource is composable and cannot run inside remember's calculation. So the strings
    // are read here, and their values then serve as remember keys, which rebuilds the list when
    // the locale changes them.
    val notifyTitle = stringResource(R.string.button_not_notify)
    val notifyDescription = stringResource(R.string.button_not_notify_des)
    val advancedTitle = stringResource(R.string.button_advanced)
    val unmuteTitle = stringResource(R.string.button_unmute)
    val unmuteDescription = stringResource(R.string.button_unmute_des)
    val muteTitle = stringResource(R.string.button_mute)
    val muteDescription = stringResource(R.string.button_mute_des)
    val normalTitle = stringResource(R.string.button_normal_notify)
    val normalDescription = stringResource(R.string.button_normal_notify_des)
    val silentTitle = stringResource(R.string.button_unimportant_notify)
    val silentDescription = stringResource(R.string.button_unimportant_notify_des)
    val disableTitle = stringResource(R.string.button_DisableNotification)
    val disableDescription = stringResource(R.string.button_DisableNotification_des)
    val header = stringResource(R.string.NotificationSetting)
    // The offered options depend on the Android version
    val options = remember(
        muted, notifyTitle, notifyDescription, advancedTitle, unmuteTitle, unmuteDescription,
        muteTitle, muteDescription, normalTitle, normalDescription, silentTitle, silentDescription,
        disableTitle, disableDescription
    ) {
        // On API 26 (O) or higher the list has three entries: DefaultConfig, Custom, and a third
        // chosen by muted. For example, muted = true yields CHAT_UNMUTED and muted = false yields
        // CHAT_MUTED. Below API 26 the list is always Normal, Silent and Disable, and muted has no
        // effect. The SDK level is not a key because it is fixed for the process.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) listOf(
            NotificationOption(
                iconRes = R.drawable.round_notifications_24,
                title = notifyTitle,
                description = notifyDescription,
                event = NotificationEvent.DefaultConfig
            ),
            NotificationOption(
                iconRes = R.drawable.round_edit_24,
                title = advancedTitle,
                description = "تنظیمات پیشرفته اعلان\u200cها",
                event = NotificationEvent.Custom
            ),
            if (muted) NotificationOption(
                iconRes = R.drawable.outline_unmute_24,
                title = unmuteTitle,
                description = unmuteDescription,
                event = NotificationEvent.CHAT_UNMUTED
            )
            else NotificationOption(
                iconRes = R.drawable.outline_mute_24,
                title = muteTitle,
                description = muteDescription,
                event = NotificationEvent.CHAT_MUTED
            )
        ) else listOf(
            NotificationOption(
                iconRes = R.drawable.round_notifications_active_24,
                title = normalTitle,
                description = normalDescription,
                event = NotificationEvent.Normal
            ),
            NotificationOption(
                iconRes = R.drawable.round_notifications_active_24_solid,
                title = silentTitle,
                description = silentDescription,
                event = NotificationEvent.Silent
            ),
            NotificationOption(
                iconRes = R.drawable.round_notifications_off_24,
                title = disableTitle,
                description = disableDescription,
                event = NotificationEvent.Disable
            ),

        )
        }
    // onDismiss is passed as the sheet's dismiss handler as well. It therefore runs both when the
    // sheet itself asks to close and after an option is chosen.
    BahamBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState
    ) {
        // The bottom padding keeps the last row clear of the sheet's lower edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = AppDimens.sheetSpacing)
        ) {
            // Header
            NotificationSheetHeader(header)

            // Separates the header from the option rows.
            Spacer(modifier = Modifier.height(AppDimens.sheetSpacing))

            // Options list with dividers
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppDimens.verticalPadding),
                verticalArrangement = Arrangement.spacedBy(AppDimens.optionSpacing)
            ) {
                // The index is kept only to decide whether a divider follows the row. The order of
                // the click handler matters: onOptionSelected runs at once, before the hide
                // animation starts, while onDismiss waits until hide() returns. If the scope is
                // cancelled during the animation, onDismiss is not reached from this handler.
                options.forEachIndexed { index, option ->
                    NotificationOptionItem(
                        option = option,
                        onClick = {
                            onOptionSelected(option.event)
                            scope.launch {
                                // hide() suspends until the sheet has finished animating closed.
                                sheetState.hide()
                                onDismiss()
                            }
                        }
                    )

                    // Add divider between items (except for the last one)
                    if (index < options.size - 1) {
                        // Dividers go only between rows, so three options give dividers after
                        // indices 0 and 1 and none after 2. The 48dp start inset follows the
                        // ambient layout direction, because the Rtl override applies only inside
                        // each row.
                        Divider(
                            modifier = Modifier.padding(start = 48.dp),
                            thickness = 1.dp,
                            color = AppTheme.dividerColor()
                        )
                    }
                }
            }

            // Extra space below the list, separate from the column's bottom padding.
            Spacer(modifier = Modifier.height(AppDimens.footerSpacing))
        }
    }
}

/**
 * Draws the sheet title in a fixed 46dp-high row, in bold 16sp text aligned to the right edge.
 */
@Composable
fun NotificationSheetHeader(
    title: String,
    modifier: Modifier = Modifier
) {
    // The same Rtl override as the rows, so the header's horizontal padding and alignment match
    // the options beneath it.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Column(
            modifier = modifier.fillMaxWidth()
        ) {
            // weight(1f) lets the title take the row's full width, which TextAlign.Right needs in
            // order to push it to the right edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp)
                    .padding(horizontal = AppDimens.footerSpacing),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Title
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    color = AppTheme.titleColor(),
                    textAlign = TextAlign.Right,
                    style = MaterialTheme.typography.bodyLarge.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 24.sp
                    )
                )
            }
        }
    }
}
