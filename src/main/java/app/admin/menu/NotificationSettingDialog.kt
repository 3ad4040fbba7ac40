package app.admin.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import app.callbacks.ActionCallback
import app.notification2.NotificationSettingsSheet

/**
 * A chat's notification settings. The arguments carry "isMute" (whether the chat is muted now,
 * which picks the mute or the unmute option); the chosen event goes to the callback, then the
 * dialog closes.
 */
class NotificationSettingDialog : DialogFragment() {
    private var callback: ActionCallback? = null

    fun setCallback(callback: ActionCallback?) {
        this.callback = callback
    }

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val muted = arguments?.getBoolean("isMute", false) ?: false
        return ComposeView(requireContext()).apply {
            setContent {
                NotificationSettingsSheet(
                    onDismiss = { dismissAllowingStateLoss() },
                    sheetState = rememberModalBottomSheetState(),
                    muted = muted,
                    onOptionSelected = { event ->
                        callback?.onAction(event)
                        dismissAllowingStateLoss()
                    },
                )
            }
        }
    }
}
