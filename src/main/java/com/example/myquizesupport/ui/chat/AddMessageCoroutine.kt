/*
 * Uploads a chat message, then appends it to the fragment's message list and republishes that list
 * to the view model's live data.
 */
package com.example.myquizesupport.ui.chat

import com.example.myquizesupport.models.chat.ChatMessage
import com.example.myquizesupport.viewmodel.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddMessageCoroutine(
    private val fragment: ChatFragment,
    private val message: ChatMessage,
    private val model: ChatViewModel
) {
    suspend fun invokeWith(scope: CoroutineScope) {
        SendMessageCoroutine(fragment, model, message).invokeWith(scope)
        // Runs only after the upload call has returned.
        fragment.messages.add(message)
        model.messagesLiveData.value = fragment.messages
    }
}
