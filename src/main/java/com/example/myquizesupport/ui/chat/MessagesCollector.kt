/*
 * Appends each message of a batch, in batch order, to the fragment's shared list, then sets that
 * same list on the view model's live data.
 */
package com.example.myquizesupport.ui.chat

import com.example.myquizesupport.viewmodel.ChatViewModel
import state.ChatMessagesBatch

class MessagesCollector(
    private val fragment: ChatFragment,
    private val model: ChatViewModel
) {
    suspend fun invokeWith(c: ChatMessagesBatch) {
        fragment.messages.apply { addAll(c.messages) }
        model.messagesLiveData.value = fragment.messages
    }
}
