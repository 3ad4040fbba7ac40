/*
 * Collects ticket ids; for each non-null id it collects user ids into a PageSelectionHandler built
 * with that id, and it skips null ids.
 */
package com.example.myquizesupport.ui.chat

import com.example.myquizesupport.viewmodel.ChatViewModel
import kotlinx.coroutines.flow.FlowCollector

class NullableIntHandler(
    private val model: ChatViewModel,
    private val fragment: ChatFragment
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        if (value != null) {
            model.api.userIdFlow().collect(PageSelectionHandler(fragment, model, value))
        }
    }
}
