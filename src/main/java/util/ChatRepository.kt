package util

import com.example.myquizesupport.models.chat.ChatMessage
import events.Event
import helper.DataStoreRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The user's open support chat: the id of its ticket (null when none) and its latest messages. */
class ChatRepository(store: DataStoreRepository) {
    val activeChatId: Flow<Int?> = store.ticketIdFlow()

    private val _messages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val messages: StateFlow<List<ChatMessage>> = _messages

    /** Takes a freshly loaded history of the open chat, once. */
    suspend fun processMessage(event: Event<List<ChatMessage>>) {
        event.getContentIfNotHandled()?.let { _messages.value = it }
    }
}
