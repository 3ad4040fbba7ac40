/*
 * Shows the pinned messages of one channel, read from the local content provider, and lets the
 * user unpin them one at a time or all at once. onViewCreated reads the channel id and the role
 * flags from the arguments, then setupView builds the ConversationAdapter, queries the rows
 * flagged pinned=1 and fills the list. A tap on a message opens a confirm dialog. Confirming calls
 * ApiService.pinMessage, and on success the fragment clears the row's pinned flag, drops the item
 * from the adapter and sets needsRefresh, which onDestroyView uses to make Channel_MSG_Activity
 * re-apply its pinned bar. The arguments must be read before setupView, because every query and
 * API call filters on areaId.
 */
package channel.pinned

import android.app.ProgressDialog
import android.content.ContentValues
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiService
import app.api.ErrorCallback
import app.api.ResponseCallback
import app.api.TextHolder
import chat.messages.convert.resolveMessageType
import app.callback.PermissionCallback
import app.databinding.AppBarBinding
import app.dialog.BaseFragment2
import app.dialog.MessageDialog
import app.listener.MediaCache
import app.permission.PermissionHelper
import app.helpers.UserSession
import com.esafirm.imagepicker.helper.permission.Permission
import ir.melvono.baham.R
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.DataSet
import ir.melvono.baham.model.mToast
import ir.melvono.baham.tools.LoadingDialog
import ir.melvono.baham.tools.RecyclerClickSupport
import ir.melvono.baham.ui.conversation.ConversationAdapter
import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity
import ir.melvono.baham.ui.conversation.chatActivity
import ir.melvono.baham.util.utils.AppUtils2
import java.io.File

/**
 * The fragment is handed to ConversationAdapter as its own collaborator. The media and hashtag
 * callbacks it implements do nothing.
 */
class PinnedMessagesFragment : BaseFragment2<AppBarBinding, PinnedMessagesViewModel>(), MediaCache {

    companion object {
        private val TAG = PinnedMessagesFragment::class.java.simpleName
        fun getTag(): String {
            return TAG
        }
    }

    override val layoutId: Int
        get() = R.layout.fragment_pinned_messages

    /**
     * Channel id taken from the "area_id" argument. It is the ChanelID filter of every query and
     * update, and the area sent to pinMessage. It stays null when no arguments were given.
     */
    private var areaId: String? = null
    /**
     * Read only on the non-admin path of unpinAll, where it is forwarded to hidePinnedMessages.
     */
    private var myMessage = false
    /**
     * Chooses between the server-side unpin-all and the local hide. It also lets any message be
     * unpinned, not only the user's own. It stays false when no arguments were given.
     */
    private var isAdmin = false
    lateinit var adapter: ConversationAdapter

    /**
     * Set only after a single-message unpin succeeds, then read in onDestroyView.
     */
    private var needsRefresh = false


    // Helper to handle permissions
    private val permissionRequester = PermissionHelper.createFragmentLauncher(
        this,
        Permission.WRITE_MEDIA
    )

    /**
     * Assigned in onViewCreated, so unpinAll and its callbacks depend on that having run first.
     */
    lateinit var pd: ProgressDialog

    /**
     * Built on first access in unpinMessage, so an activity must be attached at that moment.
     */
    private val progressDialogLazy: Lazy<LoadingDialog> = lazy(::createProgressHelper)

    val progressHelper: LoadingDialog
        get() = progressDialogLazy.value

    override fun createViewModel(): PinnedMessagesViewModel {
        return ViewModelProvider(this)[PinnedMessagesViewModel::class.java]
    }

    private fun createProgressHelper(): LoadingDialog {
        return LoadingDialog.create(
            requireActivity()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments bundle, areaId stays null, both flags stay false and the default
        // subtitle is kept.
        arguments?.let { bundle ->
            areaId = bundle.getString("area_id")
            myMessage = bundle.getBoolean("isMyMessage")
            isAdmin = bundle.getBoolean("isAdmin")

            if(!isAdmin){
                binding.subtitleText.setText(getString(R.string.mission_a_specific_sticker_from_service_name))
            }
        }

        pd = LoadingDialog.create(requireActivity())

        setupView()
    }

    /**
     * The adapter must exist before loadPinnedMessages, because the cursor is turned into list
     * items by adapter.groupMessagesByDate.
     */
    fun setupView() {
        loadChannelPicture()

        adapter = ConversationAdapter(
            requireContext(),
            ConversationType.Channel,
            this,
            object : ConversationAdapter.ActionListener {
                override fun onFileReady(file: File?, position: Int, extractTo: String?, isAssetMode: Boolean) {
                }

                override fun downloadMedia(fileName: String?, type: String?, isAsset: Boolean) {

                }

                override fun onPermissionResult(
                    permission: Permission?,
                    callback: PermissionCallback?
                ) {
                    // Only a WRITE_MEDIA request is forwarded to the launcher. For any other
                    // permission the callback is never invoked.
                    if (permission!!.name == "WRITE_MEDIA") {
                        permissionRequester.requestPermissions { granted ->
                            callback?.onResult(granted)
                        }
                    }
                }

                override fun onCancel() {

                }

                override fun getMode() = 0

                override fun clearSelection() {

                }
            },
            binding.list
        )


        // Setup RecyclerView
        binding.list.apply {

            // Use reverseLayout = true so the LayoutManager treats index 0 as "Bottom"
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, true)
            // The qualified reference is needed because inside apply a bare adapter would resolve
            // to the RecyclerView's own property.
            adapter = this@PinnedMessagesFragment.adapter
        }


        // Taps reach onMessageClick through this listener and also through the onItemClick
        // override.
        RecyclerClickSupport.addTo(binding.list).setOnItemClickListener(::onRecyclerItemClick)

        loadPinnedMessages()

        binding.frame.setOnClickListener(::onUnpinButtonClick)
        binding.icon.setOnClickListener(::onBackClick)
    }

    private fun onRecyclerItemClick(input: RecyclerView, position: Int, v: View) {
        onMessageClick(position)
    }

    private fun onUnpinButtonClick(view: View) {
        unpinAll()
    }

    fun unpinAll() {
        if (isAdmin) {
            pd.show()
            // Unlike a single unpin, which sends a message id, a type and 0, this passes an empty
            // id and type with the last argument 1.
            val call = ApiService.pinMessage("Channel", areaId, "", "", 0, 1)
            call.execute(this, ::onUnpinSuccess, ::onUnpinError)
        } else {
            // Non-admins never reach the server or the database. The activity only hides its
            // pinned bar, passing myMessage, and the fragment closes.
            if (requireActivity() is Channel_MSG_Activity) {
                (requireActivity() as Channel_MSG_Activity).hidePinnedMessages(myMessage)
            }
            requireActivity().onBackPressed()
        }
    }

    /**
     * The response body is not read. Success alone triggers the local cleanup.
     */
    private fun onUnpinSuccess(xr: TextHolder) {
        pd.cancel()
        pd.dismiss()

        // Every row of this channel still marked pinned=1 is cleared in one update, so the local
        // database matches the emptied server state.
        val unpinVal = ContentValues()
        unpinVal.put("pinned", 0)

        // Update ALL pinned rows for this channel (since Unpin All clears everything)
        requireContext().contentResolver.update(
            BahamContentProvider.channelMessageUri,
            unpinVal,
            "ChanelID=? and pinned=?",
            arrayOf(areaId, "1")
        )
        // notifyChange makes observers of the channel message URI reload without the pinned rows.
        requireContext().contentResolver.notifyChange(BahamContentProvider.channelMessageUri, null)

        if (requireActivity() is Channel_MSG_Activity) {
            (requireActivity() as Channel_MSG_Activity).applyPinnedVisibility(true)
        }
        requireActivity().onBackPressed()
    }

    /**
     * On failure the database and the list are left untouched and only an alert toast is shown.
     */
    private fun onUnpinError(th: Throwable) {
        pd.cancel()
        pd.dismiss()
        mToast.ShowToast(
            requireActivity(), ToastType.Alert,
            R.string.a_problem_has_occurred
        )
    }

    override fun onMediaClick(ds: DataSet?) {
    }

    override fun onHashTagClick(hashTag: String) {
    }

    fun loadChannelPicture() {
        // When the host activity is not a chatActivity, roundImage is null, TextUtils.isEmpty
        // treats it as empty, and the default channel drawable is shown.
        val roundImage = (requireActivity() as? chatActivity)?.pvImage
        if (TextUtils.isEmpty(roundImage)) {
            binding.photo.setImageResource(R.drawable.channel_svg)
        } else {
            binding.photo.setImageURI(roundImage)
        }
    }

    fun loadPinnedMessages() {
        val projection = arrayOf(
            "_id",              // 0
            "ChanelID",         // 1
            "Text",             // 2
            "Pic",              // 3
            "Video",            // 4
            "OwnerID",          // 5
            "OwnerName",        // 6
            "OwnerPic",         // 7
            "isDelivered",      // 8
            "Time",             // 9
            "GSticker",         // 10
            "isreaded",         // 11
            "GmOrder",          // 12
            "FLenght",          // 13
            "FSize",            // 14
            "FTitle",           // 15
            "mview",            // 16
            "ScreenShot",       // 17
            "Extra_Data",       // 18
            "MRealURl",         // 19
            "content_uri",      // 20
            "reaction",         // 21
            "attrs"             // 22
        )

        // Order by Time DESC (Newest first)

        val cursor = requireContext().contentResolver.query(
            BahamContentProvider.channelMessageUri,
            projection,
            "ChanelID= ? AND pinned = ?",
            arrayOf(areaId, "1"),
            "Time DESC"
        )

        // A null or empty cursor leaves both the title and the adapter as they were. For example,
        // three pinned rows set the title with the digit 3 localized by numberFormatter.
        if (cursor != null && cursor.count > 0) {
            // Update the title

            binding.titleText.text = getString(
                R.string.pinned_messages_count,
                AppUtils2.numberFormatter.localizeDigits(cursor.count.toString())
            )

            // Convert the Cursor to List<DataSet>
            val messagesPair = adapter.groupMessagesByDate(cursor)
            // Submit the messages (second element of the pair) to the adapter
            @Suppress("UNCHECKED_CAST")
            adapter.messages = messagesPair.second as MutableList<Any?>
        }
        // The cursor is closed here, after groupMessagesByDate has read it, so it must not be kept
        // afterwards.
        cursor?.close()
    }

    // ---------------------------------------------------------------------
    // HELPER FUNCTIONS
    // ---------------------------------------------------------------------

    fun onMessageClick(position: Int) {
        // The position comes from the click, and the same position is later used to remove the
        // item after the server answers.
        val message = adapter.getMessageAt(position)

        // SECURITY CHECK: Only Admin or Owner can unpin
        if (isAdmin || message.messageOwnerID == UserSession.userId) {
            val dialog = MessageDialog.newInstance().setMessage(getString(R.string.confirm_unpin_title))
            dialog.setPositiveButton(getString(R.string.unpin)) { msgDialog ->
                onDeleteConfirmed(position, message, msgDialog)
            }
                .setCancelableFlag(true)
                .setNegativeButton(R.string.cancel) { msgDialog ->
                    onDeleteCancelled(msgDialog)
                }
                .showDialog(requireActivity().supportFragmentManager)
        }
    }

    /**
     * Gathers the item's view type, its MessageID and its position, and hands them to
     * unpinMessage.
     */
    private fun onDeleteConfirmed(position: Int, message: DataSet, dialog: MessageDialog) {
        // 1. Determine the message type of this item
        val viewType = adapter.getItemViewType(position)

        // 2. The id of the message to unpin
        val messageId = message.MessageID

        // 3. Call the API
        unpinMessage(messageId, viewType, position)
    }

    private fun onDeleteCancelled(dialog: MessageDialog) {
        dialog.dismiss()
    }

    fun unpinMessage(messageId: String, viewType: Int, position: Int) {
        progressHelper.show()

        // Type name of the message sent with the request
        val messageType = adapter.getMessageAt(position).resolveMessageType().toString()

        val call = ApiService.pinMessage(
            "Channel", areaId, messageId, messageType, 0, 0
        )

        // The request is asynchronous. The position captured here is the one removed when the
        // response arrives.
        call.enqueue(
            requireActivity(),
            object : ResponseCallback {
                override fun onResponse(response: Any?) {
                    progressHelper.cancel()
                    progressHelper.dismiss()

                    // Clear the pinned flag in the database
                    val unpinVal = ContentValues()
                    unpinVal.put("pinned", 0)
                    // Only the row whose _id equals messageId, and only if it is still pinned, is
                    // cleared.
                    requireContext().contentResolver.update(
                        BahamContentProvider.channelMessageUri,
                        unpinVal,
                        "_id=? and pinned=?",
                        arrayOf(messageId, "1")
                    )
                    requireContext().contentResolver.notifyChange(BahamContentProvider.channelMessageUri, null)

                    // Update Adapter
                    val newList = adapter.messages
                    // Removing by the original position keeps the list and the notifyItemRemoved
                    // animation in step. With 3 items, removing position 1 leaves 2, and the title
                    // then shows 2.
                    newList.removeAt(position)
                    adapter.messages = newList
                    adapter.notifyItemRemoved(position)

                    needsRefresh = true

                    // Refresh UI or Go Back
                    if (newList.isEmpty()) {
                        requireActivity().onBackPressed()
                    } else {
                        // Update count text
                        binding.titleText.text = getString(R.string.pinned_messages_count,
                            AppUtils2.numberFormatter.localizeDigits(newList.size.toString()))
                    }
                }
            },
            object : ErrorCallback {
                // On error the spinner closes, an alert toast is shown and the list stays as it was.
                override fun onError(e: Throwable) {
                    progressHelper.cancel()
                    progressHelper.dismiss()
                    mToast.ShowToast(
                        requireActivity(), ToastType.Alert,
                        R.string.a_problem_has_occurred
                    )
                }
            }
        )
    }

    private fun onBackClick(view: View) {
        requireActivity().onBackPressed()
    }

    /**
     * Returns whatever adapter.indexOfMessage gives (-1) for an unknown id, and onMediaProgress uses that
     * index without checking it.
     */
    fun getPositionById(id: Long): Int = adapter.indexOfMessage(id.toString())

    /**
     * The "progress" payload lets the adapter rebind only the progress part of the row instead of
     * the whole item.
     */
    fun onMediaProgress(id: Long, mediaUrl: String) {
        val pos = getPositionById(id)
        Log.d(TAG, "notifyProgress: id:$id pos:$pos mediaUrl:$mediaUrl")

        // An empty mediaUrl keeps the item's current realMediaUrl and only refreshes its progress.
        if (mediaUrl.isNotEmpty()) {
            adapter.getMessageAt(pos).realMediaUrl = mediaUrl
        }

        adapter.notifyItemChanged(pos, "progress")
    }

    /**
     * Re-runs the query. If no pinned rows remain, the previously shown list stays because
     * loadPinnedMessages skips empty cursors.
     */
    fun reloadMessages() {
        Log.d(TAG, "loadMessages")
        loadPinnedMessages()
    }

    override fun onItemClick(view: RecyclerView?, position: Int, v: View?) { onMessageClick(position) }
    /**
     * Returning false leaves long presses unconsumed.
     */
    override fun onItemLongClick(view: RecyclerView?, position: Int, v: View?) = false


    override fun onDestroyView() {
        // This runs before super so the activity is still reachable. It fires only if at least one
        // single unpin succeeded in this view's lifetime.
        if (needsRefresh) {
            if (requireActivity() is Channel_MSG_Activity) {
                (requireActivity() as Channel_MSG_Activity).applyPinnedVisibility(true)
            }
        }
        super.onDestroyView()
    }
}
