/*
 * Builds the reply preview header that sits above the chat input, working directly on the
 * chatActivity's views and fields. bindReplyPreview first collapses any open search and resets its
 * state. It then clears the previous preview, inflates a new header and fills its text and
 * thumbnail according to the type resolved from the replied-to DataSet. The header's close button
 * removes the preview and sets the activity's replyHelper to null. clearReplyView also resets the
 * input field's tag, and removeClickListener detaches the close handler.
 */
package chat.reply

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import ir.melvono.baham.R
import com.facebook.drawee.view.SimpleDraweeView
import app.ui.viewext.getDrawableCompat
import chat.messages.convert.resolveMessageType
import ir.melvono.baham.enums.MessageType
import ir.melvono.baham.model.DataSet
import ir.melvono.baham.model.MessageAttrs
import ir.melvono.baham.model.Sticker
import ir.melvono.baham.ui.conversation.chatActivity
import ir.melvono.baham.tools.EmojiconTextView
import ir.melvono.baham.util.lottie.BahamAnimationView
import ir.melvono.baham.util.utils.AppUtils2

/**
 * Holds only the message being replied to; every method receives the activity as an argument
 * instead of keeping a reference to it.
 */
internal data class MessageReplyHelper(
    val replyTo: DataSet
) {
    @Suppress("MemberVisibilityCanBePrivate")
    fun clearReplyView(activity: chatActivity) {
        // Removing all children, rather than a single view, drops whatever preview was added
        // earlier.
        activity.findViewById<LinearLayout>(R.id.replayLayout).removeAllViews()
        // The input field's tag is cleared together with the preview, so both are reset by the
        // same call.
        activity.enterView.messageEditText.tag = null
    }

    fun removeClickListener(activity: chatActivity) {
        // If no view with this id is found, the call is skipped.
        activity.findViewById<View>(R.id.replayClose)?.setOnClickListener(null)
    }

    fun bindReplyPreview(activity: chatActivity) = activity.run {
        //  Close an open search before showing the reply
        if (searchView?.isIconified == false) {
            searchView.setIconified(true)
            // setIconified is called a second time only if the view is still not iconified after the first
            // call.
            searchView?.takeIf { !it.isIconified }?.setIconified(true)
            searchText = null
            // The adapter is passed -2 and null, and the whole list is redrawn only when
            // setSearchHighlight returns true.
            if (chatAdapter.setSearchHighlight(-2, null)) chatAdapter.notifyDataSetChanged()
            searchMessageModels.clear()
            searchCurrentMessage = 0
            updateSearchResultCounter()
        }

        // Clearing before adding keeps a single preview in the container when a reply starts while
        // another one is still shown.
        clearReplyView(activity)
        val replayLayout = findViewById<ViewGroup>(R.id.replayLayout)
        // The header is inflated with no parent and only gets attached by addView below.
        val replayView = LayoutInflater.from(activity).inflate(R.layout.reply_header_layout, null)
        val replayImageThumb = replayView.findViewById<SimpleDraweeView>(R.id.image)
        val replayVideoImageThumb = replayView.findViewById<SimpleDraweeView>(R.id.replayInlineVideoThumb)
        val replayAnimatedStickerThumb = replayView.findViewById<BahamAnimationView>(R.id.replayAnimatedStickerThumb)
        replayView.findViewById<TextView>(R.id.name)?.text = replyTo.messageOwnerName
        val messageText = replayView.findViewById<EmojiconTextView>(R.id.message)
        val messageInfo = replyTo.extraDataObject
        // realMediaUrl wins over _Pic, and either is used only when it starts with "http"; a local
        // path yields null, so the image branches then call setImageURI with null.
        val messageMediaUrl = when {
            replyTo.realMediaUrl?.startsWith("http") == true -> replyTo.realMediaUrl
            replyTo._Pic?.startsWith("http") == true -> replyTo._Pic
            else -> null
        }

        val messageType = replyTo.resolveMessageType()

        when (messageType) {
            MessageType.Text -> {
                // Non-empty content wins, then messageText, then an empty string.
                val text = (if (replyTo.content?.isNotEmpty() == true) replyTo.content else replyTo.messageText) ?: ""
                val previewText = if (text.length > 99) text.substring(0, 99) else text
                // Text longer than 99 characters is cut to its first 99, e.g. 150 characters keep
                // indices 0..98. Its attribute list is copied before removeAttrsFrom trims it at
                // 99, so the list on replyTo itself is not changed.
                val attrs = if (text.length > 99) {
                    if (replyTo.attrs?.attrs != null) {
                        ArrayList(replyTo.attrs?.attrs ?: arrayListOf())
                            .also { MessageAttrs.removeAttrsFrom(it, 99) }
                    } else null
                } else replyTo.attrs?.attrs
                // Digits are localized on both paths, with or without attributes.
                if (attrs == null) messageText?.text = AppUtils2.numberFormatter.localizeDigits(previewText)
                else messageText?.setTextWithAttrs(AppUtils2.numberFormatter.localizeDigits(previewText), attrs, null)
            }
            MessageType.Pic -> {
                messageText?.text = getString(R.string.t_sendPhoto)
                replayImageThumb?.visibility = View.VISIBLE
                replayImageThumb?.setImageURI(messageMediaUrl)
            }
            MessageType.Audio -> {
                messageText?.text = getString(R.string.t_sendAudio)
                replayImageThumb?.visibility = View.VISIBLE
                replayImageThumb?.setImageResource(R.drawable.ic_mic)
            }
            MessageType.Video -> {
                messageText?.text = getString(R.string.t_sendVideo)
                replayImageThumb?.visibility = View.VISIBLE
                // The thumbnail URL is derived by replacing ".mp4" with ".jpg", e.g. ".../a.mp4"
                // becomes ".../a.jpg"; replace changes every occurrence in the string.
                replayImageThumb?.setImageURI(messageMediaUrl?.replace(".mp4", ".jpg"))
            }
            MessageType.ROUNDED_VIDEO -> {
                messageText?.text = getString(R.string.t_FreeStateVideoMessage)
                replayVideoImageThumb?.visibility = View.VISIBLE
                replayVideoImageThumb?.setImageURI(messageMediaUrl?.replace(".mp4", ".jpg"))
            }
            MessageType.FILE -> {
                messageText?.text = getString(R.string.t_sendFile)
                replayImageThumb?.visibility = View.VISIBLE
                replayImageThumb?.setImageDrawable(getDrawableCompat(R.drawable.ic_drive_file_white_24dp))
            }
            MessageType.Sticker -> {
                val stickerUri = try {
                    // An 8-character sticker code splits after 4 characters and any other length
                    // after 3. For example, "12345678" gives category 1234 and name 5678, and
                    // "1234567" gives 123 and 4567. Any substring or parse failure makes
                    // stickerUri null.
                    val substringIndex = if (replyTo._Sticker.length == 8) 4 else 3
                    val category = replyTo._Sticker.substring(0, substringIndex)
                    val name = replyTo._Sticker.substring(substringIndex)
                    Sticker(Integer.parseInt(category)).getBigItem(Integer.parseInt(name))
                } catch (e: Exception) {
                    null
                }
                // A "bas" extension selects the animated view; every other result, null included,
                // goes to the image thumbnail.
                if (AppUtils2.fileUtils.getFileExtension(stickerUri) == "bas") {
                    replayAnimatedStickerThumb?.run {
                        visibility = View.VISIBLE
                        setAnimationFromUrl(stickerUri)
                    }
                } else {
                    replayImageThumb?.apply {
                        visibility = View.VISIBLE
                        setImageURI(stickerUri)
                    }
                }
            }
            MessageType.Poll -> {
                val reply = messageInfo?.poll?.question?.text ?: ""
                // The poll question is cut at 99 characters like text, but it is shown without
                // attributes or digit localization.
                val reply2 = if (reply.length > 99) reply.substring(0, 99) else reply
                messageText?.text = reply2
                replayImageThumb?.visibility = View.VISIBLE
                replayImageThumb?.setImageDrawable(getDrawableCompat(R.drawable.ic_poll))
            }
            MessageType.QIZE_GAME -> {
                messageText?.text = getString(R.string.QizPerson)
                // The thumbnail is hidden explicitly for this type.
                replayImageThumb?.visibility = View.GONE
            }
            MessageType.GIFT_POCKET -> {
                messageText?.text = getString(R.string.RedPocketSent)
                replayImageThumb?.visibility = View.GONE
            }

            else -> Unit
        }

        replayLayout.addView(replayView)
        // Closing both clears the views and drops the activity's replyHelper, which ends reply
        // mode.
        replayView.findViewById<View>(R.id.replayClose)?.setOnClickListener {
            clearReplyView(activity)
            replyHelper = null
        }
    }
}
