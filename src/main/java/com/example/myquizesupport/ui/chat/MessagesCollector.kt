package com.example.myquizesupport.ui.chat

import com.example.myquizesupport.viewmodel.ChatViewModel
import data.ChatHistory

class MessagesCollector(
    private val fragment: ChatFragment,
    private val model: ChatViewModel
) {
    suspend fun invokeWith(c: ChatHistory) {
        // Restored history is appended to the existing list rather than replacing it.
        ChatFragment.getMessages(fragment).apply { addAll(c.getMessages()) }
        model.getMessageList().l(ChatFragment.getMessages(fragment))
    }
}
