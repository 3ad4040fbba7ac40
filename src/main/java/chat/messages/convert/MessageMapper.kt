/*
 * Converts chat messages between database cursor rows, ContentValues, network models (Cloud,
 * PV_Message, ChanelMessages, GroupMessages, Messages) and the shared DataSet model, and maps
 * between ConversationType, AreaType and MediaType. The three conversation types store the same
 * fields under different column names, so each database-facing function first picks a set of
 * column names with a when on the type and then reads or writes through those names. Incoming
 * server models become DataSet through the from* functions. A DataSet then becomes ContentValues
 * for insert or update, or goes back to an outgoing model, and cursor rows return as DataSet
 * through toDataSet. Several conversions compare the owner id with UserSession.userId to decide
 * ownership, status or message category. A stanza id of "0" is treated as absent throughout.
 */
@file:JvmName("MessageMapper")

package chat.messages.convert

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import app.database.ChatRepository
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import app.ui.viewext.getStringRes
import app.ui.viewext.readIntSafe
import app.ui.viewext.readLongSafe
import app.ui.viewext.readStringSafe
import app.ui.viewext.toJsonSafe
import app.ui.viewext.urlEncode
import ir.melvono.baham.R
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.MediaType
import ir.melvono.baham.enums.MessageType
import ir.melvono.baham.enums.PvMessageType
import ir.melvono.baham.model.Cloud
import ir.melvono.baham.model.DataSet
import ir.melvono.baham.model.Extra_Data
import ir.melvono.baham.model.GroupMessages
import ir.melvono.baham.model.MessageAttrs
import ir.melvono.baham.model.MessageDbAction
import ir.melvono.baham.model.MessageReactions
import ir.melvono.baham.model.Messages
import ir.melvono.baham.model.PV_Message
import ir.melvono.baham.ui.conversation.channel.classes.ChanelMessages
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2

/**
 * Walks every row from the first, converting each with toDataSet for the same chatType. An empty
 * cursor yields an empty list. The cursor is left past the last row and is not closed here.
 */
fun Cursor.readDataSets(chatType: ConversationType): ArrayList<DataSet> {

    val list= ArrayList<DataSet>()
    // moveToFirst returns false when there are no rows, so the do-while body never runs on an
    // empty cursor instead of reading from an invalid position.
    if (moveToFirst()) {
        do {
            val dataSet = this.toDataSet(chatType)
            list.add(dataSet)
        } while (this.moveToNext())
    }
    return list
}

/**
 * Any type other than PV or Channel, including Group, falls through to the group message table.
 */
fun ConversationType.getContentUri(): Uri {
    return when (this) {
        ConversationType.PV -> {
            BahamContentProvider.privateMessageUri
        }
        ConversationType.Channel -> {
            BahamContentProvider.channelMessageUri
        }
        else -> {
            BahamContentProvider.groupMsgUri
        }
    }
}

/**
 * Builds the row for the conversation list's last-message columns. When flag is true, the text
 * becomes the localized "hidden" string and attrs and media are blanked. Id, time, delivery, owner
 * and file type are still written either way.
 */
fun DataSet.toContentValuesForList(flag: Boolean): ContentValues {
    return  ContentValues().apply {
        put("lm_id", getMessageID())
        put("lm_text",
            if (flag) getStringRes(R.string.hidden) else AppUtils2.messageHelper.getMessagePreview(this@toContentValuesForList).urlEncode()
        )
        put("lm_time", getOrderAsMillis())
        // With flag false and attrs null, the column is set to null.
        put("lm_message_attrs", if (flag) "" else attrs?.toJsonSafe())
        put(
            "lm_media",
            if (flag) "" else if (_Pic.isNullOrEmpty()) getRealMediaUrl() else _Pic
        )
        put("lm_deliver", getJokeDeliver())
        put("lm_owner_id", getMessageOwnerID())
        put("lm_owner_name", getMessageOwnerName())
        put("file_type", GroupMessages.findFileTypeString(getExtra_Data()))
    }
}


/**
 * Builds values for updating an existing row. Unlike toDatabaseValues it writes no _id, time,
 * delivery or status, and it writes order only when considerOrder is true. For PV and Group,
 * messageID becomes the stanza column, falling back to the DataSet's own stanza id. It may also
 * set downloadPath on the receiver as a side effect.
 */
fun DataSet.toUpdateValues(considerOrder: Boolean, messageID: String?): ContentValues {
    var messageID1 = messageID
    return ContentValues().apply {
        // Each val holds a column name for the current conversation type, so every branch of the
        // when must assign all of them.
        val chatID: String; val mText: String; val mTime: String; val mOwnerName: String; val mOwnerPic: String; val mStricker: String; val mPic: String; val mStanza: String; val mView: String; val mPin: String; val mContent: String; val OwnerID : String; val mAcitve: String
        // Blank names mark columns a type lacks, such as Channel stanza/content or PV
        // view/pin/owner/active. Each blank name is only used in the later branch for a type where
        // it is filled.
        when (conversationType) {
            ConversationType.Channel -> {
                chatID = "ChanelID"
                mTime = "GmOrder"
                mView = "mview"
                mPin = "pinned"; mText = "Text"; mOwnerName = "OwnerName"; mOwnerPic = "OwnerPic"
                mStricker = "GSticker"; mPic = "Pic"
                mStanza = ""; mContent = ""; OwnerID = "OwnerID"; mAcitve = "mactive"
            }
            ConversationType.PV -> {
                chatID = "MessageOwnerID"
                mTime = "JokeOrder"
                mView = ""
                mPin = ""; mText = "MessageText"; mOwnerName = "MessageOwnerName"; mOwnerPic = "MessageOwnerPic"
                mStricker = "JokeSticker"; mPic = "MessagePic"
                mStanza = "StanzaID"; mContent = "Content"; OwnerID = ""; mAcitve = ""
            }
            else -> {
                chatID = "GroupID"
                mTime = "GmOrder"
                mView = ""
                mPin = ""; mText = "Text"; mOwnerName = "OwnerName"; mOwnerPic = "OwnerPic"
                mStricker = "GSticker"; mPic = "Pic"
                mStanza = "StanzaID"; mContent = ""; OwnerID = "OwnerID"; mAcitve = ""
            }
        }

        put(chatID, this@toUpdateValues.chatId)
        this@toUpdateValues.getMessageText().apply {
            put(mText, this)
        }
        // Here this is the inner attrs collection, which may be null. The whole MessageAttrs
        // object is serialized only when that collection is non-empty; otherwise the column is set
        // to null, clearing any stored attrs.
        this@toUpdateValues.attrs?.attrs.apply {
            put(
                "attrs",
                (if (!isNullOrEmpty()) this@toUpdateValues.attrs.toJsonSafe() else null)
            )
        }
        // The raw order string only gates the write. The stored value is its millisecond form from
        // getOrderAsMillis.
        if (considerOrder){
            this@toUpdateValues.getOrder().apply {
                if (!isNullOrEmpty()){
                    put(mTime, getOrderAsMillis())
                }
            }
        }
        this@toUpdateValues.getMessageOwnerName().apply {
            put(mOwnerName, this)
        }
        this@toUpdateValues.getMessageOwnerPic().apply {
            put(mOwnerPic, this)
        }
        this@toUpdateValues.getFileSize().apply {
            put("FSize", this)
        }
        this@toUpdateValues.getFileTitle().apply {
            put("FTitle", this)
        }
        this@toUpdateValues.getFileLength().apply {
            put("FLenght", this)
        }
        this@toUpdateValues._Sticker.apply {
            put(mStricker, this)
        }
        this@toUpdateValues.getExtra_Data().apply {
            put("Extra_Data", this)
        }
        this@toUpdateValues.getScreenshot().apply {
            put("ScreenShot", this)
        }

        // own messages with a remote picture: look up the local download path if it is empty
        if (getMessageOwnerID() == UserSession.userId && _Pic?.startsWith("http") == true) {
            // This applies only to the current user's messages whose _Pic is an http URL. The
            // repository is asked with the numeric message id (null when it is not numeric) and
            // the stanza id. An answer that is itself an http URL is discarded, and an accepted
            // path is written back into this DataSet.
            if (downloadPath.isNullOrEmpty()) {
                val gMID = getMessageID()?.toLongOrNull()
                ChatRepository.getInstance().findDownloadPath(gMID, getStanzaId())
                    ?.takeUnless { it.startsWith("http") }
                    ?.also { downloadPath = it }
            }
        }
        // if download still is empty, we don't put the value.
        if (!downloadPath.isNullOrEmpty()) {
            this@toUpdateValues.downloadPath.apply {
                put("content_uri", this)
            }
        }

        this@toUpdateValues._Pic.apply {
            put(mPic, this)
        }
        this@toUpdateValues.getRealMediaUrl().apply {
            put("MRealURl", this)
        }

        when (conversationType) {
            ConversationType.PV -> {
                // Example: messageID "0" with stanza "abc" gives "abc"; messageID "0" with stanza
                // "0" gives "".
                if (messageID1.isNullOrEmpty() || messageID1 == "0")
                    messageID1 = if (getStanzaId() == "0") "" else getStanzaId()
                put(mStanza, messageID1)
                getContent().apply {
                    put(mContent, this)
                }
            }
            ConversationType.Channel -> {
                this@toUpdateValues.getMessageOwnerID().apply {
                    put(OwnerID, this)
                }
                // Every channel row written here is marked active with 1.
                put(mAcitve, 1)
                put(mView, getMessageView())
                // The pin column is written only when isPinned is non-null, so null leaves the
                // stored pin state as it is.
                this@toUpdateValues.isPinned?.apply {
                    put(mPin, if (this) 1 else 0)
                }
            }
            else -> {
                if (messageID1.isNullOrEmpty() || messageID1 == "0")
                    messageID1 = if (getStanzaId() == "0") "" else getStanzaId()
                put(mStanza, messageID1)
                this@toUpdateValues.getMessageOwnerID().apply {
                    put(OwnerID, this)
                }
            }
        }

    }
}

/**
 * Builds the full insert row for the type's table. It includes _id when known, display time and
 * order as separate columns, delivery, status and serialized reactions. For PV it also derives the
 * owner category and the chat-request state.
 */
fun DataSet.toDatabaseValues(): ContentValues {
    return ContentValues().apply {
        val chatID: String; val mText: String; val mTime: String; val mOrder: String; val mOwnerName: String; val mOwnerPic: String; val mStricker: String; val mPic: String; val mDelivery: String;
        val mStanza: String; val mView: String; val mPin: String; val mContent: String; val OwnerID : String; val MType: String; val mDisplayType: String; val MStatus: String;
                val is_chat_requset: String; val mAcitve: String;
        // These names must match the ones toDataSet reads for the same type, so that rows written
        // here read back there.
        when (conversationType) {
            ConversationType.Channel -> {
                chatID = "ChanelID"
                mTime = "Time"
                mOrder = "GmOrder"
                mView = "mview"
                mPin = "pinned"; mText = "Text"; mOwnerName = "OwnerName"; mOwnerPic = "OwnerPic"
                mStricker = "GSticker"; mPic = "Pic"
                mStanza = ""; mDelivery= "isDelivered"; mContent = ""; OwnerID = "OwnerID"; MType= ""; mDisplayType = ""; MStatus= "isreaded"
                is_chat_requset=""
                mAcitve= "mactive"
            }
            ConversationType.PV -> {
                chatID = "MessageOwnerID"
                mTime = "MessageTime"
                mOrder = "JokeOrder"
                mView = ""
                mPin = ""
                mText = "MessageText"; mOwnerName = "MessageOwnerName"; mOwnerPic = "MessageOwnerPic"
                mStricker = "JokeSticker"
                mPic = "MessagePic"
                mStanza = "StanzaID"
                mDelivery= "MessageDeliver"; mContent = "Content"; OwnerID = ""
                MType = "MessageType"; mDisplayType = "mType"; MStatus = "Status"
                is_chat_requset= "is_request_chat_message"
                mAcitve= ""
            }
            else -> {
                chatID = "GroupID"
                mTime = "Time"
                mOrder = "GmOrder"
                mView = ""
                mPin = ""; mText = "Text"; mOwnerName = "OwnerName"; mOwnerPic = "OwnerPic"
                mStricker = "GSticker"; mPic = "Pic"
                mStanza = "StanzaID"; mDelivery= "isDelivered"; mContent = ""; OwnerID = "OwnerID"; MType= ""; mDisplayType = ""; MStatus = "isreaded"
                is_chat_requset=""
                mAcitve= ""
            }
        }
        // if id is available, put it
        if (!getMessageID().isNullOrEmpty() && getMessageID()!="0")
            put("_id", getMessageID())

        put(chatID, this@toDatabaseValues.chatId)
        put(mText, getMessageText())
        // Same rule as the update path: attrs are stored as JSON only when the inner attrs are
        // non-empty, else null.
        put("attrs", (if (!attrs?.attrs.isNullOrEmpty()) attrs.toJsonSafe() else null))
        // The time column gets the raw message time, while the order column below gets the
        // millisecond form of the order.
        put(mTime,getMessageTime())
        put(mOrder, getOrderAsMillis())
        put(mPic,_Pic)
        put("ScreenShot", getScreenshot())
        put("Extra_Data", getExtra_Data())
        put("MRealURl", getRealMediaUrl())
        put("content_uri", downloadPath)
        put(mOwnerName, getMessageOwnerName())
        put(mOwnerPic, getMessageOwnerPic())
        put("FSize",getFileSize())
        put("FTitle",getFileTitle())
        put("FLenght",getFileLength())
        put(mDelivery, getJokeDeliver())
        put(mStricker, _Sticker)
        put(MStatus, getStatus())
        // Reactions are serialized for every type, with no null check here.
        put("reaction", reactions.toJsonSafe())
        when (conversationType) {
            ConversationType.PV -> {
                // A message counts as the current user's when its owner id equals the session user
                // id.
                val isJokerMsg = this@toDatabaseValues.getMessageOwnerID() == UserSession.userId
                put(mStanza, if (getStanzaId() == "0") "" else getStanzaId())
                // Ownership and chatRequest select one of four categories. Own + request gives
                // myChatRequest, own alone gives myMessage, other + request gives
                // receivedChatRequest, and anything else gives receivedMessage.
                put(MType, when {
                    isJokerMsg && chatRequest -> {
                        PvMessageType.myChatRequest.value
                    }
                    isJokerMsg -> {
                        PvMessageType.myMessage.value
                    }
                    chatRequest -> {
                        PvMessageType.receivedChatRequest.value
                    }
                    else -> {
                        PvMessageType.receivedMessage.value
                    }
                })
                // In PV, the "mType" column holds the message kind and the "MessageType" column
                // holds the owner category above; toDataSet reads them back the same way.
                put(mDisplayType, getMessageType())
                put(mContent, getContent())
                // Example: own chat request gives 1, received chat request gives 2, and a normal
                // message gives 0.
                val requestState = if (isJokerMsg && chatRequest) 1 else if (chatRequest) 2 else 0
                put(is_chat_requset, requestState)
            }
            ConversationType.Channel -> {
                put(OwnerID, getMessageOwnerID())
                put(mAcitve,1)
                put(mView, getMessageView())
                this@toDatabaseValues.isPinned?.also {
                    put(mPin, if (it) 1 else 0)
                }
            }
            else -> {
                put(mStanza, if (getStanzaId() == "0") "" else getStanzaId())
                put(OwnerID, getMessageOwnerID())
            }
        }
    }
}

/**
 * Builds a DataSet from a server Cloud message for the given chat type. Order is always the
 * current time, and message time falls back to now when the server sends 0. Status is "2" for the
 * current user's messages and "1" otherwise. Delivery is fixed at 1. The media URL is kept as the
 * real URL, and also as downloadPath when it is not an http URL.
 */
fun Cloud.fromCloud(chatType: ConversationType): DataSet {
    return DataSet().also {
        it.conversationType = chatType
        it.MessageID = getMID().toString()
        // A null or non-numeric GID becomes chat id 0.
        it.chatId = getGID()?.toLongOrNull() ?: 0L
        it.setMessageTime(if (getMTime() == 0L) AppUtils2.instance.now() else getMTime())
        it.setOrder(AppUtils2.instance.now().toString())
        it.MessageOwnerID = getUID()
        it.MessageOwnerName = getUName()
        it.MessageOwnerPic = getUPic()
        it._Sticker = getSticker()
        it._Pic = getMPic()
        // Ownership is checked after MessageOwnerID is assigned above, so the order of these lines
        // matters.
        it.setStatus(if (it.getMessageOwnerID() == UserSession.userId) "2" else "1")
        it.FileTitle = getFTitle()
        it.FileSize = getFSize()
        it.FileLength = getFLenght()?.toLongOrNull()
        it.JokeDeliver = 1
        it.Content = null
        // A stanza id of "0" is stored as null.
        it.setStanzaId(stanzaId.takeIf { id -> id != "0" })
        it.RealMediaUrl = getMPic()
        it.downloadPath = getMPic()?.takeUnless { pic -> pic.startsWith("http") }
        it.deleted = false
        // The "@V1" marker is stripped only for this parsed copy, while Extra_Data below keeps the
        // raw string. Unless it is a forwarded file, the text has literal backslash-n sequences
        // turned into newlines and its digits localized.
        val extraData = extra_data?.replace("@V1", "")?.fromJsonSafe(Extra_Data::class.java)
        // a forwarded file message keeps no text
        it.setMessageText(
            if (!extraData?.fileExtra?.mediaUrl.isNullOrEmpty() && getMessage() == Application.getInstance().getString(R.string.forwarded)) ""
            else AppUtils2.numberFormatter.localizeDigits(getMessage()?.replace("\\n", "\n").orEmpty())
        )
        // attrs are assigned only when parsing succeeds, so otherwise the DataSet keeps its
        // default.
        message_attr.fromJsonSafe(MessageAttrs::class.java)?.also { attrs ->
            it.attrs = attrs
        }
        it.Extra_Data = extra_data
    }
}

/**
 * Builds a PV DataSet from a private message. The text comes from Content first, then the caption
 * of a file extra, then the plain message. Order is copied from the message time. MessageType
 * falls back to 0 when the type is missing or not numeric.
 */
fun PV_Message.fromPvMessage(useMessageTime: Boolean): DataSet {
    val extraData = getExtra_data()?.fromJsonSafe(Extra_Data::class.java)
    return DataSet().also {
        it.conversationType = ConversationType.PV
        it.MessageID = getMID()
        it.MessageOwnerName = messageOwnerName()
        it.MessageOwnerPic = messageOwnerPic()
        it.MessageOwnerID = messageOwnerId()
        it.setMessageText(
            if (!getContent().isNullOrEmpty()) getContent()
            else if (extraData?.info?.isFile == true && extraData.fileExtra != null) extraData.fileExtra?.caption
            else getMessage()
        )
        // The server time is used only when useMessageTime is true and the time parses to a
        // positive number. For example, "0" or "abc" both fall back to now.
        it.setMessageTime(
            if (useMessageTime && (getMTime().toLongOrNull() ?: 0L) > 0L) getMTime().toLongOrNull() ?: 0L
            else AppUtils2.instance.now()
        )
        it.setOrder(it.getMessageTime().toString())
        it.MessageView = 0
        it.JokeDeliver = deliver
        it.FileTitle = getFTitle()
        it.FileSize = getFSize()?.toLongOrNull()
        it.FileLength = getFLenght()?.toLongOrNull()
        it._Sticker = getSticker()
        it.Content = getContent()
        it.Screenshot = screenShot
        it.chatId = getUID().toLong()
        it.Extra_Data = getExtra_data()
        it.setStanzaId(getStanzaId().takeIf { id -> id != "0" })
        // Status is carried as a string on DataSet.
        it.setStatus(getStatus().toString())
        it._Pic = getMPic()
        it.RealMediaUrl = getMPic()
        getMessageAttrs().fromJsonSafe(MessageAttrs::class.java)?.also { attrs ->
            it.attrs = attrs
        }
        it.downloadPath = getMPic()?.takeUnless { pic -> pic.startsWith("http") }
        it.MessageType = getType()?.toIntOrNull() ?: 0
        it.chatAccepted = isChatAccepted()
        it.chatRequest = isChatRequest()
    }
}

/**
 * Classifies a message by the first matching rule. The media URL is the real media URL if it is
 * http, else _Pic if it is http, else null. File extras come first, then a jpg extension (only
 * that exact extension means Pic), then audio extensions and video extensions. Sticker, poll
 * question, quiz and gift extras follow, with Text as the default.
 */
fun DataSet.resolveMessageType(): MessageType {
    val extraData = getExtraDataObject()
    val mediaUrl = if (!getRealMediaUrl().isNullOrEmpty() && getRealMediaUrl().startsWith("http")) getRealMediaUrl() else _Pic.takeIf { it?.startsWith("http") == true }
    return when {
        (extraData?.fileExtra!=null && extraData.info?.isFile == true) -> {
            ir.melvono.baham.enums.MessageType.FILE
        }
        !mediaUrl.isNullOrEmpty() && AppUtils2.fileUtils.getFileExtension(mediaUrl) == "jpg" -> {
            ir.melvono.baham.enums.MessageType.Pic
        }
        (!mediaUrl.isNullOrEmpty() && Public_Data.audioExtensions.contains(AppUtils2.fileUtils.getFileExtension(mediaUrl))) -> {
            ir.melvono.baham.enums.MessageType.Audio
        }
        // The rounded-video rule must come before the plain video rule, because both match any URL
        // whose extension is in videoExtensions.
        extraData?.info?.isRoundedVideo == true && !mediaUrl.isNullOrEmpty() && Public_Data.videoExtensions.contains(AppUtils2.fileUtils.getFileExtension(mediaUrl))-> {
            ir.melvono.baham.enums.MessageType.ROUNDED_VIDEO
        }
        !mediaUrl.isNullOrEmpty() && Public_Data.videoExtensions.contains(AppUtils2.fileUtils.getFileExtension(mediaUrl)) -> {
            ir.melvono.baham.enums.MessageType.Video
        }
        !_Sticker.isNullOrEmpty() -> {
            ir.melvono.baham.enums.MessageType.Sticker
        }
        extraData?.poll?.question != null -> {
            ir.melvono.baham.enums.MessageType.Poll
        }
        extraData?.quizGameExtra != null -> {
            ir.melvono.baham.enums.MessageType.QIZE_GAME
        }
        extraData?.giftPocketExtra != null -> {
            ir.melvono.baham.enums.MessageType.GIFT_POCKET
        }
        else -> {
            ir.melvono.baham.enums.MessageType.Text
        }
    }
}



/**
 * Every type other than Channel and Group maps to private media, unlike getContentUri, whose
 * default is the group table.
 */
fun ConversationType.toMediaType(): MediaType {
    return when (this) {
        ConversationType.Channel -> {
            MediaType.ChannelMedia
        }
        ConversationType.Group -> {
            MediaType.GroupsMedia
        }
        else -> {
            MediaType.PrivatesMedia
        }
    }
}

fun ConversationType.toAreaType(): AreaType {
    return when (this) {
        ConversationType.Channel -> {
            AreaType.Channels
        }
        ConversationType.Group -> {
            AreaType.Groups
        }
        else -> {
            AreaType.Private
        }
    }
}

/**
 * Round-trips with toAreaType: Channel, Group and PV all come back unchanged, and any other area
 * maps to PV.
 */
fun AreaType.toConversationType(): ConversationType {
    return when (this) {
        AreaType.Groups -> {
            ConversationType.Group
        }
        AreaType.Channels -> {
            ConversationType.Channel
        }
        else -> {
            ConversationType.PV
        }
    }
}

fun DataSet.toMessageDbAction(
    deleted: Boolean,
    selected: Boolean
) = MessageDbAction.create(this,deleted,selected)


/**
 * Builds an outgoing PV_Message from the current user's side. UID, name and picture come from the
 * session, not the DataSet. MTime is the order string. The file length and size are sent as
 * strings only when present, and status falls back to 0 when null.
 */
fun DataSet.toPvMessage(): PV_Message {
    return PV_Message().apply {
        setMID(this@toPvMessage.getMessageID())
        setType(this@toPvMessage.getMessageType().toString())
        // The "-" sign follows the chat id's sign. Example: chatId -42 with user id "7" gives UID
        // "-7".
        setUID((if (this@toPvMessage.chatId < 0) "-" else "") + UserSession.userId)
        // jokeType 2 is set only for the current user's own messages; otherwise the PV_Message
        // default stays.
        if (this@toPvMessage.getMessageOwnerID() == UserSession.userId) setJokeType(
            2)
        this@toPvMessage._Pic.apply {
            // The real media URL is preferred when it is http, then _Pic when it is http; a local
            // path is never sent as MPic.
            setMPic(if (this@toPvMessage.RealMediaUrl?.startsWith("http") == true) this@toPvMessage.RealMediaUrl else if(!this.isNullOrEmpty()&& this.startsWith("http")) this else null)
        }
        setUPic(UserSession.accessToken)
        setUName(UserSession.userName)
        setSticker(this@toPvMessage.get_Sticker())
        setMessage(this@toPvMessage.getMessageText())
        setContent(this@toPvMessage.getContent())
        setMessageAttrs(this@toPvMessage.attrs?.toJsonSafe())
        setMTime(this@toPvMessage.getOrder())
        setExtra_data(this@toPvMessage.getExtra_Data())
        setFTitle(this@toPvMessage.getFileTitle())
        this@toPvMessage.getFileLength()?.also {
            setFLenght(it.toString())
        }
        this@toPvMessage.getFileSize()?.also {
            setFSize(it.toString())
        }
        setStatus(this@toPvMessage.getStatus()?.toInt() ?: 0)
        stanzaId = this@toPvMessage.getStanzaId().takeIf { it != "0" }
        screenShot = this@toPvMessage.getScreenshot()
        downloadPath = this@toPvMessage.downloadPath
        setChatAccepted(this@toPvMessage.chatAccepted)
    }
}


/**
 * A message counts as a chat request when its type is "1" or its jokeType is either chat-request
 * category.
 */
fun PV_Message.isChatRequest(): Boolean {
    return type=="1" ||
            jokeType==PvMessageType.myChatRequest.value ||
            jokeType==PvMessageType.receivedChatRequest.value
}

/**
 * Converts a DataSet back to the channel model. The chat id fills both the CID and the Int group
 * id. MTime is parsed from the order string, and the owner id is set only when it is numeric.
 * Reactions are taken from the results of the DataSet's reactions.
 */
fun DataSet.toChanelMessages(): ChanelMessages {
    return ChanelMessages().apply {
        this@toChanelMessages.getMessageID().apply {
            setMID(this.toLong())
        }
        setCID(this@toChanelMessages.chatId)
        setGroupid(this@toChanelMessages.chatId.toInt())
        setMText(this@toChanelMessages.getMessageText())
        setMessage_attr(this@toChanelMessages.attrs?.toJsonSafe())
        this@toChanelMessages._Pic.apply {
            // Same media preference as toPvMessage: an http real URL, then an http _Pic, else
            // null.
            setMPic(if (this@toChanelMessages.RealMediaUrl?.startsWith("http") == true) this@toChanelMessages.RealMediaUrl else if(!this.isNullOrEmpty()&& this.startsWith("http")) this else null)
        }
        this@toChanelMessages.getOrder().apply {
            setMTime(this.toLong())
        }
        this@toChanelMessages.getMessageOwnerID()?.toLongOrNull()?.apply {
            setMOwnerID(this)
        }
        setMOwnerName(this@toChanelMessages.getMessageOwnerName())
        setMOwnerPic(this@toChanelMessages.getMessageOwnerPic())
        setExtra_data(this@toChanelMessages.getExtra_Data())
        setFTitle(this@toChanelMessages.getFileTitle())
        this@toChanelMessages.getFileLength()?.also {
            setFLenght(it)
        }
        this@toChanelMessages.getFileSize()?.also {
            setFSize(it.toString())
        }
        setSticker(this@toChanelMessages.get_Sticker())
        setMDeliver(this@toChanelMessages.getJokeDeliver())
        reactions = this@toChanelMessages.reactions.results
        setStatus(this@toChanelMessages.getStatus()?.toInt() ?: 0)
        setMview(this@toChanelMessages.getMessageView().toLong())
        setPinned(this@toChanelMessages.isPinned)
        stanzaId = this@toChanelMessages.getStanzaId().takeIf { it != "0" }
        screenShot = this@toChanelMessages.getScreenshot()
        downloadPath = this@toChanelMessages.downloadPath
    }
}



/**
 * Group counterpart of toChanelMessages. The chat id is written as a string to both GID and
 * groupid, and the status string is copied unchanged instead of parsed to an Int.
 */
fun DataSet.toGroupMessages(): GroupMessages {
    return GroupMessages().apply {
        this@toGroupMessages.getMessageID().apply {
            setMID(this.toLong())
        }
        setGID(this@toGroupMessages.chatId.toString())
        setGroupid(this@toGroupMessages.chatId.toString())
        setMText(this@toGroupMessages.getMessageText())
        setMessage_attr(this@toGroupMessages.attrs?.toJsonSafe())
        this@toGroupMessages._Pic.apply {
            setMPic(if (this@toGroupMessages.RealMediaUrl?.startsWith("http") == true) this@toGroupMessages.RealMediaUrl
            else if(!this.isNullOrEmpty()&& this.startsWith("http")) this else null)
        }
        this@toGroupMessages.getOrder().apply {
            setMTime(this.toLong())
        }
        this@toGroupMessages.getMessageOwnerID()?.toLongOrNull()?.apply {
            setMOwnerID(this)
        }
        setMOwnerName(this@toGroupMessages.getMessageOwnerName())
        setMOwnerPic(this@toGroupMessages.getMessageOwnerPic())
        setExtra_data(this@toGroupMessages.getExtra_Data())
        setFTitle(this@toGroupMessages.getFileTitle())
        this@toGroupMessages.getFileLength()?.also {
            setFLenght(it)
        }
        this@toGroupMessages.getFileSize()?.also {
            setFSize(it.toString())
        }
        setSticker(this@toGroupMessages.get_Sticker())
        setMDeliver(this@toGroupMessages.getJokeDeliver())
        reactions = this@toGroupMessages.reactions.results
        status = this@toGroupMessages.getStatus()
        stanzaId = this@toGroupMessages.getStanzaId().takeIf { it != "0" }
        screenShot = this@toGroupMessages.getScreenshot()
        downloadPath = this@toGroupMessages.downloadPath
    }
}


fun Cursor.toDataSet( chatType: ConversationType) : DataSet{
    // column names depend on the conversation type

    val ChatIDCol: String
    val StanzaCol: String
    val MessageText: String
    val MessageOwnerPic: String
    val MessageOwnerName: String
    val MessageDeliver: String
    val MessagePic: String
    val MessageTime: String
    val MessageOrder: String
    val MessageOwnerId: String
    val MStatus: String
    val JokeStickerCol: String
    val MViewCol: String
    val MPinCol: String
    val MTypeCol: String
    val OwnerTypeCol: String
    val Content: String

    // These names mirror the ones toDatabaseValues writes for each type.
    when (chatType){
        ConversationType.PV -> {
            ChatIDCol = "MessageOwnerID"
            StanzaCol = "StanzaID"
            MessageText = "MessageText"
            MessageOwnerPic = "MessageOwnerPic"
            MessageOwnerName = "MessageOwnerName"
            MessageDeliver = "MessageDeliver"
            MessagePic = "MessagePic"
            MessageTime = "MessageTime"
            MessageOrder = "JokeOrder"
            MessageOwnerId = ""
            MStatus = "Status"
            JokeStickerCol = "JokeSticker"
            MViewCol = ""
            MPinCol = ""
            MTypeCol = "mType"
            OwnerTypeCol = "MessageType"
            Content = "Content"
        }
        ConversationType.Channel -> {
            ChatIDCol = "ChanelID"
            StanzaCol = ""
            MessageText = "Text"
            MessageOwnerPic = "OwnerPic"
            MessageOwnerName = "OwnerName"
            MessageDeliver = "isDelivered"
            MessagePic = "Pic"
            MessageTime = "Time"
            MessageOrder = "GmOrder"
            MessageOwnerId = "OwnerID"
            MStatus = "isreaded"
            JokeStickerCol = "GSticker"
            MViewCol = "mview"
            MPinCol = "pinned"
            MTypeCol = ""
            OwnerTypeCol = ""
            Content = ""
        }
        else -> {
            ChatIDCol = "GroupID"
            StanzaCol = "StanzaID"
            MessageText = "Text"
            MessageOwnerPic = "OwnerPic"
            MessageOwnerName = "OwnerName"
            MessageDeliver = "isDelivered"
            MessagePic = "Pic"
            MessageTime = "Time"
            MessageOrder = "GmOrder"
            MessageOwnerId = "OwnerID"
            MStatus = "isreaded"
            JokeStickerCol = "GSticker"
            MViewCol = ""
            MPinCol = ""
            MTypeCol = ""
            OwnerTypeCol = ""
            Content = ""
        }
    }

    return DataSet().also {
        it.conversationType = chatType
        it.chatId = readLongSafe(ChatIDCol)?:0L
        it.MessageID = readStringSafe("_id")
        it.setStanzaId(readStringSafe(StanzaCol)?.takeIf { it2 -> it2 != "0" })
        it.setMessageText(readStringSafe(MessageText))
        it.MessageOwnerPic = readStringSafe(MessageOwnerPic)
        it.MessageOwnerName = readStringSafe(MessageOwnerName)
        it.JokeDeliver = readIntSafe(MessageDeliver)?:0
        it._Pic = readStringSafe(MessagePic)
        it.setRealMediaUrl(readStringSafe("MRealURl"))
        it.downloadPath = readStringSafe("content_uri")
        it.Screenshot = readStringSafe("ScreenShot")?:""
        it.FileTitle = readStringSafe("FTitle")
        it.FileSize = readLongSafe("FSize")?:0L
        it.FileLength = readLongSafe("FLenght")?:0L
        it.Extra_Data = readStringSafe("Extra_Data")?.replace("@V1","")?:""
        it.setOrder(readStringSafe(MessageOrder))
        it.setMessageTime(readLongSafe(MessageTime)?:0L)
        it.setStatus(readStringSafe(MStatus))
        it._Sticker = readStringSafe(JokeStickerCol)
        readStringSafe("reaction")?.fromJsonSafe(MessageReactions::class.java)?.also { reactions ->
            it.reactions = reactions
        }
        readStringSafe("attrs")?.fromJsonSafe(MessageAttrs::class.java)?.also {msgAttrs->
            it.attrs = msgAttrs
        }
        //based on specific converstion type,assign diffrent values
        when(chatType){
            ConversationType.PV -> {
                it.MessageType = readIntSafe(MTypeCol)?:0
                val ownerType = readIntSafe(OwnerTypeCol)?:0
                // For an own message, the owner id, name and picture come from the current
                // session.
                if (PvMessageType.isMyMessage(ownerType)){
                    it.setMessageOwnerID(UserSession.userId)
                    it.setMessageOwnerName(UserSession.userName)
                    it.MessageOwnerPic = UserSession.accessToken
                }else {
                    // For anyone else, the owner is the absolute chat id. Example: chatId -15
                    // gives owner "15".
                    it.setMessageOwnerID(Math.abs(it.chatId).toString())
                }
                it.Content = readStringSafe(Content)
            }
            ConversationType.Channel -> {
                it.MessageOwnerID = readStringSafe(MessageOwnerId)
                it.MessageView = readIntSafe(MViewCol)?:0
                // Any stored pin value above 0 means pinned; a null value counts as 0, which means
                // not pinned.
                it.isPinned = ( (readIntSafe(MPinCol)?:0) >0)
            }
            else -> {
                it.MessageOwnerID = readStringSafe(MessageOwnerId)
            }
        }
    }
}


/**
 * Builds a Channel DataSet from a server channel message. Text is the file caption when a file
 * extra is present, else the message text. Message time is the raw MTime, while order is MTime
 * converted by toMillis when it is positive, else now. A status of 0 marks the message deleted.
 */
fun ChanelMessages.fromChannelMessages(): DataSet {
    val extraData = getExtra_data()?.fromJsonSafe(Extra_Data::class.java)
    return DataSet().also {
        it.conversationType = ConversationType.Channel
        it.MessageID = getMID().toString()
        it.MessageOwnerName = getMOwnerName()
        it.MessageOwnerPic = getMOwnerPic()
        it.MessageOwnerID = getMOwnerID().toString()
        it.setMessageText(
            if (extraData?.info?.isFile == true && extraData.fileExtra != null) extraData.fileExtra?.caption
            else getMText()
        )
        it.setMessageTime(getMTime())
        it.MessageView = getMview().toInt()
        it.JokeDeliver = getMDeliver()
        it.FileTitle = getFTitle()
        it.FileSize = getFSize()?.toLongOrNull()
        it.FileLength = getFLenght()
        it._Sticker = sticker
        it.Content = null
        it.Screenshot = screenShot
        // A CID below 1 falls back to the group id. Example: CID 0 with groupid 12 gives chat id
        // 12.
        it.chatId = if (getCID() < 1L) getGroupid().toLong() else getCID()
        it.Extra_Data = getExtra_data()
        it.setStanzaId(stanzaId.takeIf { id -> id != "0" })
        it.setOrder((if (getMTime() > 0L) AppUtils2.toMillis(getMTime()) else AppUtils2.instance.now()).toString())
        it.setStatus(getStatus().toString())
        it._Pic = getMPic()
        it.RealMediaUrl = getMPic()
        getMessage_attr().fromJsonSafe(MessageAttrs::class.java)?.also { attrs ->
            it.attrs = attrs
        }
        it.downloadPath = getMPic()?.takeUnless { pic -> pic.startsWith("http") }
        it.deleted = (getStatus() == 0)
        it.isPinned = isPinned
    }
}

/**
 * Builds a Group DataSet from a server group message. The chat id prefers groupid, then GID, then
 * 0. Order is the millisecond form of MTime when it is positive, else now.
 */
fun GroupMessages.fromGroupMessages(): DataSet {
    val extraData = getExtra_data()?.fromJsonSafe(Extra_Data::class.java)
    return DataSet().also {
        it.conversationType = ConversationType.Group
        it.MessageID = getMID().toString()
        it.MessageOwnerName = getMOwnerName()
        it.MessageOwnerPic = getMOwnerPic()
        it.MessageOwnerID = getMOwnerID().toString()
        it.setMessageText(
            if (extraData?.info?.isFile == true && extraData.fileExtra != null) extraData.fileExtra?.caption
            else getMText()
        )
        it.setMessageTime(getMTime())
        it.JokeDeliver = getMDeliver()
        it.FileTitle = getFTitle()
        it.FileSize = getFSize()?.toLongOrNull()
        it.FileLength = getFLenght()
        it._Sticker = sticker
        it.Content = null
        it.Screenshot = screenShot
        it.chatId = getGroupid()?.toLongOrNull() ?: getGID()?.toLongOrNull() ?: 0L
        it.Extra_Data = getExtra_data()
        it.setStanzaId(stanzaId.takeIf { id -> id != "0" })
        it.setOrder(if (getMTime()>0L) getMTimeAsMillis().toString() else AppUtils2.instance.now().toString())
        // Status "0" is kept and also marks the message deleted. Otherwise status becomes "2" for
        // the current user's messages and "1" for others. Example: status "3" from user "7", with
        // session user "7", gives "2".
        it.setStatus(if (status=="0") status else if (it.MessageOwnerID == UserSession.userId) "2" else "1")
        it._Pic = getMPic()
        it.RealMediaUrl = getMPic()
        getMessage_attr().fromJsonSafe(MessageAttrs::class.java)?.also { attrs ->
            it.attrs = attrs
        }
        it.downloadPath = getMPic()?.takeUnless { pic -> pic.startsWith("http") }
        it.deleted = status=="0"
    }
}

/**
 * Copies the fields that match by name into a PV_Message through a JSON round trip, then overrides
 * time, status, jokeType, text, attrs and owner fields. It throws if the JSON conversion yields
 * null. MTime becomes the millisecond string, status becomes 1 and jokeType becomes 2, the same
 * value toPvMessage sets for own messages.
 */
fun Messages.fromMessages(): PV_Message = toJsonSafe().fromJsonSafe(PV_Message::class.java)!!.apply {
    setMTime(getMTimeAsMillis().toString())
    setStatus(1)
    setJokeType(2)
    setMessage(this@fromMessages.MText)
    setMessageAttrs(this@fromMessages.message_attr)
    setUName(this@fromMessages.MOwnerName)
    setUPic(this@fromMessages.MOwnerPic)
    setUID(this@fromMessages.MOwnerID.toString())
    setSticker(this@fromMessages.sticker)
}
