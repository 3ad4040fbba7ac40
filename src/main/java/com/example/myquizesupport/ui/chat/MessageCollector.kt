package com.example.myquizesupport.ui.chat

import com.example.myquizesupport.viewmodel.ChatViewModel
import data.ChatHistory

class MessageCollector(
    private val fragment: ChatFragment,
    private val model: ChatViewModel
) {
    suspend fun invokeWith(c: ChatHistory) {
        // Adds the page's messages to the end of the current list before republishing it.
        ChatFragment.getMessages(fragment).apply { addAll(c.getMessages()) }
        model.getMessageList().l(ChatFragment.getMessages(fragment))
    }
}
