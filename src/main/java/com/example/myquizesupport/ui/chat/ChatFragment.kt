/*
 * Shows a support chat for one ticket. It builds the message list, sends text and picked image or
 * video messages through ChatViewModel, and plays a message's video on a SurfaceView with a
 * MediaController. Support.initialized chooses one of two modes: ready answers, ticket closing and
 * user info are wired only when it is true, while the other mode starts with a pending system
 * message or an initial load. The fragment's messages list is the local copy that sends append to
 * and republish through messagesLiveData, and the status, progress and error observers patch
 * entries in it by indexOf. mediaShowing and videoPrepared track the media viewer, and back press,
 * onPause and the play/pause observer check them before touching the player.
 */
package com.example.myquizesupport.ui.chat

import adapter.AnswersAdapter
import adapter.ChatAdapter
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.MediaController
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import answers.AnswersData
import args.ChatInfoViewModel
import com.example.myquizesupport.config.Support
import com.example.myquizesupport.models.chat.ChatMessage
import com.example.myquizesupport.ui.support.SupportFragment
import com.example.myquizesupport.viewmodel.ChatViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import databinding.BottomLayoutSupportBinding
import databinding.BottomSheetBinding
import databinding.FragmentChatBinding
import databinding.ReadyAnswersBinding
import filechooser.FileChooser
import ir.shahab_zarrin.support.R
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import model.ChatFileRequest
import picker.MediaPickCallback
import response.CloseTicketResponse
import util.MediaDownloader
import androidx.lifecycle.asFlow
import util.showMediaDialog
import utils.ChatUtils

class ChatFragment : Fragment() {
    /**
     * A Function0 that returns the wrapped fragment on every call.
     */
    class FragmentProvider(private val fragment: Fragment) : Function0<Fragment> {
        override fun invoke(): Fragment = fragment
    }

    /**
     * Toggles the empty placeholder on the chat screen and on the ready-answers bottom sheet
     * together, so both always show the same state. applyVisibility reads
     * bottomSheetReadyAnswersBinding, which is lateinit and assigned in onCreateView, so it may
     * only be called after that assignment.
     */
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

    /**
     * Turns one picked file into an outgoing image or video message. The uri given here must be
     * non-null, because onMediaPicked dereferences it with !!. Only onMediaPicked does work; the
     * other callbacks are empty.
     */
    class MediaPickListener(private val fragment: ChatFragment,  private val uri: Uri?, private  val model: ChatViewModel) : MediaPickCallback {
        override fun onRequest(requestCode: Int) {}
        override fun onStart() {}
        override fun onCancel() {}
        override fun onMediaPicked(path: String?, isCamera: Boolean, isMulti: Boolean, isOriginal: Boolean, fileName: String?) {
            // A cached copy of the uri made by the view model wins; only when copyUriToCache
            // returns null does the picker's own path become the message path.
            val finalPath = fragment.viewModel.copyUriToCache(fragment.requireContext(), uri!!) ?: path
            // The kind of media is judged from the picker's path, while finalPath is the file that
            // gets measured and sent.
            if (finalPath != null && (ChatUtils.isImage(path) || ChatUtils.isVideo(path))) {
                val file = File(finalPath)
                val fileSize = file.length()
                // The limit is 100 * 1024 * 1024 = 104,857,600 bytes, and the check is <=, so a
                // file of exactly that size is still accepted.
                val maxSizeInBytes = 100 * 1024 * 1024
                if (fileSize <= maxSizeInBytes) {
                    // Only images get a second cache copy from copyMediaToCache, stored in the
                    // fifth constructor argument; for videos that argument is null.
                    val newPath = if (ChatUtils.isImage(path))
                        ChatUtils.copyMediaToCache(fragment.context, uri)
                    else null

                    // The second argument holds "image" or "video". showMessageFromChat later
                    // reads it back as message to decide how to display the media. The status
                    // starts as SENDING until the sentMessage or messageError observer changes it.
                    val chatMessage = ChatMessage(
                        null,
                        if (ChatUtils.isImage(path)) "image" else "video",
                        0,
                        finalPath,
                        newPath,
                        null,
                        null,
                        1,
                        ChatUtils.formatTime(fragment.requireContext(), Calendar.getInstance().time.time),
                        ChatMessage.SendStatus.SENDING
                    )

                    // In initialized mode AddMessageCoroutine takes the message. In the other mode
                    // it has to reach a ticket first, either through the category of a pending
                    // message or through ticketIdFlow.
                    if (Support.initialized) {
                        fragment.lifecycleScope.launch { AddMessageCoroutine(fragment, chatMessage ,model).invokeWith(this)}
                    } else {
                        fragment.lifecycleScope.launch {
                            // A pending system message is set in onViewCreated when a category
                            // title is given. In that case the category is fetched by faqId, and
                            // the result -1 shows the retry toast instead of sending.
                            if (model.pendingMessage.value != null) {
                                // faqId must be non-null whenever a pending message exists, or !!
                                // throws here.
                                val chatInfo = fragment.chatInfoViewModel.faqId!!
                                model.fetchCategory(chatInfo) { answerId ->
                                    if (answerId != -1) {
                                        fragment.lifecycleScope.launch {
                                            SendWithLimit(model, fragment, answerId, chatMessage).invokeWith(this)
                                        }
                                    } else {
                                        Toast.makeText(fragment.requireContext(), R.string.s_try_again, Toast.LENGTH_SHORT).show()
                                    }
                                }
                            } else {
                                // Every id that ticketIdFlow emits goes through this when while
                                // the collection lasts. An existing id under the limit uploads and
                                // appends the message, a null id opens the FAQ category screen,
                                // and otherwise the limit toast is shown.
                                model.api.ticketIdFlow().collect { id ->
                                    when {
                                        // The limit is checked against the list before this
                                        // message is appended, so the new message is not counted
                                        // yet.
                                        id != null && model.isUnderMessageLimit(fragment.messages) -> {
                                            model.uploadMessage(fragment.requireContext(), chatMessage, id.toString())
                                            fragment.messages.add(chatMessage)
                                            model.messagesLiveData.value = fragment.messages
                                        }
                                        id == null -> fragment.findNavController().navigate(R.id.action_to_FAQSCategoryFragment)
                                        // Only reached with a non-null id that is over the limit,
                                        // because the earlier cases already handle every other
                                        // combination.
                                        !model.isUnderMessageLimit(fragment.messages) -> Toast.makeText(fragment.requireContext(), fragment.getString(R.string.s_message_sending_limit), Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }
                    }
                } else Toast.makeText(fragment.requireContext(), fragment.getString(R.string.s_message_sending_media_size_limit), Toast.LENGTH_SHORT).show()
            } else if (!ChatUtils.isImage(path) && !ChatUtils.isVideo(path)) {
                // Shown only when the path is neither image nor video. An oversized media file
                // gets the size toast above instead.
                Toast.makeText(fragment.requireContext(), fragment.getString(R.string.s_file_must_be_image_or_video), Toast.LENGTH_SHORT).show()
            }
        }
        override fun onMultipleMediaPicked(images: ArrayList<*>?, isCamera: Boolean, newPath: String?) {}
    }

    /**
     * Resolves the lazy owner on first invoke. It uses the owner's default factory when the owner
     * provides one, and otherwise falls back to the fragment's own default factory.
     */
    class ViewModelFactoryProvider(private val fragment: Fragment, private val owner: Lazy<ViewModelStoreOwner>) : Function0<ViewModelProvider.Factory> {
        override fun invoke(): ViewModelProvider.Factory = (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
    }

    class SearchResultHandler(private val viewModel: ChatViewModel) {
        /**
         * The answer id must be non-null. It is passed to selectAnswer as a string, and a null id
         * throws at !!.
         */
        fun onResult(answerItem: AnswersData.AnswerItem) = viewModel.selectAnswer(answerItem.id?.toString()!!)
    }

    /**
     * Calls the wrapped lambda on every invoke; nothing is cached between calls.
     */
    class ViewModelStoreOwnerProvider(private val provider: () -> ViewModelStoreOwner) : Function0<ViewModelStoreOwner> {
        override fun invoke(): ViewModelStoreOwner = provider()
    }

    /**
     * Copies a chosen answer's text into the message input and cancels the shared bottom sheet.
     * invokeCoroutine runs synchronously and does not launch anything.
     */
    class DismissDialogCoroutine(
        private val binding: FragmentChatBinding,
        private val answer: AnswersData.AnswerItem,
        private val fragment: ChatFragment
    ) {
        fun invokeCoroutine() {
            binding.messageInput.setText(answer.text)
            fragment.bottomSheetDialog.cancel()
        }
    }

    /**
     * Collector for userIdFlow in CloseTicketAction. Each emitted value is passed to
     * sendTicketMessage together with the ticket id held in answer. The shared flag lets only the
     * first listener callback append the returned messages, so repeated replies do not duplicate
     * the chat.
     */
    class AnswerRequestHandler(
        private val model: ChatViewModel,
        private val fragment: ChatFragment,
        private val answer: Int?,
        private val flag: Ref.BooleanRef
    ) : FlowCollector<Int?> {
        override suspend fun emit(value: Int?) = sendAnswer(value)

        /**
         * The emitted value must be non-null, or !! throws before any request is made.
         */
        suspend fun sendAnswer(integer: Int?) = model.sendTicketMessage(fragment.requireContext(), integer!!, answer.toString(),
            listener = { answerData ->
                if (!flag.element) {
                    fragment.messages.addAll(answerData.messages)
                    model.messagesLiveData.value = fragment.messages
                    // Set after the first append. CloseTicketAction creates a new BooleanRef for
                    // each close, so the guard covers exactly one close.
                    flag.element = true
                }
            }
        )
    }

    /**
     * Resolves the lazy owner on first invoke and returns its ViewModelStore.
     */
    class ViewModelStoreProvider(private val owner: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
        override fun invoke(): ViewModelStore = owner.value.viewModelStore
    }

    /**
     * Chooses creation extras in this order: the explicit producer's result, then the owner's
     * default extras when it provides a default factory, then CreationExtras.Empty.
     */
    class CreationExtrasProvider(private val extrasProducer: (() -> CreationExtras)?, private val owner: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras> {
        override fun invoke(): CreationExtras {
            val defaultCreationExtras = extrasProducer?.invoke()
            if (defaultCreationExtras != null) return defaultCreationExtras
            val storeOwner = owner.value
            return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
    }

    class ArgumentsProvider(private val fragment: Fragment) : Function0<Bundle> {
        /**
         * A fragment without arguments makes this throw IllegalStateException, with the fragment
         * in the message.
         */
        override fun invoke(): Bundle = fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
    }
    /**
     * Assigned in onCreateView; it is lateinit, and every observer and companion function reads it
     * after that point.
     */
    private lateinit var binding: FragmentChatBinding
    internal val viewModel: ChatViewModel by viewModels()
    /**
     * Supplies ticketIdNumber, faqId and categoryTitle from the navigation arguments.
     */
    internal val chatInfoViewModel: ChatInfoViewModel by navArgs()
    /**
     * Local list that is published through messagesLiveData after each local append. The status,
     * progress and error observers find entries with indexOf, so a message they report must
     * already be in this list; otherwise indexOf returns -1 and the index lookup throws.
     */
    internal val messages = ArrayList<ChatMessage>()
    /**
     * Built when the fragment is constructed, so Support.token must be non-null by then or
     * construction throws. prepareVideo sends these as HTTP headers with every video request.
     */
    private val requestHeaders: Map<String, String> = hashMapOf(
        Pair("Authorization", Support.token!!),
        Pair("Accept", "application/json"),
        Pair("package", Support.packageName.toString())
    )
    var chatAdapter = ChatAdapter()
    var answersAdapter = AnswersAdapter()
    /**
     * Run by surfaceCallback when a surface is created while media is showing. onViewCreated sets
     * a default, and showMessageMedia replaces it with a one-shot lambda that prepares a video.
     */
    lateinit var onCreatedSurfaceHolder: (SurfaceHolder) -> Unit

    private lateinit var bottomSheetDialog: BottomSheetDialog
    private lateinit var bottomSheetReadyAnswersBinding: ReadyAnswersBinding
    private var bottomSheetBinding: BottomSheetBinding? = null

    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>
    private var fileChooser: FileChooser? = null
    /**
     * True from showMessageFromChat until back press closes the viewer. It decides whether back
     * closes media or leaves, whether onPause pauses, whether the list auto-scrolls, and whether
     * surfaceCreated acts.
     */
    private var mediaShowing = false
    private lateinit var mediaPlayer: MediaPlayer
    private lateinit var mediaController: MediaController
    /**
     * Set by onVideoPrepared. onPause and the play/pause observer only touch the player when it is
     * true, because pause and start need a prepared player.
     */
    private var videoPrepared = false
    /**
     * Throttle for ready-answer clicks: onViewCreated sets it to true, and each accepted click
     * clears it for 300 ms.
     */
    internal var answersEnabled = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ticket id comes from the navigation arguments; when ticketIdNumber is absent, the id
        // stays null.
        viewModel.ticketId = chatInfoViewModel.ticketIdNumber?.toInt()
        mediaPlayer = MediaPlayer()
        mediaController = MediaController(requireContext())
        // The callback is bound to this fragment's lifecycle. While media is showing, back closes
        // the viewer instead of leaving. Otherwise it navigates up in initialized mode, or starts
        // the support activity and finishes this one.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (mediaShowing) {
                    binding.apply {
                        // The callback is removed before the surface is released, so
                        // surfaceCallback no longer receives events for this surface.
                        surfaceViewChat.holder.removeCallback(surfaceCallback)
                        surfaceViewChat.holder.surface.release()
                        if (!this@ChatFragment::mediaPlayer.isInitialized) {
                            if (mediaPlayer.isPlaying) {
                                mediaPlayer.stop()
                            }
                        }
                        if (mediaController.isShowing) {
                            mediaController.hide()
                        }
                        // Once released the player cannot be reused. showMessageMedia creates a
                        // new MediaPlayer before each video, so reopening media still works.
                        mediaPlayer.release()
                    }
                    binding.surfaceViewChat.visibility = View.GONE
                    binding.imgMediaChat.visibility = View.GONE
                    binding.progressMedia.visibility = View.GONE
                    // Clearing the flag makes the next back press leave the screen and lets list
                    // updates scroll again.
                    mediaShowing = false
                } else {
                    if (Support.initialized) findNavController().navigateUp()
                    else {
                        // lifecycleScope dispatches on Dispatchers.Main.immediate, so this block
                        // starts running inline, up to its first suspension, before finish() is
                        // called.
                        lifecycleScope.launch {
                            Support.startSupportActivity(requireContext())
                        }
                        requireActivity().finish()
                    }

                }
            }
        })
    }

    /**
     * Inflates the view and loads the header image through Support.imageLoader. It creates the
     * bottom sheet bindings and wires loading or error handling according to the mode.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentChatBinding.inflate(inflater, container, false)
        Support.imageLoader.invoke(ChatFileRequest(imageView = binding.imageView, isLoadFromUrl = true))
        // The value of buttonHeight is applied as a colour int to the bottom sheet background.
        Support.buttonHeight?.let {
            binding.bottomSheetBackground.setBackgroundColor(it.toInt())
        }
        // This block never suspends, and Main.immediate runs it inline on the main thread. So the
        // lateinit sheet bindings are set before onCreateView returns, and onViewCreated depends
        // on that.
        lifecycleScope.launch {
            bottomSheetDialog = BottomSheetDialog(requireContext(), R.style.DialogCustomStyle)
            bottomSheetReadyAnswersBinding = ReadyAnswersBinding.inflate(layoutInflater)
            bottomSheetBinding = BottomSheetBinding.inflate(layoutInflater)
            bottomSheetUserInfoBinding = BottomLayoutSupportBinding.inflate(layoutInflater)
            bottomSheetDialog.setCancelable(true)
        }
        // In initialized mode messagesLoading drives the progress bar. In the other mode
        // errorEvent decides between finishing the activity and restarting the support activity.
        if (Support.initialized) {
            lifecycleScope.launch {
                // The collection is tied to the fragment's lifecycleScope rather than the view's,
                // so each update checks that binding is set before touching it.
                viewModel.messagesLoading.asFlow().collect {
                    if (it && this@ChatFragment::binding.isInitialized) {
                        binding.progressBar.root.visibility = View.VISIBLE
                    } else if (this@ChatFragment::binding.isInitialized) {
                        binding.progressBar.root.visibility = View.GONE
                    }
                }
            }
        } else {
            lifecycleScope.launch {
                viewModel.errorEvent.asFlow().collect {
                    // getContentIfNotHandled returns an event's content once. Afterwards it gives
                    // null, which falls to the no-op branch.
                    when (it.getContentIfNotHandled()) {
                        true -> requireActivity().finish()
                        false -> Support.startSupportActivity(requireContext())
                        null -> Unit
                    }
                }
            }
        }
        // In debug mode the bar starts hidden, because the loading observers use
        // Support.toggleLoading instead.
        if (Support.debugMode) binding.progressBar.root.visibility = View.GONE
        return binding.root
    }


    override fun onDestroy() {
        super.onDestroy()
        try {
            // Any exception from release is caught and printed, so onDestroy still completes even
            // if the player was released earlier on back press.
            if (this::mediaPlayer.isInitialized) mediaPlayer.release()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Pauses only a prepared video that is playing, and hides the controller with it. An
     * IllegalStateException from a player in the wrong state is logged instead of thrown.
     */
    override fun onPause() {
        if (mediaShowing) {
            try {
                if (videoPrepared) if (mediaPlayer.isPlaying) {
                    mediaPlayer.pause()
                    if (mediaController.isShowing) {
                        mediaController.hide()
                    }
                }
            } catch (ie: IllegalStateException) {
                Log.e("ChatFragment", "Error pausing MediaPlayer: " + ie.message)
            }
        }
        super.onPause()
    }


    /**
     * Applies colours and sets up the list. It then registers the observers both modes share, and
     * finally the mode-specific buttons and observers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.run {
            Support.cardBackgroundColor?.let {
                val color = it.toInt()
                sendButton.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP))
                attachButton.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP))
            }
            // the list the observer below fills, kept at its end like a chat
            chatList.layoutManager = LinearLayoutManager(requireContext()).apply { stackFromEnd = true }
            chatList.adapter = chatAdapter
            viewModel.messagesLiveData.observe(viewLifecycleOwner) {
                // The cast requires the LiveData to hold an ArrayList. The list jumps to its last
                // item on each update unless the media viewer is open.
                chatAdapter.updateList(it as ArrayList<ChatMessage>)
                if (!mediaShowing) chatList.layoutManager!!.scrollToPosition(it.size - 1)
            }
            // In debug mode loading is shown through Support.toggleLoading. Otherwise the chat
            // list is hidden while the progress bar is visible, and shown again when loading ends.
            viewModel.loading.observe(viewLifecycleOwner) {
                if (Support.debugMode) {
                    if (it) Support.toggleLoading(true, requireActivity())
                    else Support.toggleLoading(false, requireActivity())
                } else {
                    if (it) {
                        chatList.visibility = View.GONE
                        progressBar.root.visibility = View.VISIBLE
                    } else {
                        chatList.visibility = View.VISIBLE
                        progressBar.root.visibility = View.GONE
                    }
                }
            }
            viewModel.messagesResult.observe(viewLifecycleOwner) {
                // first is a one-time event. true starts MediaDownloader with second, passing a
                // finish callback and a permission-request callback, while false or an already
                // handled event dismisses the downloader.
                if (it.first.getContentIfNotHandled() == true) {
                    MediaDownloader.download(
                        requireContext(),
                        viewLifecycleOwner,
                        it.second,
                        { requireActivity().finish() },
                        { viewModel.requestMediaPermissions(requireActivity()) }
                    )
                } else MediaDownloader.dismiss()
            }
            answersEnabled = true
            // Marks the message as SENT in both the adapter and the local list, and copies the
            // server's mediaUrl into the local entry so showMessageFromChat can open the uploaded
            // media.
            viewModel.sentMessage.observe(viewLifecycleOwner) { chatMessage ->
                chatAdapter.updateSendStatus(chatMessage, ChatMessage.SendStatus.SENT)
                messages[messages.indexOf(chatMessage)].sendStatus = ChatMessage.SendStatus.SENT
                messages[messages.indexOf(chatMessage)].mediaUrl = chatMessage.mediaUrl
            }
            // An empty observer, which only keeps sendState active while the view is alive.
            viewModel.sendState.observe(viewLifecycleOwner) { }
            viewModel.messageError.observe(viewLifecycleOwner) {
                // Only real errors mark the message FAIL, and the toast is skipped when the error
                // text is empty.
                if (it.isError) {
                    chatAdapter.updateSendStatus(it.chatMessage, ChatMessage.SendStatus.FAIL)
                    messages[messages.indexOf(it.chatMessage)].sendStatus = ChatMessage.SendStatus.FAIL
                    if (it.message.isNotEmpty()) {
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // Copies the upload percent into both the adapter row and the local entry, so they
            // stay the same.
            viewModel.uploadProgress.observe(viewLifecycleOwner) {
                chatAdapter.updateProgress(it.chatMessage, it.percent)
                messages[messages.indexOf(it.chatMessage)].progress = it.percent
            }
            attachButton.setOnClickListener {
                openAttachment(viewModel, this@ChatFragment, it)
            }

            // When permission is granted, a chooser opens for any MIME type, using the event's
            // action or ACTION_GET_CONTENT by default. When it is denied, a long toast explains
            // why.
            viewModel.mediaPermission.observe(viewLifecycleOwner) {
                if (it.granted) {
                    val intent = Intent.createChooser(Intent(), getString(R.string.s_choose_file))
                    intent.action = it.action ?: Intent.ACTION_GET_CONTENT
                    intent.type = "*/*"
                    activityResultLauncher.launch(intent)
                } else Toast.makeText(
                    requireContext(),
                    getString(R.string.s_access_media_permission),
                    Toast.LENGTH_LONG
                ).show()
            }
            // The mediaPermission observer above uses this launcher. LiveData delivers to it only
            // once the view lifecycle is started, which happens after this assignment.
            activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                handleFilePickResult(this@ChatFragment, viewModel, it)
            }
            surfaceViewChat.holder.addCallback(surfaceCallback)
            // Default action for a surface created while media shows: it creates the player or
            // controller only if they are still unset.
            setOnCreatedSurfaceHolderValue {
                if (!this@ChatFragment::mediaPlayer.isInitialized) {
                    mediaPlayer = MediaPlayer()
                }
                if (!this@ChatFragment::mediaController.isInitialized) {
                    mediaController = MediaController(requireContext())
                }
            }
            // Media taps and attachment taps both open the message through showMessageFromChat.
            chatAdapter.setOnMediaClickListener {
                showMessageFromChat(it)
            }
            chatAdapter.setOnAttachmentClickListener {
                showMessageFromChat(it)
            }
            if (Support.initialized) {
                readyAnswersButton.visibility = View.VISIBLE
                closeTicketButton.visibility = View.VISIBLE
                // Each emission replaces the bottom sheet's content with the ready-answers list
                // and shows it; a null item list becomes empty.
                viewModel.ticketAnswers.observe(viewLifecycleOwner) {
                    bottomSheetDialog.setContentView(bottomSheetReadyAnswersBinding.root)
                    val recycler = bottomSheetReadyAnswersBinding.recyclerAnswers
                    answersAdapter.setItems(ArrayList(it?.items.orEmpty()))
                    recycler.layoutManager = LinearLayoutManager(requireContext())
                    recycler.adapter = answersAdapter
                    bottomSheetDialog.show()
                }
                readyAnswersButton.setOnClickListener { viewModel.fetchAnswers(viewModel.ticketId.toString()) }
                val readyAnswers = bottomSheetReadyAnswersBinding
                readyAnswers.sendButton.setOnClickListener {
                    // Both fields are required. Each empty field gets its own error, nothing is
                    // sent until both are filled, and both are cleared after addReadyAnswer.
                    if (readyAnswers.edtQuestion.text.toString() == "" || readyAnswers.edtDescription.text.toString() == "") {
                        if (readyAnswers.edtQuestion.text.toString() == "")
                            readyAnswers.edtQuestion.error = getString(R.string.s_empty_text)
                        if (readyAnswers.edtDescription.text.toString() == "")
                            readyAnswers.edtDescription.error = getString(R.string.s_empty_text)
                    } else {
                        viewModel.addReadyAnswer(
                            readyAnswers.edtQuestion.text.toString(),
                            readyAnswers.edtDescription.text.toString(),
                        )
                        readyAnswers.edtQuestion.setText("")
                        readyAnswers.edtDescription.setText("")
                    }
                }
                answersAdapter.setOnItemClickListener { answer ->
                    viewModel.deleteReadyAnswer(answer)
                }
                // Picking an answer only fills the input and closes the sheet; sending is left to
                // the send button.
                answersAdapter.setOnSendClickListener {
                    lifecycleScope.launch {
                        // Guards against picking several answers in quick succession
                        if (answersEnabled) {
                            messageInput.setText(it.text)
                            bottomSheetDialog.dismiss()
                            answersEnabled = false
                            // For these 300 ms answersEnabled is false, so further picks are
                            // ignored.
                            delay(300)
                            answersEnabled = true
                        }
                    }
                }
                viewModel.playPauseEvent.observe(viewLifecycleOwner) {
                    // Toggles playback only for a prepared video: a playing video pauses and hides
                    // the controller, otherwise it starts and shows it.
                    if (it && videoPrepared) {
                        if (mediaPlayer.isPlaying) {
                            mediaPlayer.pause()
                            mediaController.hide()
                        } else {
                            mediaPlayer.start()
                            mediaController.show()
                        }
                    }
                }
                viewModel.errorEvent.observe(viewLifecycleOwner) {
                    // Each event is consumed once, and only true shows the error toast.
                    if (it.getContentIfNotHandled() == true) Toast.makeText(
                        requireContext(),
                        getString(R.string.s_error_getting_information),
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Closing a ticket asks for confirmation first, through onCloseTicketClick.
                closeTicketButton.setOnClickListener { onCloseTicketClick(this@ChatFragment, viewModel, it) }

                // A second sentMessage observer, in addition to the status observer above. It
                // clears the input and gives it focus after each confirmed send.
                viewModel.sentMessage.observe(viewLifecycleOwner) {
                    if (Support.initialized) {
                        messageInput.setText("")
                        messageInput.requestFocus()
                    }
                }
                // onCreateView also collects messagesLoading in this mode, so both handlers react
                // to the same value.
                viewModel.messagesLoading.observe(viewLifecycleOwner) {
                    if (Support.debugMode) {
                        if (it) Support.toggleLoading(true, requireActivity())
                        else Support.toggleLoading(false, requireActivity())
                    } else {
                        if (it) {
                            chatList.visibility = View.GONE
                            progressBar.root.visibility = View.VISIBLE
                        } else {
                            chatList.visibility = View.VISIBLE
                            progressBar.root.visibility = View.GONE
                        }
                    }
                }
                viewModel.closeTicketResult.observe(viewLifecycleOwner) {
                    // The flag means failure: true shows the error toast and false shows the
                    // success toast. A handled event gives null and shows nothing, and server text
                    // in second replaces the default message.
                    val failed = it.first.getContentIfNotHandled()
                    if (failed == true) Toast.makeText(
                        requireContext(),
                        it.second ?: getString(R.string.s_error_close_ticket),
                        Toast.LENGTH_SHORT
                    ).show()
                    else if (failed == false) Toast.makeText(
                        requireContext(),
                        it.second ?: getString(R.string.s_successfully_close_ticket),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                sendButton.setOnClickListener {
                    onMediaItemClick(this@ChatFragment, binding, viewModel, it)
                }
                // Tapping user info asks the view model for it, and UserInfoAction then shows the
                // result.
                Support.registerUserInfoClickListener {
                    viewModel.getUserInfo(UserInfoAction(viewModel, this@ChatFragment))
                }
            } else {
                readyAnswersButton.visibility = View.GONE
                closeTicketButton.visibility = View.GONE
                // The value of headerPadding is applied as a colour to the send button, replacing
                // the filter set from cardBackgroundColor above.
                Support.headerPadding?.let {
                    sendButton.setColorFilter(PorterDuffColorFilter(it.toInt(), PorterDuff.Mode.SRC_ATOP))
                }
                // When a ticket title is given, no chat is started. After 1.5 s a local system
                // message with the support name is appended and pushed to the list, pending: it is
                // sent ahead of the user's first message to the category's ticket.
                if (chatInfoViewModel.categoryTitle != null) {
                    lifecycleScope.launch {
                        delay(1500)
                        val messageText =
                            getString(R.string.s_first_message_chat, chatInfoViewModel.categoryTitle)
                        val systemMessage = ChatMessage(
                            null,
                            messageText,
                            null,
                            null,
                            null,
                            null,
                            null,
                            1,
                            ChatUtils.formatTime(requireContext(), Calendar.getInstance().time.time),
                            ChatMessage.SendStatus.NULL
                        )
                        // The system message is added locally and marked pending. Later sends see
                        // pendingMessage and fetch the category ticket first, as in
                        // MediaPickListener and RetryDialogCallback.
                        messages.add(systemMessage)
                        viewModel.pendingMessage.setValue(systemMessage)
                        viewModel.messagesLiveData.setValue(messages)
                    }
                } else {
                    lifecycleScope.launch {
                        // Without a category title, the chat starts with LoadMessagesInitial.
                        LoadMessagesInitial(viewModel, this@ChatFragment).invokeWith(this)
                    }
                }
                sendButton.setOnClickListener {
                    onSendTextClick(this@ChatFragment, viewModel, binding, it)
                }
                messageInput.addTextChangedListener(
                    object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                        // The send button is shown only while the input has text. Its scale-up
                        // animation restarts on every change while the text is non-empty.
                        override fun afterTextChanged(s: Editable?) {
                            if (messageInput.text.toString().isNotEmpty()) {
                                sendButton.visibility = View.VISIBLE
                                sendButton.startAnimation(AnimationUtils.loadAnimation(root.context, R.anim.scale_up))
                            } else {
                                sendButton.visibility = View.GONE
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * A server mediaUrl opens the in-fragment viewer, and a local mediaPath opens a dialog
     * instead. In both cases message must be non-null, because it holds the media type.
     */
    private fun showMessageFromChat(chatMessage: ChatMessage) {
        if (chatMessage.mediaUrl != null) {
            showMessageMedia(
                binding,
                this@ChatFragment,
                chatMessage.mediaUrl!!,
                chatMessage.message!!,
            )
        } else if (chatMessage.mediaPath != null) {
            requireContext().showMediaDialog(
                chatMessage.mediaPath!!, chatMessage.message!!
            )
        }
    }

    private fun setOnCreatedSurfaceHolderValue(function: (SurfaceHolder) -> Unit) {
        onCreatedSurfaceHolder = function
    }

    /**
     * surfaceCreated runs onCreatedSurfaceHolder only while media is showing; the other callbacks
     * only log.
     */
    private val surfaceCallback: SurfaceHolder.Callback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            if (mediaShowing) {
                onCreatedSurfaceHolder(holder)
                Log.i("surfaceeee", "surfaceCreated: ")
            }
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            Log.i("surfaceeee", "surfaceChanged: $width   $height")
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            Log.i("surfaceeee", "surfaceDestroyed: ")
        }
    }

    companion object {
        /**
         * An empty path does nothing. Otherwise the viewer is marked as showing, images load from
         * baseUrl plus path with the auth token, and videos are prepared now or once the surface
         * exists.
         */
        private fun showMessageMedia(d: FragmentChatBinding, fragment: ChatFragment, path: String, type: String) {
            if (path.isEmpty()) return else {
                d.progressMedia.animation = AnimationUtils.loadAnimation(fragment.requireContext(), R.anim.scale_up)
                d.progressMedia.visibility = View.VISIBLE
                fragment.mediaShowing = true
                if (type == "image") {
                    d.videoView.visibility = View.GONE
                    d.progressImage.visibility = View.VISIBLE
                    d.imgMediaChat.visibility = View.VISIBLE
                    d.surfaceViewChat.visibility = View.GONE

                    // The image request carries the same token and package name that
                    // requestHeaders sends for videos.
                    Support.imageLoader.invoke(
                        ChatFileRequest(
                            Support.baseUrl + path,
                            token = Support.token!!,
                            mediaType = "application/json",
                            packageName = Support.packageName.toString(),
                            imageView = d.imgMediaChat
                        )
                    )
                } else if (type == "video") {
                    d.surfaceViewChat.visibility = View.VISIBLE
                    d.progressImage.visibility = View.GONE
                    d.imgMediaChat.visibility = View.GONE
                    d.videoView.visibility = View.VISIBLE
                    // A video is prepared here when the surface already exists. Otherwise it is
                    // prepared once the surface is created.
                    if (d.surfaceViewChat.holder.surface.isValid) {
                        // setDataSource needs an idle player, so the current one is released and a
                        // new MediaPlayer is prepared.
                        fragment.mediaPlayer.release()
                        fragment.mediaPlayer = MediaPlayer()
                        prepareVideo(
                            fragment,
                            d,
                            fragment.mediaPlayer,
                            fragment.mediaController,
                            d.surfaceViewChat.holder,
                            (Support.baseUrl + path).toUri(),
                            fragment.requestHeaders
                        )
                    } else {
                        // The lambda first resets onCreatedSurfaceHolder to a no-op, so later
                        // surface creations do not prepare the same video again.
                        fragment.onCreatedSurfaceHolder = { holder ->
                            fragment.onCreatedSurfaceHolder = {}
                            fragment.mediaPlayer.release()
                            fragment.mediaPlayer = MediaPlayer()
                            prepareVideo(fragment, d, fragment.mediaPlayer, fragment.mediaController, holder, (Support.baseUrl + path).toUri(), fragment.requestHeaders)
                        }
                        d.surfaceViewChat.holder.addCallback(fragment.surfaceCallback)
                    }
                }
            }
        }

        /**
         * Sets the data source with the auth headers and connects the controller to this player.
         * It then attaches the display and prepares asynchronously; playback starts in
         * onVideoPrepared. Only IOException is caught and logged here.
         */
        private fun prepareVideo(
            fragment: ChatFragment,
            d: FragmentChatBinding,
            a: MediaPlayer,
            controller: MediaController,
            holder: SurfaceHolder,
            uri: Uri,
            headers: Map<String, String>
        ) {
            try {
                a.setDataSource(fragment.requireContext(), uri, headers)
                controller.setMediaPlayer(object : MediaController.MediaPlayerControl {
                    override fun start() {
                        a.start()
                    }

                    override fun pause() {
                        a.pause()
                    }

                    override fun getDuration(): Int {
                        return a.duration
                    }

                    override fun getCurrentPosition(): Int {
                        return a.currentPosition
                    }

                    override fun seekTo(pos: Int) {
                        a.seekTo(pos)
                    }

                    override fun isPlaying(): Boolean {
                        return a.isPlaying
                    }

                    override fun getBufferPercentage(): Int {
                        // Buffering is always reported as 0 percent, so the controller shows no
                        // buffer progress.
                        return 0
                    }

                    override fun canPause(): Boolean {
                        return true
                    }

                    override fun canSeekBackward(): Boolean {
                        return true
                    }

                    override fun canSeekForward(): Boolean {
                        return true
                    }

                    override fun getAudioSessionId(): Int {
                        return a.audioSessionId
                    }
                })
                a.setDisplay(holder)
                a.prepareAsync()
                controller.isEnabled = true
                controller.setAnchorView(d.surfaceViewChat)
                a.setOnPreparedListener(
                    MediaPlayer.OnPreparedListener { player: MediaPlayer ->
                        onVideoPrepared(fragment, a, d, controller, player)
                    }
                )
            } catch (e: IOException) {
                Log.e("ExceptionPlayVideo", "playVideo: " + e.message)
            }
        }

        /**
         * Marks the video as prepared and fits the surface to the video's size. It hides the
         * placeholders, starts playback and shows the controller; tapping the surface then toggles
         * the controller.
         */
        private fun onVideoPrepared(fragment: ChatFragment, mediaPlayer: MediaPlayer, binding: FragmentChatBinding, mediaController: MediaController, player: MediaPlayer) {
            fragment.videoPrepared = true
            resizeVideoSurface(fragment.binding.surfaceViewChat, mediaPlayer.videoWidth, mediaPlayer.videoHeight)
            binding.progressImage.visibility = View.GONE
            binding.videoView.visibility = View.GONE
            player.start()
            mediaController.show()
            binding.surfaceViewChat.setOnClickListener {
                if (mediaController.isShowing) {
                    mediaController.hide()
                } else {
                    fragment.requireActivity().runOnUiThread {
                        mediaController.show()
                    }
                }
            }
        }

        // Fits the surface into its parent while keeping the video's aspect ratio.
        private fun resizeVideoSurface(surfaceView: SurfaceView, videoWidth: Int, videoHeight: Int) {
            // Example: a 1920x1080 video in a 1080x1920 parent gives a ratio of 1.777 and 1080 /
            // 1.777 = 607.5. Since 1920 > 607.5, the size becomes 1080x607. A 1080x1920 video in a
            // 1080x1000 parent needs 1920, which is more than 1000, so the size becomes 562x1000.
            val videoRatio = videoWidth.toFloat() / videoHeight
            val parentView = surfaceView.parent as View
            var targetHeight = parentView.height
            val parentHeight = targetHeight.toFloat()
            val targetWidth: Int
            if (parentHeight > parentView.width / videoRatio) {
                targetWidth = parentView.width
                targetHeight = (parentView.width / videoRatio).toInt()
            } else {
                targetWidth = (parentHeight * videoRatio).toInt()
            }

            val layoutParams = surfaceView.layoutParams
            layoutParams.width = targetWidth
            layoutParams.height = targetHeight
            surfaceView.layoutParams = layoutParams
        }

        /**
         * Only asks for permissions; the chooser opens later from the mediaPermission observer.
         */
        private fun openAttachment(viewModel: ChatViewModel, fragment: ChatFragment, view: View) {
            viewModel.requestMediaPermissions(fragment.requireActivity())
        }

        /**
         * Only a RESULT_OK result with data is handled. FileChooser receives a callback that
         * builds a MediaPickListener for the picked uri, and processFile is given the device's SDK
         * level.
         */
        private fun handleFilePickResult(fragment: ChatFragment, viewModel: ChatViewModel, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                if (result.data != null) {
                    val fileUri = result.data?.data
                    fragment.fileChooser = FileChooser(
                        fragment.requireContext(),
                        { path: String? -> MediaPickListener(fragment, fileUri, viewModel).onMediaPicked(path, false, false, false, null) },
                        fragment.requireActivity()
                    )
                    fragment.fileChooser!!.processFile(
                        fileUri,
                        Build.VERSION.SDK_INT
                    )
                }
            }
        }

        /**
         * Yes closes the ticket, with CloseTicketAction handling the response, and no cancels the
         * dialog.
         */
        private fun onCloseTicketClick(fragment: ChatFragment, viewModel: ChatViewModel, view: View) {
            AlertDialog.Builder(fragment.requireContext())
                .setMessage(fragment.getString(R.string.s_dialog_message_close_ticket))
                .setTitle(fragment.getString(R.string.s_dialog_title_close_ticket))
                .setPositiveButton(fragment.getString(R.string.s_support_yes)) { _, _ ->
                    viewModel.closeTicket(
                        fragment.viewModel.ticketId.toString(),
                        CloseTicketAction(viewModel, fragment, fragment.binding)
                    )
                }
                .setNegativeButton(fragment.getString(R.string.s_support_no)) { dialog, _ ->
                    dialog.cancel()
                }
                .show()
        }

        /**
         * Empty input is ignored. SendMessageCoroutine then checks the length limit itself and
         * sends to the current ticket id.
         */
        private fun onMediaItemClick(fragment: ChatFragment, binding: FragmentChatBinding, viewModel: ChatViewModel, view: View) {
            fragment.lifecycleScope.launch {
                val text = binding.messageInput.text.toString()
                if (text.isNotEmpty()) {
                    SendMessageCoroutine(fragment, binding, viewModel)()
                    binding.messageInput.setText("")
                }
            }
        }

        /**
         * Same rule as onMediaItemClick: empty text is ignored, and the input is cleared after
         * sending. The user's message goes to the ticket of the category asked from
         * (SendMessageAction).
         */
        private fun onSendTextClick(fragment: ChatFragment, viewModel: ChatViewModel, binding: FragmentChatBinding, view: View) {
            fragment.lifecycleScope.launch {
                val text = binding.messageInput.text.toString()
                if (text.isNotEmpty()) {
                    SendMessageAction(viewModel, fragment, binding).run()
                    binding.messageInput.setText("")
                }
            }
        }
    }


    private lateinit var bottomSheetUserInfoBinding: BottomLayoutSupportBinding

    /**
     * Fetches the category title once, wraps that value in a one-item flow, and passes its string
     * to fetchCategory. The category id that comes back is discarded through NoOpIntCallback.
     */
    class ObserveMessagesCoroutine(private val model: ChatViewModel) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(p1: CoroutineScope) {
            runSuspend()
        }

        suspend fun runSuspend() {
            kotlinx.coroutines.flow.flowOf(model.api.fetchCategoryTitle()).collect { count ->
                model.fetchCategory(count.toString(), NoOpIntCallback)
            }
        }

        /**
         * A callback that accepts the id and does nothing with it.
         */
        object NoOpIntCallback : (Int) -> Unit {
            override fun invoke(p1: Int) {
                accept(p1)
            }

            fun accept(n: Int) {}
        }
    }

    /**
     * The list must be non-null, or !! throws. Each update submits the list, installs a new
     * vertical layout manager with stackFromEnd, reattaches the adapter and scrolls to the last
     * item.
     */
    class MessageListObserver(
        private val binding: FragmentChatBinding,
        private val fragment: ChatFragment
    ) : (List<ChatMessage>?) -> Unit {
        override fun invoke(p1: List<ChatMessage>?) {
            onMessagesChanged(p1)
        }

        fun onMessagesChanged(list: List<ChatMessage>?) {
            val messages: List<ChatMessage> = list!!
            val messageCount = messages.count()
            val recyclerView = binding.chatList

            with(fragment) {
                chatAdapter.submitList(messages, null)
                recyclerView.layoutManager = LinearLayoutManager(
                    requireContext(),
                    LinearLayoutManager.VERTICAL,
                    false
                )
                val layoutManager = binding.chatList.layoutManager as LinearLayoutManager
                layoutManager.stackFromEnd = true
                recyclerView.adapter = chatAdapter
                this@MessageListObserver.binding.chatList.scrollToPosition(messageCount - 1)
            }
        }
    }

    /**
     * Sends the input as a text message to viewModel.ticketId. It needs non-empty, non-blank text
     * of at most 1000 characters. For example, "   " passes the length check but fails the blank
     * check, so nothing is sent, and 1001 characters show the limit toast.
     */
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

            val shouldSend = messageInputText.isNotEmpty() && binding.messageInput.text?.toString()?.length!! <= 1000
            val canSendMessage = shouldSend && !binding.messageInput.text.isNullOrBlank()

            if (canSendMessage) {
                // The sent text is trimmed, while the length limit above is checked on the
                // untrimmed input.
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

                model.uploadMessage(fragment.requireContext(), message, ticketId.toString())

                // The message is appended right after the upload starts and republished, so the
                // row shows SENDING and later status updates can find it.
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

    /**
     * The int is the ticket id returned by the caller's request, and -1 means that request failed.
     * On success, the pending system message is uploaded first, and only its completion listener
     * clears pendingMessage and uploads the user's message.
     */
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
                        // pendingMessage must be non-null when this runs, or !! throws.
                        val pendingMessage = model.pendingMessage.value!!
                        model.uploadMessage(
                            requireContext(),
                            pendingMessage,
                            "$i"
                        ) { _ ->
                            model.pendingMessage.value = null
                            model.uploadMessage(
                                requireContext(),
                                message,
                                "$i"
                            )
                        }

                        // The user's message is appended right away, before the pending message's
                        // upload finishes, so it shows immediately.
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

        /**
         * Does nothing while userInfoState is null. Otherwise it fills the shared bottom sheet
         * with one line per field; missing app info prints as null.
         */
        fun showUserInfo() {
            val userInfoState = model.userInfoState.value

            if (userInfoState != null) {
                with(fragment) {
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

                    // The copy button copies exactly the text shown in the sheet.
                    bottomSheetUserInfoBinding.copyButton.setOnClickListener {
                        copyAndDismiss(userInfoText, fragment, it)
                    }

                    bottomSheetDialog.show()
                }
            }
        }

        companion object {
            /**
             * Copies the text to the clipboard with the label "userInfo", then cancels the shared
             * bottom sheet.
             */
            private fun copyAndDismiss(
                userInfoText: String,
                fragment: ChatFragment,
                view: View
            ) {
                ChatUtils.copyToClipboard(userInfoText, fragment.requireContext(), "userInfo")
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

        /**
         * Logs the close, adds the current ticket to answeredIds, and searches the open tickets
         * for one not answered yet. Any such ticket clears the chat and opens the next ticket;
         * when none is left, it navigates to the support screen.
         */
        fun handleTicketClosed(response: CloseTicketResponse) {
            Support.onLogEvent.invoke("close_ticket", null)

            // model.ticketId must be non-null, or !! throws.
            model.answeredIds.add(model.ticketId!!)

            val openTickets = SupportFragment.getTicketIds()
            var hasUnansweredTickets = false

            // Every unanswered ticket overwrites model.ticketId, so the last one in getTicketIds
            // order is kept. Example: open ids "5", "7" and "9" with 5 answered leaves ticketId as
            // 9.
            for (ticketId in openTickets) {
                val intId = ticketId.toInt()
                if (!model.answeredIds.contains(intId)) {
                    fragment.messages.clear()
                    model.messagesLiveData.value = ArrayList()
                    binding.chatList.removeAllViews()
                    model.ticketId = intId
                    hasUnansweredTickets = true
                }
            }

            if (hasUnansweredTickets) {
                // A new flag for each close, shared with AnswerRequestHandler, so this close
                // appends its answer messages only once.
                val ref = Ref.BooleanRef()
                fragment.lifecycleScope.launch {
                    val answerFlow = model.api.userIdFlow()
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
        /**
         * Each emitted category id is handled separately: a non-null id uploads the message to it,
         * appends it and clears the input, while null opens the FAQ category screen.
         */
        override suspend fun emit(value: Int?) {
            onCategorySelected(value)
        }

        suspend fun onCategorySelected(categoryId: Int?) {
            if (categoryId != null) {
                with(fragment) {
                    model.uploadMessage(requireContext(), message, categoryId.toString())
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
