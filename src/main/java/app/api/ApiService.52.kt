package app.api

import comments.CommentsResponse
import app.helpers.DebugFlags
import core.UserSession
import ir.melvono.baham.data.database.dao.filter.Filter
import ir.melvono.baham.data.database.entity.comment.IdentityComment
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.DescriptionType
import ir.melvono.baham.model.CityResponse
import ir.melvono.baham.model.DescraptionModel
import ir.melvono.baham.model.GiftPocketInfoResponse
import ir.melvono.baham.model.GiftPocketModel
import ir.melvono.baham.model.InsightData
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.UserLoginsListResponse
import ir.melvono.baham.model.UserStatusResponse
import ir.melvono.baham.model.UserStoriesResponse
import ir.melvono.baham.ui.base.partiotion.DirectionRequest
import ir.melvono.baham.util.Public_Data
import java.util.Locale
import okhttp3.FormBody
import app.preferences.AppPreferences

/**
 * Builds one RemoteCall per server action. Each method writes its string key twice, once for
 * RemoteCall and once for its RequestCoroutine, so renaming a key means changing both. The type
 * argument and the json class say how the reply is read. json = null always goes with
 * RequestCoroutine<String> and leaves the reply as text. Nullable arguments are mostly sent as
 * empty strings, so the field is present even when the caller has no value. Values taken from
 * UserSession and AppPreferences are read when the method runs, because FormBody.Builder.add
 * stores them immediately.
 */
class ApiService {

    fun getStickerEmojis(stickerId: Int?): RemoteCall {
        // The id is sent as decimal text, so 42 becomes "42". A null id sends an empty stickerid
        // field instead of omitting it.
        val formBody = FormBody.Builder()
            .add("stickerid", stickerId?.toString() ?: "")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "Get_Sticker_Emojis",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "Get_Sticker_Emojis",
                json = null
            ) {}
        )
    }

    fun getUnconfirmedMedalsPost(limit: String?): RemoteCall {
        // limit is passed through as a string; a null limit sends an empty value. myid is read
        // from UserSession at call time.
        val formBody = FormBody.Builder()
            .add("limit", limit ?: "")
            .add("myid", UserSession.getUserId())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "get_unconfirmed_medalspost",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "get_unconfirmed_medalspost",
                json = null
            ) {}
        )
    }

    fun reportHashtag(hashtag: String?): RemoteCall {
        val formBody = FormBody.Builder()
            .add("htag", hashtag ?: "")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "Report_Hashtag",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "Report_Hashtag",
                json = null
            ) {}
        )
    }

    fun setContactVisibility(visibility: String?): RemoteCall {
        // visibility is posted as given, or empty when null. userid comes from UserSession when
        // this method runs.
        val formBody = FormBody.Builder()
            .add("visibility", visibility ?: "")
            .add("userid", UserSession.getUserId())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "set_contact_visibility",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "set_contact_visibility",
                json = null
            ) {}
        )
    }

    fun deleteChannelMessage(messageId: String?, channelId: String?): RemoteCall {
        // The username comes from UserSession when this method runs, ahead of the channel and
        // message ids.
        val formBody = FormBody.Builder()
            .add("username", UserSession.getUserName())
            .add("CID", channelId ?: "")
            .add("MID", messageId ?: "")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "delete_channel_msg",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "delete_channel_msg",
                json = null
            ) {}
        )
    }

    fun getDescription(type: DescriptionType?): RemoteCall {
        val formBody = FormBody.Builder()
            .add("rules", "https://app.example/page/rules")
            .add("type", type?.toString() ?: "")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "Get_Description",
            requestCall = object : RequestCoroutine<DescraptionModel>(
                client = client,
                url = url,
                formBody = formBody,
                key = "Get_Description",
                json = DescraptionModel::class.java
            ) {}
        )
    }

    fun getNoFriends(limit: String?, search: String?): RemoteCall {
        val formBody = FormBody.Builder()
            .add("limit", limit ?: "")
            .add("search", search ?: "")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "Get_No_Friends",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "Get_No_Friends",
                json = null
            ) {}
        )
    }

    fun getComments(
        filter: Filter<IdentityComment>,
        startCommentId: Long,
        endCommentId: Long,
        lastUpdatedAt: Long
    ): RemoteCall {
        // The comment range is bounded by startCommentId and endCommentId and tagged with the
        // BETWEEN direction key. All three Long values are sent as decimal text, so 0L becomes
        // "0". A null parentId in the filter identity is sent as an empty string.
        val formBody = FormBody.Builder()
            .add("postId", filter.identity.postId.toString())
            .add("startCommentId", startCommentId.toString())
            .add("endCommentId", endCommentId.toString())
            .add("lastUpdatedAt", lastUpdatedAt.toString())
            .add("selectMethod", DirectionRequest.BETWEEN.getServerKey(true))
            .add("parentId", filter.identity.parentId?.toString() ?: "")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "get_comments",
            requestCall = object : RequestCoroutine<CommentsResponse>(
                client = client,
                url = url,
                formBody = formBody,
                key = "get_comments",
                json = CommentsResponse::class.java
            ) {}
        )
    }

    fun reportStory(id: String?, reason: String?): RemoteCall {
        val formBody = FormBody.Builder()
            .add("id", id ?: "")
            .add("reason", reason ?: "")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "reportstory",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "reportstory",
                json = null
            ) {}
        )
    }

    fun setFriends(friends: String?): RemoteCall {
        val formBody = FormBody.Builder()
            .add("friends", friends ?: "")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "setfriends",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "setfriends",
                json = null
            ) {}
        )
    }

    fun deleteComment(id: String?, ownerId: String?, whyEdit: String?, isReply: Boolean): RemoteCall {
        val formBody = FormBody.Builder()
            .add("ID", id ?: "")
            .add("OwnerID", ownerId ?: "")
            .add("WhyEdit", whyEdit ?: "")
        // is_reply is added only for replies. For a top-level comment the field is left out
        // entirely, not sent as "0".
        if (isReply) {
            formBody.add("is_reply", "1")
        }
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "DeleteComment",
            requestCall = object : RequestCoroutine<ServerJson>(
                client = client,
                url = url,
                formBody = formBody,
                key = "DeleteComment",
                json = ServerJson::class.java
            ) {}
        )
    }

    fun getEvents(lastId: String?, fromAlarmReceiver: Boolean): RemoteCall {
        val formBody = FormBody.Builder()
            .add("lastid", lastId ?: "")
            .add("FromAlarmReceiver", fromAlarmReceiver.toString())
        val url = Public_Data.getServerDefaultUrl()
        val client = getClient()
        // If the first read of the default URL is null or empty, the default is read a second
        // time. Whatever that second read returns is used as is, with no further check.
        val safeUrl = if (url.isNullOrEmpty()) Public_Data.getServerDefaultUrl() else url
        return RemoteCall(
            key = "getevents",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = safeUrl,
                formBody = formBody,
                key = "getevents",
                json = null
            ) {}
        )
    }

    fun getOldChannelsMessages(channelId: String?, messageTime: String?, newMessage: Boolean?): RemoteCall {
        val formBody = FormBody.Builder()
            .add("username", UserSession.getUserName())
            .add("CID", channelId ?: "")
            .add("MTime", messageTime ?: "")
            .add("NewMessage", if (newMessage!!) "1" else "0")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "get_Oldchanels_messages",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "get_Oldchanels_messages",
                json = null
            ) {}
        )
    }

    fun getUserIdByUsername(username: String?): RemoteCall {
        val formBody = FormBody.Builder()
            .add("username", username ?: "")
        // ShowBlockedUsers is added only while the debug flag is on. Otherwise the field is
        // absent, not sent with a false value.
        if (DebugFlags.showBlockedUsers) {
            formBody.add("ShowBlockedUsers", "1")
        }
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "getuserid",
            requestCall = object : RequestCoroutine<ServerJson>(
                client = client,
                url = url,
                formBody = formBody,
                key = "getuserid",
                json = ServerJson::class.java
            ) {}
        )
    }

    fun getPostLink(postId: Long?): RemoteCall {
        val formBody = FormBody.Builder()
            .add("PostID", postId?.toString() ?: "")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "get_post_link",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "get_post_link",
                json = null
            ) {}
        )
    }

    fun setUsers(id: String?, users: ArrayList<String>): RemoteCall {
        // The ids are joined with commas, so ["12", "7"] becomes "12,7" and an empty list becomes
        // "". An id that itself contains a comma would be read as two ids. Unlike most methods in
        // this class, the body is finished into a FormBody inside the lambda and handed to
        // customCall, not wrapped in a RemoteCall with a named key.
        return customCall {
            FormBody.Builder()
                .add("id", id ?: "")
                .add("users", users.joinToString(","))
                .build()
        }
    }

    fun setAccelerator(acceleratorId: Int?): RemoteCall {
        val formBody = FormBody.Builder()
            .add("Accelerator_ID", acceleratorId?.toString() ?: "")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "Set_Accelerator",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "Set_Accelerator",
                json = null
            ) {}
        )
    }

    fun deleteProfileCover(): RemoteCall {
        val formBody = FormBody.Builder()
            .add("username", UserSession.getUserName())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "delete_profile_cover",
            requestCall = object : RequestCoroutine<ServerJson>(
                client = client,
                url = url,
                formBody = formBody,
                key = "delete_profile_cover",
                json = ServerJson::class.java
            ) {}
        )
    }

    fun getInterestsByCategory(categoryId: Long): RemoteCall {
        val formBody = FormBody.Builder()
            .add("categoty_id", categoryId.toString())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "get_interests_by_category",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "get_interests_by_category",
                json = null
            ) {}
        )
    }

    fun getPollsResults(pollIds: String?): RemoteCall {
        val formBody = FormBody.Builder()
            .add("poll_ids", pollIds ?: "")
            .add("username", UserSession.getUserName())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "Get_Polls_Results",
            requestCall = object : RequestCoroutine<InsightData>(
                client = client,
                url = url,
                formBody = formBody,
                key = "Get_Polls_Results",
                json = InsightData::class.java
            ) {}
        )
    }

    fun getUserLogins(): RemoteCall {
        // No fields are added here, so the request goes out with an empty form body.
        val formBody = FormBody.Builder()
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "getUserLogins",
            requestCall = object : RequestCoroutine<UserLoginsListResponse>(
                client = client,
                url = url,
                formBody = formBody,
                key = "getUserLogins",
                json = UserLoginsListResponse::class.java
            ) {}
        )
    }

    fun specialSupportRequest(id: String?, viewCount: String?, isGroup: Boolean): RemoteCall {
        val formBody = FormBody.Builder()
            .add("viewcount", viewCount ?: "")
        // The id goes under exactly one of gid or cid, chosen by isGroup. The other field is never
        // sent.
        if (isGroup) {
            formBody.add("gid", id ?: "")
        } else {
            formBody.add("cid", id ?: "")
        }
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "special_support_request",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "special_support_request",
                json = null
            ) {}
        )
    }

    fun setGroupNameStatus(id: String?, status: Int): RemoteCall {
        val formBody = FormBody.Builder()
            .add("ID", id ?: "")
            .add("Status", status.toString())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "setgroupnamestatus",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "setgroupnamestatus",
                json = null
            ) {}
        )
    }

    fun acceptChatRequest(userId: String?): RemoteCall {
        val formBody = FormBody.Builder()
            .add("UID", userId ?: "")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "AcceptChatRequest",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "AcceptChatRequest",
                json = null
            ) {}
        )
    }

    fun deleteUsers(id: String?, users: ArrayList<String>): RemoteCall {
        // This sends exactly the same fields in the same format as setUsers. The body alone does
        // not tell the two requests apart.
        return customCall {
            FormBody.Builder()
                .add("id", id ?: "")
                .add("users", users.joinToString(","))
                .build()
        }
    }

    fun getInterestsBySearch(searchText: String): RemoteCall {
        // searchText is not nullable and is sent unchanged. Nothing here trims it or checks it for
        // empty, so an empty search is still posted.
        val formBody = FormBody.Builder()
            .add("search_text", searchText)
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "get_interests_by_search",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "get_interests_by_search",
                json = null
            ) {}
        )
    }

    fun getPollVoters(
        pollId: String?,
        pollType: String?,
        answerId: String?,
        limit: String?,
        search: String?
    ): RemoteCall {
        val formBody = FormBody.Builder()
            .add("poll_type", pollType ?: "")
            .add("poll_id", pollId ?: "")
            .add("answer_id", answerId ?: "")
            .add("limit", limit ?: "")
            .add("search", search ?: "")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "Get_Poll_Voters",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "Get_Poll_Voters",
                json = null
            ) {}
        )
    }

    fun getUsersProfileByList(userId: String): RemoteCall {
        // The single string passed in is posted under userIdList unchanged. Any list formatting
        // has to be done by the caller.
        val formBody = FormBody.Builder()
            .add("userIdList", userId)
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "get-users-profile-by-list",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "get-users-profile-by-list",
                json = null
            ) {}
        )
    }

    fun setStoryContinuation(storyId: String?, getCoin: Boolean): RemoteCall {
        val formBody = FormBody.Builder()
        // The two modes exclude each other. With getCoin true only get_coin is sent, and storyId
        // is dropped even if given. With getCoin false only storyid is sent, as an empty string
        // when storyId is null.
        if (getCoin) {
            formBody.add("get_coin", "1")
        } else {
            formBody.add("storyid", storyId ?: "")
        }
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "setstorycontinuation",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "setstorycontinuation",
                json = null
            ) {}
        )
    }

    fun setGroupsReportStatus(reportId: String?): RemoteCall {
        val formBody = FormBody.Builder()
            .add("report_id", reportId ?: "")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "set_groups_report_status",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "set_groups_report_status",
                json = null
            ) {}
        )
    }

    fun deleteGroupMessage(messageId: String?, groupId: String?): RemoteCall {
        val formBody = FormBody.Builder()
            .add("username", UserSession.getUserName())
            .add("MID", messageId ?: "")
            .add("GID", groupId ?: "")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "delete-group-message",
            requestCall = object : RequestCoroutine<ServerJson>(
                client = client,
                url = url,
                formBody = formBody,
                key = "delete-group-message",
                json = ServerJson::class.java
            ) {}
        )
    }

    fun getGiftPocketCoin(model: GiftPocketModel?): RemoteCall {
        // A null model sends an empty giftId. The username is read from UserSession at call time.
        val formBody = FormBody.Builder()
            .add("giftId", model?.id ?: "")
            .add("username", UserSession.getUserName())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "get_gift_pocket_coin",
            requestCall = object : RequestCoroutine<ServerJson>(
                client = client,
                url = url,
                formBody = formBody,
                key = "get_gift_pocket_coin",
                json = ServerJson::class.java
            ) {}
        )
    }

    fun getPopularCities(): RemoteCall {
        // No fields are added here, so the request goes out with an empty form body.
        val formBody = FormBody.Builder()
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "get_popular_cities",
            requestCall = object : RequestCoroutine<CityResponse>(
                client = client,
                url = url,
                formBody = formBody,
                key = "get_popular_cities",
                json = CityResponse::class.java
            ) {}
        )
    }

    fun getUserStatus(userId: String?): RemoteCall {
        val formBody = FormBody.Builder()
            .add("userid", userId ?: "")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "get_user_status",
            requestCall = object : RequestCoroutine<UserStatusResponse>(
                client = client,
                url = url,
                formBody = formBody,
                key = "get_user_status",
                json = UserStatusResponse::class.java
            ) {}
        )
    }

    fun storySupport(storyId: String?, viewCount: String?): RemoteCall {
        val formBody = FormBody.Builder()
            .add("viewcount", viewCount ?: "")
            .add("storyid", storyId ?: "")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "story_support",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "story_support",
                json = null
            ) {}
        )
    }

    fun setHighlightTitle(id: String?, title: String?): RemoteCall {
        val formBody = FormBody.Builder()
            .add("id", id ?: "")
            .add("title", title ?: "")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "sethighlighttitle",
            requestCall = object : RequestCoroutine<ServerJson>(
                client = client,
                url = url,
                formBody = formBody,
                key = "sethighlighttitle",
                json = ServerJson::class.java
            ) {}
        )
    }

    fun deleteProfileGalleryPicture(mediaUrl: String?): RemoteCall {
        val formBody = FormBody.Builder()
            .add("MediaUrl", mediaUrl ?: "")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "delete_profile_gallery_picture",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "delete_profile_gallery_picture",
                json = null
            ) {}
        )
    }

    fun getGiftPocketDetails(giftId: String?): RemoteCall {
        val formBody = FormBody.Builder()
            .add("giftId", giftId ?: "")
            .add("username", UserSession.getUserName())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "get_gift_pocket_details",
            requestCall = object : RequestCoroutine<ServerJson>(
                client = client,
                url = url,
                formBody = formBody,
                key = "get_gift_pocket_details",
                json = ServerJson::class.java
            ) {}
        )
    }

    fun getPrivateMessages(fromAlarmReceiver: Boolean): RemoteCall {
        val formBody = FormBody.Builder()
            .add("FromAlarmReceiver", fromAlarmReceiver.toString())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "getPrivateMessages",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "getPrivateMessages",
                json = null
            ) {}
        )
    }

    fun getUserStories(userId: String?): RemoteCall {
        val formBody = FormBody.Builder()
            .add("user_id", userId ?: "")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "getuserstories",
            requestCall = object : RequestCoroutine<UserStoriesResponse>(
                client = client,
                url = url,
                formBody = formBody,
                key = "getuserstories",
                json = UserStoriesResponse::class.java
            ) {}
        )
    }

    fun responseConfirmation(code: String?): RemoteCall {
        val formBody = FormBody.Builder()
            .add("code", code ?: "")
            .add("countryCode", AppPreferences.getInstance().getCountryCode())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "response_confirmation",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "response_confirmation",
                json = null
            ) {}
        )
    }

    fun setInviteStatus(type: ConversationType?, status: String?): RemoteCall {
        // A null type is not turned into an empty string. Kotlin's toString() on null gives
        // "null", so the text "null" is sent. Lowercasing follows the device's default locale, so
        // the same enum name can produce different text on different locales.
        val formBody = FormBody.Builder()
            .add("ItemType", type.toString().lowercase(Locale.getDefault()))
            .add("ItemStatus", status ?: "")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "Set_Invite_Status",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "Set_Invite_Status",
                json = null
            ) {}
        )
    }

    fun deleteProfilePicture(): RemoteCall {
        val formBody = FormBody.Builder()
            .add("username", UserSession.getUserName())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "delete_profile_picture",
            requestCall = object : RequestCoroutine<ServerJson>(
                client = client,
                url = url,
                formBody = formBody,
                key = "delete_profile_picture",
                json = ServerJson::class.java
            ) {}
        )
    }

    fun getGiftPocketAmounts(): RemoteCall {
        val formBody = FormBody.Builder()
            .add("market", "PinkPlayStore")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "get_gift_pocket_amounts",
            requestCall = object : RequestCoroutine<GiftPocketInfoResponse>(
                client = client,
                url = url,
                formBody = formBody,
                key = "get_gift_pocket_amounts",
                json = GiftPocketInfoResponse::class.java
            ) {}
        )
    }

    fun getUserProfile(uId: String, isProfileVisit: Boolean?): RemoteCall {
        val formBody = FormBody.Builder()
            .add("userid", uId)
            .add("myid", UserSession.getUserId())
        // isProfileVisit is nullable. Only true adds the field; false and null both leave it out.
        if (isProfileVisit == true) {
            formBody.add("isProfileVisit", "1")
        }
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "getuserprofile",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "getuserprofile",
                json = null
            ) {}
        )
    }

    fun getAreaUsersProfileByList(userIdList: String?, parentId: String?, type: AreaType?): RemoteCall {
        // A null list and an empty list both skip the network. A non-empty list is posted
        // unchanged, with no splitting or trimming. This call uses the same key,
        // "get-users-profile-by-list", as getUsersProfileByList, but it also sends username,
        // areaType and parentId.
        if (!userIdList.isNullOrEmpty()) {
            val formBody = FormBody.Builder()
                .add("username", UserSession.getUserName())
                .add("userIdList", userIdList)
                .add("areaType", type?.toString() ?: "")
                .add("parentId", parentId ?: "")
            val client = getClient()
            val url = Public_Data.getServerDefaultUrl()
            return RemoteCall(
                key = "get-users-profile-by-list",
                requestCall = object : RequestCoroutine<String>(
                    client = client,
                    url = url,
                    formBody = formBody,
                    key = "get-users-profile-by-list",
                    json = null
                ) {}
            )
        }
        // Nothing to request for an empty id list
        return localCall { null }
    }

    fun reviewHashtags(hashtagIds: String?): RemoteCall {
        val formBody = FormBody.Builder()
            .add("h_ids", hashtagIds ?: "")
            .add("userid", UserSession.getUserId())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "Review_Hashtags",
            requestCall = object : RequestCoroutine<String>(
                client = client,
                url = url,
                formBody = formBody,
                key = "Review_Hashtags",
                json = null
            ) {}
        )
    }

}
