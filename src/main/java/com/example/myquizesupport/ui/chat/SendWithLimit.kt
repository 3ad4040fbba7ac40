/*
 * Flushes the view model's pending message, waits briefly, then either sends this message and
 * appends it to the list or, at the message limit, shows a short toast.
 */
package com.example.myquizesupport.ui.chat

import android.widget.Toast
import com.example.myquizesupport.models.chat.ChatMessage
import com.example.myquizesupport.viewmodel.ChatViewModel
import ir.shahab_zarrin.support.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class SendWithLimit(
    private val model: ChatViewModel,
    private val fragment: ChatFragment,
    private val sendCount: Int,
    private val message: ChatMessage
) {
    suspend fun invokeWith(scope: CoroutineScope) {
        // pendingMessage must be non-null here, or !! throws before anything is sent.
        val m = model.pendingMessage.value!!
        model.uploadMessage(fragment.requireContext(), m, sendCount.toString())
        // Cleared only after the upload call returns.
        model.pendingMessage.value = null
        // Waits 150 ms before checking the limit against the fragment's current list.
        delay(150)
        if (model.isUnderMessageLimit(fragment.messages)) {
            SendMessageRetry(model, fragment, message, sendCount).invokeWith(scope)
            fragment.messages.add(message)
            model.messagesLiveData.value = fragment.messages
        } else if (!model.isUnderMessageLimit(fragment.messages)) {
            Toast.makeText(fragment.requireContext(), fragment.getString(R.string.s_message_sending_limit), Toast.LENGTH_SHORT).show()
        }
    }
}
