/*
 * Uploads the given message through the view model, passing sendCount as its decimal string; for
 * example, 2 becomes "2".
 */
package com.example.myquizesupport.ui.chat

import com.example.myquizesupport.models.chat.ChatMessage
import com.example.myquizesupport.viewmodel.ChatViewModel
import kotlinx.coroutines.CoroutineScope

class SendMessageRetry(
    private val model: ChatViewModel,
    private val fragment: ChatFragment,
    private val message: ChatMessage,
    private val sendCount: Int
) {
    suspend fun invokeWith(scope: CoroutineScope) {
        model.uploadMessage(fragment.requireContext(), message, sendCount.toString())
    }
}
