/*
 * Uploads one message, taking the id from fragment.viewModel.ticketId as a string while the model
 * parameter performs the upload.
 */
package com.example.myquizesupport.ui.chat

import com.example.myquizesupport.models.chat.ChatMessage
import com.example.myquizesupport.viewmodel.ChatViewModel
import kotlinx.coroutines.CoroutineScope

class SendMessageCoroutine(
    private val fragment: ChatFragment,
    private val model: ChatViewModel,
    private val message: ChatMessage
) {
    suspend fun invokeWith(scope: CoroutineScope) {
        val answerId = fragment.viewModel.ticketId
        model.uploadMessage(fragment.requireContext(), message, answerId.toString())
    }
}
