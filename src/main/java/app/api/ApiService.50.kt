package app.api

import app.config.ReleaseOptionValue

import android.os.Build
import ir.melvono.baham.R
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.ReviewUserType
import ir.melvono.baham.model.ChattingCloud
import ir.melvono.baham.model.CityItem
import ir.melvono.baham.model.GCResponse
import ir.melvono.baham.model.LatLng
import ir.melvono.baham.model.MyEmojiesResponse
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.ui.conversation.channel.classes.ChanelProfile
import ir.melvono.baham.ui.game.models.QuizStatus
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2
import app.helpers.AnalyticsLogger
import app.helpers.UserSession
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import java.util.HashMap
import okhttp3.FormBody

/**
 * Every method builds a form body plus a RemoteCall named after the server function it targets.
 * Nullable string arguments are turned into empty strings with orEmpty(), so those fields are
 * always present. Only initPublicData launches its call itself; the others are returned to the
 * caller.
 */
class ApiService {

    companion object {
        @JvmField
        var publicDataLoaded = false
    }

    /**
     * The username comes from UserSession. A null work is sent as an empty Work field.
     */
    fun requestWork(work: String?): RemoteCall<ServerJson> {
        val formBuilder = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("Work", work ?: "")

        return RemoteCall<ServerJson>(
            "PWork",
            SendRequest3(
                getClient(),
                Public_Data.getServerDefaultUrl(),
                formBuilder,
                "PWork",
                null,
                ServerJson::class.java,
                null
            )
        )
    }

    fun closeTicket(ticketId: String?): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder().add("TID", ticketId.orEmpty())

        return RemoteCall(
            fileName = "closeticket",
            networkCall = ServerRequestCoroutine7<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "closeticket", null,
                null
            )
        )
    }

    /**
     * channelId is non-null, so the CID field always carries the caller's value.
     */
    fun getChannelProfile(channelId: String): RemoteCall<ChanelProfile?> {
        val formBuilder: FormBody.Builder = FormBody.Builder().add("CID", channelId)

        return RemoteCall(
            fileName = "get_chanel_profile",
            networkCall = ServerCallContinuation2<ChanelProfile?>(
                client = getClient(), serverUrl = Public_Data.getServerDefaultUrl(),
                body = formBuilder,
                functionName = "get_chanel_profile",
                customTypeName = null,
                modelName = ChanelProfile::class.java,
                parser = null
            )
        )
    }

    fun getMyCg(): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()

        return RemoteCall(
            fileName = "get_my_cg",
            networkCall = SendRequestCoroutine4<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "get_my_cg", null,
                null
            )
        )
    }

    fun getStoryLink(storyId: String?): RemoteCall<String?> {
        val formBuilder: FormBody.Builder = FormBody.Builder().add("story_id", storyId.orEmpty())

        return RemoteCall(
            fileName = "getstorylink",
            networkCall = SendRequestContinuation3<String?>(
                getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "getstorylink", null,
                null
            )
        )
    }

    fun setQuizStep(
        gameId: String?, questions: String?, answers: String?,
        correctAnswers: String?,
        category: String?,
        stepId: String?,
        coins: Int?
    ): RemoteCall<ServerJson> {
        // Every nullable field is mapped to an empty string except coins. The caller's id comes
        // from UserSession.
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("myid", UserSession.userId)
            .add("gameid", gameId.orEmpty())
            .add("questions", questions.orEmpty())
            .add("answers", answers.orEmpty())
            .add("correct_answers", correctAnswers.orEmpty())
            .add("category", category.orEmpty())
            .add("step_id", stepId.orEmpty())
            .add("coins", coins.toString())

        return RemoteCall<ServerJson>(
            "Quiz_Set_Step", ServerRequestCoroutine6(
                getClient(),
                Public_Data.getServerDefaultUrl(),
                formBuilder,
                "Quiz_Set_Step",
                null,
                ServerJson::class.java,
                null
            )
        )
    }

    fun sendQuizQuestion(json: String?, categoryId: String?): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("jsonquiz", json.orEmpty())
            .add("catid", categoryId.orEmpty())

        return RemoteCall(
            fileName = "Quiz_Send_Question", networkCall = ServerCallSuspend<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "Quiz_Send_Question",
                null,
                null
            )
        )
    }

    fun confirmAccount(number: String?, countryCode: String?): RemoteCall<Any?> {
        val body: FormBody.Builder = FormBody.Builder()
            .add("number", number.orEmpty())
            .add("countryCode", countryCode.orEmpty())
            .add("InviteCode", AppPreferences.getInstance().getInviteCode() ?: "0")
        return RemoteCall(
            fileName = "confirm_account", networkCall = ServerPostCoroutine(
                getClient(), Public_Data.getServerDefaultUrl(), body, "confirm_account", null, null
            )
        )
    }

    fun getChannelLink(link: String?): RemoteCall<Any?> {
        // The current user's name and id are sent along with the link.
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("Link", link.orEmpty())
            .add("username", UserSession.userName)
            .add("UserID", UserSession.userId)

        return RemoteCall(
            fileName = "chanel_link", networkCall = SendFormRequest13<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(),
                formBuilder, "chanel_link", null, null
            )
        )
    }

    fun getMyCoins(): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
        return RemoteCall(
            fileName = "getmycoins", networkCall = ReferralSubmitCoroutine<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "getmycoins", null,
                null
            )
        )
    }

    fun getStoriesViewers(storyId: Long?, limit: Int?, pollId: String?, pollType: String?): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
        formBuilder.add("id", storyId?.toString().orEmpty())
        formBuilder.add("limit", limit?.toString().orEmpty())
        // Poll fields are left out entirely when null or empty. A null id or limit, by contrast,
        // is still sent, as an empty field.
        if (!pollId.isNullOrEmpty()) {
            formBuilder.add("poll_id", pollId)
        }
        if (!pollType.isNullOrEmpty()) {
            formBuilder.add("poll_type", pollType)
        }

        return RemoteCall(
            fileName = "getstoriesviewers", networkCall = SendFormRequest15<Any?>(
                getClient(),
                Public_Data.getServerDefaultUrl(),
                formBuilder,
                "getstoriesviewers",
                null,
                null
            )
        )
    }

    fun setQuizToken(): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
        return RemoteCall(
            fileName = "Quiz_Set_Token", networkCall = SendFormRequest16<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "Quiz_Set_Token", null,
                null
            )
        )
    }

    /**
     * The area request runs through runRequest with the area type and the three values.
     */
    fun requestArea(first: String?, second: String?, third: String?, areaType: AreaType): RemoteCall<Any?> {
        return runRequest {
            sendAreaRequest(areaType, second, first, third)
        }
    }

    fun confirmChannelSupport(id: String, accepted: Boolean): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("listId", id)
            .add("isAccepted", if (accepted) "1" else "0")

        return RemoteCall(
            fileName = "confirm_channel_support",
            networkCall = SendFormRequest17<Any?>(
                getClient(),
                Public_Data.getServerDefaultUrl(), formBuilder, "confirm_channel_support", null,
                null
            )
        )
    }

    fun getChannelMedia(type: String?, start: String?, channelId: String?): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("CID", channelId.orEmpty())
            .add("start", start.orEmpty())
            .add("type", type.orEmpty())

        return RemoteCall(
            fileName = "Get_Channel_Media", networkCall = FormPostCall<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "Get_Channel_Media", null,
                null
            )
        )
    }

    /**
     * Only the username is sent, and the reply is parsed into MyEmojiesResponse.
     */
    fun getMyEmojis(): RemoteCall<MyEmojiesResponse?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("username", UserSession.userName)

        return RemoteCall<MyEmojiesResponse?>(
            "get_my_emojis", ServerRequestContinuation3<MyEmojiesResponse?>(
                getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "get_my_emojis", null,
                MyEmojiesResponse::class.java, null
            )
        )
    }

    fun getLocation(lat: String?, lng: String?): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("lat", lat.orEmpty())
            .add("lng", lng.orEmpty())

        return RemoteCall(
            fileName = "get_location", networkCall = FormPostJob<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "get_location", null,
                null
            )
        )
    }

    /**
     * No fields are sent; the reply is parsed into QuizStatus.
     */
    fun getQuizStatus(): RemoteCall<QuizStatus?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
        return RemoteCall<QuizStatus?>(
            "Quiz_Status", FormPostCoroutine4<QuizStatus?>(
                getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "Quiz_Status", null,
                QuizStatus::class.java, null
            )
        )
    }

    fun sendErrorReport(mediaUrl: String, reportMessage: String): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("mediaUrl", mediaUrl)
            .add("text", reportMessage)
            .add("username", UserSession.userName)

        return RemoteCall(
            fileName = "send_error_reporting", networkCall = RequestCoroutine3<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "send_error_reporting",
                null, null
            )
        )
    }

    fun confirmMoreView(id: String, accepted: Boolean): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("listId", id)
            .add("isAccepted", if (accepted) "1" else "0")

        return RemoteCall(
            fileName = "confirm_more_view",
            networkCall = SendFormRequest18<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(),
                formBuilder, "confirm_more_view", null, null
            )
        )
    }

    fun getChannelMembers(channelId: String?, start: String?, search: String?): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("CID", channelId.orEmpty())
            .add("start", start.orEmpty())
            .add("search", search.orEmpty())

        return RemoteCall(
            fileName = "chanel_members", networkCall = SendRequestJob2<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "chanel_members", null,
                null
            )
        )
    }

    fun findMyFriends(contacts: String?, visibility: Int?): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("contacts", contacts.orEmpty())
            .add("userid", UserSession.userId)
            .add("visibility", visibility?.toString().orEmpty())

        return RemoteCall(
            fileName = "find_my_friends", networkCall = SendFormRequest19<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(),
                formBuilder, "find_my_friends", null, null
            )
        )
    }

    /**
     * The username is sent without trimming or validation. A null username becomes an empty field,
     * and the reply is parsed as ServerJson.
     */
    fun checkSignupUsername(username: String?): RemoteCall<ServerJson?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("username", username.orEmpty())

        return RemoteCall<ServerJson?>(
            "signup_check_username", SendFormRequest20<ServerJson?>(
                getClient(),
                Public_Data.getServerDefaultUrl(),
                formBuilder,
                "signup_check_username",
                null,
                ServerJson::class.java,
                null
            )
        )
    }

    fun getQuizRules(): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("myid", UserSession.userId)

        return RemoteCall(
            fileName = "Quiz_Get_Rules", networkCall = FormPostCall2<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "Quiz_Get_Rules", null,
                null
            )
        )
    }

    /**
     * All three fields are required non-null strings and are sent unchanged.
     */
    fun setCgReportStatus(type: String, userId: String, messageId: String): RemoteCall<Any?> {
        val builder = FormBody.Builder()
        builder.add("status", type)
        builder.add("message_id", messageId)
        builder.add("user_id", userId)
        return RemoteCall(
            fileName = "set_cg_report_status", networkCall = ServerRequestJob<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(), builder, "set_cg_report_status", null,
                null
            )
        )
    }

    fun confirmStorySupport(id: String, accepted: Boolean): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("listId", id)
            .add("isAccepted", if (accepted) "1" else "0")

        return RemoteCall(
            fileName = "confirm_story_support",
            networkCall = SendRequestCoroutine8<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(),
                formBuilder, "confirm_story_support", null, null
            )
        )
    }

    fun getChannelsReport(): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
        return RemoteCall(
            fileName = "get_channels_report", networkCall = SendFormRequest21<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "get_channels_report",
                null, null
            )
        )
    }

    /**
     * Targets the same get_my_cg function as getMyCg, but parses the reply into GCResponse rather
     * than leaving it untyped.
     */
    fun getMyCgList(): RemoteCall<GCResponse?> {
        val formBuilder = FormBody.Builder()
        return RemoteCall<GCResponse?>(
            fileName = "get_my_cg", networkCall = PostRequestContinuation<GCResponse?>(
                getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "get_my_cg", null,
                GCResponse::class.java, null
            )
        )
    }

    fun getSuggestionsUsers(): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
        return RemoteCall(
            fileName = "Get_Suggestions_Users", networkCall = SendFormRequest23<Any?>(
                getClient(),
                Public_Data.getServerDefaultUrl(),
                formBuilder,
                "Get_Suggestions_Users",
                null,
                null
            )
        )
    }

    fun setGcm(gcmCode: String?, hcmCode: String?): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("GcmCode", gcmCode.orEmpty())
            .add("HcmCode", hcmCode.orEmpty())

        return RemoteCall(
            fileName = "setGCM", networkCall = AuthRequestCoroutine2<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "setGCM", null, null
            )
        )
    }

    fun sendChatRequest(
        uid: String?,
        content: String?,
        storyId: String?,
        extraData: String?,
        messageAttr: String?,
        message: String?
    ): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("UID", uid.orEmpty())
            .add("chatting", "2")
            .add("content", content.orEmpty())
            .add("story_id", storyId.orEmpty())
            .add("extra_data", extraData.orEmpty())
            .add("message_attr", messageAttr.orEmpty())
            .add("emojiAccess", BadgeUtils.getEmojiAccess())
            .add("message", message.orEmpty())

        return RemoteCall(
            fileName = "ChatRequest", networkCall = ServerRequestJob2<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "ChatRequest", null,
                null
            )
        )
    }

    fun confirmReviewedUser(userId: String, userName: String, type: ReviewUserType): RemoteCall<Any?> {
        // The chosen endpoint name is used both as the RemoteCall name and as the server function.
        // Every ReviewUserType not listed here, including any added later, falls through to the
        // work endpoint.
        val propertyName = when (type) {
            ReviewUserType.Username -> "confirm_user_and_add_to_approved_list"
            ReviewUserType.Name -> "confirm_user_name_and_add_to_approved_list"
            ReviewUserType.Bio -> "confirm_user_bio_and_add_to_approved_list"
            ReviewUserType.Education -> "confirm_user_education_and_add_to_approved_list"
            else -> "confirm_user_work_and_add_to_approved_list"
        }
        val builder = FormBody.Builder()
            .add("user_id", userId)
            .add("user_name", userName)

        return RemoteCall(
            fileName = propertyName, networkCall = ServerRequestCoroutine12<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(), builder, propertyName, null, null
            )
        )
    }

    fun getChannelCategories(): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
        return RemoteCall(
            fileName = "chanel_cats", networkCall = FormPostCoroutine7<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "chanel_cats", null, null
            )
        )
    }

    /**
     * Runs at most once per process, and only while NetworkConfig.getMyIp() is still empty. The
     * flag is set before the request is launched, so a repeat call made while it is in flight does
     * not start a second one. Nothing in this method clears the flag if the request fails.
     */
    fun initPublicData() {
        if (!publicDataLoaded && NetworkConfig.getMyIp().isEmpty()) {
            publicDataLoaded = true
            val accessToken = ReleaseOptionValue.whoAreUUrl

            RemoteCall<Any?>(
                "",
                RequestSendJob<Any?>(
                    NetworkConfig.getHttpClient(),
                    if (accessToken.isNullOrEmpty()) Public_Data.getServerDefaultUrl() else accessToken,
                    null,
                    "",
                    null,
                    null
                )
            ).launchWithLifecycle(null, { result ->
                onMadeResult(result)
            }, { error ->
                onMadeError(error)
            })
        }
    }

    fun getSupportTickets(): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()

        return RemoteCall(
            fileName = "support_gettickets", networkCall = SendFormCoroutine3<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "support_gettickets",
                null, null
            )
        )
    }

    fun rejectChatRequest(userId: String): RemoteCall<ServerJson?> {
        // The user id is required non-null and is sent without any change.
        val formBuilder = FormBody.Builder()
        formBuilder.add("user_id", userId)

        return RemoteCall<ServerJson?>(
            "reject_chat_request",
            ServerRequestJob3<ServerJson?>(
                getClient(), Public_Data.getServerDefaultUrl(), formBuilder,
                "reject_chat_request", null, ServerJson::class.java, null
            )
        )
    }

    fun sendTicket(subject: String?, text: String?, ttype: String?, mediaUrl: String?): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("subject", subject.orEmpty())
            .add(
                "text", String.format(
                    Application.getInstance().getString(R.string.msg_send_ticket_text),
                    ("\n                " + text + "\n                \n                \n                ").trimIndent(),
                    AppUtils2.numberFormatter.localizeDigits(AppUtils2.getAppHelper().getAppVersion(Application.getInstance())),
                    Build.VERSION.SDK_INT.toString(),
                    "PinkPlayStore"
                )
            )
            .add("MediaUrl", mediaUrl.orEmpty())
            .add("ttype", ttype.orEmpty())

        return RemoteCall(
            fileName = "sendticket_v2", networkCall = FormRequestCoroutine5<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "sendticket_v2", null,
                null
            )
        )
    }

    fun createChannel(link: String?, members: String?, name: String?, mediaUrl: String?): RemoteCall<Any?> {
        // A failure while logging the analytics event is caught and printed, so the channel
        // request below is still built and returned.
        try {
            AnalyticsLogger.reportEventWithKey(AppEvents.NewConversation, "channel")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The creator's username comes from UserSession, and a null link, member list, name or
        // media URL is sent empty.
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("CLink", link.orEmpty())
            .add("CMembers", members.orEmpty())
            .add("CName", name.orEmpty())
            .add("MediaUrl", mediaUrl.orEmpty())

        return RemoteCall(
            fileName = "create_chanel", networkCall = ServerRequestCoroutine9<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "create_chanel", null,
                null
            )
        )
    }

    fun getChannelMessages(cids: String?, mTime: String?, fromAlarmReceiver: Boolean): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("CIDs", cids.orEmpty())
            .add("MTime", mTime.orEmpty())
            .add("FromAlarmReceiver", fromAlarmReceiver.toString())

        // Both branches resolve to the default server URL, so this request goes there like the
        // others.
        var accessToken = Public_Data.getServerDefaultUrl()
        if (accessToken.isNullOrEmpty()) accessToken = Public_Data.getServerDefaultUrl()

        return RemoteCall(
            fileName = "get_chanels_messages", networkCall = FormPostContinuation4<Any?>(
                getClient(), accessToken, formBuilder, "get_chanels_messages", null, null
            )
        )
    }

    fun getSupportedPosts(limit: String?): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("limit", limit.orEmpty())

        return RemoteCall(
            fileName = "getsupportedpost", networkCall = SendFormRequest24<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "getsupportedpost",
                null, null
            )
        )
    }

    fun removeMyFollower(followerId: String?): RemoteCall<ServerJson?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("followerid", followerId.orEmpty())

        return RemoteCall<ServerJson?>(
            "Remove_Myfollower", SendRequestCoroutine11<ServerJson?>(
                getClient(),
                Public_Data.getServerDefaultUrl(), formBuilder,
                "Remove_Myfollower",
                null,
                ServerJson::class.java,
                null
            )
        )
    }

    fun setUserCover(mediaUrl: String?): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("MediaUrl", mediaUrl.orEmpty())

        return RemoteCall(
            fileName = "usercover_v2", networkCall = SendFormRequest25<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "usercover_v2", null,
                null
            )
        )
    }

    /**
     * Wraps an arbitrary block in a RemoteCall with no name and no form body. The block receives a
     * String and reports its own Result.
     */
    fun createRequest(block: (String) -> Result<Any?>): RemoteCall<Any?> {
        return RemoteCall(null, JsonResultWrapper(block, null))
    }

    fun getChattingList(
        item: CityItem?,
        lng: LatLng?,
        shuffle: Boolean,
        onlineUserId: Long?,
        chatroomParam: String?,
        pageSize: Int
    ): RemoteCall<ChattingCloud?> {
        val extraParams = HashMap<String, Any?>()

        val action = "get_chatting_list"

        val formBuilder = FormBody.Builder()
            .add("shuffle", if (shuffle) "1" else "0")
            .add("pageSize", pageSize.toString())

        // City and coordinates are optional filters. When one is null its fields are simply
        // omitted, never sent empty.
        if (item != null) {
            formBuilder.add("city", item.id)
            extraParams["city"] = item.city
        }

        if (lng != null) {
            formBuilder.add("lat", lng.latitude.toString())
                .add("lng", lng.longitude.toString())
            extraParams["location"] = true
        }


        // onlineUserID is sent only when given. A zero id is still sent, as "0".
        if (onlineUserId != null) {
            formBuilder.add("onlineUserID", onlineUserId.toString())
        }
        if (!chatroomParam.isNullOrEmpty()) {
            // A non-empty but whitespace-only chatroom param is also dropped here, so the field is
            // sent only with visible text.
            chatroomParam
                .takeIf { it.isNotBlank() }
                ?.let { formBuilder.add("chatroom_param", it) }
        }
        if (item == null && lng == null) {
            extraParams["random"] = true
        }

        return RemoteCall<ChattingCloud?>(
            action,
            SendRequestCoroutine10<ChattingCloud?>(
                getClient(),
                Public_Data.getServerDefaultUrl(), formBuilder, action, null, ChattingCloud::class.java, null
            )
        )
    }

    fun getSupportedStories(): RemoteCall<Any?> {
        val formBuilder: FormBody.Builder = FormBody.Builder()

        return RemoteCall(
            fileName = "getsupportedstory", networkCall = SendRequestContinuation6<Any?>(
                getClient(), Public_Data.getServerDefaultUrl(),
                formBuilder, "getsupportedstory", null, null
            )
        )
    }

}
