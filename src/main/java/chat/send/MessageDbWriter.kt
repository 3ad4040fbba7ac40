package chat.send

import ir.melvono.baham.model.MessageDbAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MessageDbWriter {
    companion object {
        /**
         * Runs the batch on Dispatchers.IO, off the caller's thread.
         */
        suspend fun dbBatchWriteSuspend(actions: List<MessageDbAction>) = withContext(
            Dispatchers.IO) {  instance.perform(actions)}

    }

    // Orders actions by the id of the message they refer to
    private class MessageActionIdComparator: Comparator<MessageDbAction> {
        override fun compare(o1: MessageDbAction, o2: MessageDbAction): Int {
            val v1 = actionId(o1)
            val v2 = actionId(o2)
            return compareValues(v1, v2)
        }

        /**
         * An action without an id sorts as 0, ahead of real ids. UpdateDeliver falls back to
         * newMessageId.
         */
        private fun actionId(action: MessageDbAction): Long {
            return when (action) {
                is MessageDbAction.Insert ->
                    action.message.messageID.toLong()
                is MessageDbAction.UpdateFull ->
                    action.message.messageID.toLong()
                is MessageDbAction.UpdateDeliver ->
                    action.messageId ?: action.newMessageId ?: 0L
                is MessageDbAction.Delete ->
                    action.messageId ?: 0L
            }
        }
    }
}
