/*
 * Shows a ticket's messages through ListAdapter, whose Diff object matches rows and compares their
 * contents on each submitted list. Changes to send status and progress skip diffing: they change
 * the message in place and notify with a payload, and the payload bind redraws only the status
 * icon and progress bar, leaving text and media alone.
 */
package adapter

import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.example.myquizesupport.config.Support
import com.example.myquizesupport.models.chat.ChatMessage
import com.example.myquizesupport.models.chat.ChatMessage.ChatMessageUpdate
import com.example.myquizesupport.models.chat.ChatMessage.SendStatus
import ir.shahab_zarrin.support.R
import java.io.File
import model.ChatFileRequest

/**
 * The messages of a support ticket: the user's (type 1) at the end, the desk's at the start. A media
 * message carries "image" or "video" as its text; a tap on an image goes to the media listener, on a
 * video to the attachment listener. Send state and upload progress are redrawn alone, by payload.
 */
class ChatAdapter : ListAdapter<ChatMessage, ChatAdapter.Holder>(Diff) {
    private var onMediaClick: (ChatMessage) -> Unit = {}
    private var onAttachmentClick: (ChatMessage) -> Unit = {}

    fun setOnMediaClickListener(listener: (ChatMessage) -> Unit) {
        onMediaClick = listener
    }

    fun setOnAttachmentClickListener(listener: (ChatMessage) -> Unit) {
        onAttachmentClick = listener
    }

    /**
     * A fresh copy is passed each time because ListAdapter ignores a submit of the list it already
     * holds, and later changes to the caller's list would otherwise never be diffed.
     */
    fun updateList(messages: ArrayList<ChatMessage>) = submitList(ArrayList(messages))

    fun updateSendStatus(message: ChatMessage, status: SendStatus) {
        // indexOf matches through the message's equals, so the message passed in must equal the
        // one now shown; a message not found, such as a row already replaced, is ignored.
        val index = currentList.indexOf(message)
        if (index < 0) return
        currentList[index].sendStatus = status
        notifyItemChanged(index, ChatMessageUpdate.SendStatusUpdate)
    }

    fun updateProgress(message: ChatMessage, percent: Int) {
        val index = currentList.indexOf(message)
        if (index < 0) return
        currentList[index].progress = percent
        notifyItemChanged(index, ChatMessageUpdate.ProgressBarUpdate)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val media: ImageView = view.findViewById(R.id.messageMedia)
        val text: TextView = view.findViewById(R.id.messageText)
        val progress: ProgressBar = view.findViewById(R.id.messageProgress)
        val time: TextView = view.findViewById(R.id.messageTime)
        val status: ImageView = view.findViewById(R.id.messageStatus)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.support_item_chat_message, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int, payloads: MutableList<Any>) {
        // With no payloads, as on a first bind or a full change, the full bind runs instead.
        if (payloads.isEmpty()) return onBindViewHolder(holder, position)
        val message = getItem(position)
        // Several notifications for one row can be merged into one payload list, so each kind is
        // checked on its own and both may run.
        if (ChatMessageUpdate.SendStatusUpdate in payloads) bindStatus(holder, message)
        if (ChatMessageUpdate.ProgressBarUpdate in payloads) bindProgress(holder, message)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val message = getItem(position)
        (holder.itemView as LinearLayout).gravity = if (message.type == 1) Gravity.END else Gravity.START
        // A message counts as media only when its text is a marker and it has a server url or a
        // local path; a marker with neither shows as plain text.
        val isMedia = (message.message == "image" || message.message == "video") &&
            (message.mediaUrl != null || message.mediaPath != null)
        holder.text.visibility = if (isMedia) View.GONE else View.VISIBLE
        holder.text.text = message.message
        holder.media.visibility = if (isMedia) View.VISIBLE else View.GONE
        if (isMedia) {
            // A video gets a stock play icon instead of a frame. An image loads from the server
            // (base url plus mediaUrl, with the session token) whenever mediaUrl is set, and
            // otherwise from the local file, with the resized copy preferred.
            if (message.message == "video") holder.media.setImageResource(android.R.drawable.ic_media_play)
            else if (message.mediaUrl != null) Support.imageLoader.invoke(
                ChatFileRequest(
                    Support.baseUrl + message.mediaUrl,
                    token = Support.token,
                    mediaType = "application/json",
                    packageName = Support.packageName.toString(),
                    imageView = holder.media
                )
            )
            else holder.media.setImageURI(Uri.fromFile(File(message.mediaResizePath ?: message.mediaPath!!)))
            holder.media.setOnClickListener {
                if (message.message == "image") onMediaClick(message) else onAttachmentClick(message)
            }
        }
        holder.time.text = message.createdAt
        // The full bind ends with both partial binds, so a row looks the same whichever path drew
        // it.
        bindStatus(holder, message)
        bindProgress(holder, message)
    }

    private fun bindStatus(holder: Holder, message: ChatMessage) {
        holder.status.visibility = if (message.sendStatus == SendStatus.NULL) View.GONE else View.VISIBLE
        when (message.sendStatus) {
            SendStatus.SENDING -> holder.status.setImageResource(android.R.drawable.ic_popup_sync)
            SendStatus.SENT -> holder.status.setImageResource(android.R.drawable.checkbox_on_background)
            SendStatus.FAIL -> holder.status.setImageResource(android.R.drawable.ic_dialog_alert)
            SendStatus.NULL -> {}
        }
        // Any state except SENDING hides the bar here as well, so a status payload alone clears
        // the bar of a finished upload.
        if (message.sendStatus != SendStatus.SENDING) holder.progress.visibility = View.GONE
    }

    private fun bindProgress(holder: Holder, message: ChatMessage) {
        val percent = message.progress
        holder.progress.visibility =
            if (percent != null && message.sendStatus == SendStatus.SENDING) View.VISIBLE else View.GONE
        holder.progress.progress = percent ?: 0
    }

    private object Diff : DiffUtil.ItemCallback<ChatMessage>() {
        /**
         * The identity check covers local messages that have no server id yet; two different
         * objects that both lack an id are never the same item.
         */
        override fun areItemsTheSame(oldItem: ChatMessage, newItem: ChatMessage) = oldItem === newItem ||
            (oldItem.id != null && oldItem.id == newItem.id)

        /**
         * Relies on ChatMessage equality; when the same mutated object is in both lists, it
         * compares equal to itself and shows no change.
         */
        override fun areContentsTheSame(oldItem: ChatMessage, newItem: ChatMessage) = oldItem == newItem
    }
}
