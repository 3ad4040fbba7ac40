package app.api

import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.QuizRulesType
import ir.melvono.baham.model.BaseURLs
import ir.melvono.baham.model.CheckNumberResponse
import ir.melvono.baham.model.Coin
import ir.melvono.baham.model.DataSet
import ir.melvono.baham.model.GroupUnreadResponse
import ir.melvono.baham.model.QuizHelpModel
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.Sticker
import ir.melvono.baham.model.StoriesResponse
import ir.melvono.baham.model.StoryConfigResponse
import ir.melvono.baham.model.UserStoriesResponse
import ir.melvono.baham.ui.game.models.QuizCatModel
import ir.melvono.baham.ui.game.models.QuizReportedQuestionsModel
import ir.melvono.baham.ui.game.models.QuizZoneInfo
import ir.melvono.baham.ui.game.models.ReportReason
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2
import app.preferences.AppPreferences
import app.preferences.UserPreferences
import app.helpers.UserSession
import app.ui.viewext.toJsonSafe
import app.json.GsonHolder
import java.util.ArrayList

import okhttp3.FormBody

// Request builders that post form data to the server endpoints.
class ApiService {

    /**
     * Every builder here passes the same string as the RemoteCall label and as the endpoint name,
     * so keep the two in step when renaming. A null argument becomes an empty string rather than
     * leaving the field out.
     */
    fun quizGetMyRealFriends(userId: String?, limit: Int): RemoteCall {
        val form = FormBody.Builder()
            .a("limit", limit.toString())
            .a("userid", userId ?: "")

        // The response is not mapped to a model here, unlike the SendFormRequest calls, which name
        // a response class.
        return RemoteCall(
            "Quiz_getmyrealfriends",
            getClient().sendPostTask2(form, "Quiz_getmyrealfriends")
        )
    }

    /**
     * acceptChatRequest goes out as given, and the chat id is converted with toString().
     */
    fun sendPrivateMessage(message: DataSet, acceptChatRequest: String): RemoteCall {
        // A missing file length or size is sent as "0", not empty, so the server gets a number for
        // both. Missing extra data and attributes that fail to serialise are sent as empty
        // strings.
        val form = FormBody.Builder()
            .a("username", UserSession.getUserName())
            .a("Text", message.messageText)
            .a("extra_data", message.extraDataObject?.toJsonSafe() ?: "")
            .a("message_attr", message.attrs.toJsonSafe() ?: "")
            .a("emojiAccess", UserPreferences.getEmojiAccess())
            .a("ID", message.chatId.toString())
            .a("MID", message.MessageID ?: "")
            .a("Sticker", message._Sticker ?: "")
            .a("chatAccepted", acceptChatRequest)
            .a("flenght", message.fileLength?.toString() ?: "0")
            .a("fsize", message.fileSize?.toString() ?: "0")
            .a("MediaUrl", message._Pic ?: "")

        return RemoteCall("sendpmessage_v2", getClient().sendPostTask2(form, "sendpmessage_v2"))
    }

    fun unblockUser(userId: String?): RemoteCall {
        val form = FormBody.Builder()
            .a("user_id", userId ?: "")

        return RemoteCall("unblock_user", getClient().sendPostTask2(form, "unblock_user"))
    }

    /**
     * A null type is sent as an empty "Type" field.
     */
    fun getConfirmation(type: String?): RemoteCall {
        val form = FormBody.Builder()
            .a("Type", type ?: "")

        return RemoteCall("get_confirmation", getClient().sendPostTask2(form, "get_confirmation"))
    }

    /**
     * Posts an empty form; the endpoint name is the only thing that selects what comes back.
     */
    fun getBadScorePosts(): RemoteCall {
        val form = FormBody.Builder()

        return RemoteCall("get_bad_score_posts", getClient().sendPostTask2(form, "get_bad_score_posts"))
    }

    fun getMessageLikers(id: String?, limit: String?, search: String?): RemoteCall {
        val form = FormBody.Builder()
            .a("ID", id ?: "")
            .a("limit", limit ?: "")
            .a("search", search ?: "")

        return RemoteCall("getmessagelikers", getClient().sendPostTask2(form, "getmessagelikers"))
    }

    fun getStickerDetail(stickerId: String?): RemoteCall {
        val form = FormBody.Builder()
            .a("stickerid", stickerId ?: "")

        return RemoteCall(
            "getstickerdetail",
            getClient().SendFormRequest(form, "getstickerdetail", Sticker::class.java)
        )
    }

    /**
     * The current user's id goes out as "myid", so this works only once a session exists.
     */
    fun quizGetQuestions(gameId: String?, catId: String?): RemoteCall {
        val form = FormBody.Builder()
            .a("myid", UserSession.getUserId())
            .a("gameid", gameId ?: "")
            .a("catid", catId ?: "")

        return RemoteCall("Quiz_Get_Questions", getClient().sendPostTask2(form, "Quiz_Get_Questions"))
    }

    fun updateBirthDate(birthDate: String?, displayType: String): RemoteCall {
        val form = FormBody.Builder()
            .a("username", UserSession.getUserName())
            .a("BirthDate", birthDate ?: "")
            .a("birthday_status", displayType)

        return RemoteCall(
            "PBirthDate",
            getClient().SendFormRequest(form, "PBirthDate", ServerJson::class.java)
        )
    }

    /**
     * The boolean is sent as "true" or "false" via toString().
     */
    fun restoreUserStatus(recordId: Int, reportReason: String, objectionAccepted: Boolean): RemoteCall {
        val form = FormBody.Builder()
        form.a("recordID", recordId.toString())
        form.a("reported_reason", reportReason)
        form.a("objectionAccepted", objectionAccepted.toString())

        return RemoteCall("restoreUserStatus", getClient().sendPostTask2(form, "restoreUserStatus"))
    }

    /**
     * The price and sku are taken straight from the Coin, and the reply is parsed back into a
     * Coin.
     */
    fun useDiscountCode(discountCode: String?, coin: Coin): RemoteCall {
        val form = FormBody.Builder()
            .a("discount_code", discountCode ?: "")
            .a("price", coin.price)
            .a("sku", coin.sku)

        return RemoteCall(
            "use_discount_code",
            getClient().SendFormRequest(form, "use_discount_code", Coin::class.java)
        )
    }

    /**
     * A null limit is sent as an empty string, not "0".
     */
    fun getBlockListForChat(limit: Int?, search: String?): RemoteCall {
        val form = FormBody.Builder()
            .a("search", search ?: "")
            .a("limit", limit?.toString() ?: "")

        return RemoteCall("getblocklistforchat", getClient().sendPostTask2(form, "getblocklistforchat"))
    }

    fun getPostSponsors(id: String?, limit: String?, search: String?): RemoteCall {
        val form = FormBody.Builder()
            .a("ID", id ?: "")
            .a("limit", limit ?: "")
            .a("search", search ?: "")

        return RemoteCall("get_post_sponsors", getClient().sendPostTask2(form, "get_post_sponsors"))
    }

    fun getStickerList(catId: String?): RemoteCall {
        val form = FormBody.Builder()
            .a("catid", catId ?: "")

        return RemoteCall("getstickerlist", getClient().sendPostTask2(form, "getstickerlist"))
    }

    /**
     * Kotlin's toString() on a null enum gives the text "null", so a null type reaches the server
     * as "null" rather than an empty field.
     */
    fun quizGetRules(type: QuizRulesType?): RemoteCall {
        val form = FormBody.Builder()
            .a("type", type.toString())

        return RemoteCall(
            "Quiz_Get_Rules",
            getClient().SendFormRequest(form, "Quiz_Get_Rules", QuizHelpModel::class.java)
        )
    }

    /**
     * Unlike the other fields, a null visibility flag defaults to "0" rather than an empty string.
     * State and city are sent in the reverse order of the parameters.
     */
    fun PLocation(state: String?, city: String?, locationId: String?, isShowLocation: String?): RemoteCall {
        val form = FormBody.Builder()
            .a("username", UserSession.getUserName())
            .a("City", city ?: "")
            .a("State", state ?: "")
            .a("location_id", locationId ?: "")
            .a("is_show_location", isShowLocation ?: "0")

        return RemoteCall(
            "Plocation",
            getClient().SendFormRequest(form, "Plocation", ServerJson::class.java)
        )
    }

    fun validateGiftCard(code: String?): RemoteCall {
        val form = FormBody.Builder()
            .a("code", code ?: "")

        return RemoteCall(
            "validate_giftCard",
            getClient().SendFormRequest(form, "validate_giftCard", ServerJson::class.java)
        )
    }

    fun confirmInviteCode(inviteCode: String): RemoteCall {
        val form = FormBody.Builder()
        form.a("InviteCode", inviteCode)

        return RemoteCall("confirm_invite_code", getClient().sendPostTask2(form, "confirm_invite_code"))
    }

    fun getBlockedUsers(): RemoteCall {
        val form = FormBody.Builder()

        return RemoteCall("get_blocked_users", getClient().sendPostTask2(form, "get_blocked_users"))
    }

    /**
     * A null type is sent as the text "null" because toString() is called on the nullable value.
     */
    fun getMessagesReactions(parentId: String?, messagesIdList: String?, type: AreaType?): RemoteCall {
        val form = FormBody.Builder()
            .a("username", UserSession.getUserName())
            .a("parentId", parentId ?: "")
            .a("messagesIdList", messagesIdList ?: "")
            .a("messageType", type.toString())

        return RemoteCall("get_messages_reactions", getClient().sendPostTask2(form, "get_messages_reactions"))
    }

    fun getStickerCategories(): RemoteCall {
        val form = FormBody.Builder()

        return RemoteCall("getstickerscat", getClient().sendPostTask2(form, "getstickerscat"))
    }

    /**
     * A null or empty category list is sent as "0", never empty. A null change count is sent as an
     * empty string.
     */
    fun quizGetRandomCategory(gameId: String?, categories: String?, changeCategories: Int?): RemoteCall {
        val form = FormBody.Builder()
            .a("myid", UserSession.getUserId())
            .a("gameid", gameId ?: "")
            .a("categories", if (categories.isNullOrEmpty()) "0" else categories)
            .a("ChangeCategories", changeCategories?.toString() ?: "")

        return RemoteCall(
            "Quiz_Get_Random_Category",
            getClient().SendFormRequest(form, "Quiz_Get_Random_Category", QuizCatModel::class.java)
        )
    }

    fun updateName(name: String?): RemoteCall {
        val form = FormBody.Builder()
            .a("username", UserSession.getUserName())
            .a("Name", name ?: "")

        return RemoteCall(
            "PName",
            getClient().SendFormRequest(form, "PName", ServerJson::class.java)
        )
    }

    /**
     * Besides sending the code, this stores the phone number and country code locally, whatever
     * the server later answers.
     */
    fun verifyConfirmationCode(
        phoneNumber: String?,
        countryCode: String?,
        code: String,
        username: String?
    ): RemoteCall {
        val form = FormBody.Builder()
            .a("phoneNumber", phoneNumber ?: "")
            .a("countryCode", countryCode ?: "")
            .a("verificationCode", code)

        // The number is written to preferences before the request is built into a call, so a
        // failed or wrong code still leaves it stored.
        AppPreferences.getInstance().setPhoneNumber(phoneNumber ?: "")
        // The "+" is stripped before storing, so "+98" is saved as "98". The form itself still
        // carries the country code with its "+".
        AppPreferences.getInstance().setCountryCode(countryCode?.replace("+", "") ?: "")

        // The username field is added only when it has non-blank text; otherwise the form has no
        // username key at all.
        if (!username.isNullOrBlank()) {
            form.a("username", username)
        }

        return RemoteCall(
            "verify_confirmation_code",
            getClient().SendFormRequest(form, "verify_confirmation_code", CheckNumberResponse::class.java)
        )
    }

    fun checkMobile(mobile: String?, countryCode: String?): RemoteCall {
        val form = FormBody.Builder()
            .a("mobile", mobile ?: "")
            .a("countryCode", countryCode ?: "")

        return RemoteCall(
            "check_mobile",
            getClient().SendFormRequest(form, "check_mobile", CheckNumberResponse::class.java)
        )
    }

    fun getInterestCategories(): RemoteCall {
        val form = FormBody.Builder()
            .a("userid", UserSession.getUserId())

        return RemoteCall("get_interest_categories", getClient().sendPostTask2(form, "get_interest_categories"))
    }

    /**
     * MTime is passed through as given; a null becomes an empty string.
     */
    fun getMiddleChannelMessages(cid: String?, mTime: String?): RemoteCall {
        val form = FormBody.Builder()
            .a("username", UserSession.getUserName())
            .a("CID", cid ?: "")
            .a("MTime", mTime ?: "")

        return RemoteCall(
            "Get_MiddleChanel_Messages",
            getClient().sendPostTask2(form, "Get_MiddleChanel_Messages")
        )
    }

    fun getStories(): RemoteCall {
        val form = FormBody.Builder()
            .a("username", UserSession.getUserName())

        return RemoteCall(
            "getstories",
            getClient().SendFormRequest(form, "getstories", StoriesResponse::class.java)
        )
    }

    fun quizGetReportedQuestions(): RemoteCall {
        val form = FormBody.Builder()

        return RemoteCall(
            "Quiz_Get_ReportedQuestions",
            getClient().SendFormRequest(form, "Quiz_Get_ReportedQuestions", QuizReportedQuestionsModel::class.java)
        )
    }

    /**
     * The numeric status is sent as its decimal string.
     */
    fun PStatus(status: Int): RemoteCall {
        val form = FormBody.Builder()
            .a("username", UserSession.getUserName())
            .a("statusid", status.toString())

        return RemoteCall(
            "PStatus",
            getClient().SendFormRequest(form, "PStatus", ServerJson::class.java)
        )
    }

    fun quizWhiteFlag(gameId: String?): RemoteCall {
        val form = FormBody.Builder()
            .a("gameid", gameId ?: "")

        return RemoteCall("Quiz_White_Flag", getClient().sendPostTask2(form, "Quiz_White_Flag"))
    }

    fun checkPost(postId: String?): RemoteCall {
        val form = FormBody.Builder()
            .a("postid", postId ?: "")

        return RemoteCall("checkpost", getClient().sendPostTask2(form, "checkpost"))
    }

    fun getChannelManagersList(cid: String?): RemoteCall {
        val form = FormBody.Builder()
            .a("CID", cid ?: "")

        return RemoteCall("chanel_ManagersList", getClient().sendPostTask2(form, "chanel_ManagersList"))
    }

    fun getMoreGroupMembers(groupId: String?, start: String?): RemoteCall {
        val form = FormBody.Builder()
            .a("GID", groupId ?: "")
            .a("start", start ?: "")

        return RemoteCall("get_moreGroupMembers", getClient().sendPostTask2(form, "get_moreGroupMembers"))
    }

    fun getStoryByLink(link: String?): RemoteCall {
        val form = FormBody.Builder()
            .a("link", link ?: "")
            .a("username", UserSession.getUserName())

        return RemoteCall(
            "getstorybylink",
            getClient().SendFormRequest(form, "getstorybylink", UserStoriesResponse::class.java)
        )
    }

    fun quizGetSteps(gameId: String?): RemoteCall {
        val form = FormBody.Builder()
            .a("myid", UserSession.getUserId())
            .a("gameid", gameId ?: "")

        return RemoteCall(
            "Quiz_Get_Steps",
            getClient().SendFormRequest(form, "Quiz_Get_Steps", QuizZoneInfo::class.java)
        )
    }

    fun Pstatustext(statusText: String?): RemoteCall {
        val form = FormBody.Builder()
            .a("username", UserSession.getUserName())
            .a("statustext", statusText ?: "")

        return RemoteCall(
            "PStatustext",
            getClient().SendFormRequest(form, "PStatustext", ServerJson::class.java)
        )
    }

    /**
     * An empty url falls back to the default server url from Public_Data. The fallback only
     * applies to the target address; the form stays empty.
     */
    fun getWebsitData(url: String): RemoteCall {
        val form = FormBody.Builder()
        // Only the empty string triggers the fallback; a blank string such as " " is used as is.
        val baseUrl = if (url.isEmpty()) Public_Data.getServerDefaultUrl() else url
        return RemoteCall("Who_Are_You_v2",
            getClient().SendFormRequest(form, "Who_Are_You_v2", BaseURLs::class.java, url = baseUrl))
    }

    /**
     * The form is built inline, with the comment id plus the current user's id as "myid".
     */
    fun checkReportedComment(commentId: String?): RemoteCall {
        return RemoteCall(
            "Check_Reported_Comment",
            getClient().sendPostTask2(FormBody.Builder().a("comment_id", commentId ?: "")
            .a("myid", UserSession.getUserId()),
            "Check_Reported_Comment")
        )
    }

    /**
     * Sends the installed app's version name alongside the username.
     */
    fun getChangeLog(): RemoteCall {
        val form = FormBody.Builder()
            .a("username", UserSession.getUserName())
            .a("version", AppUtils2.getInstance().getVersionName(Application.getContext()))

        return RemoteCall(
            "getChangeLog",
            getClient().SendFormRequest(form, "getChangeLog", ServerJson::class.java)
        )
    }

    /**
     * The list is sent as one JSON-encoded field, so an empty list goes out as "[]".
     */
    fun getUnreadCountMessagesMuc(groups: ArrayList<*>): RemoteCall {
        val form = FormBody.Builder()
        form.a("groups", GsonHolder.getGson().toJson(groups))

        return RemoteCall(
            "get_unread_count_messages_muc",
            getClient().SendFormRequest(form, "get_unread_count_messages_muc", GroupUnreadResponse::class.java)
        )
    }

    fun getStoryConfig(): RemoteCall {
        val form = FormBody.Builder()

        return RemoteCall(
            "GetStoryConfig",
            getClient().SendFormRequest(form, "GetStoryConfig", StoryConfigResponse::class.java)
        )
    }

    /**
     * A null reason is sent as an empty string; Qid is required and sent unchanged.
     */
    fun quizReportQuestion(Qid: String, type: ReportReason.ReportReasonType?): RemoteCall {
        val form = FormBody.Builder()
            .a("userid", UserSession.getUserId())
            .a("qid", Qid)
            .a("reason", type?.toString() ?: "")

        return RemoteCall("Quiz_Questions_Report", getClient().sendPostTask2(form, "Quiz_Questions_Report"))
    }
}
