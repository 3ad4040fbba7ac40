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
        // The send runs on the IO dispatcher; the local list is updated only after it returns.
        withContext(Dispatchers.IO) {
            SendMessageCoroutine(fragment, model, message).invokeWith(this)
        }
        // Adding after the send means a failing send never shows the message locally.
        ChatFragment.getMessages(fragment).add(message)
        model.getMessageList().l(ChatFragment.getMessages(fragment))
    }
}
