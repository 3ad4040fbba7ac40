/*
 * Hosts the app's Compose navigation: a saveable back stack of ComposeScreen values drives
 * NavDisplay, while a NavigationController built on that stack also supplies a bottom-sheet state
 * and a dialog queue drawn above the screens. ComposeNavHost creates the stack, controller and
 * effect handler and publishes them through composition locals. ComposeNavContent then layers, in
 * one Box, the screens, a scrim and sheet while a sheet exists, and every queued dialog. Back
 * presses close a dialog first, then the sheet, and only then pop a screen. The sheet's vertical
 * position is turned into a number fed to the content padding, and the stack survives recreation
 * through a list saver.
 */
package ir.melvono.baham.navigation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.ui.NavDisplay
import ir.melvono.baham.model.UiText
import ir.melvono.baham.ui.changeNumber.ChangeNumberContract.Mode
import app.shop.sticker.StickersListScreen
import app.sticker.category.StickerShopScreen
import app.sticker.detail.StickerDetailScreen
import app.ui.gesture.ComposeComponentTestScreen
import app.helpers.ShakeDetector
import app.viewmodel.EffectHandler
import app.viewmodel.LocalCommonEffectHandler
import navigation.LocalNavigator
import navigation.navPopTransitionSpec
import navigation.navPredictivePopTransitionSpec
import navigation.navTransitionSpec
import app.chat4.ScreenGroupMessageReport
import chatprofile.ChatProfileScreen
import ui.changenumber.ChangeNumberScreen
import ui.compose.components.BahamBottomSheet
import ui.compose.components.alertDialog
import ui.compose.components.withOptionalPadding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// ─── Navigation functions ────────────────────────────────────────────────────

internal fun confirmDialog(
    dialog: ComposeScreen.AlertDialog,
    navigator: NavigationController
) {
    // Wired to the dismiss button below: runs the cancel callback, if any, then removes the dialog
    // from the navigator.
    dialog.onCancel?.invoke()
    navigator.removeDialog()
}

/**
 * Wired to the dialog's onDismiss request; a dialog that is not cancelable ignores it and stays in
 * the queue.
 */
internal fun confirmDialogIfVisible(
    dialog: ComposeScreen.AlertDialog,
    navigator: NavigationController
) {
    if (!dialog.isCancelable) return  // only cancelable dialogs may be dismissed
    dialog.onCancel?.invoke()
    navigator.removeDialog()
}

/**
 * Wired to the confirm button: runs onConfirm, if any, then removes the dialog.
 */
internal fun dismissDialog(
    dialog: ComposeScreen.AlertDialog,
    navigator: NavigationController
) {
    dialog.onConfirm?.invoke()
    navigator.removeDialog()
}


// ─── Entry point ─────────────────────────────────────────────────────────────

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ComposeNavHost(
    startScreen: ComposeScreen,
    onExit: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The list saver keeps the back stack across recreation; startScreen is only used when nothing
    // was saved.
    val stack = rememberSaveable(saver = screenListSaver()) { screenStackOf(startScreen) }
    // Keyed on the stack, so a restored stack gets a fresh controller bound to it rather than one
    // holding the old list.
    val navigator = remember(stack) { NavigationController(stack, onExit) }
    // Runs on every recomposition, handing ShakeDetector the current navigator.
    ShakeDetector.bindNavigator(navigator)

    val scope = rememberCoroutineScope()
    // Keyed on both, so the handler is rebuilt whenever the navigator or the scope changes.
    val effectHandler = remember(navigator, scope) { EffectHandler(navigator, null, scope) }
    // Collected as State so the content recomposes when a sheet is set or cleared.
    val bottomSheet = navigator.getBottomSheet().collectAsState()
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = false
    )

    CompositionLocalProvider(
        LocalNavigator provides navigator,
        LocalCommonEffectHandler provides effectHandler
    ) {
        ComposeNavContent(
            sheetState = sheetState,
            modifier = modifier,
            stack = stack,
            navigator = navigator,
            bottomSheet = bottomSheet,
            scope = scope
        )
    }
}

private fun screenStackOf(startScreen: ComposeScreen): SnapshotStateList<ComposeScreen> =
    mutableStateListOf(startScreen)

private fun currentBottomSheet(bottomSheet: State<ComposeScreen.BottomSheet?>): ComposeScreen.BottomSheet? =
    bottomSheet.value

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ComposeNavContent(
    sheetState: SheetState,
    modifier: Modifier,
    stack: SnapshotStateList<ComposeScreen>,
    navigator: NavigationController,
    bottomSheet: State<ComposeScreen.BottomSheet?>,
    scope: CoroutineScope
) {
    val density = LocalDensity.current
    // Screen height in pixels, the divisor that turns the sheet offset into a fraction.
    val screenHeight = with(density) {
        LocalConfiguration.current.screenHeightDp.dp.toPx()
    }
    val sheetOffset = remember { mutableFloatStateOf(0f) }

    // Grows from 0 towards 7 as the sheet moves up from the bottom of the screen
    LaunchedEffect(sheetState) {
        // requireOffset throws before the sheet has an offset, so runCatching turns that into null
        // instead of failing the flow; null emissions leave the last stored value in place.
        snapshotFlow {
            runCatching { sheetState.requireOffset() }.getOrNull()
        }.collect { offset ->
            if (offset != null) {
                // The offset is read again rather than using the collected value; a throw here
                // falls back to 0f, which maps to the maximum of 7.
                val currentOffset = try {
                    sheetState.requireOffset()
                } catch (e: Exception) {
                    0f
                }
                // Worked numbers on a 2000px screen: offset 2000 gives (1 - 1) * 7 = 0, offset
                // 1000 gives 3.5, offset 0 gives 7.
                setSheetOffset(sheetOffset, (1f - currentOffset / screenHeight) * (6f + 1f))
            }
        }
    }
    // Box draws later children above earlier ones, so dialogs sit over the sheet, the sheet over
    // the scrim, and the scrim over the screens.
    Box(
        modifier = modifier
            .fillMaxSize()
            .withOptionalPadding(getSheetOffset(sheetOffset)),
        contentAlignment = Alignment.Center
    ) {
        // This is the same list handed to the controller, and NavDisplay observes it, so any
        // change to the list recomposes the shown entry.
        NavDisplay(
            backStack = stack,
            onBack = { handleBack(navigator) },
            transitionSpec = navTransitionSpec(),
            popTransitionSpec = navPopTransitionSpec(),
            predictivePopTransitionSpec = navPredictivePopTransitionSpec(),
            entryProvider = ::createScreenEntry
        )

        // The scrim fades in whenever the navigator reports a sheet; tapping it dismisses the
        // sheet directly, without the hide animation that the sheet's own dismiss request awaits.
        AnimatedVisibility(
            visible = navigator.hasBottomSheet(),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            composeAnimatedContent(navigator)
        }

        // The sheet is in composition only while the navigator holds one; once it is cleared, the
        // whole BahamBottomSheet leaves composition.
        currentBottomSheet(bottomSheet)?.let { sheet ->
            BahamBottomSheet(
                onDismissRequest = { launchSheetAnimation(scope, sheetState, navigator) },
                sheetState = sheetState,
                modifier = Modifier,
                true,
                content = { sheet.content() }
            )
        }

        // Every queued dialog is emitted, in queue order, not only the first one.
        navigator.getDialogQueue().forEach { dialog ->
            alertDialog(
                title = dialog.title?.let { UiText.DynamicString(it) },
                message = UiText.DynamicString(dialog.message),
                confirmText = dialog.confirmText?.let { UiText.DynamicString(it) },
                dismissText = dialog.cancelText?.let { UiText.DynamicString(it) },
                onDismiss = onDismiss@{
                    confirmDialogIfVisible(dialog,navigator)
                },
                onConfirm = onConfirm@{
                    dismissDialog(dialog,navigator)
                },

                onDismissButton = if (dialog.onCancel == null && dialog.cancelText == null)
                    null
                else ({
                    confirmDialog(dialog,navigator)
                }),
                visible = dialog.isCancelable,
                content = dialog.content
            )


        }
    }

}

private fun getSheetOffset(sheetOffset: MutableFloatState): Float = sheetOffset.floatValue

private fun setSheetOffset(sheetOffset: MutableFloatState, value: Float) {
    sheetOffset.floatValue = value
}

/**
 * Back closes the topmost layer first: while dialogs exist each press calls dismissTopDialog, then
 * the sheet is dismissed, and only when neither remains is a screen popped.
 */
private fun handleBack(navigator: NavigationController) {
    when {
        navigator.hasDialogs() -> navigator.dismissTopDialog()
        navigator.hasBottomSheet() -> navigator.dismissBottomSheet()
        else -> navigator.navigateBack()
    }
}

/**
 * The screen value itself is the entry key, so NavDisplay tells entries apart by ComposeScreen
 * equality.
 */
private fun createScreenEntry(screen: ComposeScreen) =
    NavEntry(screen) { composeScreenContent(screen) }

@Composable
private fun composeScreenContent(screen: ComposeScreen) {
    // Maps each screen type to its composable. AlertDialog and BottomSheet entries draw nothing
    // here, since dialogs and sheets are drawn from the navigator's queue and sheet state instead.
    // For ChangeOrDelete, type "delete_account" or "delete" selects DELETE_ACCOUNT and any other
    // string, such as "change", falls back to CHANGE_NUMBER.
    when (screen) {
        is ComposeScreen.StickerShop -> StickerShopScreen(
            giftUser = screen.giftUser
        )

        is ComposeScreen.StickersList -> StickersListScreen(
            categoryId = screen.categoryId,
            title = screen.title,
            giftUser = screen.giftUser
        )

        is ComposeScreen.StickerDetail -> StickerDetailScreen(
            stickerName = screen.stickerName,
            stickerId = screen.stickerId,
            user = screen.giftUser,
            sticker = screen.sticker
        )

        is ComposeScreen.ComposeComponentTest -> ComposeComponentTestScreen()
        is ComposeScreen.ChatProfile -> ChatProfileScreen(
            chatId = screen.chatId,
            chatType = screen.chatType,
            chatOwnerId = screen.chatOwnerId,
            name = screen.name,
            coverImageUrl = screen.coverImageUrl,
            mediaSupervisor = screen.isMediaSupervisor
        )


        is ComposeScreen.AlertDialog -> Unit
        is ComposeScreen.BottomSheet -> Unit
        is ComposeScreen.ReportGroupList -> ScreenGroupMessageReport(screen.type)
        is ComposeScreen.ChangeOrDelete -> ChangeNumberScreen(
            mode = when (screen.type) {
                "delete_account", "delete" -> Mode.DELETE_ACCOUNT
                else -> Mode.CHANGE_NUMBER
            },
            reason = screen.deleteReason
        )
    }
}

@Composable
private fun composeAnimatedContent(
    navigator: NavigationController
) {
    // Full-screen tinted layer shown under the sheet; being clickable, it also takes taps that
    // would otherwise reach the screens beneath.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0x66848484))
            .clickable { closeOverlay(navigator) }
    )
}

/**
 * Tapping the overlay calls dismissBottomSheet on the navigator.
 */
private fun closeOverlay(navigator: NavigationController): Unit {
    navigator.dismissBottomSheet()
}

@OptIn(ExperimentalMaterial3Api::class)
private fun launchSheetAnimation(
    scope: CoroutineScope,
    sheetState: SheetState,
    navigator: NavigationController
) {
    // hide is awaited before the navigator drops the sheet; clearing it first would remove the
    // sheet from composition at once and cut off the slide-down.
    scope.launch {
        sheetState.hide()
        navigator.dismissBottomSheet()
    }
}

/**
 * Each ComposeScreen in the list must be a type that saved state can store, or saving the stack
 * fails.
 */
private fun screenListSaver(): Saver<SnapshotStateList<ComposeScreen>, Any> = listSaver(
    save = { saveScreenList(it) },
    restore = { restoreScreenList(it) }
)

/**
 * Copies into a plain list so the saved value is not the live snapshot list.
 */
private fun saveScreenList(stack: SnapshotStateList<ComposeScreen>): List<ComposeScreen> =
    stack.toList()

/**
 * Rebuilds a snapshot list so the restored stack is observable again; an empty saved list gives an
 * empty stack, not the start screen.
 */
private fun restoreScreenList(screens: List<ComposeScreen>): SnapshotStateList<ComposeScreen> =
    mutableStateListOf<ComposeScreen>().also { it.addAll(screens) }
