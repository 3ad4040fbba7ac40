/*
 * Sets or clears the mute flag of one chat-list row through the content provider. The chat type is
 * mapped to a conversation type, which, together with the id, selects the row.
 */
package app.channelleave

import android.content.ContentValues
import android.content.Context
import app.paging.adapter.BaseUseCase
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import ir.melvono.baham.util.Application

class MuteChatUseCase : BaseUseCase<MuteChatUseCase.Params, Unit>() {

    data class Params(
        val chatId: String,
        val chatType: ChatProfileType,
        val mute: Boolean
    )

    override suspend fun execute(params: Params) {
        /**
         * GROUP and CHANNEL map directly; PRIVATE and any other type fall back to PV.
         */
        val conversationType = when (params.chatType) {
            ChatProfileType.GROUP -> ConversationType.Group
            ChatProfileType.CHANNEL -> ConversationType.Channel
            else -> ConversationType.PV
        }
        val values = ContentValues()
        values.put("mute", if (params.mute) "1" else "0")
        val context: Context = Application.getContext()
        val contentResolver = context.contentResolver
        /**
         * Rows whose pin equals "2" are excluded, so muting such a chat changes nothing. When no
         * row matches, the update changes no rows and no error is raised.
         */
        contentResolver.update(
            BahamContentProvider.chatListUri,
            values,
            "id = ? AND c_type = ? AND pin != ?",
            arrayOf(params.chatId, conversationType.toString(), "2")
        )
    }
}
