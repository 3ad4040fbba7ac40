package app.api

import android.location.Location
import app.cards.ServicePageState
import app.callback2.ResponseModel
import app.helpers.AnalyticsLogger
import app.helpers.DebugFlags
import app.helpers.Logger
import app.helpers.UserSession
import app.preferences.BadgeUtils
import ir.melvono.baham.enums.EventToken
import ir.melvono.baham.enums.NoticeMedia
import ir.melvono.baham.enums.PaymentServices
import ir.melvono.baham.enums.PaymentType
import ir.melvono.baham.enums.mSupporterType
import ir.melvono.baham.model.ChannelMessageResponse
import ir.melvono.baham.model.CityItem
import ir.melvono.baham.model.LuckyWheelResponse
import ir.melvono.baham.model.PaymentService
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.TheAccelerator
import ir.melvono.baham.model.UserStoriesResponse
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import okhttp3.FormBody

// Builds the form requests for the hashtag, profile, login, chat, sticker, payment, story and channel endpoints.
object ApiService {
    fun getHashtagMessages(hashtags: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("hashtags", hashtags ?: "")
        // The label given to RemoteCall is the same string as the endpoint name passed to
        // sendRequest in every method here. Keep the two in step when renaming.
        return RemoteCall(
            "gethashtagmessages",
            getClient().sendRequest(Public_Data.getServerDefaultUrl(), params, "gethashtagmessages",)
        )
    }

    /**
     * The caller's id falls back to "" when the session has none. A null limit is also sent empty.
     */
    fun getReportedProfile(limit: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("limit", limit ?: "")
            .add("myid", UserSession.userId ?: "")
        // The developer flag is added only on developer builds. Otherwise the field is absent, not
        // "0".
        if (DebugFlags.developerMode)
            params.add("developer", "1")
        return RemoteCall(
            "get_reported_profile",
            getClient().sendRequest(Public_Data.getServerDefaultUrl(), params, "get_reported_profile")
        )
    }

    /**
     * Phone, username and verification-code logins all post to the same "login" endpoint. They
     * differ only in which fields they send.
     */
    fun loginWithPhone(phoneNumber: String, password: String): RemoteCall {
        val params = FormBody.Builder()
            .add("phoneNumber", phoneNumber)
            .add("password", password)
        return RemoteCall(
            "login",
            getClient().sendRequest(Public_Data.getServerDefaultUrl(), params, "login")
        )
    }

    /**
     * A null chatting value is not replaced with "": the template turns it into the literal text
     * "null".
     */
    fun sendChatRequest(uid: String?, content: String?, chatting: Int?): RemoteCall {
        val params = FormBody.Builder()
            .add("UID", uid ?: "")
            .add("chatting", "$chatting")
            .add("content", content ?: "")
            .add("message", "${Application.getContext().getString(ir.melvono.baham.R.string.allusers)}")
        return RemoteCall(
            "ChatRequest",
            getClient().sendRequest(Public_Data.getServerDefaultUrl(), params, "ChatRequest",)
        )
    }

    fun setTicketToTechnical(ticketId: String?, supporterType: mSupporterType): RemoteCall {
        val params = FormBody.Builder()
            .add("myid", UserSession.userId)
            .add("type", "$supporterType")
            .add("TicketID", ticketId ?: "")
        return RemoteCall(
            "set_ticket_to_technical",
            getClient().sendRequest(Public_Data.getServerDefaultUrl(), params, "set_ticket_to_technical")
        )
    }

    fun buySticker(stickerId: Int, stickerOwnerId: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("StickerID", "$stickerId")
            .add("StickerOwnerID", stickerOwnerId ?: "")
            .add("txt", "${Application.getContext().getString(ir.melvono.baham.R.string.txt_buy)}")
        return RemoteCall(
            "buysticker",
            getClient().sendRequest(Public_Data.getServerDefaultUrl(), params, "buysticker")
        )
    }

    /**
     * Location is optional. The user id comes from the session on every call.
     */
    fun getExtraInChatting(mid: String?, location: Location?, isChatRequest: Boolean): RemoteCall {
        val params = FormBody.Builder()
            .add("mid", mid ?: "")
            .add("mType", if (isChatRequest) "" else "ChatRequest")
            .add("myid", UserSession.userId)
        // Coordinates are sent and logged only when a location is known. Without one, lat and lng
        // are left out of the request.
        if (location != null) {
            params.add("lat", "${location.latitude}")
                .add("lng", "${location.longitude}")
            Logger.log("Locaton : ", location.latitude, location.longitude)
        }
        return RemoteCall(
            "extra_in_chatting",
            getClient().sendRequest(Public_Data.getServerDefaultUrl(), params, "extra_in_chatting")
        )
    }

    fun getTopHashtags(start: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("start", start ?: "")
        return RemoteCall(
            "gettophashtags",
            getClient().sendRequest(Public_Data.getServerDefaultUrl(), params, "gettophashtags")
        )
    }

    /**
     * The limit is sent as its decimal string, so 20 goes out as "20".
     */
    fun getReportedStories(limit: Int): RemoteCall {
        val params = FormBody.Builder()
            .add("limit", "$limit")
        return RemoteCall(
            "getreportedstories",
            getClient().sendRequest(Public_Data.getServerDefaultUrl(), params, "getreportedstories", UserStoriesResponse::class.java)
        )
    }

    fun loginWithUsername(username: String?, password: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("username", username ?: "")
            .add("password", password ?: "")
        return RemoteCall(
            "login",
            getClient().sendRequest(Public_Data.getServerDefaultUrl(), params, "login")
        )
    }

    /**
     * All arguments except amount may be null. Nulls become empty strings or trigger the defaults
     * and omissions below.
     */
    fun addCoins(
        token: String?, sku: String?, amount: Int?,
        market: String?, buyItemType: String?, buyItemId: String?
    ): RemoteCall {
        // Client clock time in milliseconds, sent as a decimal string. It is taken once, before
        // the form is built.
        val time = "${System.currentTimeMillis()}"
        val params = FormBody.Builder()
            .add("time", time)
            .add("token", token ?: "")
            .add("sku", sku ?: "")
            .add("username", UserSession.userName)
        // The two purchase-item fields are sent together or not at all. If either one is null,
        // empty or whitespace only, both are left out, so the server never sees only one of them.
        if (!buyItemType.isNullOrBlank() && !buyItemId.isNullOrBlank()) {
            params.add("buyItemType", buyItemType)
            params.add("buyItemId", buyItemId)
        }
        // A null market falls back to the fixed store package name. Any non-null value is sent as
        // given, including an empty string.
        if (market == null)
            params.add("market", "ir.cafebazaar.pardakht")
        else
            params.add("market", "$market")

        // amount must not be null: the !! throws NullPointerException before any request is built.
        // Revenue is reported at this point, when the call is built, not when the server answers.
        AnalyticsLogger.reportRevenue(EventToken.Success_Payment, token, amount!!, sku)
        return RemoteCall(
            "addcoinsv3",
            getClient().sendRequest(Public_Data.getServerDefaultUrl(), params, "addcoinsv3", ServerJson::class.java)
        )
    }

    fun getSuggestedApps(): RemoteCall {
        // The form has no fields, but the request still goes through sendRequest like the others.
        val params = FormBody.Builder()
        return RemoteCall(
            "Get_Suggested_Apps",
            getClient().sendRequest(Public_Data.getServerDefaultUrl(), params, "Get_Suggested_Apps", ResponseModel::class.java)
        )
    }

    fun setEventStatus(id: String?, status: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("ID", id ?: "")
            .add("Status", status ?: "")
        return RemoteCall(
            "eventstatus",
            getClient().sendRequest(Public_Data.getServerDefaultUrl(), params, "eventstatus",)
        )
    }

    fun fixPaymentProblems(username: String?, type: PaymentType?): RemoteCall {
        val params = FormBody.Builder()
            .add("PaymentType", "${type ?: ""}")
            .add("myid", UserSession.userId)
            .add("username", username ?: "")
        return RemoteCall(
            "Fix_Payment_Problems",
            getClient().sendRequest(Public_Data.getServerDefaultUrl(), params, "Fix_Payment_Problems",)
        )
    }

    fun getHighlights(userId: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("user_id", userId ?: "")
        return RemoteCall(
            "gethighlights",
            getClient().sendRequest(Public_Data.getServerDefaultUrl(), params, "gethighlights", UserStoriesResponse::class.java)
        )
    }

    fun getReportingReasons(type: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("type", type ?: "")
        return RemoteCall(
            "Get_Reporting_Reasons",
            getClient().sendRequest(Public_Data.getServerDefaultUrl(), params, "Get_Reporting_Reasons")
        )
    }

    fun loginWithVerificationCode(
        userName: String,
        verificationCode: String?
    ): RemoteCall {
        val params = FormBody.Builder()
            .add("username", userName)
        // With a null code the field is left out entirely rather than sent empty. This differs
        // from the other optional fields in this object.
        verificationCode?.let {
            params.add("verificationCode", verificationCode)
        }
        return RemoteCall(
            "login",
            getClient().sendRequest(Public_Data.getServerDefaultUrl(), params, "login")
        )
    }

    fun sendComment(
        message: String?,
        parentId: String?,
        sticker: String?,
        commentId: String?,
        replyUid: String?,
        rCommentId: String?,
        rCommentMessage: String?,
        messageAttr: String?
    ): RemoteCall {
        // All comment fields are always present, with nulls sent as "". emojiAccess is read from
        // BadgeUtils each time a comment is sent.
        val params = FormBody.Builder()
            .add("message", message ?: "")
            .add("message_attr", messageAttr ?: "")
            .add("emojiAccess", BadgeUtils.getEmojiAccess())
            .add("parentid", parentId ?: "")
            .add("sticker", sticker ?: "")
            .add("commentID", commentId ?: "")
            .add("RCommentID", rCommentId ?: "")
            .add("RCommentMessage", rCommentMessage ?: "")
            .add("replyUID", replyUid ?: "")
        return RemoteCall("sendcomment", getClient().sendRequest(Public_Data.getServerDefaultUrl(),params,"sendcomment"))
    }

    /**
     * Every field is always sent, with null becoming "", except the invite code, which has its own
     * default.
     */
    fun signUp(
        username: String?,
        password: String?,
        email: String?,
        mobile: String?,
        countryCode: String?,
        gender: String?,
        inviteCode: String?,
        verificationCode: String?
    ): RemoteCall {
        val params = FormBody.Builder()
            .add("username", username ?: "")
            .add("password", password ?: "")
            .add("email", email ?: "")
            .add("mobile", mobile ?: "")
            .add("countryCode", countryCode ?: "")
            .add("gender", gender ?: "")
            .add("InviteCode", if (inviteCode?.trim().isNullOrEmpty()) "0" else inviteCode!!)
            .add("verificationCode", verificationCode ?: "")
        return RemoteCall(
            "signup",
            getClient().sendRequest(Public_Data.getServerDefaultUrl(), params, "signup",)
        )
    }

    fun setOtherPostEvent(id: String?, status: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("ID", id ?: "")
            .add("Status", status ?: "")
        return RemoteCall(
            "otherpostevent",
            getClient().sendRequest(Public_Data.getServerDefaultUrl(), params, "otherpostevent")
        )
    }

    /**
     * This call takes no parameters. TheAccelerator is passed as the response class.
     */
    fun getAccelerators(): RemoteCall {
        val params = FormBody.Builder()
        return RemoteCall("Get_Accelerators", getClient().sendRequest(Public_Data.getServerDefaultUrl(),params,"Get_Accelerators",TheAccelerator::class.java))
    }

    /**
     * The current user name is sent with every request, and the channel id falls back to "".
     */
    fun getLastChannelMessages(channelId: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("CID", channelId ?: "")
        return RemoteCall(
            "get_Lastchanels_messages",
            getClient().sendRequest(
                Public_Data.getServerDefaultUrl(),
                params,
                "get_Lastchanels_messages",
                ChannelMessageResponse::class.java
            )
        )
    }

    /**
     * The service name likewise comes from toString() on the PaymentServices value.
     */
    fun getServicePrice(service: PaymentServices): RemoteCall {
        val params = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("service", service.toString())

        return RemoteCall("Get_Service_Price", getClient().sendRequest(Public_Data.getServerDefaultUrl(),params,"Get_Service_Price",
            PaymentService::class.java))
    }

    fun sendNoticeMedia(
        type: NoticeMedia,
        mediaUrl: String
    ): RemoteCall {
        // This uses the enum's name, so renaming a NoticeMedia constant changes the value sent.
        val params = FormBody.Builder()
            .add("type",type.name)
            .add("media_url",mediaUrl)
        return RemoteCall(
            "notice_media_pv",
            getClient().sendRequest(
                Public_Data.getServerDefaultUrl(),
                params,
                "notice_media_pv",
                ServerJson::class.java
            )
        )
    }

    /**
     * Null phone, country or OTP type values are sent as empty strings. The response is requested
     * as ServerJson.
     */
    fun sendLoginConfirmation(
        phoneNumber: String?,
        countryCode: String?,
        OTPType: String?
    ): RemoteCall {
        val params = FormBody.Builder()
            .add("phoneNumber", phoneNumber ?: "")
            .add("countryCode", countryCode ?: "")
            .add("otp_type", OTPType ?: "")
        return RemoteCall(
            "send_confirmation_for_login",
            getClient().sendRequest(
                Public_Data.getServerDefaultUrl(),
                params,
                "send_confirmation_for_login",
                ServerJson::class.java
            )
        )
    }

    fun skipStoryReport(id: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("id", id ?: "")
        return RemoteCall(
            "skipstoryreport",
            getClient().sendRequest(
                Public_Data.getServerDefaultUrl(),
                params,
                "skipstoryreport"
            )
        )
    }

    /**
     * The current user name goes with the new gender. A null gender is sent as "".
     */
    fun changeGender(gender: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("Gender", gender ?: "")
        return RemoteCall(
            "Change_Gender",
            getClient().sendRequest(
                Public_Data.getServerDefaultUrl(),
                params,
                "Change_Gender",
                ServerJson::class.java
            )
        )
    }

    /**
     * No fields are sent. The endpoint name alone selects the operation.
     */
    fun getAdChattingUsers(): RemoteCall {
        val params = FormBody.Builder()
        return RemoteCall(
            "get_ad_chatting_users",
            getClient().sendRequest(
                Public_Data.getServerDefaultUrl(),
                params,
                "get_ad_chatting_users"
            )
        )
    }

    fun getPostsByIds(postIds: String?): RemoteCall {
        val form = FormBody.Builder()
            .add("PostIds", postIds ?: "")
        return RemoteCall(
            "PostsByIds",
            getClient().sendRequest(
                Public_Data.getServerDefaultUrl(),
                form,
                "PostsByIds"
            )
        )
    }

    fun getServices(
        offer: Boolean, myChannels: String?,
        myStickers: String?, location: Location?,
        item: CityItem?, onlineUserPage: Int?
    ): RemoteCall {
        val form = FormBody.Builder()
            .add("offer", if (offer) "1" else "0")
            .add("my_channels", myChannels ?: "")
            .add("my_stickers", myStickers ?: "")
        // Location, city and page are optional. Each is left out of the form when null instead of
        // being sent empty.
        location?.let {
            form.add("lat", "${it.latitude}")
            form.add("lng", "${it.longitude}")
        }
        item?.let {
            form.add("city", it.id)
        }
        onlineUserPage?.let { form.add("onlineUserPage", "$it") }
        return RemoteCall(
            "getservices",
            getClient().sendRequest(
                Public_Data.getServerDefaultUrl(),
                form,
                "getservices",
                ServicePageState::class.java
            )
        )
    }

    fun pinMessage(
        areaType: String?,
        areaId: String?,
        messageId: String?,
        messageType: String?,
        isPinned: Int?,
        unpinAll: Int?
    ): RemoteCall {
        val form = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("areaType", areaType ?: "")
            .add("areaId", areaId ?: "")
            .add("messageId", messageId ?: "")
            .add("messageType", messageType ?: "")
            .add("isPinned", isPinned?.toString() ?: "")
            .add("unpin-all", unpinAll?.toString() ?: "")

        return RemoteCall(
            "pin-message",
            getClient().sendRequest(
                Public_Data.getServerDefaultUrl(),
                form,
                "pin-message",
                ServerJson::class.java
            )
        )
    }

    fun stopPoll(pollId: String?): RemoteCall {
        val form = FormBody.Builder()
            .add("poll_id", pollId ?: "")

        return RemoteCall(
            "Stop_Poll",
            getClient().sendRequest(
                Public_Data.getServerDefaultUrl(),
                form,
                "Stop_Poll",
            )
        )
    }

    fun changePassword(username: String?, oldPassword: String?, newPassword: String?): RemoteCall {
        // Null credentials become empty strings. The template wrapping adds nothing beyond that.
        val params = FormBody.Builder()
            .add("uname", "${username ?: ""}")
            .add("pwd", "${oldPassword ?: ""}")
            .add("newpwd", "${newPassword ?: ""}")
        return RemoteCall(
            "changepw",
            getClient().sendRequest(
                Public_Data.getServerDefaultUrl(),
                params,
                "changepw"
            )
        )
    }

    fun getAdvContent(advId: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("ADVID", advId ?: "")
        return RemoteCall(
            "getadvcontent",
            getClient().sendRequest(
                Public_Data.getServerDefaultUrl(),
                params,
                "getadvcontent"
            )
        )
    }

    /**
     * This call takes no parameters. LuckyWheelResponse is passed as the response class.
     */
    fun getLuckyWheel(): RemoteCall {
        val params = FormBody.Builder()
        return RemoteCall(
            "Get_LuckyWheel",
            getClient().sendRequest(
                Public_Data.getServerDefaultUrl(),
                params,
                "Get_LuckyWheel",
                LuckyWheelResponse::class.java
            )
        )
    }

    /**
     * userIdToSkip is non-null, so it is passed to the form without a fallback.
     */
    fun skipInChatroom(userIdToSkip: String): RemoteCall {
        val form = FormBody.Builder()
        form.add("userIdToSkip", userIdToSkip)

        return RemoteCall(
            "skip_in_chatroom",
            getClient().sendRequest(
                Public_Data.getServerDefaultUrl(),
                form,
                "skip_in_chatroom"
            )
        )
    }

    fun confirmQuizQuestion(
        qid: String?,
        qdata: String?,
        qcat: String?,
        status: Int?
    ): RemoteCall {
        val form = FormBody.Builder()
        form.add("qid", qid ?: "")
        form.add("qdata", qdata ?: "")
        form.add("qcat", qcat ?: "")
        // A null status is sent as an empty string, so the field is always present.
        form.add("status", status?.toString() ?: "")

        return RemoteCall(
            "Quiz_Confirm_NewQuestion",
            getClient().sendRequest(
                Public_Data.getServerDefaultUrl(),
                form,
                "Quiz_Confirm_NewQuestion"
            )
        )
    }

    fun callXmpp(receiverId: String?): RemoteCall {
        val form = FormBody.Builder().add("ReceiverID", receiverId ?: "")
        return RemoteCall(
            "CALL_XMPP",
            getClient().sendRequest(
                Public_Data.getServerDefaultUrl(),
                form,
                "CALL_XMPP"
            )
        )
    }

    /**
     * Every field is always sent, with null becoming "".
     */
    fun sendSupportTicketMessage(text: String?, ticketId: String?, mediaUrl: String?): RemoteCall {
        val params = FormBody.Builder()
            .add("TID", "${ticketId ?: ""}")
            .add("text", "${text ?: ""}")
            .add("MediaUrl", "${mediaUrl ?: ""}")

        return RemoteCall(
            "support_sendticketmessage_v2",
            getClient().sendRequest(
                Public_Data.getServerDefaultUrl(),
                params,
                "support_sendticketmessage_v2"
            )
        )
    }
}
