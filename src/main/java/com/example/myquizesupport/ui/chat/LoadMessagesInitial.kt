/*
 * Starts the first message load: with a category index it collects user ids into PageLoadHandler;
 * without one it collects ticket ids into NullableIntHandler.
 */
package com.example.myquizesupport.ui.chat

import com.example.myquizesupport.viewmodel.ChatViewModel
import kotlinx.coroutines.CoroutineScope

class LoadMessagesInitial(
    private val model: ChatViewModel,
    private val fragment: ChatFragment
) {
    suspend fun invokeWith(scope: CoroutineScope) {
        val id = model.api.fetchCategoryIndex()
        if (id != null) {
            model.api.userIdFlow().collect(PageLoadHandler(fragment, model, id))
        } else {
            model.api.ticketIdFlow().collect(NullableIntHandler(model, fragment))
        }
    }
}
