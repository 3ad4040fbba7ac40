package com.example.myquizesupport.ui.chat

import com.example.myquizesupport.viewmodel.ChatViewModel
import kotlinx.coroutines.flow.FlowCollector

class NullableIntHandler(
    private val model: ChatViewModel,
    private val fragment: ChatFragment
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        val v = value
        // Null ids are ignored; each non-null id starts a nested collection of the page flow.
        if (v != null) {
            model.api.userIdFlow().collect(PageSelectionHandler(fragment, model, v))
        }
    }
}
