/*
 * Builds a scrolling demo screen that shows a set of custom Compose components, each inside a
 * titled card. All demo state lives in the top-level composable, and the cards only read it or
 * write it through callbacks. Most toggles and texts use rememberSaveable and survive recreation.
 * The menu anchor, the measured button bounds and the last notification event use plain remember,
 * so they reset. Opening the notification sheet sets one flag, which blurs the list, adds a
 * tappable scrim and composes the sheet on top; closing hides the sheet first and clears the flag
 * only after that. The download card drives its thumbnail through state objects that two top-level
 * functions change.
 */
package app.ui.gesture

import android.graphics.Color
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import ui.compose.components.FilledButton
import ui.compose.components.BahamSwitch
import ui.compose.components.BahamTabRow
import ui.compose.components.CustomInputBox
import ui.compose.components.PopupMenu
import ui.compose.components.PopupMenuItem
import ui.compose.components.BahamTabItem
import androidx.compose.ui.draw.blur
import app.ui.theme.Dimens
import thumbnail.MediaThumbnail
import thumbnail.ThumbnailSource
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.HazeTint
import dev.chrisbanes.haze.hazeEffect
import dev.chrisbanes.haze.hazeSource
import dev.chrisbanes.haze.rememberHazeState
import ir.melvono.baham.enums.NotificationEvent
import ir.melvono.baham.ui.base.compose.components.SizeType
import ir.melvono.baham.ui.base.compose.components.SwitchSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.notification2.NotificationSettingsSheet
import kotlin.math.roundToInt

/**
 * Puts every demo card in one LazyColumn and layers the notification scrim and sheet above it
 * inside a full-size Box, where later children draw on top of earlier ones.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ComposeComponentTestScreen() {
    // Also works as a sentinel: the button's click handler compares menuOffset against this exact
    // value to tell whether a touch has already moved the menu anchor.
    val initialMenuOffset = IntOffset(40, 220)
    var menuExpanded by rememberSaveable { mutableStateOf(false) }
    var selectedOption by rememberSaveable { mutableStateOf("هنوز گزینه\u200cای انتخاب نشده") }
    var menuOffset by remember { mutableStateOf(initialMenuOffset) }
    // Stays Rect.Zero until the button is first laid out, and the click fallback checks for that
    // so the menu is never anchored at the window origin.
    var buttonBounds by remember { mutableStateOf(Rect.Zero) }

    var smallChecked by rememberSaveable { mutableStateOf(false) }
    var mediumChecked by rememberSaveable { mutableStateOf(true) }
    var largeChecked by rememberSaveable { mutableStateOf(false) }

    var inputValue by rememberSaveable { mutableStateOf("نمونه مقدار اولیه") }
    var selectedTab by rememberSaveable { mutableStateOf(0) }

    var blurSwitchEnabled by rememberSaveable { mutableStateOf(true) }
    // Only changes the explanatory text in the Haze card; below this API level the text shows the
    // SDK number instead of the switch state.
    val canBlur: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    var showNotificationBottomSheet by rememberSaveable { mutableStateOf(false) }
    var isMuted by rememberSaveable { mutableStateOf(false) }
    // Null until an option is picked in the sheet, and the status card shows the event name only
    // once it is set.
    var lastEvent by remember { mutableStateOf<NotificationEvent?>(null) }
    // The scrim and the sheet share this state and the coroutine scope below, so both dismiss
    // paths animate the same sheet.
    val sheetState = rememberModalBottomSheetState()
    val scope = rememberCoroutineScope()

    // Rebuilt on every recomposition. Each onClick writes its own title into selectedOption, which
    // the Popup Menu card then shows; the third entry takes the theme's error color.
    val items = listOf(
        PopupMenuItem(
            2131231889,
            title = "بی\u200cصدا کردن اعلان\u200cها",
            onClick = { selectedOption = "بی\u200cصدا کردن اعلان\u200cها" },
        ),
        PopupMenuItem(
            2131231889,
            title = "دعوت دوستان",
            onClick = { selectedOption = "دعوت دوستان" },
        ),
        PopupMenuItem(
            2131231889,
            title = "گزارش",
            color = MaterialTheme.colorScheme.error,
            onClick = { selectedOption = "گزارش" },
        ),
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // Blurs the whole list by 2.5 dp while the sheet is open. Modifier.blur only takes effect
        // on Android 12 and newer and is ignored on older versions.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .then(if (showNotificationBottomSheet) Modifier.blur(2.5f.dp) else Modifier)
        ) {
            // statusBarsPadding comes before background, so the list's background is painted below
            // the status bar and the first item starts under it.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .background(MaterialTheme.colorScheme.background),
                contentPadding = PaddingValues(horizontal = Dimens.medium, vertical = Dimens.medium),
                verticalArrangement = Arrangement.spacedBy(Dimens.medium),
            ) {
                item {
                    Text(
                        text = "Compose Components",
                        style = MaterialTheme.typography.headlineSmall,
                    )
                }

                item {
                    HorizontalDivider()
                }

                item {
                    SectionCard(title = "Popup Menu") {
                        Text(
                            text = "آخرین انتخاب: $selectedOption",
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        // Keeps the popup next to the button it is anchored to, inside the same
                        // card.
                        Box {
                            FilledButton(
                                "باز کردن منو",
                                Modifier
                                    .fillMaxWidth()
                                    .onGloballyPositioned { coordinates ->
                                        buttonBounds = coordinates.boundsInWindow()
                                    }
                                    .pointerInput(buttonBounds) {
                                        // Anchors the menu where the button was touched.
                                        awaitEachGesture {
                                            // requireUnconsumed = false lets this loop see the
                                            // press even when the button's own click handling
                                            // takes it, and the loop does not consume the press
                                            // itself, so onClick still fires.
                                            val down = awaitFirstDown(requireUnconsumed = false)
                                            // down.position is relative to the button, and adding
                                            // the window-space left and top turns it into window
                                            // coordinates. For example, bounds at left 16 and top
                                            // 300 with a touch at (50.4, 20.6) give IntOffset(66,
                                            // 321).
                                            menuOffset = IntOffset(
                                                (buttonBounds.left + down.position.x).roundToInt(),
                                                (buttonBounds.top + down.position.y).roundToInt(),
                                            )
                                        }
                                    },
                                onClick = {
                                    // Without a touch position, fall back to the button's bottom edge.
                                    if (menuOffset == initialMenuOffset && buttonBounds != Rect.Zero) {
                                        // Uses the bottom-left corner in window coordinates;
                                        // bounds from (16, 300) to (400, 348) give IntOffset(16,
                                        // 348), just under the button.
                                        menuOffset = IntOffset(
                                            buttonBounds.left.roundToInt(),
                                            buttonBounds.bottom.roundToInt(),
                                        )
                                    }
                                    menuExpanded = true
                                },
                                size = SizeType.Medium,
                            )
                            // Shown while menuExpanded is true and hidden when dismissal clears
                            // it; it receives whatever offset was stored last before this
                            // recomposition.
                            PopupMenu(
                                expanded = menuExpanded,
                                onDismissRequest = { menuExpanded = false },
                                items = items,
                                positionProvider = menuOffset,
                            )
                        }
                    }
                }

                item {
                    SectionCard(title = "Switch") {
                        // Each switch has its own saved Boolean, so toggling one never affects the
                        // others; only the medium one starts checked.
                        SwitchRow(
                            label = "Small",
                            checked = smallChecked,
                            size = SwitchSize.Small,
                            onCheckedChange = { smallChecked = it },
                        )
                        SwitchRow(
                            label = "Medium",
                            checked = mediumChecked,
                            size = SwitchSize.Medium,
                            onCheckedChange = { mediumChecked = it },
                        )
                        SwitchRow(
                            label = "Large",
                            checked = largeChecked,
                            size = SwitchSize.Large,
                            onCheckedChange = { largeChecked = it },
                        )
                    }
                }

                item {
                    SectionCard(title = "Tabs") {
                        Text(
                            text = "تب انتخاب شده: $selectedTab",
                            modifier = Modifier.padding(bottom = Dimens.extraSmall),
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        // This row writes the tapped index back into selectedTab. Its five items
                        // are indexed 0 to 4, and some pass a count as the second argument while
                        // one does not.
                        BahamTabRow(
                            selectedTab,
                            listOf(
                                BahamTabItem("تصاویر", 5),
                                BahamTabItem("ویدیوها", 12),
                                BahamTabItem("موسیقی"),
                                BahamTabItem("فایل\u200cها", 3),
                                BahamTabItem("اعضا", 128),
                            ),
                            { selectedTab = it },
                        )
                        Spacer(modifier = Modifier.height(Dimens.medium))
                        // This row ignores taps and mirrors the first row. It has only four tabs,
                        // so the first row's fifth index has no match and falls back to 0:
                        // selectedTab 2 shows 2 here, while selectedTab 4 shows 0.
                        BahamTabRow(
                            if (selectedTab > 3) 0 else selectedTab,
                            listOf(
                                BahamTabItem("تصاویر"),
                                BahamTabItem("ویدیوها"),
                                BahamTabItem("موسیقی"),
                                BahamTabItem("فایل\u200cها"),
                            ),
                            { },
                        )
                    }
                }

                item {
                    SectionCard(title = "Download Card") {
                        DownloadCardDemo()
                    }
                }

                item {
                    SectionCard(title = "InputBox") {
                        // An empty field is not flagged; one or two characters mark an error and
                        // three or more clear it, so "ab" shows the error state and "abc" does
                        // not.
                        CustomInputBox(
                            value = inputValue,
                            onValueChange = { inputValue = it },
                            labelText = "نام گروه",
                            supportingText = "حداقل \u06f3 کاراکتر",
                            isError = inputValue.length in 1..2,
                        )
                    }
                }

                item {
                    SectionCard(title = "Haze Backdrop Blur") {
                        Text(
                            text = if (canBlur) {
                                "Blur Enabled: " + (if (blurSwitchEnabled) "On" else "Off")
                            } else {
                                "API " + Build.VERSION.SDK_INT +
                                    ": این نسخه اندروید blur واقعی را پشتیبانی نمی\u200cکند و fallback نمایش داده می\u200cشود."
                            },
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        // Toggles only blurSwitchEnabled, which reaches both the status text above
                        // and the blurred flag of HazeBackdropDemo.
                        SwitchRow(
                            label = "Blur Enabled",
                            checked = blurSwitchEnabled,
                            size = SwitchSize.Medium,
                            onCheckedChange = { blurSwitchEnabled = it },
                        )
                        HazeBackdropDemo(
                            blurred = blurSwitchEnabled,
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                }

                item {
                    HorizontalDivider()
                }

                item {
                    HorizontalDivider()
                }

                item {
                    HorizontalDivider()
                }

                item {
                    SectionCard(title = "Bottom Sheet (Notification Settings)") {
                        Column(
                            verticalArrangement = Arrangement.spacedBy(Dimens.small),
                        ) {
                            Text(
                                text = "وضعیت فعلی: " + (if (isMuted) "بی\u200cصدا" else "فعال"),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                            // Copied into a local val because a delegated property cannot be
                            // smart-cast after the null check.
                            val event = lastEvent
                            if (event != null) {
                                Text(
                                    text = "آخرین انتخاب: " + event.name,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodySmall,
                                )
                            }
                            FilledButton(
                                "باز کردن تنظیمات اعلان",
                                Modifier.fillMaxWidth(),
                                onClick = { showNotificationBottomSheet = true },
                                size = SizeType.Medium,
                            )
                        }
                    }
                }

                item {
                    Spacer(modifier = Modifier.height(Dimens.medium))
                }

                item {
                    Spacer(modifier = Modifier.height(Dimens.medium))
                }
            }
        }

        // Composed after the blurred list and before the sheet, so it covers the list while the
        // sheet stays above it and can still be touched.
        if (showNotificationBottomSheet) {
            // Scrim that closes the sheet when tapped.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(ComposeColor(0x66848484))
                    .clickable {
                        // hide() animates the sheet out, and the flag is cleared only in
                        // invokeOnCompletion, which runs whether the hide finishes or is
                        // cancelled. This keeps the sheet composed until its animation ends, and
                        // the blur and scrim go away with it.
                        scope.launch { sheetState.hide() }
                            .invokeOnCompletion { showNotificationBottomSheet = false }
                    }
            )
        }

        if (showNotificationBottomSheet) {
            // The sheet's own dismissal uses the same hide-then-clear order as the scrim, so both
            // exits behave the same way.
            NotificationSettingsSheet(
                onDismiss = {
                    scope.launch { sheetState.hide() }
                        .invokeOnCompletion { showNotificationBottomSheet = false }
                },
                sheetState = sheetState,
                muted = isMuted,
                onOptionSelected = { event ->
                    lastEvent = event
                    when (event) {
                        // Only the mute and unmute events change isMuted, and every other event is
                        // just stored in lastEvent. Because isMuted is passed back as muted, the
                        // sheet shows the latest choice the next time it opens.
                        NotificationEvent.CHAT_MUTED -> isMuted = true
                        NotificationEvent.CHAT_UNMUTED -> isMuted = false
                        else -> Unit
                    }
                },
            )
        }
    }
}

/**
 * A titled card whose content runs in the inner Column's scope after the title, so every child
 * gets the same Dimens.small spacing as the title.
 */
@Composable
fun SectionCard(
    title: String,
    content: @Composable ColumnScope.() -> Unit,
) {

    Card(
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Dimens.medium),
            verticalArrangement = Arrangement.spacedBy(Dimens.small),
        ) {
            Text(
                text = title,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium,
            )

            content()
        }
    }

}

/**
 * Stateless row: the caller owns checked and updates it in onCheckedChange. SpaceBetween puts the
 * label at the start and the switch at the end.
 */
@Composable
fun SwitchRow(
    label: String,
    checked: Boolean,
    size: SwitchSize,
    onCheckedChange: (Boolean) -> Unit,
) {

    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.bodyMedium,
        )

        BahamSwitch(checked, onCheckedChange, size)
    }
}

/**
 * Keeps progress, status, the downloading flag and the running job in remembered state objects and
 * hands them to startDownload and cancelDownload, which change them. The thumbnail reads status
 * and progress on each recomposition. Status starts at 2, which is the same value cancelDownload
 * restores.
 */
@Composable
fun DownloadCardDemo(
    modifier: Modifier = Modifier,
) {
    val scope = rememberCoroutineScope()
    val progress = remember { mutableFloatStateOf(0f) }
    val status = remember { mutableIntStateOf(2) }
    val isDownloading = remember { mutableStateOf(false) }
    // Holds the running job so that a cancel click, or a later start, can stop it.
    val downloadJob = remember { mutableStateOf<Job?>(null) }

    // parseColor returns an ARGB Int, and remember makes it parse once rather than on every
    // recomposition.
    val pinkStart = remember { Color.parseColor("#EE2A7B") }
    val pinkEnd = remember { Color.parseColor("#D61F6D") }

    // Forces right-to-left layout for this card whatever the device locale is.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Box(
            modifier = modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surfaceVariant,
                ),
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                ) {
                    // The remembered interaction source together with indication = null makes the
                    // thumbnail clickable without a ripple.
                    val interactionSource = remember { MutableInteractionSource() }
                    MediaThumbnail(
                        Modifier
                            .size(56.dp)
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                            ) {
                                // isDownloading decides what a click does: while a download runs,
                                // the click cancels and resets it; otherwise it starts a fresh run
                                // from zero.
                                if (isDownloading.value) {
                                    cancelDownload(
                                        downloadTaskState = downloadJob,
                                        isDownloadingState = isDownloading,
                                        progressState = progress,
                                        statusState = status,
                                    )
                                } else {
                                    startDownload(
                                        scope = scope,
                                        downloadTaskState = downloadJob,
                                        isDownloadingState = isDownloading,
                                        progressState = progress,
                                        statusState = status,
                                    )
                                }
                            },
                        pinkStart,
                        pinkEnd,
                        -1,
                        -1,
                        status.intValue,
                        progress.floatValue,
                        ThumbnailSource.Url("https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcQoFRQjM-wM_nXMA03AGDXgJK3VeX7vtD3ctA&s"),
                    )
                }
            }
        }
    }
}

/**
 * Stacks a gradient with colored rows under a bottom overlay that blurs what lies behind it. One
 * haze state links the two: hazeSource marks the gradient box as the content to sample, and
 * hazeEffect on the overlay draws a blurred, tinted copy of that content behind its text.
 */
@Composable
fun HazeBackdropDemo(blurred: Boolean, modifier: Modifier = Modifier) {
    // Receives the blurred flag, and both the source box and the overlay below use this single
    // state object.
    val hazeState = rememberHazeState(blurred)
    val itemColors = remember {
        listOf(
            ComposeColor(0xFFF94144),
            ComposeColor(0xFFF8961E),
            ComposeColor(0xFFF9C74F),
            ComposeColor(0xFF43AA8B),
            ComposeColor(0xFF277DA1),
        )
    }

    // The clip rounds both layers together, so the overlay's blur is cut to the same 14 dp
    // corners.
    Box(
        modifier = modifier
            .height(220.dp)
            .clip(RoundedCornerShape(14.dp))
    ) {
        // matchParentSize fills the 220 dp box without affecting how the box is measured, and the
        // gradient is drawn after hazeSource on the same box.
        Box(
            modifier = Modifier
                .matchParentSize()
                .hazeSource(hazeState)
                .background(
                    Brush.linearGradient(
                        listOf(
                            ComposeColor(0xFFFF6B6B),
                            ComposeColor(0xFFFFB703),
                            ComposeColor(0xFF4CC9F0),
                            ComposeColor(0xFF3A86FF),
                        )
                    )
                )
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(Dimens.medium),
                verticalArrangement = Arrangement.spacedBy(Dimens.tiny),
            ) {
                // Reads indexes 0 to 3 of itemColors and numbers the text from 1, so index 0 is
                // labeled "Background item 1".
                for (index in 0 until 4) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(Dimens.extraSmall),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(
                            modifier = Modifier
                                .size(34.dp)
                                .background(itemColors[index], RoundedCornerShape(10.dp))
                        )
                        Text(
                            text = "Background item ${index + 1}",
                            color = ComposeColor.White.copy(alpha = 0.95f),
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            }
        }

        // Declared after the source box, so it draws on top of it at the bottom. hazeEffect comes
        // before padding, so the blurred area includes the padding. The style uses a surface
        // background, a surface tint at 45% alpha, a 30 dp blur radius and zero noise.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .hazeEffect(
                    hazeState,
                    HazeStyle(
                        MaterialTheme.colorScheme.surface,
                        HazeTint(MaterialTheme.colorScheme.surface.copy(alpha = 0.45f)),
                        30.dp,
                        0f,
                    ),
                )
                .padding(horizontal = Dimens.medium, vertical = Dimens.small),
            verticalArrangement = Arrangement.spacedBy(Dimens.micro),
        ) {
            Text(
                text = "Haze Overlay",
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                text = "این ناحیه باید محتوای پشت خودش را Blur کند.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Cancels any earlier job first so that two loops never write progress at the same time. It then
 * sets the flag, resets progress to 0, sets status to 3 and launches the loop in the given scope.
 * A scope from rememberCoroutineScope is cancelled when the caller leaves composition.
 */
fun startDownload(
    scope: CoroutineScope,
    downloadTaskState: MutableState<Job?>,
    isDownloadingState: MutableState<Boolean>,
    progressState: MutableFloatState,
    statusState: MutableIntState,
) {
    downloadTaskState.value?.cancel()
    isDownloadingState.value = true
    progressState.floatValue = 0f
    statusState.intValue = 3
    // Takes 100 steps of 0.01, each followed by a 25 ms delay, so progress reaches 1.0 after about
    // 2.5 s; step 40, for example, sets 0.4 after about one second.
    downloadTaskState.value = scope.launch {
        for (step in 1..100) {
            progressState.floatValue = step / 100f
            // delay is a cancellation point, so a cancelled job stops here and never reaches the
            // final assignments. This means the values set by cancelDownload are not overwritten.
            delay(25)
        }
        // Runs only after all 100 steps. It clears the flag so the next click starts a new run,
        // and sets status to 0.
        isDownloadingState.value = false
        statusState.intValue = 0
    }
}

/**
 * Cancels the stored job and restores the same values the demo starts with: not downloading,
 * progress 0 and status 2.
 */
fun cancelDownload(
    downloadTaskState: MutableState<Job?>,
    isDownloadingState: MutableState<Boolean>,
    progressState: MutableFloatState,
    statusState: MutableIntState,
) {
    downloadTaskState.value?.cancel()
    isDownloadingState.value = false
    progressState.floatValue = 0f
    statusState.intValue = 2
}
