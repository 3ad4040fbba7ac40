package com.example.myquizesupport.ui.chat

import com.example.myquizesupport.viewmodel.ChatViewModel
import kotlinx.coroutines.CoroutineScope

class LoadMessagesInitial(
    private val model: ChatViewModel,
    private val fragment: ChatFragment
) {
    suspend fun invokeWith(scope: CoroutineScope) {
        // A saved history takes priority; the selected id and page flows are only read when none
        // exists.
        val id = model.getRepository().getSavedHistory()
        if (id != null) {
            model.restoreMessages(fragment.requireContext(), id, MessagesCollector(fragment, model)::invokeWith)
        } else {
            // Collecting suspends here for as long as the selected id flow keeps emitting.
            model.getRepository().getSelectedIdFlow().collect(NullableIntHandler(model, fragment))
        }
    }
}
