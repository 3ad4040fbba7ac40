/*
 * Feeds PageSelectionHandler's ticket request: appends every message of a received batch to the
 * fragment's list, then sets that list on live data.
 */
package com.example.myquizesupport.ui.chat

import com.example.myquizesupport.viewmodel.ChatViewModel
import state.ChatMessagesBatch

class MessageCollector(
    private val fragment: ChatFragment,
    private val model: ChatViewModel
) {
    suspend fun invokeWith(c: ChatMessagesBatch) {
        fragment.messages.apply { addAll(c.messages) }
        model.messagesLiveData.value = fragment.messages
    }
}
