/*
 * Writes an incoming edit into the stored private message it targets. The row is found by stanza
 * id, decoded into its data set, given the new text and the edit record, and saved through
 * MessageDbWriter. Nothing is written when no row matches or when the stored message belongs to
 * the current user.
 */
package app.database

import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.model.EditedMessage
import ir.melvono.baham.model.Extra_Data
import ir.melvono.baham.model.MessageDbAction
import ir.melvono.baham.util.Application
import app.helpers.UserSession
import app.ui.viewext.toJsonSafe
import chat.messages.convert.readDataSets
import chat.send.MessageDbWriter
import kotlinx.coroutines.coroutineScope

internal class UpdateEditedMessageAction(private val message: EditedMessage) {

    suspend operator fun invoke() = coroutineScope {

        val contentResolver = Application.getContext().contentResolver
        val args = arrayOf(message.stanza)
        contentResolver.query(
            BahamContentProvider.privateMessageUri,
            null,
            "StanzaID = ?",
            args,
            null
        )?.use { cursor ->
            if (cursor.count > 0) {
                // Only the first row for the stanza is read.
                cursor.moveToFirst()

                cursor.readDataSets(ConversationType.PV).firstOrNull()?.let { data ->
                    // Only messages received from other users take the edit
                    if (data.messageOwnerID != UserSession.userId) {
                        // Existing extras are kept and amended, and a row without extras gets a
                        // fresh Extra_Data.
                        val extraData: Extra_Data = data.extraDataObject ?: Extra_Data()
                        extraData.run {
                            editedMessage = message
                            // The stored link preview is dropped together with the old text.
                            linkPreview = null
                        }
                        data.Extra_Data = extraData.toJsonSafe()

                        data.messageText = message.newText

                        // Runs inside the cursor's use block, before the cursor is closed.
                        MessageDbWriter.perform(
                            MessageDbAction.UpdateFull(data, null, true)
                        ).run { executeSuspend() }
                    }
                }
            }
        }

    }
}
