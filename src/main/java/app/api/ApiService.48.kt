package app.api

import android.os.Bundle
import android.text.TextUtils
import app.helpers.AnalyticsLogger
import app.helpers.DebugFlags
import app.helpers.UserSession
import app.preferences.BadgeUtils
import com.google.firebase.analytics.FirebaseAnalytics
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.PostArea
import ir.melvono.baham.enums.SortType
import ir.melvono.baham.model.AppInfo
import ir.melvono.baham.model.GiftPocketRequest
import ir.melvono.baham.model.GroupSendMessageResponse
import ir.melvono.baham.model.Medal
import ir.melvono.baham.model.MedalsItem
import ir.melvono.baham.model.SendMessageModel
import ir.melvono.baham.model.SendMessageParams
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.Sticker
import ir.melvono.baham.model.UserStoriesResponse
import ir.melvono.baham.tools.MessageTextChecker
import ir.melvono.baham.ui.game.models.GameStatus
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2
import okhttp3.FormBody

// Builds server requests for account, emoji, sticker, medal, quiz, story and
// messaging endpoints and keeps the shared client.
object ApiService {

    /**
     * This flag is reset to false both after a stored result and on a store error.
     */
    var publicDataLoaded = false

    /**
     * The `?: ""` is needed only for typing, because body() is a call and cannot be smart-cast
     * after the check. An empty or null body leaves the previously stored value in place, while
     * the flag is reset either way.
     */
    private fun storeAuthToken(result: ApiResult) {
        if (!result.body().isNullOrEmpty()) {
            ImagePipelineConfig.setMyIp(result.body() ?: "")
        }
        publicDataLoaded = false
    }

    private fun onSuccessFlag(flag: Boolean) = Unit

    private fun onStoreError(error: Throwable) {
        publicDataLoaded = false
    }


    /**
     * The client is fetched once when the object initialises, and every request here shares it.
     */
    private val client: ApiClient = ImagePipelineConfig.getDefaultClient()

    fun changePhoneNumber(
        newNumber: String?,
        newCode: String?,
        newCountryCode: String?,
        oldCode: String?,
        oldNumber: String?,
        oldCountryCode: String?
    ): RemoteCall {
        // Null arguments are sent as empty strings, so each key is always present in the form.
        val builder =
            FormBody.Builder().add("newcode", newCode.orEmpty()).add("newnumber", newNumber.orEmpty())
                .add("newCountryCode", newCountryCode.orEmpty())
                .add("oldcode", oldCode.orEmpty()).add("oldnumber", oldNumber.orEmpty())
                .add("oldCountryCode", oldCountryCode.orEmpty())
        // Each RemoteCall is labelled with the same endpoint name that is passed to its request.
        return RemoteCall("change_phone_number", PostRequestCoroutine3(client,Public_Data.getServerDefaultUrl(), builder, "change_phone_number"))
    }

    fun getAllEmojis(): RemoteCall {
        val builder = FormBody.Builder().add("username", UserSession.getUserName())
        return RemoteCall("get_all_emojis", SendRequestContinuation15(client,Public_Data.getServerDefaultUrl(), builder, "get_all_emojis"))
    }

    fun getAllMedals(id: String?): RemoteCall {
        val builder = FormBody.Builder().add("id", id.orEmpty()).add("UserID", UserSession.getUserId())
        return RemoteCall("get_all_medals", FetchJsonCoroutine(client,Public_Data.getServerDefaultUrl(), builder, "get_all_medals",
            classOfT = MedalsItem::class.java))
    }

    fun getSpecialStories(limit: Int): RemoteCall {
        // limit is a non-null Int, so it is always sent as its decimal text, for example 20
        // becomes "20".
        val builder = FormBody.Builder().add("limit", limit.toString())
        return RemoteCall(
            "getspecialstories",
            RequestParseCoroutine(client, Public_Data.getServerDefaultUrl(), builder,"getspecialstories",
                classOfT = UserStoriesResponse::class.java)
        )
    }

    fun confirmReportedQuestion(
        qid: String?,
        qdata: String?,
        qcat: String?,
        status: Int?,
        id: String?
    ): RemoteCall {
        val builder =
            FormBody.Builder().add("qid", qid.orEmpty()).add("qdata", qdata.orEmpty()).add("qcat", qcat.orEmpty())
                .add("id", id.orEmpty()).add("status", status.toString())
        return RemoteCall("Quiz_Confirm_ReportedQuestion", FormPostCoroutine15(client,Public_Data.getServerDefaultUrl(), builder, "Quiz_Confirm_ReportedQuestion"))
    }

    fun submitGiftPocket(
        giftPocketRequest: GiftPocketRequest,
        params: SendMessageParams?
    ): RemoteCall {
        // Fields taken from giftPocketRequest are added directly. FormBody.Builder.add takes
        // non-null strings, so these values must already be set.
        val builder =
            FormBody.Builder().add("userid", UserSession.getUserId()).add("username", UserSession.getUserName())
                .add("message", giftPocketRequest.message)
                .add("attrs", giftPocketRequest.attrs)
                .add("receiverCount", giftPocketRequest.receiverCount.toString())
                .add("amountId", giftPocketRequest.giftPocketAmountsModel.id.toString())
                .add("token", giftPocketRequest.paymentId)
                .add("areaType", giftPocketRequest.areaType)
                .add("areaId", giftPocketRequest.areaId)
                .add("sku", giftPocketRequest.giftPocketAmountsModel.sku)
                .add("market", giftPocketRequest.market?:"PlayStore")

        // With null params, no area-specific fields are sent at all. Group chats send GID and GMID
        // plus the file and media fields; every other chat type sends CID and CMID without file
        // fields.
        params?.let {
            if (it.chatType == AreaType.Groups) {
                builder.add("giftAreaType", it.chatType.toString())
                builder.add("Text", it.text.orEmpty())
                builder.add("GID", it.gid.orEmpty())
                builder.add("GMID", it.gmid.orEmpty())
                builder.add("ftitle", it.ftitle?:"")
                builder.add("flenght", it.flenght?:"")
                builder.add("fsize", it.fsize?:"")
                builder.add("Sticker", it.sticker?:"")
                builder.add("MediaUrl", it.mediaUrl?:"")
                builder.add("extra_data",it.extra_data?:"")
                builder.add("message_attr", it.message_attr?:"")
                builder.add("emojiAccess", it.emojiAccess ?: "")

            } else {
                builder.add("giftAreaType", it.chatType.toString())
                builder.add("Text", it.text.orEmpty())
                builder.add("CID", it.cid.orEmpty())
                builder.add("CMID", it.cmid.orEmpty())
                builder.add("Sticker", it.sticker?:"")
                builder.add("extra_data",it.extra_data?:"")
                builder.add("message_attr", it.message_attr?:"")
                builder.add("emojiAccess", it.emojiAccess ?: "")
            }

        }
        return RemoteCall("submit_gift_pocket", ServerRequestCoroutine21(client,Public_Data.getServerDefaultUrl(), builder, "submit_gift_pocket"))
    }

    fun trustAdChattingUsers(
        type: String?,
        users: String?,
        warningUsers: String?
    ): RemoteCall {
        val builder = FormBody.Builder().add("users", users.orEmpty()).add("type", type.orEmpty())
            .add("warning_users", warningUsers.orEmpty())
        return RemoteCall("trust_ad_chatting_users", RequestContinuation6(client,Public_Data.getServerDefaultUrl(), builder, "trust_ad_chatting_users"))
    }

    fun changeStickerStatus(status: String?, sid: String?, price: String?): RemoteCall {
        val builder =
            FormBody.Builder().add("status", status.orEmpty()).add("sid", sid.orEmpty())
                .add("price", price.orEmpty())
        return RemoteCall("changestatussticker", AuthFormRequest(client,Public_Data.getServerDefaultUrl(), builder, "changestatussticker"))
    }

    fun getAllSupported(limit: String?, lastMid: String?, type: SortType?): RemoteCall {
        // userid and myid carry the same value.
        val builder = FormBody.Builder().add("limit", limit.orEmpty()).add("userid", UserSession.getUserId())
            .add("sort", type?.toString() ?: "")
            .add("myid", UserSession.getUserId()).add("username", UserSession.getUserName())
            .add("lastmid", lastMid.orEmpty())
        // The developer flag is added only in debuggable builds. Release requests omit the key
        // entirely.
        if (DebugFlags.isDebuggable) {
            builder.add("developer", "1")
        }
        return RemoteCall("get_all_supported", ServerFormRequest(client,Public_Data.getServerDefaultUrl(), builder, "get_all_supported"))
    }

    fun getMedalDetail(medalName: String?): RemoteCall {
        val builder = FormBody.Builder().add("medalname", medalName.orEmpty())
        return RemoteCall("get_medal_detail", PostRequestSuspend(client,Public_Data.getServerDefaultUrl(), builder, "get_medal_detail", classOfT = Medal::class.java))
    }

    fun getSpecialTags(): RemoteCall {
        // Width is the horizontal display size taken from the current screen info, sent as a
        // decimal string.
        val builder = FormBody.Builder().add("userid", UserSession.getUserId())
            .add("Width", AppUtils2.getScreenInfo().displaySize.x.toString())
        return RemoteCall("getspecialtags", FormPostCoroutine14(client,Public_Data.getServerDefaultUrl(), builder, "getspecialtags"))
    }

    /**
     * The `!!` makes a null RewardVideoDisplayed throw NullPointerException before any request is
     * built, even though the parameter type allows null.
     */
    fun createQuizGame(competitor: String?, RewardVideoDisplayed: Boolean?): RemoteCall {
        val builder = FormBody.Builder().add("myid", UserSession.getUserId())
            .add("competitor", competitor.orEmpty())
            .add("RewardVideoDisplayed", if (RewardVideoDisplayed!!) "1" else "0")
        // The response is parsed as GameStatus.
        return RemoteCall("Quiz_Create_Game", SendRequestLambda3(client,Public_Data.getServerDefaultUrl(), builder, "Quiz_Create_Game", classOfT = GameStatus::class.java))
    }

    fun setUserOpinion(opinion: String?): RemoteCall {
        val builder = FormBody.Builder()
            .add("opinion", opinion.orEmpty())
            .add("userid", UserSession.getUserId())
        return RemoteCall("Set_User_Opinion", SendRequest12(client,Public_Data.getServerDefaultUrl(), builder, "Set_User_Opinion"))
    }

    fun unblockForChat(blockUserId: String?): RemoteCall {
        val builder = FormBody.Builder()
            .add("blockuserid", blockUserId.orEmpty())
        return RemoteCall("unblockforchat", SendRequestCoroutine22(client,Public_Data.getServerDefaultUrl(), builder, "unblockforchat"))
    }

    fun changeUsername(
        newUsername: String?,
        fromCoins: Int?
    ): RemoteCall {

        val builder = FormBody.Builder()
            .add("username", UserSession.getUserName())
            .add("newusername", newUsername.orEmpty())
            .add("FromCoins", fromCoins?.toString() ?: "")
        // An analytics failure is swallowed so that the username change request is still returned.
        try {
            val bundle = Bundle().apply {
                // Only an explicit zero reports "no". Null and any nonzero value report "yes", so
                // 0 gives "no" while null or 5 give "yes".
                putString("WithCoin", if ((fromCoins == null) || (fromCoins != 0)) "yes" else "no")
            }
            FirebaseAnalytics.getInstance(Application.getContext()).logEvent("ChangeUserName", bundle)
        } catch (e: Exception) {
        }
        return RemoteCall("changeusername", SendRequestContinuation16(client,Public_Data.getServerDefaultUrl(), builder, "changeusername", classOfT = ServerJson::class.java))
    }

    fun getAreaData(type: AreaType?, areaId: String?): RemoteCall {
        return buildCustom(AreaDataRequest(areaId, type))
    }

    fun getUserTopPosts(userId: String?, type: String?, limit: String?): RemoteCall {
        val builder = FormBody.Builder().add("limit", limit.orEmpty())
            .add("user_id", userId.orEmpty()).add("type", type.orEmpty())
        return RemoteCall("getusertopposts", FormPostCoroutine18(client,Public_Data.getServerDefaultUrl(), builder, "getusertopposts"))
    }

    fun getSpecials(): RemoteCall {
        val builder =
            FormBody.Builder().add("Width", AppUtils2.getScreenInfo().displaySize.x.toString())
        return RemoteCall("specials", SendRequestCoroutine26(client,Public_Data.getServerDefaultUrl(), builder, "specials"))
    }

    fun getQuizCategories(): RemoteCall {
        val builder = FormBody.Builder()
        return RemoteCall("Quiz_Get_Categories", PostFormCoroutine7(client,Public_Data.getServerDefaultUrl(), builder, "Quiz_Get_Categories"))
    }

    fun sendGroupMessage(
        gid: String?,
        gmid: String?,
        text: String?,
        ftitle: String?,
        flenght: String?,
        fsize: String?,
        mediaUrl: String?,
        sticker: String?,
        extra_data: String?,
        message_attr: String?
    ): RemoteCall {
        // Event reporting runs before the request is built. Any exception is caught here or in the
        // next block, so analytics cannot stop the message from being sent.
        try {
            // TextUtils.isEmpty accepts null, so the `!!` after it cannot throw.
            if (!TextUtils.isEmpty(text) && MessageTextChecker.isEmoji(text!!)) {
                AnalyticsLogger.reportEvent(AppEvents.SendAnimatedEmoji)
            }
            if (!TextUtils.isEmpty(sticker)) {
                AnalyticsLogger.reportEventWithKey(AppEvents.SendSticker,if(
                    AppUtils2.getStickerHelper().isYearAtLeast2000(sticker!!)) {"Animated"} else {"Normal"})
            }
        }catch (e:Exception){}
        try {
            val map = HashMap<String, String>()
            map["group"] = "fcm"
            AnalyticsLogger.logFirebaseEventWithParams(AppEvents.SendMessage, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A null result from the formatter becomes an empty Text field. The field itself is always
        // present.
        val builder =
            FormBody.Builder()
                .add("Text", AppUtils2.getTextFormatter().format( text)?:"")
                .add("GID", gid.orEmpty()).add("GMID", gmid.orEmpty()).add("ftitle", ftitle.orEmpty())
                .add("flenght", flenght.orEmpty())
                .add("fsize", fsize.orEmpty())
                .add("Sticker", sticker.orEmpty())
                .add("MediaUrl", mediaUrl.orEmpty())
                .add("extra_data", extra_data.orEmpty())
                .add("message_attr", message_attr.orEmpty())
                .add("emojiAccess", BadgeUtils.getEmojiAccess())
        return RemoteCall("sendGmessage_v2", SendRequestCoroutine25(client,Public_Data.getServerDefaultUrl(), builder, "sendGmessage_v2", classOfT = GroupSendMessageResponse::class.java))
    }

    fun submitValues(first: String?, second: String?): RemoteCall {
        return buildCustom(SubmitValuesRequest(first, second))
    }

    fun checkChannelLink(link: String?): RemoteCall {
        val builder = FormBody.Builder().add("username", UserSession.getUserName())
            .add("CLink", link.orEmpty())
        return RemoteCall("chanel_check_link", SendRequestSuspend2(client,Public_Data.getServerDefaultUrl(), builder, "chanel_check_link"))
    }

    fun getAppInfo(): RemoteCall {
        val builder = FormBody.Builder().add("userid", UserSession.getUserId())
        return RemoteCall("Get_App_Info", ServerJsonRequestCoroutine(client,Public_Data.getServerDefaultUrl(), builder, "Get_App_Info", classOfT = AppInfo::class.java))
    }

    /**
     * This uses the same endpoint as getAllMedals but omits id, so only UserID is sent.
     */
    fun getUserMedals(): RemoteCall {
        val builder = FormBody.Builder().add("UserID", UserSession.getUserId())
        return RemoteCall("get_all_medals", ServerRequestLambda2(client,Public_Data.getServerDefaultUrl(), builder, "get_all_medals", classOfT = MedalsItem::class.java))
    }

    fun getStickerDetailByName(name: String?): RemoteCall {
        val builder = FormBody.Builder().add("stickername", name.orEmpty())
        return RemoteCall("getstickerdetail", ServerJsonPostContinuation(client,Public_Data.getServerDefaultUrl(), builder, "getstickerdetail", classOfT = Sticker::class.java))
    }

    fun getMyQuizQuestions(limit: Int): RemoteCall {
        val builder = FormBody.Builder().add("limit", limit.toString())
        return RemoteCall("Quiz_Get_MyQuestions", ServerRequestCoroutine25(client,Public_Data.getServerDefaultUrl(), builder, "Quiz_Get_MyQuestions"))
    }

    // The third parameter is accepted but not sent.
    fun sendMessage(
        message: String?,
        mediaUrl: String?,
        reserved: String?,
        movie: String?,
        cStatus: String?,
        scope: Int?,
        viewcount: String?,
        info: SendMessageModel.LocationInfo?,
        extra_data: String?,
        message_attr: String?,
        poll_id: String?
    ): RemoteCall {
        val builder = FormBody.Builder()
            .add("message", message.orEmpty())
            .add("movie", movie.orEmpty())
            .add("MediaUrl", mediaUrl.orEmpty())
            .add("CStatus", cStatus.orEmpty())
            .add("username", UserSession.getUserName())
            .add("scope", scope.toString())
            .add("viewcount", viewcount.orEmpty())
            .apply {
                // The location, lat and lng keys exist only when info is given. Without it the
                // server receives none of them, not empty values.
                if (info != null) {
                    add("location", info.locationJson)
                    add("lat", info.lat)
                    add("lng", info.long)
                }
                add("extra_data", extra_data.orEmpty())
                add("message_attr", message_attr.orEmpty())
                add("emojiAccess", BadgeUtils.getEmojiAccess())
            }
            // poll_id is added only when non-empty, so the `?: ""` never applies. It comes after
            // emojiAccess in the form order.
            if (!TextUtils.isEmpty(poll_id)) {
                builder.add("poll_id", poll_id?:"")
            }
        return RemoteCall("sendmessage_v2", ServerRequestContinuation8(client,Public_Data.getServerDefaultUrl(), builder, "sendmessage_v2", classOfT = ServerJson::class.java))
    }

    fun reportUnsupportedMessage(id: String?): RemoteCall {
        val builder = FormBody.Builder().add("ID", id.orEmpty())
        return RemoteCall("UnSupport_Message", FormPostCoroutine17(client,Public_Data.getServerDefaultUrl(), builder, "UnSupport_Message"))
    }

    fun setChannelAsFavorite(channelId: String?): RemoteCall {
        val builder =
            FormBody.Builder().add("username", UserSession.getUserName()).add("CID", channelId.orEmpty())
        return RemoteCall("channel_set_as_fave", SendRequestCoroutine31(client,Public_Data.getServerDefaultUrl(), builder, "channel_set_as_fave"))
    }

    fun getArchivedStories(limit: Int): RemoteCall {
        val builder = FormBody.Builder().add("limit", limit.toString())
        return RemoteCall("getarchivedstories", ApiRequestCoroutine6(client,Public_Data.getServerDefaultUrl(), builder, "getarchivedstories",
            classOfT = UserStoriesResponse::class.java))
    }

    fun getMessage(postId: String?, userName: String?, area: PostArea?): RemoteCall {
        val builder = FormBody.Builder().add("post_id", postId.orEmpty())
            .add("is_link", if (area == PostArea.Link) "1" else "0")
            .add("user_name", userName.orEmpty())
        return RemoteCall("getmessage", FormPostCall5(client,Public_Data.getServerDefaultUrl(), builder, "getmessage"))
    }

    fun getStickerDetailById(stickerId: String?): RemoteCall {
        val builder =
            FormBody.Builder().add("stickerid", stickerId.orEmpty())
        // This shares the getstickerdetail endpoint with getStickerDetailByName but sends
        // stickerid instead of stickername.
        return RemoteCall("getstickerdetail",ServerJsonRequest3(client,Public_Data.getServerDefaultUrl(), builder, "getstickerdetail", classOfT = Sticker::class.java))
    }

}
