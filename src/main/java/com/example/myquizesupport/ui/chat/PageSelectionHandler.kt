/*
 * Started with a ticket id: on an emission while answers are disabled, it requests ticket messages
 * for the emitted value, hands batches to MessageCollector, then enables answers.
 */
package com.example.myquizesupport.ui.chat

import com.example.myquizesupport.viewmodel.ChatViewModel
import kotlinx.coroutines.flow.FlowCollector

class PageSelectionHandler(
    private val fragment: ChatFragment,
    private val model: ChatViewModel,
    private val selectedId: Int?
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        if (!fragment.answersEnabled) {
            model.sendTicketMessage(fragment.requireContext(), value!!, selectedId.toString(), MessageCollector(fragment, model)::invokeWith)
            fragment.answersEnabled = true
        }
    }
}
