package app.api

import android.text.TextUtils
import app.helpers.AnalyticsLogger
import app.helpers.DebugFlags
import app.helpers.UserSession
import app.json.GsonHolder
import app.muc.AppSchedulers
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import com.google.gson.Gson
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.WhyEdit
import ir.melvono.baham.model.ChannelMessageResponse
import ir.melvono.baham.model.Extra_Data
import ir.melvono.baham.model.ReportResponseGroupModel
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.Story
import ir.melvono.baham.tools.MessageTextChecker
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2
import java.util.ArrayList
import java.util.HashMap
import okhttp3.FormBody

/**
 * Every method here follows the same pattern: it fills a FormBody.Builder, reads the client and
 * the default server URL right away, and returns a RemoteCall that posts only when it is run. A
 * null String argument is sent as an empty string, so the form key is still present.
 */
class ApiService {

    fun setPollVote(
        POLLID: String?,
        ANSWERID: String?,
        areaType: AreaType,
        pollType: Int?
    ): RemoteCall {
        // areaType is sent via its toString. A null pollType sends an empty poll_type.
        val params = FormBody.Builder()
            .add("poll_id", POLLID ?: "")
            .add("answer_id", ANSWERID ?: "")
            .add("area_type", areaType.toString())
            .add("poll_type", pollType?.toString() ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("Set_Poll_Vote") {
            client.post(serverUrl, params, "Set_Poll_Vote", null)
        }
    }

    fun blockUserForEducation(USERID: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("user_id", USERID ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("block_user_for_education") {
            client.post(serverUrl, params, "block_user_for_education", null, ServerJson::class.java)
        }
    }

    fun editChannelV2(
        CID: String?,
        CName: String?,
        Description: String?,
        link: String?,
        mediaUrl: String?
    ): RemoteCall {
        // Username comes from the session, not from the caller.
        val params = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("CID", CID ?: "")
            .add("CName", CName ?: "")
            .add("Desc", Description ?: "")
            .add("CLink", link ?: "")
            .add("MediaUrl", mediaUrl ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("chanel_edit_v2") {
            client.post(serverUrl, params, "chanel_edit_v2", null)
        }
    }


    fun getGroupMedia(type: String?, start: String?, GID: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("GID", GID ?: "")
            .add("start", start ?: "")
            .add("type", type ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("Get_Group_Media") {
            client.post(serverUrl, params, "Get_Group_Media", null)
        }

    }

    /**
     * No fields are added, so the request body is an empty form.
     */
    fun getBadScorePostsCount(): RemoteCall {
        val params = FormBody.Builder()
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("get_bad_score_posts_count") {
            client.post(serverUrl, params, "get_bad_score_posts_count", null)
        }

    }

    fun inviteToGroup(GID: String?, GMembers: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("GID", GID ?: "")
            .add("GMembers", GMembers ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("InviteToGroup") {
            client.post(serverUrl, params, "InviteToGroup", null)
        }
    }


    fun searchTag(search: String?, start: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("text", search ?: "")
            .add("start", start ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("searchtag") {
            client.post(serverUrl, params, "searchtag", null)
        }
    }


    fun adminDoPrivateStory(id: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("id", id ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("admindoprivatestory") {
            client.post(serverUrl, params, "admindoprivatestory", null)
        }
    }

    fun blockUserForName(idName: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("user_id", idName ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("block_user_for_name") {
            client.post(serverUrl, params, "block_user_for_name", null, ServerJson::class.java)
        }
    }

    fun editChannelMessage(
        Text: String?,
        CMID: String?,
        extraData: Extra_Data?,
        messageAttr: String?,
        CID: String?,
        messageType: String
    ): RemoteCall {
        // A null extraData sends an empty extra_data. Otherwise a new Gson instance serializes it.
        val params = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("CMID", CMID ?: "")
            .add("CID", CID ?: "")
            .add("Text", Text ?: "")
            .add("extra_data", extraData?.let { Gson().toJson(extraData) } ?: "")
            .add("message_attr", messageAttr ?: "")
            .add("emojiAccess", BadgeUtils.getEmojiAccess())
            .add("messageType", messageType)
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("Edit_Channel_Message") {
            client.post(serverUrl, params, "Edit_Channel_Message", null, ServerJson::class.java)
        }
    }


    fun getGroupNames(): RemoteCall {
        val params = FormBody.Builder()
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("getgroupnames") {
            client.post(serverUrl, params, "getgroupnames", null)
        }
    }


    fun getReportedChannelsMessage(start: Int): RemoteCall {
        val params = FormBody.Builder()
        // The page offset travels under the key "limit". A start of 20 sends limit=20.
        params.add("limit", start.toString())
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("get_reported_channels_message") {
            client.post(
                serverUrl, params, "get_reported_channels_message",
                null, ReportResponseGroupModel::class.java
            )
        }
    }

    fun joinChannel(joinID: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("CID", joinID ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("chanel_join") {
            client.post(serverUrl, params, "chanel_join", null, ServerJson::class.java)
        }
    }


    fun searchUser(search: String?, where: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("userid", UserSession.userId)
            .add("text", search ?: "")
            .add("start", where ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("searchuser") {
            client.post(serverUrl, params, "searchuser", null)
        }
    }


    fun markStoriesSeen(ids: ArrayList<*>?): RemoteCall {
        val params = FormBody.Builder()
        // The list is sent as one JSON array string, for example ["3","9"]. A null list serializes
        // to the text null.
        params.add("id", Gson().toJson(ids))
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("seenstories") {
            client.post(serverUrl, params, "seenstories", null)
        }
    }

    fun blockUserForWork(USERID: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("user_id", USERID ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("block_user_for_work") {
            client.post(serverUrl, params, "block_user_for_work", null, ServerJson::class.java)
        }
    }

    fun editGroupV2(
        GID: String?, GName: String?,
        Description: String?, mediaUrl: String?
    ): RemoteCall {
        // Joined state is read when the call is built, not when it runs. XMPP carries GID only if
        // the room is joined and GID is non-null, and is empty otherwise.
        val isRoomJoined = AppSchedulers.isRoomJoined(GID)
        val params = FormBody.Builder()
            .add("GID", GID ?: "")
            .add("GName", GName ?: "")
            .add("Desc", Description ?: "")
            .add("MediaUrl", mediaUrl ?: "")
            .add("XMPP", if (isRoomJoined && GID != null) GID else "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("EGroups_v2") {
            client.post(serverUrl, params, "EGroups_v2", null, ServerJson::class.java)
        }
    }

    fun getGroupCategories(): RemoteCall {
        val params = FormBody.Builder()
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("getgroupscat") {
            client.post(serverUrl, params, "getgroupscat", null)
        }
    }


    fun getReportedGroupsMessage(start: Int): RemoteCall {
        val params = FormBody.Builder()
        // String concatenation gives the decimal form of start, for example 40 becomes "40".
        params.add("limit", "" + start)
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("get_reported_groups_message") {
            client.post(
                serverUrl, params, "get_reported_groups_message",
                null, ReportResponseGroupModel::class.java
            )
        }
    }


    fun joinGroup(
        groupId: String?,
        groupLink: String?
    ): RemoteCall {
        val params = FormBody.Builder()
            .add("link", groupLink ?: "")
            .add("GID", groupId ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("JoinToGroup") {
            client.post(serverUrl, params, "JoinToGroup", null, ServerJson::class.java)
        }
    }

    fun confirmPosts(postIds: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("PostIDs", postIds ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("confirm_posts") {
            client.post(serverUrl, params, "confirm_posts", null)
        }
    }


    fun setStatus(status: String?, statusCode: Int?): RemoteCall {
        val params = FormBody.Builder()
            .add("status", status ?: "")
            .add("scode", statusCode?.toString() ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("setstatus") {
            client.post(serverUrl, params, "setstatus", null)
        }
    }


    fun buyEmoji(id: Int?): RemoteCall {
        val params = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("emojiPackId", id?.toString() ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("buy_emoji") {
            client.post(serverUrl, params, "buy_emoji", null)
        }
    }


    fun editGroupMessage(
        Text: String?, GMID: String?,
        extraData: Extra_Data?,
        messageAttr: String?, groupId: String?
    ): RemoteCall {
        // Unlike the channel edit, extra_data here is serialized with the shared GsonHolder
        // instance.
        val params = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("GMID", GMID ?: "")
            .add("GID", groupId ?: "")
            .add("Text", Text ?: "")
            .add(
                "extra_data", extraData?.let { GsonHolder.getGson().toJson(extraData) } ?: ""
            )
            .add("message_attr", messageAttr ?: "")
            .add("emojiAccess", BadgeUtils.getEmojiAccess())
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("edit-group-message") {
            client.post(serverUrl, params, "edit-group-message", null, ServerJson::class.java)
        }
    }


    fun getGroupMessages(backgroundReceiver: Boolean): RemoteCall {
        // MID takes the userAgent preference and lastMTime takes the minVersion preference. Each
        // is sent empty when null.
        val lastMtime =
            AppPreferences.getInstance().getUserAgent()
        // MID is the first field added, and the other two follow.
        val params = FormBody.Builder().add("MID", lastMtime ?: "")
        params.add(
            "lastMTime",
            AppPreferences.getInstance().getMinVersion() ?: ""
        )
        // Sent as "true" or "false".
        params.add("FromAlarmReceiver", backgroundReceiver.toString())

        // A null or empty default URL is read once more before the call is built. The closure
        // captures whatever that second read returns.
        var serverUrl = Public_Data.getServerDefaultUrl()
        val client = getClient()
        if (serverUrl == null || serverUrl.isEmpty()) {
            serverUrl = Public_Data.getServerDefaultUrl()
        }
        return RemoteCall("getGmessages") {
            client.post(serverUrl, params, "getGmessages", null)
        }
    }

    fun getReportedComments(start: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("limit", start ?: "")
            .add("myid", UserSession.userId ?: "")
            .also {
                // The developer field is added only in dev builds. Otherwise the key is absent
                // rather than empty.
                if (DebugFlags.developerMode)
                    it.add("developer", "1")
            }
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("get_reported_comments") {
            client.post(serverUrl, params, "get_reported_comments", null)
        }
    }

    fun leaveChannel(
        id: String?,
        member: String?
    ): RemoteCall {
        val params = FormBody.Builder()
            .add(
                "username",
                UserSession.userName
            )
            .add("CID", id ?: "")
            .add("CMember", member ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("chanel_Left") {
            client.post(serverUrl, params, "chanel_Left", null)
        }
    }

    fun getChannelMessagesById(messageId: String?, channelId: String?): RemoteCall {
        val params = FormBody.Builder()
            .add(
                "username",
                UserSession.userName
            )
            .add("CID", channelId ?: "")
            .add("MessageIDs", messageId ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("Get_Chanel_Messages_ByID") {
            client.post(
                serverUrl, params, "Get_Chanel_Messages_ByID",
                null, ChannelMessageResponse::class.java
            )
        }
    }

    /**
     * The style and media fields are sent only when attrs is non-null. Title, WBList and poll_id
     * are added only when they are non-empty.
     */
    fun setStories(story: Story, POLLID: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("type", story.type.toString())
            .add("text", story.text)
            .also {
                if (story.attrs != null) {
                    it.add("style", story.attrs.toString())
                        .add("media_pic", story.picUrl)
                        .add("media_url", story.mediaUrl)
                        .add("audio", story.audio)
                        .add("extra", story.extra ?: "")
                        .add("duration", story.time.toString())
                        .add("public", story.isPublic)
                        .add("continuation", story.continuation.toString())
                        .add(
                            "supported",
                            if ((story.extraData.storySupportId
                                    ?: "").isNotEmpty()
                            ) "1" else "0"
                        )
                        .add("viewcount", story.extraData.storySupportId ?: "")
                }
            }.also {
                if (!TextUtils.isEmpty(story.title))
                    it.add("title", story.title ?: "")
            }
            .add("replyable", story.canReply)
            .add("story", if (story.justHighLight != "1") "1" else "0").also {
                if (!TextUtils.isEmpty(story.users))
                    it.add("WBList", story.users ?: "")
                if (!TextUtils.isEmpty(POLLID))
                    it.add("poll_id", POLLID ?: "")
            }
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("setstories") {
            client.post(serverUrl, params, "setstories", null, ServerJson::class.java)
        }
    }

    fun purchaseGoldenUser(SKU: String?, FRIEND: String?): RemoteCall {
        // The market value is fixed to "PlayStore" for every purchase.
        val params = FormBody.Builder()
            .add("sku", SKU ?: "")
            .add("market", "PlayStore")
            .add("FriendID", FRIEND ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("goldenuserv2") {
            client.post(serverUrl, params, "goldenuserv2", null)
        }
    }

    fun editMessage(
        ID: String?, Text: String?, OwnerID: String?,
        WhyEdit: WhyEdit?, deletePic: Boolean
    ): RemoteCall {
        val params = FormBody.Builder()
            .add("ID", ID ?: "")
            .add("Text", Text ?: "")
            .add("OwnerID", OwnerID ?: "")
            .add("WhyEdit", WhyEdit?.toString() ?: "").also {
                // deletepic is always present, as "1" or "0".
                if (deletePic)
                    it.add("deletepic", "1")
                else
                    it.add("deletepic", "0")
            }
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("EditMessage") {
            client.post(serverUrl, params, "EditMessage", null)
        }
    }

    fun getGroupsReport(): RemoteCall {
        val params = FormBody.Builder()
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("get_groups_report") {
            client.post(serverUrl, params, "get_groups_report", null)
        }
    }

    fun getReportedHashtags(): RemoteCall {
        val params = FormBody.Builder()
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("Get_Reported_Hashtags") {
            client.post(serverUrl, params, "Get_Reported_Hashtags", null)
        }
    }

    fun buildNamedRequest(serverAddress: String?, formResourceName: String?, name: String?): RemoteCall {
        // The call is built by buildCustom around leaveGroup, which receives serverAddress and
        // formResourceName.
        return buildCustom { leaveGroup(serverAddress, formResourceName) }
    }

    fun sendChannelMessage(
        Text: String?, CID: String?,
        CMID: String?, Sticker: String?,
        extraData: Extra_Data?,
        messageAttr: String?, MediaUrl: String?,
        fsize: String?, flenght: String?
    ): RemoteCall {
        // Analytics failures are swallowed so that a bad Text or Sticker value cannot stop the
        // message from being built and sent.
        try {
            if (!TextUtils.isEmpty(Text) && MessageTextChecker.isEmoji(Text)) {
                AnalyticsLogger.reportEvent(
                    AppEvents.SendAnimatedEmoji
                )
            }
            if (!TextUtils.isEmpty(Sticker)) {
                // The sticker is tagged "Animated" when isYearAtLeast2000 returns true for it, and
                // "Normal" otherwise.
                AnalyticsLogger.reportEventWithKey(
                    AppEvents.SendSticker,
                    if (AppUtils2.activePidCache.isYearAtLeast2000(Sticker!!)){
                        "Animated"
                    }else{
                        "Normal"
                    }
                )
            }

        } catch (e: Exception) {
        }
        // The send event is always logged with channel "fcm". An exception here is only printed.
        try {
            val bundlem = HashMap<String, String>()
            bundlem["channel"] = "fcm"
            AnalyticsLogger.logFirebaseEventWithParams(
                AppEvents.SendMessage, bundlem
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A file counts as compressed only when the file extra, info and info.isFile are all
        // present. Then MediaUrl is stored inside the file extra and the top-level MediaUrl field
        // is sent empty.
        val isCompressedFile = (extraData?.getFileExtra() != null && extraData.info != null)
                && extraData.info.isFile
        if (isCompressedFile) {
            // This must run before extra_data is serialized below, or the JSON would not carry the
            // media URL.
            extraData!!.getFileExtra().setMediaUrl(MediaUrl)
        }
        // Text goes through the formatter first, and a null result is sent as an empty string.
        val params = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("Text", AppUtils2.numberFormatter.formatNumber(Text) ?: "")
            .add("CID", CID ?: "")
            .add("CMID", CMID ?: "")
            .add("Sticker", Sticker ?: "")
            .add(
                "extra_data",
                extraData?.let { Gson().toJson(extraData) } ?: ""
            )
            .add("message_attr", messageAttr ?: "")
            .add("emojiAccess", BadgeUtils.getEmojiAccess())
            .add("fsize", fsize ?: "")
            .add("flenght", flenght ?: "")
            .add("MediaUrl", if (isCompressedFile) "" else MediaUrl ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("send_message_to_chanel_v2") {
            client.post(serverUrl, params, "send_message_to_chanel_v2", null)
        }
    }


    fun setStoryBlockList(ID: String?, WBList: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("id", ID ?: "")
            .add("WBList", WBList ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("setstoryblocklist") {
            client.post(serverUrl, params, "setstoryblocklist", null)
        }
    }


    fun buyMedal(id: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("id", id ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("buy_medal") {
            client.post(serverUrl, params, "buy_medal", null)
        }
    }


    fun enableXmpp(): RemoteCall {
        val params = FormBody.Builder()
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("Enable_XMPP") {
            client.post(serverUrl, params, "Enable_XMPP", null)
        }
    }

}
