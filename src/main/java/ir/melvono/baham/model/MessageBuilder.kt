/*
 * Assembles an outgoing chat message as a DataSet plus an Extra_Data object and turns it into a
 * SendMessage. The constructor sets chat id, type and sender fields and assigns ids, then fluent
 * calls add text, media, reply, forward, edit or other extras, and build() serializes the extras
 * into the DataSet. The companion picks one of four paths from the chat screen's state: forward,
 * media list, retry, or a single text, sticker or poll message. Builder methods write to the
 * shared dataSet and extraData, so later calls can overwrite what earlier ones set.
 */
package ir.melvono.baham.model

import audio.AttachmentInfo
import app.helpers.UserSession
import helpers.VideoFrames
import ir.melvono.baham.R
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.MediaTypes
import ir.melvono.baham.enums.MessageType
import ir.melvono.baham.enums.PvMessageType
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.ui.conversation.channel.classes.MediaData
import ir.melvono.baham.ui.conversation.chatActivity
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppFileUtils
import ir.melvono.baham.util.utils.AppUtils2
import chat.messages.convert.resolveMessageType
import chat.messages.convert.toMediaType
import video.UploadCallback
import app.ui.viewext.fromJsonSafe
import app.ui.viewext.getStringRes
import app.ui.viewext.toJsonSafe
import java.io.FileInputStream

class MessageBuilder(
    chatId: String,
    chatType: ConversationType,
    dataSet: DataSet? = null,
    cloneDataset: Boolean = false,
    pvChatImage: String? = null,
    pvChatName: String? = null
) {
    /**
     * Replaced in the constructor when a source DataSet is given; every builder method writes into
     * this object.
     */
    private var dataSet = DataSet()
    /**
     * When set, build() serializes this instead of extraData, so no other extra reaches the
     * DataSet's Extra_Data.
     */
    private var extraDataGift: GiftModel? = null
    private var extraData = Extra_Data()
    /**
     * Passed unchanged to SendMessage.NewMessage; filled from the media's
     * hashContentBeforeCompress by the attach methods.
     */
    private var mediaHash: String? = null
    private var acceptPvChatRequest = false
    private var messageSentByServer = false
    private var asPvChatRequest: ChatRequestType = ChatRequestType.None
    private var chatId: Long = 0
    private lateinit var chatType: ConversationType
    /**
     * Starts as an empty UploadCallback from the constructor; the video attach methods replace it
     * with the media's own value, which build() then passes on.
     */
    private var videoEditedInfo: UploadCallback? = null
    private var cloneDataset = false
    private var chatImage: String? = null
    private var chatName: String? = null

    /**
     * Stores the size only when both sides are positive, so a failed size lookup that returns
     * zeros leaves any earlier width and height in place.
     */
    private fun setMediaSize(size: Pair<Int, Int>) {
        val w = size.first.toInt()
        val h = size.second.toInt()
        if (w > 0 && h > 0) {
            extraData.width = w
            extraData.height = h
        }
    }

    /**
     * Falls back from edited to original size per side and swaps sides for quarter turns; for
     * example, edited 0x0, original 1920x1080 and rotation 90 give 1080 to 1920. Returns null if
     * either side is still not positive.
     */
    private fun videoEditedInfoSize(): Pair<Int, Int>? {
        val videoEditedInfo = videoEditedInfo ?: return null
        var w = videoEditedInfo.editedWidth
        if (w <= 0) {
            w = videoEditedInfo.originalWidth
        }
        var h = videoEditedInfo.editedHeight
        if (h <= 0) {
            h = videoEditedInfo.originalHeight
        }
        if (w <= 0 || h <= 0) {
            return null
        }
        val rotation = videoEditedInfo.rotation
        return if (rotation == 90 || rotation == 270) {
            h to w
        } else {
            w to h
        }
    }

    init {
        // A chat id that is not a number, such as "abc", becomes 0.
        this.chatId = chatId.toLongOrNull() ?: 0
        this.chatType = chatType
        this.cloneDataset = cloneDataset
        this.chatImage = pvChatImage
        this.chatName = pvChatName

        var sourceDataset = dataSet
        // With cloneDataset the incoming DataSet goes through a JSON round trip and the parsed
        // result is used instead of the passed object.
        if (cloneDataset) {
            sourceDataset = dataSet?.toJsonSafe().fromJsonSafe(DataSet::class.java)!!
        }

        if (sourceDataset != null) {
            this.dataSet = sourceDataset
            // Reuses the source's extras so a retried or edited message keeps them; a source
            // without extras starts from an empty Extra_Data.
            this.extraData = sourceDataset.extraDataObject ?: Extra_Data()
        }
        videoEditedInfo = UploadCallback()
        // Must run after the fields above are set, because init() reads chatId, chatType,
        // cloneDataset and the chat name and image.
        init()
    }

    fun acceptChatRequest(asAccept: Boolean): MessageBuilder {
        acceptPvChatRequest = asAccept
        return this
    }

    /**
     * Allowed only in PV chats with a negative chat id; any other chat throws instead of returning
     * the builder.
     */
    fun asCenterMessage(): MessageBuilder {
        return if (chatType == ConversationType.PV && chatId < 0) {
            dataSet.messageType = 3
            this
        } else throw Exception("not supported for $chatType")
    }

    /**
     * The Secret type replaces any text set before this call with the secret-request string and
     * sets the message type, so text should not be set afterwards.
     */
    fun asChatRequest(asChatRequest: ChatRequestType): MessageBuilder {
        asPvChatRequest = asChatRequest
        dataSet.chatRequest = asChatRequest != ChatRequestType.None
        if (this.asPvChatRequest is ChatRequestType.Secret) {
            setText(getStringRes(R.string.secretChatRequest), null)
            dataSet.messageType = PvMessageType.centerMessage.value
        }
        return this
    }

    /**
     * Captures dataSet.messageText as it is at this moment, so text must be set before this call;
     * the link preview is dropped and build() then returns an EditMessage.
     */
    fun asEdit(targetMessageId: String?, targetStanzaId: String?): MessageBuilder {
        extraData.editedMessage = EditedMessage(targetStanzaId, targetMessageId, dataSet.messageText)
        extraData.linkPreview = null

        return this
    }

    /**
     * PV forwards name the current user as source; other chat types keep the origin's id and name.
     * Edit, reply fields and link preview are cleared so a cloned message does not carry them.
     */
    fun asForward(forwardData: ForwardData): MessageBuilder {
        val simpleForwardData = if (forwardData.forwardType == ConversationType.PV)
            SimpleForwardData(ConversationType.PV, UserSession.userId, UserSession.userName)
        else
            SimpleForwardData(forwardData.forwardType, forwardData.fromID, forwardData.from)
        extraData.forward = simpleForwardData
        extraData.editedMessage = null
        extraData.setReply_message_attr(null)
        extraData.reply_FileURL = null
        extraData.reply_type = null
        extraData.reply_messageID = null
        extraData.reply_messageStanzaID = null
        extraData.reply_Username = null
        extraData.reply_message = null
        extraData.linkPreview = null

        return this
    }

    /**
     * Size and duration come from path, while tag metadata and the default title come from url.
     * The title is the metadata title, else the display name of url; if metadata could not be read
     * at all the title is left as is, and an empty title finally falls back to the file extension.
     */
    fun attachAudio(mediaData: MediaData?): MessageBuilder {
        mediaData?.let {
            setText(mediaData.text, mediaData.messageAttrs?.fromJsonSafe(MessageAttrs::class.java))
            dataSet._Pic = mediaData.path
            mediaHash = mediaData.hashContentBeforeCompress

            if (mediaData.path?.startsWith("http") == true)
                dataSet.RealMediaUrl = mediaData.path

            dataSet.FileSize = AppUtils2.fileUtils.getFileSize(dataSet._Pic)
            dataSet.FileLength = AppUtils2.fileUtils.getMediaDuration(dataSet._Pic)
            val defTitle = AppUtils2.fileUtils.getDisplayFileName(mediaData.url)
            val metadata = try {
                // Any failure opening or parsing the stream is printed and treated as no metadata,
                // so the audio is still attached.
                AppUtils2.fileUtils.openFileStreamFromPath(mediaData.url).use { fStream: FileInputStream ->
                    AttachmentInfo.create(fStream, AppUtils2.fileUtils.getFileExtension(mediaData.url), AppUtils2.fileUtils.getFileSize(mediaData.url))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (metadata != null) {
                if (metadata.musicInfo?.isNotEmpty() == true)
                    extraData.setMusicInfo(metadata.musicInfo)
                if (metadata.title?.isNotEmpty() == true)
                    dataSet.FileTitle = metadata.title
                else
                    dataSet.FileTitle = defTitle
                // The cover image, if present, is saved through saveBitmap with maxImageSize for
                // both sides and its result becomes the screenshot.
                dataSet.Screenshot = metadata.coverBitmap?.let { AppUtils2.fileUtils.saveBitmap(it, AppUtils2.fileUtils.maxImageSize(), AppUtils2.fileUtils.maxImageSize(), AppFileUtils.Type.Image.ordinal) }
            }
            if (dataSet.FileTitle.isNullOrEmpty()) {
                dataSet.FileTitle = AppUtils2.fileUtils.getFileExtension(mediaData.url)
            }
        }
        return this
    }

    /**
     * Uses cachedPath when path is null. Only MediaTypes.File adds fileExtra; its caption holds
     * the media text, while messageText is set to an empty string with the media's attrs.
     */
    fun attachFile(mediaData: MediaData?): MessageBuilder {
        mediaData?.apply {
            val path = this.path ?: this.cachedPath
            dataSet._Pic = path
            dataSet.FileSize = this.fileSize

            if (mediaType == MediaTypes.File) {
                extraData.fileExtra = FileExtra(AppUtils2.fileUtils.getDisplayFileName(path!!), this.fileSize, AppUtils2.fileUtils.getFileExtension(path)).apply {
                    caption = mediaData.text
                }
                setText("", mediaData.messageAttrs?.fromJsonSafe(MessageAttrs::class.java))
                mediaHash = mediaData.hashContentBeforeCompress
                (extraData.info ?: Info()).apply {
                    this.isFile = true
                    extraData.info = this
                }
            }
        }
        return this
    }

    fun attachGiftPocket(giftPocket: GiftPocketModel?): MessageBuilder {
        extraData.giftPocketExtra = giftPocket
        return this
    }

    /**
     * Remote images (path starting with http) only set RealMediaUrl; local images have their size
     * read from the file.
     */
    fun attachImage(mediaData: MediaData?): MessageBuilder {
        mediaData?.apply {
            dataSet._Pic = path
            mediaHash = hashContentBeforeCompress
            setText(text, mediaData.messageAttrs?.fromJsonSafe(MessageAttrs::class.java))
            if (path?.startsWith("http") == true)
                dataSet.RealMediaUrl = mediaData.path
            else
                setMediaSize(AppUtils2.fileUtils.getImageSizeFromPath(mediaData.path))
        }
        return this
    }

    /**
     * Routes by media type; video and sound split on the isRoundVideo and isVoice flags being 1.
     * Other types add nothing.
     */
    fun attachMedia(mediaData: MediaData?): MessageBuilder {
        mediaData?.apply {
            when (mediaType) {
                MediaTypes.Image -> {
                    attachImage(mediaData)
                }

                MediaTypes.File -> {
                    attachFile(mediaData)
                }

                MediaTypes.Video -> {
                    if (isRoundVideo == 1)
                        attachVideoMessage(mediaData)
                    else
                        attachVideo(mediaData)
                }

                MediaTypes.Sound -> {
                    if (isVoice == 1)
                        attachVoice(mediaData)
                    else
                        attachAudio(mediaData)
                }

                else -> {}
            }
        }
        return this
    }

    fun attachPoll(poll: Poll?): MessageBuilder {
        extraData.poll = poll
        return this
    }

    fun attachQuizGame(quizGame: QuizGame?): MessageBuilder {
        extraData.quizGameExtra = quizGame
        return this
    }

    fun attachStory(storyExtra: StoryExtra?): MessageBuilder {
        extraData.storyExtra = storyExtra
        return this
    }

    fun attachVideo(mediaData: MediaData?): MessageBuilder {
        mediaData?.apply {
            setText(text, mediaData.messageAttrs?.fromJsonSafe(MessageAttrs::class.java))
            dataSet._Pic = mediaData.path
            // Remote videos get a zero FileSize and keep the previous width and height, since size
            // is read only for local files.
            val isNetWorkFile = mediaData.path?.startsWith("http") == true
            if (isNetWorkFile) {
                dataSet.RealMediaUrl = mediaData.path
            }
            val defTitle = AppUtils2.fileUtils.getDisplayFileName(mediaData.url)
            val isValidVideo =
                if (!isNetWorkFile) AppUtils2.fileUtils.isVideo(mediaData.url) else false
            dataSet.Screenshot = this.screenShotURL
            mediaHash = this.hashContentBeforeCompress
            // Must come before the size step below, which reads the media's own edit info before
            // falling back to the file's size.
            this@MessageBuilder.videoEditedInfo = this.videoEditedInfo
            dataSet.FileSize = if (isValidVideo) this.fileSize else 0
            dataSet.FileTitle = defTitle
            dataSet.FileLength = this.videoLength.toLong()

            if (isNetWorkFile.not())
                setMediaSize(this@MessageBuilder.videoEditedInfoSize() ?: AppUtils2.fileUtils.getVideoSizeFromPath(mediaData.path))
        }
        return this
    }

    /**
     * Does not call setText, so the media text is not copied into the message. If no screenshot
     * URL is given, frame 0 of the video is saved at its own size; a failure leaves the screenshot
     * empty.
     */
    fun attachVideoMessage(mediaData: MediaData?): MessageBuilder {
        mediaData?.apply {
            dataSet._Pic = path

            if (path?.startsWith("http") == true) {
                dataSet.RealMediaUrl = path
            }
            dataSet.Screenshot = screenShotURL
            if (dataSet.Screenshot.isNullOrEmpty()) {
                try {
                    val bitmap = VideoFrames.getVideoFrame(dataSet._Pic, 0)
                    if (bitmap != null) {
                        val p = AppUtils2.fileUtils.saveBitmap(bitmap, bitmap.width, bitmap.height, 1)
                        dataSet.Screenshot = p
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            extraData.info = (extraData.info ?: Info()).apply {
                isRoundedVideo = true
            }

            this@MessageBuilder.videoEditedInfo = this.videoEditedInfo
            dataSet.FileSize = this.fileSize
            dataSet.FileLength = this.videoLength.toLong()
        }
        return this
    }

    /**
     * Size and duration are read only for local files; a remote voice gets just RealMediaUrl. The
     * title is always the display name of url.
     */
    fun attachVoice(mediaData: MediaData?): MessageBuilder {
        mediaData?.apply {
            setText(text, mediaData.messageAttrs?.fromJsonSafe(MessageAttrs::class.java))
            dataSet._Pic = mediaData.path
            if (mediaData.path?.startsWith("http") == true) {
                dataSet.RealMediaUrl = mediaData.path
            } else {
                dataSet.FileSize = AppUtils2.fileUtils.getFileSize(dataSet._Pic)
                dataSet.FileLength = AppUtils2.fileUtils.getMediaDuration(dataSet._Pic)
            }
            val fileName = AppUtils2.fileUtils.getDisplayFileName(this.url)
            extraData.info = (extraData.info ?: Info()).apply {
                isRecordedAudio = true
            }
            dataSet.FileTitle = fileName
        }
        return this
    }

    /**
     * Any edited message makes this an EditMessage carrying only chat, DataSet and target ids;
     * other state such as mediaHash and the chat-request flags is used only for NewMessage.
     */
    fun build(): SendMessage {
        dataSet.Extra_Data = (extraDataGift ?: extraData).toJsonSafe()
        if (extraData.editedMessage != null)
            return SendMessage.EditMessage(chatType, chatId, dataSet, extraData.editedMessage!!.messageId, extraData.editedMessage!!.stanza)
        return SendMessage.NewMessage(chatType, chatId, dataSet, mediaHash, videoEditedInfo, acceptPvChatRequest, asPvChatRequest, messageSentByServer)
    }

    /**
     * Runs from the constructor. Sender id, name and picture are kept from the source DataSet when
     * non-empty, except PV chats always use the chat name and image given to the constructor.
     */
    fun init() {
        dataSet.chatId = chatId
        dataSet.conversationType = chatType
        dataSet.messageOwnerID = if (!dataSet.messageOwnerID.isNullOrEmpty()) dataSet.messageOwnerID else UserSession.userId
        dataSet.messageOwnerName = when (chatType) {
            ConversationType.PV -> chatName
            else -> if (!dataSet.messageOwnerName.isNullOrEmpty())
                dataSet.messageOwnerName
            else
                UserSession.userName
        }
        dataSet.MessageOwnerPic = when (chatType) {
            ConversationType.PV -> chatImage
            else -> if (!dataSet.MessageOwnerPic.isNullOrEmpty()) dataSet.MessageOwnerPic else UserSession.accessToken
        }
        // One generated id serves as message id, time and order; a clone always gets fresh values,
        // while a retried or edited DataSet keeps its own unless they are empty, zero or the order
        // is "0".
        val id = AppUtils2.idGenerator.nextId()
        if (cloneDataset || dataSet.MessageID.isNullOrEmpty())
            dataSet.MessageID = id.toString()
        if (cloneDataset || dataSet.messageTime <= 0)
            dataSet.messageTime = id
        if (cloneDataset || dataSet.order.isNullOrEmpty() || !dataSet.order.isNullOrEmpty() && dataSet.order == "0")
            dataSet.order = id.toString()
        if (dataSet.status.isNullOrEmpty())
            dataSet.status = "2"
    }

    fun setDestructionTime(destructionTime: SelfDestructionTime?): MessageBuilder {
        extraData.destructionTime = destructionTime
        return this
    }

    fun setGift(giftModel: GiftModel): MessageBuilder {
        extraDataGift = giftModel
        return this
    }

    /**
     * Only numeric strings are taken, so "123" replaces the id made by init() and "abc" or null
     * leaves it.
     */
    fun setMessageId(messageId: String?): MessageBuilder {
        if (messageId != null && messageId.toLongOrNull() != null) {
            dataSet.MessageID = messageId
        }
        return this
    }

    /**
     * Passing false does not reset JokeDeliver if an earlier call set it.
     */
    fun setMessageSentByServer(messageSentByServer: Boolean): MessageBuilder {
        this.messageSentByServer = messageSentByServer
        if (this.messageSentByServer) {
            dataSet.JokeDeliver = 1
        }
        return this
    }

    fun setMessageVersion(version: Int): MessageBuilder {
        extraData.version = version
        return this
    }

    /**
     * The reply image is realMediaUrl if it starts with http, else _Pic if it does, else null; PV
     * chats with a negative id pass it through resolveFileUrl.
     */
    fun setReply(replyTo: DataSet): MessageBuilder {
        extraData.reply_messageID = replyTo.MessageID
        extraData.reply_messageStanzaID = replyTo.stanzaId
        extraData.reply_Username = replyTo.messageOwnerName
        val replyExtraData: Extra_Data? = replyTo.extraDataObject
        var imageURL = if (!replyTo.realMediaUrl.isNullOrEmpty() && replyTo.realMediaUrl!!.startsWith("http")) replyTo.realMediaUrl else if (!replyTo._Pic.isNullOrEmpty() && replyTo._Pic!!.startsWith("http")) replyTo._Pic else null
        imageURL = if (this.chatId < 0) {
            if (chatType == ConversationType.PV) {
                AppUtils2.fileUtils.resolveFileUrl(imageURL)
            } else imageURL
        } else
            imageURL
        extraData.reply_FileURL = imageURL
        val messageType = replyTo.resolveMessageType()
        extraData.reply_type = messageType
        // Text replies prefer content over messageText and keep the first 99 characters; a
        // 150-character text keeps 99 and its attrs are trimmed at 99 on a new list, leaving the
        // replied message's list unchanged.
        when (messageType) {
            MessageType.Text -> {
                val msgText: String = if (replyTo.content.isNullOrEmpty()) replyTo.messageText ?: "" else replyTo.content ?: ""
                val text = msgText.let {
                    if (it.length > 99) it.substring(0, 99) else it
                }
                val messageAttrs = if (msgText.length > 99) {
                    replyTo.attrs?.attrs?.let {
                        val a = ArrayList(it)
                        MessageAttrs.removeAttrsFrom(a, 99)
                        a
                    }
                } else {
                    replyTo.attrs?.attrs
                }
                extraData.reply_message = text
                extraData.setReply_message_attr(messageAttrs?.toJsonSafe())
            }

            MessageType.Video -> {
                extraData.info.isReplyTypeRoundedVideo = false
            }

            // A rounded video is recorded as a Video reply with the rounded flag set, so both
            // video kinds share one reply type.
            MessageType.ROUNDED_VIDEO -> {
                extraData.reply_type = MessageType.Video
                extraData.info.isReplyTypeRoundedVideo = true
            }

            MessageType.Poll -> {
                extraData.reply_message = replyExtraData?.poll?.question?.text?.let {
                    if (it.length > 99) it.substring(0, 99) else it
                } ?: ""
            }

            MessageType.QIZE_GAME -> {
                extraData.reply_message = Application.getInstance().getString(R.string.reply_message_quizGame)
            }

            MessageType.GIFT_POCKET -> {
                extraData.reply_message = Application.getInstance().getString(R.string.reply_message_giftPocket)
            }

            MessageType.Sticker -> {
                try {
                    // An 8-character sticker name splits 4 and 4, any other length 3 and the rest;
                    // for example "12345678" gives folder 1234 and item 5678. Bad input is
                    // ignored, leaving the reply URL from above.
                    val d = if (replyTo._Sticker.length == 8) 4 else 3
                    val stickerFolderID = replyTo._Sticker.substring(0, d).toInt()
                    val sticker = Sticker(stickerFolderID)
                    val state = replyTo._Sticker.substring(d).toInt()
                    extraData.reply_FileURL = sticker.getBigItem(state)
                } catch (_: Exception) {
                }
            }

            else -> {}
        }
        return this
    }

    /**
     * Replaces the text with the sticker placeholder string and clears attrs, so earlier setText
     * calls are lost.
     */
    fun setSticker(stickerName: String?): MessageBuilder {
        dataSet.messageText = Application.getInstance().getString(R.string.textSticker)
        dataSet.attrs = null
        dataSet._Sticker = stickerName
        return this
    }

    fun setText(text: String?, attrs: MessageAttrs?): MessageBuilder {
        dataSet.messageText = text
        dataSet.attrs = attrs
        return this
    }

    companion object {
        /**
         * Changes the owner fields of each passed DataSet to the current user before building.
         * Cloning gives each forward a fresh id, time and order, and every item gets its own
         * SendMessage.
         */
        private fun buildForwardMessageModel(activity: chatActivity, needAcceptChatRequest: Boolean, forwardData: ForwardData): java.util.ArrayList<SendMessage> {
            val messages = java.util.ArrayList<SendMessage>()
            val mName = if (activity.areaType == ConversationType.PV) activity.pvName else null
            val mImage = if (activity.areaType == ConversationType.PV) activity.pvImage else null
            for (dataset in forwardData.data) {
                dataset.messageOwnerID = UserSession.userId
                dataset.messageOwnerName = UserSession.userName
                dataset.MessageOwnerPic = UserSession.accessToken
                val message = MessageBuilder(activity.parentID!!, activity.areaType!!, dataset, cloneDataset = true, mImage, mName).asForward(forwardData).acceptChatRequest(needAcceptChatRequest)
                if (activity is PrivateMessage_Activity && activity.selfDestructTime.id > -1)
                    message.setDestructionTime(activity.selfDestructTime)
                messages.add(message.build())
            }
            return messages
        }

        /**
         * Builds one message per media item, each with the same reply target and destruct time
         * from the screen.
         */
        private fun buildMediaMessageModel(activity: chatActivity, needAcceptChatRequest: Boolean, mediaList: java.util.ArrayList<MediaData>): java.util.ArrayList<SendMessage> {
            val messages = java.util.ArrayList<SendMessage>()
            val mName = if (activity.areaType == ConversationType.PV) activity.pvName else null
            val mImage = if (activity.areaType == ConversationType.PV) activity.pvImage else null
            for (mediaData in mediaList) {
                val message = MessageBuilder(activity.parentID!!, activity.areaType!!, pvChatName = mName, pvChatImage = mImage).apply {
                    val replyToDataset = activity.replyHelper?.replyTo
                    if (replyToDataset != null)
                        setReply(replyToDataset)
                    attachMedia(mediaData)
                    acceptChatRequest(needAcceptChatRequest)
                    if (activity is PrivateMessage_Activity && activity.selfDestructTime.id > -1)
                        setDestructionTime(activity.selfDestructTime)
                }
                messages.add(message.build())
            }
            return messages
        }

        /**
         * Sends the DataSet as is without cloning, so its existing id, time and order stay unless
         * empty; reply and destruct time are not reapplied.
         */
        private fun buildRetryMessageModel(activity: chatActivity, needAcceptChatRequest: Boolean, retryMessage: DataSet): java.util.ArrayList<SendMessage> {
            val messages = java.util.ArrayList<SendMessage>()
            val mName = if (activity.areaType == ConversationType.PV) activity.pvName else null
            val mImage = if (activity.areaType == ConversationType.PV) activity.pvImage else null
            val message = MessageBuilder(activity.parentID!!, activity.areaType!!, retryMessage, cloneDataset = false, mImage, mName)
            messages.add(message.build())
            return messages
        }

        /**
         * Only the first non-null of forwardData, mediaList and retryMessage is used, and the rest
         * are ignored. Otherwise one message is built, where poll wins over sticker, and sticker
         * over text.
         */
        fun buildMessageModel(
            activity: chatActivity,
            messageText: CharSequence? = null,
            mediaList: java.util.ArrayList<MediaData>? = null,
            forwardData: ForwardData? = null,
            sticker: String? = null,
            poll: Poll? = null,
            quizGame: QuizGame? = null,
            centerMessage: Boolean = false,
            retryMessage: DataSet? = null
        ): java.util.ArrayList<SendMessage> {
            // Only a private chat screen with a pending request marks messages as accepting the
            // chat request.
            val acceptPvChatRequest: Boolean = (activity as? PrivateMessage_Activity)?.requestPending ?: false
            if (forwardData != null) {
                return buildForwardMessageModel(activity, acceptPvChatRequest, forwardData)
            } else if (mediaList != null) {
                return buildMediaMessageModel(activity, acceptPvChatRequest, mediaList)
            } else if (retryMessage != null) {
                return buildRetryMessageModel(activity, acceptPvChatRequest, retryMessage)
            }
            val messages = java.util.ArrayList<SendMessage>()
            // A DataSet stored as the input field's tag means the user is editing that message;
            // its content is loaded as the starting DataSet.
            val editDataset = activity.inputBar?.messageEditText?.tag as? DataSet
            val mName = if (activity.areaType == ConversationType.PV) activity.pvName else null
            val mImage = if (activity.areaType == ConversationType.PV) activity.pvImage else null
            val message = MessageBuilder(activity.parentID!!, activity.areaType!!, editDataset, cloneDataset = false, mImage, mName).apply {
                acceptChatRequest(acceptPvChatRequest)
                if (poll != null) {
                    attachPoll(poll)
                } else if (!sticker.isNullOrEmpty()) {
                    setSticker(sticker)
                } else if (messageText != null) {
                    setText(messageText.toString(), MessageAttrs.create(messageText))
                }
                // Edits and replies exclude each other: an edited message never gets the screen's
                // reply target.
                if (editDataset != null)
                    asEdit(editDataset.MessageID, editDataset.stanzaId)
                else {
                    val replyToDataset = activity.replyHelper?.replyTo
                    if (replyToDataset != null)
                        setReply(replyToDataset)
                }
                if (centerMessage) {
                    asCenterMessage()
                }
                attachQuizGame(quizGame)
                // An id of -1 or below means no self-destruct timer is applied.
                if (activity is PrivateMessage_Activity && activity.selfDestructTime.id > -1)
                    setDestructionTime(activity.selfDestructTime)
            }
            messages.add(message.build())
            return messages
        }
    }
}
