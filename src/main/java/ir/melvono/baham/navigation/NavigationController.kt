/*
 * Holds navigation state for a Compose UI: a back stack of screens owned by the caller, a queue of
 * alert dialogs and at most one bottom sheet. Screens are pushed onto and popped off the shared
 * back stack. Backing out of the last screen calls onExit instead of emptying the stack. The last
 * entry in the dialog queue is the top dialog, and dialogs are removed from that end. The bottom
 * sheet is a single nullable StateFlow value, and the dialogs are a snapshot list, so readers can
 * observe both.
 */
package ir.melvono.baham.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.update

class NavigationController(
    private val backStack: SnapshotStateList<ComposeScreen>,
    private val onExit: () -> Unit
) {
    /**
     * With no replay and a 10-slot extra buffer, emitting never suspends. Once 10 events wait for
     * a slow collector, the oldest is dropped.
     */
    private val events=MutableSharedFlow<Any>(replay = 0, extraBufferCapacity = 10, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val eventFlow=events.asSharedFlow()
    private val dialogQueue = mutableStateListOf<ComposeScreen.AlertDialog>()
    private val bottomSheet = MutableStateFlow<ComposeScreen.BottomSheet?>(null)

    fun hasDialogs(): Boolean = dialogQueue.isNotEmpty()
    fun hasBottomSheet(): Boolean = bottomSheet.value != null

    fun getBottomSheet() = bottomSheet
    fun getDialogQueue() = dialogQueue

    fun pushScreen(screen: ComposeScreen) {
        backStack.add(screen)
    }

    fun popBackStack(): Boolean {
        // At least one screen always stays on the stack. With size 1 nothing is removed, and false
        // tells navigateBack to call onExit.
        return if (backStack.size > 1) {
            backStack.removeLast()
            true
        } else {
            false
        }
    }
    fun navigateBack() {
        if (!popBackStack()) {
            onExit()
        }
    }

    fun showBottomSheet(
        content: @Composable () -> Unit
    ) {
        // Replaces any sheet already shown, because only one sheet is held at a time.
        bottomSheet.update { ComposeScreen.BottomSheet(content) }
    }

    fun showAlertDialog(
        title: String?=null,

        message: String,
        confirmText: String?=null,
        cancelText: String?=null,
        cancelable: Boolean=true,
        onConfirm: (() -> Unit)?=null,
        onCancel: (() -> Unit)?=null,
        content: (@Composable () -> Unit)?=null
    ) {
        dialogQueue.add(
            ComposeScreen.AlertDialog(
                title = title,
                message = message,
                confirmText = confirmText,
                cancelText = cancelText,
                isCancelable = cancelable,
                onConfirm = onConfirm,
                onCancel = onCancel,
                content = content
            )
        )
    }
    fun showErrorDialog(
        isError:Boolean,message: String, errorTitle: String,successTitle: String,
        confirmText:String,
        returnMessage: String? = null, onCancel: (() -> Unit)? = null, onReturnMessage: ((String) -> Unit)? = null
    ) {
        // The dialog is not cancelable, so dismissTopDialog drops it without calling onCancel.
        // Here onCancel runs only through the confirm action.
        dialogQueue.add(
            ComposeScreen.AlertDialog(
                title =if(isError) errorTitle else successTitle,
                message = message,
                confirmText =confirmText,
                cancelText = null,
                isCancelable = false,
                onConfirm = {
                    runCallbacks(returnMessage, onReturnMessage, onCancel)
                }
            )
        )
    }
    private fun runCallbacks(
        returnMessage: String?,
        onReturnMessage: ((String) -> Unit)?,
        onCancel: (() -> Unit)?
    ) {
        // The return message is forwarded only if it is non-blank and longer than 5 characters.
        // For example, "abcdef" (6) passes and "abcde" (5) does not. onCancel runs in either case.
        if (!returnMessage.isNullOrBlank() && returnMessage.length > 5 && onReturnMessage != null) {
            onReturnMessage(returnMessage)
        }
        onCancel?.invoke()
    }

    fun dismissBottomSheet() {
        bottomSheet.update { null }
    }

    fun removeDialog() {
         // Removes the top dialog without calling any callback. The queue must not be empty.
         dialogQueue.removeLast()
    }
    fun dismissTopDialog() {
        val topDialog=dialogQueue.lastOrNull()?: return
        // onCancel fires only for cancelable dialogs, but the dialog is removed either way.
        if (topDialog.isCancelable) {
            topDialog.onCancel?.invoke()
        }
        dialogQueue.removeLast()
    }

}
