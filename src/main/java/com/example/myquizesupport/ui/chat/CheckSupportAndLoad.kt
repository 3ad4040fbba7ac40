/*
 * Loads chat messages for ChatFragment by pairing a ticket id with the user id emitted by the api
 * and calling sendTicketMessage. With Support initialized the ticket id comes from the fragment's
 * view model, otherwise from ticketIdFlow; each reply is appended to fragment.messages and the
 * whole list is republished through messagesLiveData.
 */
package com.example.myquizesupport.ui.chat

import androidx.lifecycle.lifecycleScope
import com.example.myquizesupport.config.Support
import com.example.myquizesupport.viewmodel.ChatViewModel
import kotlinx.coroutines.launch

class CheckSupportAndLoad(val fragment: ChatFragment,val model: ChatViewModel) {
     /**
      * Returns at once after launching; the work runs in the fragment's lifecycleScope and is
      * cancelled when that lifecycle ends.
      */
     suspend fun run() {
        if (Support.initialized) {
            fragment.lifecycleScope.launch {
                fragment.viewModel.ticketId.let {
                    model.api.userIdFlow().collect { count->
                    model.sendTicketMessage(fragment.requireContext(), count!!,it.toString()) { messages ->
                        fragment.messages.addAll(messages.messages)
                        model.messagesLiveData.value = fragment.messages
                    }
            } } }
        } else {
            fragment.lifecycleScope.launch {
            model.api.ticketIdFlow().collect { count ->
                    if (count != null) {
                        model.api.userIdFlow().collect { pageCount->
                        model.sendTicketMessage(
                            fragment.requireContext(),
                            pageCount!!,
                            count.toString()
                    ) { messages ->
                                fragment.messages.addAll(messages.messages)
                                model.messagesLiveData.value = fragment.messages
                            }
                    } }
        } }
    } }
}
