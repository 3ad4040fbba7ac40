/*
 * For an emitted user id, requests ticket messages while answers are still disabled, sends the
 * batches to MessagesLoadCollector, then sets answersEnabled so later emissions do nothing.
 */
package com.example.myquizesupport.ui.chat

import com.example.myquizesupport.viewmodel.ChatViewModel
import kotlinx.coroutines.flow.FlowCollector

class PageLoadHandler(
    private val fragment: ChatFragment,
    private val model: ChatViewModel,
    private val selectedId: Int?
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        if (!fragment.answersEnabled) {
            model.sendTicketMessage(fragment.requireContext(), value!!, selectedId.toString(), MessagesLoadCollector(fragment, model)::invokeWith)
            fragment.answersEnabled = true
        }
    }
}
