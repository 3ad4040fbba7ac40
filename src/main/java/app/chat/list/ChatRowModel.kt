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
    private var maxImageSize = 50
    var statusIcon: Int? = null
        private set
    private var reaction: String = ""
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
            name = item.getName() ?: ""
            // Counts above 999 show as "+999"; empty, null or below 1 show nothing. A non-numeric
            // count throws and ends the whole init block early.
            unreadText =
                if (item.getUnread() == null || item.getUnread().isEmpty()) "" else if (item.getUnread()
                        .toInt() < 1
                ) "" else AppUtils2.numberFormatter.formatNumber(
                    if (
                        item.getUnread().toInt() > 999
                    ) "+999" else "" + item.getUnread().toInt().coerceAtMost(999)
                )

            // A count of -1 marks the chat unread even though no number is shown.
            hasUnread = if (item.getUnread() == null || item.getUnread()
                    .isEmpty()
            ) false else item.getUnread()
                .toInt() == -1 || unreadText.isNotEmpty()

            val text = if (item.getLastMessageMedia() == null) "" else item.getLastMessageMedia()
            var t: String = run {
                // Branch order matters: the call and "korbe_shoma" text checks win over file-type
                // and extension checks, and the final fallback uses the raw message text.
                return@run if (item.getLastMessageText() == ctx.getString(R.string.mediacall)
                ) ctx.getString(R.string.barakatcolan) else if (item.getLastMessageText() != null && item.getLastMessageText().contains(
                        ctx.getString(R.string.korbe_shoma)
                    )
                ) {
                    thumbnail = "${R.drawable.baham_b}"
                    statusIcon = R.drawable.baham_b
                    // The matched marker text is stripped from the preview and a fixed icon is
                    // used as both thumbnail and status icon.
                    item.getLastMessageText()?.replace(ctx.getString(R.string.korbe_shoma), "") ?: ""
                } else if (item.getLastMessageText() == ctx.getString(R.string.info_delete_pv)
                    && item.getChatType() === ConversationType.PV
                ) "" else if (item.getFileType() == "file") {
                    thumbnail = "${R.drawable.ic_baseline_insert_drive_file_24}"
                    return@run if (item.getLastMessageText() == null || item.getLastMessageText()
                            .isEmpty()
                    ) ctx.getString(R.string.file) else {
                        // previewOffset stays null when a placeholder string replaces empty text;
                        // it is set to 0 only when real message text is shown.
                        previewOffset = 0
                        item.getLastMessageText()
                    }
                } else if (item.getFileType() == "videoMessage") {
                    isVideo = true
                    thumbnail = AppUtils2.getUrlUtils().getMediaUrl(text)
                    // For remote videos the extension is swapped for ".jpg" before requesting a
                    // thumbnail of maxImageSize.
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
                    return@run if (item.getLastMessageText() == null || item.getLastMessageText()
                            .isEmpty()
                    ) ctx.getString(R.string.Video) else {
                        previewOffset = 0
                        item.getLastMessageText()
                    }
                } else if (item.getFileType() == "quizGame") ctx.getString(R.string.quiz)
                else if (item.getFileType() == "giftPocket") ctx.getString(R.string.have_gift)
                else if (AppUtils2.fileUtils.getFileExtension(text) == "jpg") {
                    thumbnail = AppUtils2.getUrlUtils().getMediaUrl(text)
                    // Only an http text triggers the sized thumbnail; otherwise the plain media
                    // URL is kept.
                    if (text.startsWith("http")) thumbnail =
                        AppUtils2.appUtils.makeThumbnailUrl(
                            hashKey, AppUtils.getUrlUtils()
                                .getMediaUrl(text), maxImageSize, false
                        )
                    return@run if (item.getLastMessageText() == null || item.getLastMessageText()
                            .isEmpty()
                    ) ctx.getString(if (item.getChatType() === ConversationType.PV) R.string.Pic_sent else R.string.Pic_sent_Group) else {
                        previewOffset = 0
                        item.getLastMessageText()
                    }
                } else if (Public_Data.videoExtensions
                        .contains(AppUtils2.fileUtils.getFileExtension(text))
                ) {
                    thumbnail = AppUtils2.getUrlUtils().getMediaUrl(text)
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
                    return@run if (item.getLastMessageText() == null || item.getLastMessageText()
                            .isEmpty()
                    ) ctx.getString(if (item.getChatType() === ConversationType.PV) R.string.Video_sent else R.string.Video_sent_Group) else {
                        previewOffset = 0
                        item.getLastMessageText()
                    }
                } else if (Public_Data.audioExtensions
                        .contains(AppUtils2.fileUtils.getFileExtension(text))
                ) return@run ctx.getString(if (item.getChatType() === ConversationType.PV) R.string.Voice_message else R.string.Voice_message_Group) else {
                    previewOffset = 0
                    item.getLastMessageText() ?: ""
                }
            }
            if (item.getChatType() == ConversationType.Group && item.getLastMessageOwnerName() != null && !(item.getLastMessageOwnerName()
                    .isEmpty())
            ) {
                // An owner id of "-100" suppresses the "name : " prefix while the offset below is
                // still shifted.
                t = if (item.getLastMessageOwnerId() == "-100") t else item.getLastMessageOwnerName() + " : " + t
                // The offset moves past the prefix: owner name length plus 3 for " : ", e.g. "Ali"
                // gives 6.
                if (previewOffset != null) previewOffset =
                    previewOffset!! + (item.getLastMessageOwnerName()?.length ?: 0) + 3
            }
            try {
                // Newlines and <br> become spaces so the preview renders on one line; on parse
                // failure preview stays empty.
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
            imageUrl = item.getImage() ?: ""
            // Ids ending in "0" or in the current user id use the bundled saved-messages drawable
            // as an android.resource URI instead of the chat image.
            if (item.getId().endsWith("0") || item.getId()
                    .endsWith(UserSession.userId)
            ) imageUrl = Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(ctx.resources.getResourcePackageName(R.drawable.ic_saved_messages))
                .appendPath(ctx.resources.getResourceTypeName(R.drawable.ic_saved_messages))
                .appendPath(ctx.resources.getResourceEntryName(R.drawable.ic_saved_messages))
                .build().toString()
            isPrivate = item.getChatType() === ConversationType.PV

            // Selection overrides pin and group type; a selected but unfocused row gets no avatar
            // overlay.
            avatarRes = when {
                selected -> if (focused) R.drawable.ic_focused_avatar_drawable else 0
                item.getPin() == "1" -> R.drawable.ic_pin_avatar_drawable
                item.getChatType() === ConversationType.Group -> when {
                    // MUC checks come before public group checks, so a public MUC gets the public
                    // broadcast drawable.
                    item.getType() == GroupType.MUC.toString() && item.getPublic() == "1" -> R.drawable.ic_broadcast_public_avatar_drawable
                    item.getType() == GroupType.MUC.toString() -> R.drawable.ic_broadcast_private_avatar_drawable
                    item.getPublic() == "1" -> R.drawable.ic_group_public_avatar_drawable
                    else -> R.drawable.ic_group_private_avatar_drawable
                }
                else -> 0
            }
            reaction = item.getReaction() ?: ""
            println("ChatViewModel: $name | $imageUrl")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun onItemClick() {
        // Position is passed twice as both arguments the listener expects.
        listener?.onChatItemClick(item, position, position)
    }

}
