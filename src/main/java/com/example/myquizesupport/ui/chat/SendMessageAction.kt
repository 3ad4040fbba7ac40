/*
 * Validates the chat input and, when it passes, builds an optimistic ChatMessage in SENDING state
 * and hands it on for delivery. Checks run in order: message-count limit, line count, then
 * character length, and each failure shows one toast and stops. Delivery runs in the fragment's
 * lifecycleScope and takes one of two routes: fetchCategory with a RetryDialogCallback when a
 * message is pending, otherwise collecting ticketIdFlow with a CategoryChoiceCollector.
 */
package com.example.myquizesupport.ui.chat

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.example.myquizesupport.models.chat.ChatMessage
import com.example.myquizesupport.viewmodel.ChatViewModel
import utils.ChatUtils
import ir.shahab_zarrin.support.R
import kotlinx.coroutines.launch
import databinding.FragmentChatBinding
import java.util.Calendar

class SendMessageAction(
    private val model: ChatViewModel,
    private val fragment: ChatFragment,
    private val binding: FragmentChatBinding

) {
    fun run(){
        // The count limit wins over the line limit, so if both fail only the count toast shows.
        // lines() on text "a\nb" gives 2, so 11 lines are rejected and 10 pass.
        if (!model.isUnderMessageLimit(fragment.messages) || binding.messageInput.text?.lines()?.size!! > 10) {
            if (!model.isUnderMessageLimit(fragment.messages)) {
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(R.string.s_message_sending_limit),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                val inputTextLength = binding.messageInput.text?.lines()?.size
                if (inputTextLength !!> 10) {
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.getString(R.string.s_message_sending_line_max_limit),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            return
        }
        // Length is taken from the untrimmed text, so surrounding spaces count toward the 3 to
        // 1000 range.
        val inputTextCharacterLength = binding.messageInput.text?.toString()?.length
        if (binding.messageInput.text.toString().equals("") || inputTextCharacterLength !!< 3 || inputTextCharacterLength !!> 1000) {
            // Empty text has length 0, so it also lands here and gets the minimum-length toast.
            if (inputTextCharacterLength !!< 3) {
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(R.string.s_message_sending_character_min_limit),
                    Toast.LENGTH_SHORT
                ).show()
                return
            } else {
                if (inputTextCharacterLength !!> 1000) {
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.getString(R.string.s_message_sending_character_max_limit),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
            }
        } else {
            // Text such as three spaces passes the length check but trims to blank, so the block
            // below is skipped and no toast is shown.
            val messageText = binding.messageInput.text?.trim()
            if (!messageText.isNullOrBlank()) {
                // Epoch milliseconds of the current moment, formatted for display as the message
                // time.
                val position = Calendar.getInstance().time.time
                val currentTime = ChatUtils.formatTime(fragment.requireContext(), position)
                val optimisticMessage = ChatMessage(
                    null,
                    messageText.toString(),
                    null,
                    null,
                    null,
                    null,
                    null,
                    1,
                    currentTime,
                    ChatMessage.SendStatus.SENDING
                )
                fragment.lifecycleScope.launch {
                    // A non-null pendingMessage routes this message through fetchCategory, which
                    // needs faqId to be non-null.
                    if (model.pendingMessage.value != null) {
                            model.fetchCategory(
                                fragment.chatInfoViewModel.faqId!!,
                                ChatFragment.RetryDialogCallback(fragment, model, optimisticMessage, binding)
                            )
                    } else {
                            model.api.ticketIdFlow().collect(
                                    ChatFragment.CategoryChoiceCollector(
                                        model,
                                        fragment,
                                        optimisticMessage,
                                        binding
                                    )
                                )
                    }
                }
            }
        }

    }
}
