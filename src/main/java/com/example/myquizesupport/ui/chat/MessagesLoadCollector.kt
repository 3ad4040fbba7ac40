/*
 * Feeds PageLoadHandler's ticket request: appends a batch's messages to the fragment's list and
 * sets that list on the view model's live data.
 */
package com.example.myquizesupport.ui.chat

import com.example.myquizesupport.viewmodel.ChatViewModel
import state.ChatMessagesBatch

class MessagesLoadCollector(
    private val fragment: ChatFragment,
    private val model: ChatViewModel
) {
    suspend fun invokeWith(c: ChatMessagesBatch) {
        fragment.messages.apply { addAll(c.messages) }
        model.messagesLiveData.value = fragment.messages
    }
}
