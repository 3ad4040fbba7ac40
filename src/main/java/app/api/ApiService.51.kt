package app.api

import android.text.TextUtils
import app.chat.ApiServices
import jalvivel.model.ShopDetail
import comment.DataDto
import app.config.DataRequest
import app.helpers.AnalyticsLogger
import app.helpers.DebugFlags
import app.helpers.UserSession
import ir.melvono.baham.data.database.entity.comment.IdentityComment
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.BlockAction
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.ReactionEdit
import ir.melvono.baham.model.ConfirmCreatePubsubResponse
import ir.melvono.baham.model.DeleteAccountReason
import ir.melvono.baham.model.MedalDetail
import ir.melvono.baham.model.NewCommentsResponse
import ir.melvono.baham.model.SendMessageModel
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.SupportersResponse
import ir.melvono.baham.model.UserStoriesResponse
import ir.melvono.baham.util.Public_Data
import okhttp3.FormBody

/**
 * Each method builds a form body and wraps the post in a RemoteCall; the post itself runs inside
 * the RemoteCall's block. Nullable arguments are mostly sent as empty strings, because
 * FormBody.Builder.add only takes non-null values.
 */
class ApiService {

    /** Posts [formBody] to the server under [tag] and parses the reply as [T]. */
    private inline fun <reified T> post(tag: String, formBody: FormBody.Builder): RemoteCall {
        // The client and server URL are read when the call is built, not when it runs. A call
        // built earlier keeps the URL that was current then.
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        // T is reified, so its class can be handed to the client for parsing the reply; this is
        // why the helper is inline.
        return RemoteCall(tag) { client.post(url, formBody, tag, null, T::class.java) }
    }

    /** Posts [formBody] to the server under [tag] and returns the raw reply. */
    private inline fun postRaw(tag: String, formBody: FormBody.Builder): RemoteCall {
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(tag) { client.post(url, formBody, tag, null) }
    }

    fun removeRequest(accepterId: String?): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("accepterid", accepterId ?: "")
        return post<ServerJson>("removerequest", formBody)
    }

    fun uploadFile(mediaUrl: String?): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("MediaUrl", mediaUrl ?: "")
        return postRaw("uploadfile_v2", formBody)
    }

    fun createGroup(gPublic: String?, gMembers: String?, gName: String?, mediaUrl: String?): RemoteCall {
        try {
            AnalyticsLogger.reportEventWithKey(AppEvents.NewConversation, "group")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("GPublic", gPublic ?: "")
            .add("GMembers", gMembers ?: "")
            .add("GName", gName ?: "")
            .add("MediaUrl", mediaUrl ?: "")
        return post<ConfirmCreatePubsubResponse>("CGroups", formBody)
    }

    fun getChattingValues(skipChatRequest: Boolean): RemoteCall {
        val formBody = FormBody.Builder()
            .add("myid", UserSession.userId)
            .add("market", "PlayStore")
            .add("mType", if (skipChatRequest) "" else "ChatRequest")
        return post<ShopDetail>("get_chatting_values", formBody)
    }

    fun getMyHomeMessages(limit: String?): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("limit", limit ?: "")
            .add("lastID", BadgeUtils.getLastHomePostID())
        return postRaw("getmyhomemessages", formBody)
    }

    fun getSupporters(
        cgid: String?,
        type: AreaType?,
        limit: String?,
        search: String?
    ): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("CGID", cgid ?: "")
            .add("type", type?.toString() ?: "")
            .add("limit", limit ?: "")
            .add("search", search ?: "")
        return post<SupportersResponse>("getsupporters", formBody)
    }

    fun replaceProfileGalleryPicture(
        oldImage: String,
        newImage: String
    ): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("OldMediaUrl", oldImage)
            .add("NewMediaUrl", newImage)
        return postRaw("replace_profile_gallery_picture", formBody)
    }

    fun sendMessage2(
        MessageBody: String?,
        MediaUrl: String?,
        Movie: String?,
        VideoTime: String?,
        Status: String?,
        Scope: Int?,
        ViewCount: String?,
        location: SendMessageModel.LocationInfo?,
        extra_data: String?,
        message_attr: String?,
        pollId: String?
    ): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("message", MessageBody ?: "")
            .add("movie", Movie ?: "")
            .add("MediaUrl", "")
            .add("support", "")
            .add("viewcount", ViewCount ?: "")
            .apply {
                // The three location keys are added only together and only when a location is
                // given; otherwise they are left out rather than sent empty.
                if (location != null) {
                    add("location", location.locationJson)
                    add("lat", location.lat)
                    add("lng", location.long)
                }
            }
            .add("CStatus", Status ?: "")
            .add("VideoTime", VideoTime ?: "")
            .add("username", UserSession.userName)
            .add("scope", Scope.toString())
            .add("extra_data", extra_data ?: "")
            .add("message_attr", message_attr ?: "")
            .add("emojiAccess", BadgeUtils.getEmojiAccess())
            .apply {
                // poll_id is sent only for a non-null, non-empty id. TextUtils.isEmpty covers both
                // cases, so the elvis fallback below never applies.
                if (!TextUtils.isEmpty(pollId))
                    add("poll_id", pollId ?: "")

            }
        return post<ServerJson>("sendmessage_v2", formBody)
    }

    fun getWithFlag(flag: Boolean, str: String?): RemoteCall {
        return createRequest(ChatStatusCoroutine(flag, str))
    }

    fun getCoins(luckyWheel: Boolean): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder().add("market", "PlayStore")
        // The luckywheel flag is sent only when true; otherwise the key is left out entirely.
        if (luckyWheel)
            formBody.add("luckywheel", "1")
        return postRaw("get_coins_v2", formBody)
    }

    fun getPhoneNumber(): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
        return post<ServerJson>("Get_Phone_Number", formBody)
    }

    fun getTicketAnswers(TID: String?): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder().add("myid", UserSession.userId)
        return postRaw("get_ticket_answers", formBody)
    }

    fun reportBadComment(CID: String?): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder().add("CID", CID ?: "")
        return postRaw("reportbadcomment", formBody)
    }

    fun warnUser(userId: String?, ReasonID: String?, Score: String?, badScore: String?): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("UserID", userId ?: "")
            .add("Score", Score ?: "")
            .add("bad_score", badScore ?: "")
            .add("reasonID", ReasonID ?: "")
        return post<ServerJson>("warnuser", formBody)
    }

    fun createPoll(pollSource: Int, pollType: Int, endTime: Long): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("poll_type", pollType.toString())
            .add("poll_source", pollSource.toString())
            .add("end_time", endTime.toString())
        // end_time is sent as the decimal text of the Long value.
        return post<ServerJson>("Create_Poll", formBody)
    }

    fun getComments(request: DataRequest): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("postId", (request.filter.identity as IdentityComment).postId.toString())
            .add("commentId", if (request.pagingRequest.anchorId != null) request.pagingRequest.anchorId.toString() else "")
            .add("selectMethod", request.pagingRequest.direction.getServerKey())
            .add("childId", if ((request.filter.identity as IdentityComment).childRequestId != null) (request.filter.identity as IdentityComment).childRequestId.toString() else "")
            .add("parentId", if ((request.filter.identity as IdentityComment).parentId != null) (request.filter.identity as IdentityComment).parentId.toString() else "")
            .add("pageSize", request.pagingRequest.pageSize.toString())
        return post<DataDto>("get_comments", formBody)
    }

    fun getMyRealFriends(
        userId: String?,
        extra: String?,
        limit: String?,
        search: String?
    ): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("userid", userId ?: "")
            .add("limit", limit ?: "")
            .add("search", search ?: "")
        return postRaw("getmyrealfriends", formBody)
    }

    fun getTicketMessages(TID: String?): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder().add("TID", TID ?: "")
        return postRaw("getticketmessages", formBody)
    }

    fun reportBadGallery(PID: String?, mediaUrl: String?, reason: String?): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder().add("PID", PID ?: "")
            .add("reason", reason ?: "")
            .add("url", mediaUrl ?: "")
        return postRaw("reportbadgallery", formBody)
    }

    fun warnUserInChannel(ID: String?, type: ConversationType?, userId: String?, txt: String?): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("ID", ID ?: "")
            .add("UserID", userId ?: "")
            .add("replace_text", txt ?: "")
            .add("reasonID", if (type == ConversationType.Channel) "6" else "7")
        return post<ServerJson>("warnuser", formBody)
    }

    /**
     * The call runs [fn] with no tag, and whatever it returns becomes the result.
     */
    fun buildCustom(fn: suspend () -> Any?): RemoteCall {
        return RemoteCall(aTag = null) { fn() }
    }

    fun getChannelSupportList(limit: Int): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
        formBody.add("limit", limit.toString())
        return postRaw("channel_support_list", formBody)
    }

    fun getMyStickers(): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
        val cTag = "getmystickers"
        return postRaw(cTag, formBody)
    }

    fun getTickets(status: String?): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder().add("status", status ?: "")
        return postRaw("gettickets", formBody)
    }

    fun reportBadMessage(type: String?, reason: String?, MID: String?): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("MID", MID ?: "")
            .add("reason", reason ?: "")
            .add("type", type ?: "")
        return postRaw("reportbadmessage", formBody)
    }

    fun setBadHashtag(hashtag: String?): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder().add("hashtag", hashtag ?: "")
        return postRaw("set_bad_hashtag", formBody)
    }

    fun editReaction(
        areaType: AreaType?,
        ID: String?,
        type: ReactionEdit,
        What: String?,
        countArray: ArrayList<*>
    ): RemoteCall {
        // No form body is built here. The submit object is run through buildCustom, and its
        // argument order (countArray before type) differs from this method's parameter order.
        return buildCustom(CustomizeReactionSubmit( areaType, ID, countArray,type, What))
    }

    fun getMoreViewList(limit: Int): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
        formBody.add("limit", limit.toString())
        return postRaw("more_view_list", formBody)
    }

    fun getUsersWithAiObjection(limit: Int): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
        formBody.add("limit", limit.toString())
        return postRaw("getUsersWithAIObjection", formBody)
    }

    fun getMedalTopUsers(id: String?): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("UserID", UserSession.userId)
            .add("userid", UserSession.userId)
            .add("medal_id", id?:"")
        // The reply is parsed as MedalDetail.
        return post<MedalDetail>("get_medal_topusers", formBody)
    }

    fun reportBadProfile(UserID: String?, reason: String?): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("PID", UserID ?: "")
            .add("reason", reason ?: "")
        return postRaw("reportbadprofile", formBody)
    }

    fun addChannelManager(channelId: String?, managerId: String?): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("CID", channelId ?: "")
            .add("ManagerID", managerId ?: "")
        return postRaw("chanel_AddManager", formBody)
    }

    fun deleteAccount(password: String?, reason: DeleteAccountReason?): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("countryCode", AppPreferences.getInstance().getFullPhonePlus())
            .add("number", password ?: "")
        if (reason != null) {
            formBody.add("reason_id", reason.id.toString())
            // A free-text reason is attached only for reason id 1; any other reason sends just its
            // id.
            if (reason.id == 1) {
                formBody.add("reason_text", reason.reason)
            }
        }
        return postRaw("delete_account", formBody)
    }

    fun getStorySupportList(limit: Int): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
        formBody.add("limit", limit.toString())
        return post<UserStoriesResponse>("story_support_list", formBody)
    }

    fun getNewComments(MID: String?, CID: String?, CTime: String?): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("mid", MID ?: "")
            .add("cid", CID ?: "")
            .add("ctime", CTime ?: "")
        return post<NewCommentsResponse>("getnewcomments", formBody)
    }

    fun getTransactions(): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
        return postRaw("get_transactions", formBody)
    }

    fun reportChatRequest(UID: String?, reasonID: String?): RemoteCall {
        // The reported user is blocked as well
        ApiServices.getInstance().blockContacts(UID ?: "", BlockAction.Block).execute(null, { })
        val formBody: FormBody.Builder = FormBody.Builder().add("UID", UID ?: "").add("reasonid", reasonID ?: "")
        return postRaw("ReportChatRequest", formBody)
    }

    fun setChannelReportStatus(channelid: String?): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder().add("channel_id", channelid ?: "")
        return postRaw("set_channel_report_status", formBody)
    }

    fun removeChannelManager(channelId: String?, managerId: String?): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("CID", channelId ?: "")
            .add("ManagerID", managerId ?: "")
        return postRaw("chanel_RemoveManager", formBody)
    }

    fun getConfirmationWithNumber(phone: String?, countryCode: String?): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("number", phone ?: "")
            .add("countryCode", countryCode ?: "")
        return postRaw("get_confirmation_with_number", formBody)
    }

    fun getNewMessages(
        limit: String?,
        whom: String?,
        tp: String?,
        pageId: String?,
        reported: String?,
        video: String?,
        htagId: String?,
        htagTop: String?,
        lastmid: String?,
        tag: String?
    ): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("limit", limit ?: "")
            .add("whom", whom ?: "")
            .add("TP", tp ?: "")
            .add("pageid", pageId ?: "")
            .add("reported", reported ?: "")
            .add("video", video ?: "")
            .add("myid", UserSession.userId)
            .add("htagid", htagId ?: "")
            .add("htagtop", htagTop ?: "")
            .add("lastmid", lastmid ?: "")
        // When a tag is given, "htagid" and "htagtop" are appended a second time. OkHttp's
        // FormBody.Builder.add appends rather than replaces, so the body then carries both the
        // earlier values and these ones under the same keys.
        if (!tag.isNullOrEmpty())
            formBody.add("htagid", tag).add("htagtop", "1")
        formBody.add("username", UserSession.userName)
        // The developer field is added only in developer mode.
        if (DebugFlags.developerMode)
            formBody.add("developer", "3285")
        return postRaw("getnewmessages", formBody)
    }

    fun getQuizNewQuestion(catId: String?): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder().add("CatID", catId ?: "")
        return postRaw("Quiz_Get_NewQuestion", formBody)
    }

    fun setCommentsStatus(postId: String?, status: Int?): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("PostID", postId ?: "")
            .add("CStatus", status.toString())
        return postRaw("set_comments_status", formBody)
    }

    fun deleteChannel(channelId: String?, reason: String?): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("CID", channelId ?: "")
            .add("reason", reason ?: "")
        return post<ServerJson>("delete_chanel", formBody)
    }

    fun getDeleteAccountReason(): RemoteCall {
        val formBody: FormBody.Builder = FormBody.Builder()
        return postRaw("get_delete_account_reason", formBody)
    }


}
