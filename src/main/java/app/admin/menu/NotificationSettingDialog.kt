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
import app.notification.NotificationHelper
import app.notification2.NotificationSettingsSheet
import app.preferences.BadgeUtils
import ir.melvono.baham.enums.NotificationEvent
import ir.melvono.baham.model.NotificationSettingItem
import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup

/**
 * A chat's notification settings. The arguments carry "data" (the chat, a NotificationSettingItem)
 * and "isMute" (whether the chat is muted now, which picks the mute or the unmute option); the
 * chosen event goes to the callback, which mutes or unmutes, and any other choice is stored as the
 * chat's own setting; then the dialog closes.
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
                        (arguments?.getSerializable("data") as? NotificationSettingItem)?.let { keep(it, event) }
                        callback?.onAction(event)
                        dismissAllowingStateLoss()
                    },
                )
            }
        }
    }

    /** Stores [event] as [chat]'s setting (Custom gives it a channel of its own; the default drops that channel). */
    private fun keep(chat: NotificationSettingItem, event: NotificationEvent) {
        if (event == NotificationEvent.CHAT_MUTED || event == NotificationEvent.CHAT_UNMUTED) return
        when (chat.type) {
            NotificationGroup.Group -> BadgeUtils.notifyGroupEvent(requireContext(), chat.id, event, chat.name)
            NotificationGroup.Channel -> BadgeUtils.notifyChannelEvent(requireContext(), chat.id, event, chat.name)
            else -> BadgeUtils.notifyPvEvent(requireContext(), chat.id, event, chat.name)
        }
        if (event == NotificationEvent.DefaultConfig) NotificationHelper.deleteChannel(requireContext(), chat)
    }
}
