/*
 * Applies an edited message to the stored private message it targets by running
 * UpdateEditedMessageAction on the Default dispatcher rather than IO.
 */
package app.database

import ir.melvono.baham.model.EditedMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeleteEditedMessageCoroutine(private val message: EditedMessage) {
    suspend operator fun invoke() = withContext(Dispatchers.Default) { UpdateEditedMessageAction(message).invoke() }
}
