package com.example.myquizesupport.ui.chat

import com.example.myquizesupport.viewmodel.ChatViewModel
import data.ChatHistory

class MessagesLoadCollector(
    private val fragment: ChatFragment,
    private val model: ChatViewModel
) {
    suspend fun invokeWith(c: ChatHistory) {
        // Appends the loaded page to the fragment's list, so earlier messages stay and the whole
        // list is republished.
        ChatFragment.getMessages(fragment).apply { addAll(c.getMessages()) }
        model.getMessageList().l(ChatFragment.getMessages(fragment))
    }
}
