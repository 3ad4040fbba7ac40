/*
 * Turns one ChatItem into ready-to-show values for a chat-list row: a name, an unread badge, a
 * one-line HTML preview of the last message, a thumbnail, an avatar URL and an overlay drawable.
 * All of the work runs once in the init block. The public properties have private setters, except
 * previewOffset, so callers read them after construction. If any step throws, the outer catch
 * prints the trace and every field not yet assigned keeps its default. onItemClick passes the item
 * and its position on to the optional listener.
 */
package app.chat.list

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import app.helpers.UserSession
import ir.melvono.baham.R
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.GroupType
import ir.melvono.baham.model.ChatItem
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils
import ir.melvono.baham.util.utils.AppUtils2

class ChatRowModel(
    ctx: Context,
    val item: ChatItem,
    hashKey: String,
    private val listener: ChatListAdapter.ChatItemListener?,
    private val position: Int,
    private val selected: Boolean = false,
    private val focused: Boolean = false,
) {

    var name: String = ""
        private set
    var unreadText: String = ""
        private set
    var preview: Spanned = SpannableString("")
        private set
    var thumbnail: String = ""
        private set
    var imageUrl: String = ""
        private set
    /**
     * Size handed to every makeThumbnailUrl call here; nothing in this class changes it.
     */
    private var maxImageSize = 50
    var statusIcon: Int? = null
        private set
    private var reaction: String = ""
    /**
     * Stays null when the preview is a fixed label. It is 0 when the preview shows the message's
     * own text, and in group chats it is pushed past the "owner : " prefix.
     */
    var previewOffset: Int? = null
    var isVideo: Boolean = false
        private set
    var isPrivate: Boolean = false
        private set
    var hasUnread: Boolean = false
        private set
    var avatarRes: Int = 0
        private set

    init {

        try {
            statusIcon = null
            name = item.name ?: ""
            // Traced: "5" gives "5", "1500" gives "+999", and "0", "-1" or empty give "". A
            // non-numeric value makes toInt throw, and the outer catch then skips the rest of
            // init.
            unreadText =
                if (item.unread == null || item.unread!!.isEmpty()) "" else if (item.unread!!
                        .toInt() < 1
                ) "" else AppUtils2.numberFormatter.formatNumber(
                    if (
                        item.unread!!.toInt() > 999
                    ) "+999" else "" + item.unread!!.toInt().coerceAtMost(999)
                )

            // An unread value of -1 gives no badge but still sets hasUnread, so a row can show as
            // unread without a count.
            hasUnread = if (item.unread == null || item.unread!!
                    .isEmpty()
            ) false else item.unread!!
                .toInt() == -1 || unreadText.isNotEmpty()

            // A null media path becomes "", so the extension checks below never see null and
            // text!! cannot fail.
            val text = if (item.lastMessageMedia == null) "" else item.lastMessageMedia
            // The first matching branch wins, so the order matters: call text, the korbe_shoma
            // marker, deleted-PV info, explicit fileType values, then media extensions jpg, video
            // and audio, and finally the plain text. Some branches also set thumbnail, statusIcon,
            // isVideo or previewOffset as side effects.
            var t: String = run {
                return@run if (item.lastMessageText == ctx.getString(R.string.mediacall)
                ) ctx.getString(R.string.barakatcolan) else if (item.lastMessageText != null && item.lastMessageText!!.contains(
                        ctx.getString(R.string.korbe_shoma)
                    )
                ) {
                    // Here thumbnail holds a drawable resource id written as a string, as in the
                    // file branch, not a URL.
                    thumbnail = "${R.drawable.baham_b}"
                    statusIcon = R.drawable.baham_b
                    // The marker text is removed and the rest of the message becomes the preview.
                    item.lastMessageText?.replace(ctx.getString(R.string.korbe_shoma), "") ?: ""
                } else if (item.lastMessageText == ctx.getString(R.string.info_delete_pv)
                    && item.chatType === ConversationType.PV
                ) "" else if (item.fileType == "file") {
                    thumbnail = "${R.drawable.ic_baseline_insert_drive_file_24}"
                    return@run if (item.lastMessageText == null || item.lastMessageText!!
                            .isEmpty()
                    ) ctx.getString(R.string.file) else {
                        previewOffset = 0
                        item.lastMessageText!!
                    }
                } else if (item.fileType == "videoMessage") {
                    isVideo = true
                    thumbnail = AppUtils2.partition.stripThumbPrefix(text.orEmpty())
                    if (thumbnail.startsWith("http")) {
                        thumbnail = thumbnail.substring(
                            0, thumbnail.lastIndexOf('.')
                        ) + ".jpg"
                        thumbnail =
                            AppUtils2.appUtils.makeThumbnailUrl(
                                hashKey,
                                thumbnail,
                                maxImageSize,
                                false
                            )
                    }
                    return@run if (item.lastMessageText == null || item.lastMessageText!!
                            .isEmpty()
                    ) ctx.getString(R.string.Video) else {
                        previewOffset = 0
                        item.lastMessageText!!
                    }
                } else if (item.fileType == "quizGame") ctx.getString(R.string.quiz)
                else if (item.fileType == "giftPocket") ctx.getString(R.string.have_gift)
                else if (AppUtils2.fileUtils.getFileExtension(text) == "jpg") {
                    thumbnail = AppUtils2.partition.stripThumbPrefix(text.orEmpty())
                    // Only media paths starting with "http" get a makeThumbnailUrl wrap; local
                    // paths keep the stripped path.
                    if (text!!.startsWith("http")) thumbnail =
                        AppUtils2.appUtils.makeThumbnailUrl(
                            hashKey, AppUtils2.partition
                                .stripThumbPrefix(text), maxImageSize, false
                        )
                    // With no caption, the label depends on whether the chat is PV or a group;
                    // with a caption, the caption is shown from offset 0.
                    return@run if (item.lastMessageText == null || item.lastMessageText!!
                            .isEmpty()
                    ) ctx.getString(if (item.chatType === ConversationType.PV) R.string.Pic_sent else R.string.Pic_sent_Group) else {
                        previewOffset = 0
                        item.lastMessageText!!
                    }
                } else if (Public_Data.videoExtensions
                        .contains(AppUtils2.fileUtils.getFileExtension(text))
                ) {
                    thumbnail = AppUtils2.partition.stripThumbPrefix(text.orEmpty())
                    if (thumbnail.startsWith("http")) {
                        thumbnail = thumbnail.substring(
                            0, thumbnail.lastIndexOf('.')
                        ) + ".jpg"
                        thumbnail =
                            AppUtils2.appUtils.makeThumbnailUrl(
                                hashKey,
                                thumbnail,
                                maxImageSize,
                                false
                            )
                    }
                    return@run if (item.lastMessageText == null || item.lastMessageText!!
                            .isEmpty()
                    ) ctx.getString(if (item.chatType === ConversationType.PV) R.string.Video_sent else R.string.Video_sent_Group) else {
                        previewOffset = 0
                        item.lastMessageText!!
                    }
                } else if (Public_Data.audioExtensions
                        .contains(AppUtils2.fileUtils.getFileExtension(text))
                ) return@run ctx.getString(if (item.chatType === ConversationType.PV) R.string.Voice_message else R.string.Voice_message_Group) else {
                    // Fallback for plain text and unknown media: the preview is the message text
                    // itself.
                    previewOffset = 0
                    item.lastMessageText ?: ""
                }
            }
            // Example: owner "Ali" with text "hi" gives "Ali : hi", and an offset of 0 becomes 0 +
            // 3 + 3 = 6, where "hi" starts.
            if (item.chatType == ConversationType.Group && item.lastMessageOwnerName != null && !(item.lastMessageOwnerName!!
                    .isEmpty())
            ) {
                t = if (item.lastMessageOwnerId == "-100") t else item.lastMessageOwnerName + " : " + t
                if (previewOffset != null) previewOffset =
                    previewOffset!! + (item.lastMessageOwnerName?.length ?: 0) + 3
            }
            try {
                // Newlines and <br> become spaces so the preview stays on one line. If parsing
                // throws, preview keeps its earlier value.
                preview = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(
                        t.replace("\n", " ").replace("<br>", " "),
                        Html.FROM_HTML_MODE_LEGACY, null, null
                    )
                } else {
                    Html.fromHtml(t.replace("\n", " ").replace("<br>", " "))
                }
            } catch (e: Exception) {
            }
            imageUrl = item.image ?: ""
            // For ids ending in "0" or in the current user's id, item.image is replaced with an
            // android.resource URI to the saved-messages drawable. A null id throws here and ends
            // init through the outer catch.
            if (item.id!!.endsWith("0") || item.id!!
                    .endsWith(UserSession.userId)
            ) imageUrl = Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(ctx.resources.getResourcePackageName(R.drawable.ic_saved_messages))
                .appendPath(ctx.resources.getResourceTypeName(R.drawable.ic_saved_messages))
                .appendPath(ctx.resources.getResourceEntryName(R.drawable.ic_saved_messages))
                .build().toString()
            isPrivate = item.chatType === ConversationType.PV

            // Precedence is selection, then pin, then group kind. A selected row that is not
            // focused gets 0, even if it is pinned. Example: a pinned public MUC group gets the
            // pin drawable.
            avatarRes = when {
                selected -> if (focused) R.drawable.ic_focused_avatar_drawable else 0
                item.pin == "1" -> R.drawable.ic_pin_avatar_drawable
                item.chatType === ConversationType.Group -> when {
                    item.type == GroupType.MUC.toString() && item.public == "1" -> R.drawable.ic_broadcast_public_avatar_drawable
                    item.type == GroupType.MUC.toString() -> R.drawable.ic_broadcast_private_avatar_drawable
                    item.public == "1" -> R.drawable.ic_group_public_avatar_drawable
                    else -> R.drawable.ic_group_private_avatar_drawable
                }
                else -> 0
            }
            reaction = item.reaction ?: ""
            println("ChatViewModel: $name | $imageUrl")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The same position is passed for both index arguments of onChatItemClick.
     */
    fun onItemClick() {
        listener?.onChatItemClick(item, position, position)
    }

}
