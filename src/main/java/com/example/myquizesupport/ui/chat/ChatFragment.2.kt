package com.example.myquizesupport.ui.chat

import adapter.ChatAdapter
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.myquizesupport.config.Support
import com.example.myquizesupport.models.chat.ChatMessage
import com.example.myquizesupport.ui.support.SupportFragment
import com.example.myquizesupport.viewmodel.ChatViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import databinding.BottomLayoutSupportBinding
import databinding.FragmentChatBinding
import ir.shahab_zarrin.support.R
import java.util.Calendar
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import response.CloseTicketResponse
import utils.ChatUtils

class ChatFragment : Fragment() {

    private val viewModel: ChatViewModel by viewModels()

    private val messages = mutableListOf<ChatMessage>()
    private lateinit var binding: FragmentChatBinding
    lateinit var chatAdapter: ChatAdapter
    private lateinit var bottomSheetDialog: BottomSheetDialog
    private lateinit var bottomSheetUserInfoBinding: BottomLayoutSupportBinding

    class ObserveMessagesCoroutine(private val model: ChatViewModel) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(p1: CoroutineScope) {
            runSuspend()
        }

        suspend fun runSuspend() {
            // Each new count is forwarded as a string. The callback ignores the returned value.
            model.repository.messageCountUpdates().collect { count ->
                model.updateMessageCount(count.toString(), NoOpIntCallback)
            }
        }

        object NoOpIntCallback : (Int) -> Unit {
            override fun invoke(p1: Int) {
                accept(p1)
            }

            fun accept(n: Int) {}
        }
    }

    class MessageListObserver(
        private val binding: FragmentChatBinding,
        private val fragment: ChatFragment
    ) : (List<ChatMessage>?) -> Unit {
        override fun invoke(p1: List<ChatMessage>?) {
            onMessagesChanged(p1)
        }

        fun onMessagesChanged(list: List<ChatMessage>?) {
            // The observer assumes the LiveData never emits null. A null list would throw here.
            val messages: List<ChatMessage> = list!!
            val messageCount = messages.count()
            val recyclerView = binding.recyclerView

            with(fragment) {
                chatAdapter.submitList(messages, null)
                // A new LinearLayoutManager is installed on every emission. `stackFromEnd` keeps
                // short conversations anchored to the bottom, like a chat.
                recyclerView.layoutManager = LinearLayoutManager(
                    requireContext(),
                    LinearLayoutManager.VERTICAL,
                    false
                )
                val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
                layoutManager.stackFromEnd = true
                recyclerView.adapter = chatAdapter
                // For an empty list this scrolls to position -1.
                this@MessageListObserver.binding.recyclerView.scrollToPosition(messageCount - 1)
            }
        }
    }

    class SendMessageCoroutine(
        private val fragment: ChatFragment,
        private val binding: FragmentChatBinding,
        private val model: ChatViewModel
    ) : () -> Unit {
        override fun invoke() {
            runSuspend()
        }

        fun runSuspend() {
            val messageInputText = binding.messageInput.text.toString()
            val ticketId = fragment.viewModel.ticketId

            // Both checks read the same input: it must be non-empty and at most 1000 characters
            // long. The `!!` cannot fail here, because `text.toString()` has already been called
            // without a null check one line above.
            val shouldSend = messageInputText.isNotEmpty() && binding.messageInput.text?.toString()?.length!! <= 1000
            // Text made only of whitespace passes the length check but is rejected here, so it is
            // never sent as a message.
            val canSendMessage = shouldSend && !binding.messageInput.text.isNullOrBlank()

            if (canSendMessage) {
                // The 1000-character limit applies to the untrimmed text, so the trimmed text that
                // is sent can be shorter than what was checked.
                val trimmedInput = binding.messageInput.text.toString().trim()
                val currentTime = Calendar.getInstance().time.time
                val timeString = ChatUtils.formatTime(fragment.requireContext(), currentTime)

                val message = ChatMessage(
                    null,
                    trimmedInput,
                    null,
                    null,
                    null,
                    null,
                    null,
                    1,
                    timeString,
                    ChatMessage.SendStatus.SENDING
                )

                // `ticketId` is converted with `toString()`, so a null id is passed on as the text
                // "null" rather than being rejected.
                model.sendMessage(fragment.requireContext(), message, ticketId.toString())

                // The message is appended locally with status SENDING right after the send call
                // starts, so it shows up before the send call gives any result. Republishing the
                // same list instance makes observers see it.
                fragment.messages.add(message)
                model.messagesLiveData.value = fragment.messages
                binding.messageInput.setText("")
            } else if (binding.messageInput.text?.toString()?.length!! > 1000) {
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(R.string.s_message_sending_character_max_limit),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    class RetryDialogCallback(
        private val fragment: ChatFragment,
        private val model: ChatViewModel,
        private val message: ChatMessage,
        private val binding: FragmentChatBinding
    ) : (Int) -> Unit {
        override fun invoke(p1: Int) {
            onRetryChoice(p1)
        }

        fun onRetryChoice(i: Int) {
            // -1 signals a failed request
            if (i != -1) {
                with(fragment) {
                    lifecycleScope.launch {
                        // This assumes a pending message exists whenever the dialog gives a
                        // non-failure choice. Otherwise the `!!` throws.
                        val pendingMessage = model.pendingMessage.value!!
                        // The pending message is sent first, and `message` is sent only inside its
                        // callback, which keeps the two in that order. `pendingMessage` is cleared
                        // before the second send starts.
                        model.sendMessage(
                            requireContext(),
                            pendingMessage,
                            "$i"
                        ) { _ ->
                            model.pendingMessage.value = null
                            model.sendMessage(
                                requireContext(),
                                message,
                                "$i"
                            )
                        }

                        // The message is added to the local list right away, before the chained
                        // send has completed.
                        messages.add(message)
                        model.messagesLiveData.value = messages

                        this@RetryDialogCallback.binding.messageInput.setText("")
                    }
                }
            } else {
                Toast.makeText(
                    fragment.requireContext(),
                    R.string.s_try_again,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


    class UserInfoAction(
        private val model: ChatViewModel,
        private val fragment: ChatFragment
    ) : () -> Unit {
        override fun invoke() {
            showUserInfo()
        }

        fun showUserInfo() {
            val userInfoState = model.userInfoState.value

            if (userInfoState != null) {
                with(fragment) {
                    // The same binding root is set as the content view again every time the dialog
                    // is opened.
                    bottomSheetDialog.setContentView(bottomSheetUserInfoBinding.root)

                    val supportUserId = userInfoState.id
                    val packageName = userInfoState.packageName
                    val userId = userInfoState.userId
                    val username = userInfoState.username
                    val versionName = userInfoState.appInfo?.versionName
                    val versionCode = userInfoState.appInfo?.versionCode
                    val deviceBrand = userInfoState.appInfo?.deviceBrand
                    val deviceModel = userInfoState.appInfo?.deviceModel
                    val androidVersionCode = userInfoState.appInfo?.androidVersionCode

                    // Fields from appInfo print as "null" when appInfo is missing.
                    val userInfoText = buildString {
                        append("support userid: $supportUserId ")
                        append("\npackage: $packageName ")
                        append("\nuserid: $userId ")
                        append("\nusername: $username ")
                        append("\nversion name: $versionName ")
                        append("\nversion code: $versionCode ")
                        append("\ndevice brande: $deviceBrand ")
                        append("\ndevice model: $deviceModel ")
                        append("\nandroid version code: $androidVersionCode")
                    }

                    bottomSheetUserInfoBinding.userInfoText.setText(userInfoText)

                    bottomSheetUserInfoBinding.copyButton.setOnClickListener {
                        copyAndDismiss(userInfoText, fragment, it)
                    }

                    bottomSheetDialog.show()
                }
            }
        }

        companion object {
            private fun copyAndDismiss(
                userInfoText: String,
                fragment: ChatFragment,
                view: View
            ) {
                ChatUtils.copyToClipboard(userInfoText, fragment.requireContext(), "userInfo")
                // `cancel()` closes the sheet right after copying, so one tap both copies the text
                // and dismisses the dialog.
                fragment.bottomSheetDialog.cancel()
            }
        }
    }

    class CloseTicketAction(
        private val model: ChatViewModel,
        private val fragment: ChatFragment,
        private val binding: FragmentChatBinding
    ) : (CloseTicketResponse) -> Unit {
        override fun invoke(p1: CloseTicketResponse) {
            handleTicketClosed(p1)
        }

        fun handleTicketClosed(response: CloseTicketResponse) {
            Support.logEventListener.invoke("close_ticket", null)

            // The current ticket is marked as answered before the scan, so the loop below never
            // selects it again.
            model.answeredIds.add(model.ticketId!!)

            val openTickets = SupportFragment.openTicketIds
            var hasUnansweredTickets = false

            // The loop does not stop at the first unanswered ticket. Every unanswered id clears
            // the list and calls `selectTicket`, so the last such id in `openTicketIds` is the one
            // that stays selected.
            for (ticketId in openTickets) {
                // `toInt()` throws NumberFormatException if any open ticket id is not numeric.
                val intId = ticketId.toInt()
                if (!model.answeredIds.contains(intId)) {
                    fragment.messages.clear()
                    model.messagesLiveData.value = ArrayList()
                    binding.recyclerView.removeAllViews()
                    model.selectTicket(intId)
                    hasUnansweredTickets = true
                }
            }

            if (hasUnansweredTickets) {
                // This holder is passed to AnswerRequestHandler so it can keep state across
                // emissions of the answer flow.
                val ref = Ref.ObjectRef<Any>()
                // The collection is tied to the fragment's lifecycleScope, so it is cancelled when
                // the fragment is destroyed.
                fragment.lifecycleScope.launch {
                    val answerFlow = model.repository.answerRequests()
                    answerFlow.collect(
                        AnswerRequestHandler(
                            model,
                            fragment,
                            fragment.viewModel.ticketId,
                            ref
                        )
                    )
                }
            } else {
                // When no unanswered tickets remain, the user is sent back to the support screen.
                fragment.findNavController()
                    .navigate(R.id.action_to_supportFragment)
            }
        }
    }

    class CategoryChoiceCollector(
        private val model: ChatViewModel,
        private val fragment: ChatFragment,
        private val message: ChatMessage,
        private val binding: FragmentChatBinding
    ) : FlowCollector<Int?> {
        override suspend fun emit(value: Int?) {
            onCategorySelected(value)
        }

        suspend fun onCategorySelected(categoryId: Int?) {
            // A null category means nothing was chosen, so the user is sent to the FAQ categories
            // instead of sending the message.
            if (categoryId != null) {
                with(fragment) {
                    // The chosen category id is passed in the same parameter slot that other call
                    // sites use for the ticket id.
                    model.sendMessage(requireContext(), message, categoryId.toString())
                    messages.add(message)
                    model.messagesLiveData.value = messages
                    this@CategoryChoiceCollector.binding.messageInput.setText("")
                }
            } else {
                fragment.findNavController()
                    .navigate(R.id.action_to_FAQSCategoryFragment)
            }
        }
    }
}
