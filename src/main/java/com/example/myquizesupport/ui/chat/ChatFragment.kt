package com.example.myquizesupport.ui.chat

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.fragment.findNavController
import answers.AnswersData
import com.example.myquizesupport.config.Support
import com.example.myquizesupport.models.chat.ChatMessage
import com.example.myquizesupport.viewmodel.ChatViewModel
import databinding.FragmentChatBinding
import ir.shahab_zarrin.support.R
import java.io.File
import java.util.Calendar
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ln.x0_2
import picker.MediaPickCallback
import utils.ChatUtils

class ChatFragment : BaseChatFragment() {
    class FragmentProvider(private val fragment: Fragment) : Function0<Fragment> {
        override fun invoke(): Fragment = fragment
    }

    class ReadyAnswersVisibilityHandler(
        private val binding: FragmentChatBinding,
        private val fragment: ChatFragment,
    ) {
        fun applyVisibility(isEmpty: Boolean) {
            if (isEmpty) {
                binding.emptyView.visibility = View.VISIBLE
                fragment.bottomSheetReadyAnswersBinding.emptyView.visibility = View.VISIBLE
            } else {
                binding.emptyView.visibility = View.GONE
                fragment.bottomSheetReadyAnswersBinding.emptyView.visibility = View.GONE
            }
        }
    }

    class MediaPickListener(private val fragment: ChatFragment,  private val uri: Uri?, private  val model: ChatViewModel) : MediaPickCallback {
        override fun onRequest(requestCode: Int) {}
        override fun onStart() {}
        override fun onCancel() {}
        override fun onMediaPicked(path: String?, isCamera: Boolean, isMulti: Boolean, isOriginal: Boolean, fileName: String?) {
            // The picked uri is required here; a null uri throws before any size or type check
            // runs. The resolved path wins over the callback's path, which is only a fallback.
            val finalPath = fragment.viewModel.resolvePath(fragment.requireContext(), uri!!) ?: path
            // The image/video test uses the callback's path, not finalPath, so the type is judged
            // by the picker's name even when the resolved path differs.
            if (finalPath != null && (ChatUtils.isImage(path) || ChatUtils.isVideo(path))) {
                val file = File(finalPath)
                val fileSize = file.length()
                // 100 * 1024 * 1024 = 104,857,600 bytes; a file of exactly that size is still
                // accepted.
                val maxSizeInBytes = 100 * 1024 * 1024
                if (fileSize <= maxSizeInBytes) {
                    // Only images get a cached copy; videos are sent with a null second path.
                    val newPath = if (ChatUtils.isImage(path))
                        ChatUtils.copyMediaToCache(fragment.context, uri)
                    else null

                    val chatMessage = ChatMessage(
                        null,
                        if (ChatUtils.isImage(path)) "image" else "video",
                        0,
                        finalPath,
                        newPath,
                        null,
                        null,
                        1,
                        ChatUtils.formatTimestamp(fragment.requireContext(), Calendar.getInstance().time.time),
                        ChatMessage.SendStatus.SENDING
                    )

                    // When support is initialized the message goes straight through
                    // AddMessageCoroutine; the branches below only run before initialization.
                    if (Support.instance.isInitialized) {
                        fragment.lifecycleScope.launch { AddMessageCoroutine(fragment, chatMessage ,model).invokeCoroutine()}
                    } else {
                        fragment.lifecycleScope.launch {
                            if (model.pendingQuestion.value != null) {
                                // Assumes chat info is present once a pending question exists; a
                                // null value throws here.
                                val chatInfo = fragment.chatInfoOf.chatInfo!!
                                model.requestAnswers(chatInfo) { answerId ->
                                    if (answerId != -1) {
                                        fragment.lifecycleScope.launch {
                                            SendWithLimit(model, fragment, answerId, chatMessage).sendAnswer()
                                        }
                                    } else {
                                        Toast.makeText(fragment.requireContext(), R.string.s_try_again, Toast.LENGTH_SHORT).show()
                                    }
                                }
                            } else {
                                // collect keeps running for every emitted id, so each later
                                // emission can send this same chatMessage again while the
                                // fragment's lifecycle scope is active.
                                model.repository.messageFlow.collect { id ->
                                    when {
                                        // The sending limit is checked against the current message
                                        // list before each send, and the message is appended only
                                        // after sendMessage returns.
                                        id != null && model.canSendMessage(fragment.messages) -> {
                                            withContext(x0_2.b()) { model.sendMessage(fragment.requireContext(), chatMessage, id.toString()) }
                                            fragment.messages.add(chatMessage)
                                            model.messagesLiveData.value = fragment.messages
                                        }
                                        // A null id leaves the chat and opens the FAQ category
                                        // screen instead of sending.
                                        id == null -> fragment.findNavController().navigate(R.id.action_to_FAQSCategoryFragment)
                                        !model.canSendMessage(fragment.messages) -> Toast.makeText(fragment.requireContext(), fragment.getString(R.string.s_message_sending_limit), Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }
                    }
                } else Toast.makeText(fragment.requireContext(), fragment.getString(R.string.s_message_sending_media_size_limit), Toast.LENGTH_SHORT).show()
            } else if (!ChatUtils.isImage(path) && !ChatUtils.isVideo(path)) {
                Toast.makeText(fragment.requireContext(), fragment.getString(R.string.s_file_must_be_image_or_video), Toast.LENGTH_SHORT).show()
            }
        }
        override fun onMultipleMediaPicked(images: ArrayList<*>?, isCamera: Boolean, newPath: String?) {}
    }

    class ViewModelFactoryProvider(private val fragment: Fragment, private val owner: Lazy<ViewModelStoreOwner>) : Function0<ViewModelProvider.Factory> {
        /**
         * Prefers the owner's default factory and falls back to the fragment's own when the owner
         * does not provide one.
         */
        override fun invoke(): ViewModelProvider.Factory = (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
    }

    class SearchResultHandler(private val viewModel: ChatViewModel) {
        /**
         * A null answer id throws here rather than searching with an empty value.
         */
        fun onResult(answerItem: AnswersData.AnswerItem) = viewModel.searchAnswers(answerItem.id?.toString()!!)
    }

    class ViewModelStoreOwnerProvider(private val provider: () -> ViewModelStoreOwner) : Function0<ViewModelStoreOwner> {
        override fun invoke(): ViewModelStoreOwner = provider()
    }

    class DismissDialogCoroutine(
        private val binding: FragmentChatBinding,
        private val answer: AnswersData.AnswerItem,
        private val fragment: ChatFragment
    ) {
        fun invokeCoroutine() {
            binding.messageInput.setText(answer.text)
            // The text is set before the sheet is cancelled so the chosen answer is already in the
            // input when the dialog closes.
            fragment.bottomSheetDialog.cancel()
        }
    }

    class AnswerRequestHandler(
        private val model: ChatViewModel,
        private val fragment: ChatFragment,
        private val answer: Int?,
        private val flag: Ref.BooleanRef
    ) {
        /**
         * integer must be non-null; a null answer is sent as the text "null" by toString().
         */
        suspend fun sendAnswer(integer: Int?) = model.submitAnswer(fragment.requireContext(), integer!!, answer.toString(),
            onSuccess = { answerData ->
                if (!flag.element) {
                    fragment.messages.addAll(answerData.messages)
                    model.messagesLiveData.value = fragment.messages
                    flag.element = true
                }
            }
        )
    }

    class ViewModelStoreProvider(private val owner: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
        override fun invoke(): ViewModelStore = owner.value.viewModelStore
    }

    class CreationExtrasProvider(private val extrasProducer: (() -> CreationExtras)?, private val owner: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras> {
        override fun invoke(): CreationExtras {
            // Caller-supplied extras take priority; without them the owner's defaults are used,
            // else an empty set.
            val defaultCreationExtras = extrasProducer?.invoke()
            if (defaultCreationExtras != null) return defaultCreationExtras
            val storeOwner = owner.value
            return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
    }

    class ArgumentsProvider(private val fragment: Fragment) : Function0<Bundle> {
        /**
         * Navigation arguments are mandatory; a fragment created without them fails fast with the
         * fragment named in the message.
         */
        override fun invoke(): Bundle = fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
    }
}
