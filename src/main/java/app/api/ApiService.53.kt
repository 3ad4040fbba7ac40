package app.api

import app.config.ReleaseOptions

import android.os.Build
import ir.melvono.baham.R
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.PostArea
import ir.melvono.baham.enums.RankingRate
import ir.melvono.baham.enums.ReviewUserType
import ir.melvono.baham.model.CityResponse
import ir.melvono.baham.model.GoldenPriceModel
import ir.melvono.baham.model.RankingData
import ir.melvono.baham.model.SearchChannelResponse
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.UserStoriesResponse
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils
import ir.melvono.baham.util.utils.AppUtils2
import app.muc.AppSchedulers
import app.helpers.UserSession
import kh.GsonHolder
import java.net.URLEncoder
import okhttp3.FormBody

/**
 * Each request function reads the client and the server URL when it builds the RemoteCall, and the
 * lambda captures those values. A URL change made after the RemoteCall exists does not reach that
 * call. Nullable text arguments are mostly sent as empty strings through orEmpty().
 */
object ApiService {

    // ──────────────────────────────────────────────────────────────────
    //  Request functions
    // ──────────────────────────────────────────────────────────────────

    fun reportLikes(jokeIds: String?, values: String?, area: PostArea?): RemoteCall {
        val body = FormBody.Builder()
            .add("postArea", area?.toString().orEmpty())
            .add("jokeids", jokeIds.orEmpty())
            .add("values", values.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("reportlikes") { client.request(url, body, "reportlikes", null) }
    }

    fun getQuizRanking(rankingRate: RankingRate): RemoteCall {
        val body = FormBody.Builder()
            .add("type", rankingRate.toString())
            .add("UserID", UserSession.userId)
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("Quiz_Get_Ranking") {
            client.request(url, body, "Quiz_Get_Ranking", null, RankingData::class.java)
        }
    }

    fun removeMedal(medalId: String?): RemoteCall {
        val body = FormBody.Builder().add("MedalID", medalId.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("remove_medal") {
            client.request(url, body, "remove_medal", null, ServerJson::class.java)
        }
    }

    fun getGoldenSku(): RemoteCall {
        // The market value is fixed and does not change with the device.
        val body = FormBody.Builder()
            .add("userid", UserSession.userId)
            .add("market", "PlayStore")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("getgoldensku") {
            client.request(url, body, "getgoldensku", null, GoldenPriceModel::class.java)
        }
    }

    fun blockForChatV2(userid: String?): RemoteCall {
        val body = FormBody.Builder().add("blockuserid", userid.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("blockforchatv2") { client.request(url, body, "blockforchatv2", null) }
    }

    fun setOfflineStatus(): RemoteCall {
        val body = FormBody.Builder()
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("set_offline_status") { client.request(url, body, "set_offline_status", null) }
    }

    fun moreView(postid: String?, viewcount: String?): RemoteCall {
        val body = FormBody.Builder()
            .add("postid", postid.orEmpty())
            .add("viewcount", viewcount.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("moreview") { client.request(url, body, "moreview", null) }
    }

    fun getSuspiciousUsersByType(count: Int, type: ReviewUserType): RemoteCall {
        // Work, and any ReviewUserType value added later, falls through to the suspicious-work
        // call.
        val call = when (type) {
            ReviewUserType.Username -> "get_users_with_suspicious_usernames"

            ReviewUserType.Name -> "get_users_with_suspicious_name"

            ReviewUserType.Bio -> "get_users_with_suspicious_bio"

            ReviewUserType.Education -> "get_users_with_suspicious_education"

            else -> "get_users_with_suspicious_work"
        }
        val body = FormBody.Builder().add("limit", count.toString())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        // The chosen call name is used both as the RemoteCall label and as the request call name.
        return RemoteCall(call) { client.request(url, body, call, null) }
    }

    fun getGroupLinkInfo(link: String?): RemoteCall {
        val body = FormBody.Builder()
            .add("Link", link.orEmpty())
            .add("username", UserSession.userName)
            .add("UserID", UserSession.userId)
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("GLinkInfo") { client.request(url, body, "GLinkInfo", null) }
    }

    fun groupRemoveAsFave(gid: String?): RemoteCall {
        val body = FormBody.Builder().add("GID", gid.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("group_remove_as_fave") {
            client.request(url, body, "group_remove_as_fave", null, ServerJson::class.java)
        }
    }


    fun channelSupport(cid: String?, counts: String?, message: String?): RemoteCall {
        // The counts argument is sent under the field name viewcount.
        val body = FormBody.Builder()
            .add("viewcount", counts.orEmpty())
            .add("cid", cid.orEmpty())
            .add("message", message.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("chanel_support") { client.request(url, body, "chanel_support", null) }
    }

    fun getPublicChannels(start: String?, catid: String?): RemoteCall {
        val body = FormBody.Builder()
            .add("start", start.orEmpty())
            .add("catid", catid.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("get_public_chanels") { client.request(url, body, "get_public_chanels", null) }
    }

    fun addRequest(accepterid: String?): RemoteCall {
        val body = FormBody.Builder().add("accepterid", accepterid.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("addrequest") {
            client.request(url, body, "addrequest", null, ServerJson::class.java)
        }
    }

    fun createGroupLink(gid: String?, regenerate: String?): RemoteCall {
        val body = FormBody.Builder()
            .add("GID", gid.orEmpty())
            .add("Regenerate", regenerate.orEmpty())
            .add("XMPP", if (AppSchedulers.isRoomJoined(gid)) gid.orEmpty() else "")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("GCreateLink") { client.request(url, body, "GCreateLink", null) }
    }

    fun getProfileVisitors(type: String?, limit: String?, search: String?): RemoteCall {
        val body = FormBody.Builder()
            .add("type", type.orEmpty())
            .add("limit", limit.orEmpty())
            .add("search", search.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("getprofilevisitors") { client.request(url, body, "getprofilevisitors", null) }
    }

    fun addUserInterests(categoryId: List<*>): RemoteCall {
        val body = FormBody.Builder()
            .add("interest_ids", GsonHolder.gson().toJson(categoryId))
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("add_user_interests") { client.request(url, body, "add_user_interests", null) }
    }

    fun setProfileStudy(grade: String?, study: String?): RemoteCall {
        val body = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("fstudy", study.orEmpty())
            .add("grade", grade.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("setprofilestudy") {
            client.request(url, body, "setprofilestudy", null, ServerJson::class.java)
        }
    }

    fun getReactionUsers(
        reaction: String?,
        parentID: String?,
        messageID: String?,
        type: AreaType?,
        limit: String?,
        search: String?,
    ): RemoteCall {
        val body = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("messageType", type.toString())
            .add("messageId", messageID.orEmpty())
            .add("reaction", reaction.orEmpty())
            .add("parentId", parentID.orEmpty())
            .add("limit", limit.orEmpty())
            .add("search", search.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("get_reaction_users") { client.request(url, body, "get_reaction_users", null) }
    }

    fun getGroupManagers(gid: String?): RemoteCall {
        // For a room that AppSchedulers reports as joined, the manager list comes from syncRoom
        // and no HTTP request is sent. Only rooms that are not joined reach GManagersList.
        if (AppSchedulers.isRoomJoined(gid)) return AppSchedulers.syncRoom(gid, false)
        val body = FormBody.Builder()
            .add("GID", gid.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("GManagersList") { client.request(url, body, "GManagersList", null) }
    }

    fun getUserFriends(userid: String?, type: String?, limit: String?, search: String?): RemoteCall {

        val body = FormBody.Builder()
            .add("userid", userid.orEmpty())
            .add("type", type.orEmpty())
            .add("limit", limit.orEmpty())
            .add("search", search.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("getuserfriends") { client.request(url, body, "getuserfriends", null) }
    }

    fun sendTicketMessageV2(text: String?, id: String?, mediaurl: String?): RemoteCall {
        // The device label is fixed and does not depend on the build.
        val device = "PinkPlayStore"
        // The values are filled into the ticket_message_v2 resource by position: message, encoded
        // connection info, SDK level, then device label. Their order must match the placeholders
        // in that resource. trimIndent turns the raw string into the text followed by two
        // newlines, so a message "hi" becomes "hi\n\n". A null text is formatted as "null".
        val body = FormBody.Builder()
            .add("TID", id.orEmpty())
            .add(
                "text",
                String.format(
                    Application.getInstance().getString(R.string.ticket_message_v2),
                    """
                $text
                
                
                """.trimIndent(),
                    AppUtils2.getDeviceHelper().encode(
                        AppUtils.getNetworkHelper()
                            .getConnectionInfo(Application.getInstance())
                    ), Build.VERSION.SDK_INT.toString(), device
                )
            )
            .add("MediaUrl", mediaurl.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("sendticketmessage_v2") { client.request(url, body, "sendticketmessage_v2", null) }
    }

    fun getGroupInfo(gid: String?): RemoteCall {
        val body = FormBody.Builder()
            .add("GID", gid.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("get_group_info") {
            client.request(url, body, "get_group_info", null, ServerJson::class.java)
        }
    }

    fun deletePost(id: String?): RemoteCall {
        val body = FormBody.Builder()
            .add("ID", id.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("DeletePost") { client.request(url, body, "DeletePost", null) }
    }

    fun checkStatus(): RemoteCall {
        val body = FormBody.Builder()
        val url = Public_Data.getServerDefaultUrl()
        val extra = ClientProvider.checkExtra()
        val client = getClient()
        // check is the only request here that passes ClientProvider.checkExtra() as the fourth
        // argument. Every other request passes null.
        val requestUrl = if (url.isNullOrEmpty()) Public_Data.getServerDefaultUrl() else url
        return RemoteCall("check") { client.request(requestUrl, body, "check", extra) }
    }

    fun addProfileGalleryPicture(mediaURL: String?): RemoteCall {
        val body = FormBody.Builder()
            .add("MediaUrl", mediaURL.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("add_profile_gallery_picture") {
            client.request(url, body, "add_profile_gallery_picture", null)
        }
    }

    fun searchLocation(
        location: String?,
        paginate: Int?,
    ): RemoteCall {

        // Calling toString on a null paginate gives the text "null", not an empty value.
        val body = FormBody.Builder()
            .add("paginate", paginate.toString())
            .add("loc", location.orEmpty())

        // reqBuilder is null when uploadServerUrl is set, so the request then carries only the
        // URL. When uploadServerUrl is empty, the form body goes to the default server.
        val (reqBuilder, hostUrl) = try {
            // When uploadServerUrl is set, the query goes into the URL and no form body is sent
            when (ReleaseOptions.locationSearchUrl) {
                "" -> body to Public_Data.getServerDefaultUrl()
                else -> null to ReleaseOptions.locationSearchUrl + "&q=" + URLEncoder.encode(location, "UTF-8")
            }
        } catch (_: Exception) {
            // This runs when encoding throws. URLEncoder.encode throws on a null location, for
            // example. The query is then appended unencoded, and a null location turns into the
            // text "null" in the URL.
            when (ReleaseOptions.locationSearchUrl) {
                "" -> body to Public_Data.getServerDefaultUrl()
                else -> null to ReleaseOptions.locationSearchUrl + "&q=$location"
            }
        }

        // Location search is the only request here that uses searchClient instead of getClient.
        val client = ClientProvider.searchClient()
        // If hostUrl is null or empty, the request falls back to the default server URL.
        val url = if (hostUrl.isNullOrEmpty()) Public_Data.getServerDefaultUrl() else hostUrl
        return RemoteCall("search_location") { client.request(url, reqBuilder, "search_location", null) }
    }

    fun blockUser(
        userid: String?,
        reasonId: String?,
    ): RemoteCall {
        val body = FormBody.Builder()
            .add("UserID", userid.orEmpty())
            .add("reasonID", reasonId.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("blockuser") {
            client.request(url, body, "blockuser", null, ServerJson::class.java)
        }
    }

    fun blockUserForBio(userid: String?): RemoteCall {
        val body = FormBody.Builder().apply {
            add("user_id", userid.orEmpty())
        }
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("block_user_for_bio") {
            client.request(url, body, "block_user_for_bio", null, ServerJson::class.java)
        }
    }

    fun setMessageStatus(id: String?, status: String?): RemoteCall {
        val body = FormBody.Builder()
            .add("messageid", id.orEmpty())
            .add("status", status.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("setmessagestatus") { client.request(url, body, "setmessagestatus", null) }
    }

    /**
     * str is non-null and is sent as is, without orEmpty.
     */
    fun searchCity(str: String): RemoteCall {
        val body = FormBody.Builder()
            .add("city", str)
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("search_city") {
            client.request(url, body, "search_city", null, CityResponse::class.java)
        }
    }

    fun inviteToChannel(
        cid: String?,
        member: String?,
    ): RemoteCall {
        val body = FormBody.Builder()
            .add("CID", cid.orEmpty())
            .add("CMembers", member.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("chanel_invite") { client.request(url, body, "chanel_invite", null) }
    }

    /**
     * oid is sent as the query and s is sent as the orderId.
     */
    fun searchOnChannel(cid: String?, oid: String?, s: String?): RemoteCall {
        val body = FormBody.Builder()
            .add("channelId", cid.orEmpty())
            .add("query", oid.orEmpty())
            .add("orderId", s.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("search_on_channel") {
            client.request(url, body, "search_on_channel", null, SearchChannelResponse::class.java)
        }
    }

    fun deleteStories(isAdmin: Boolean, id: Long): RemoteCall {
        val body = FormBody.Builder().apply {
            // The field name depends on isAdmin, and the same id value goes under either "admin"
            // or "id". The request never contains both fields.
            add(if (isAdmin) "admin" else "id", id.toString())
        }
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("deletestories") { client.request(url, body, "deletestories", null) }
    }

    fun addEmojiToSticker(
        stickerId: String?,
        stickerParentId: String?,
        emoji: String?,
    ): RemoteCall {
        val body = FormBody.Builder()
            .add("stickerId", stickerId.orEmpty())
            .add("stickerParentId", stickerParentId.orEmpty())
            .add("emoji", emoji.orEmpty())
            .add("user_id", UserSession.userId)
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("add_emoji_to_sticker") { client.request(url, body, "add_emoji_to_sticker", null) }
    }

    fun deleteGroup(gid: String?, id: String?): RemoteCall {
        val body = FormBody.Builder()
            .add("GID", gid.orEmpty())
            .add("XMPP", if (AppSchedulers.isRoomJoined(gid)) gid.orEmpty() else "")
            .add("reason", id.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("deletegroup") {
            client.request(url, body, "deletegroup", null, ServerJson::class.java)
        }
    }

    fun highlightStory(id: String?, title: String?, remove: Boolean): RemoteCall {
        val body = FormBody.Builder()
            .add("id", id.orEmpty())
            .add("remove", if (remove) "1" else "0")
        // A null title leaves the title field out of the request entirely. This is different from
        // sending an empty title.
        if (title != null)
            body.add("title", title)
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("highlightstory") {
            client.request(url, body, "highlightstory", null, ServerJson::class.java)
        }
    }

    fun getTopStories(limit: Int): RemoteCall {
        val body = FormBody.Builder()
            .add("limit", limit.toString())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("gettopstories") {
            client.request(url, body, "gettopstories", null, UserStoriesResponse::class.java)
        }
    }

    fun deliverPv(id: String?, fromAlarm: Boolean): RemoteCall {
        val body = FormBody.Builder()
            .add("LastID", id.orEmpty())
            .add("FromAlarmReceiver", fromAlarm.toString())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("deliverpv") { client.request(url, body, "deliverpv", null) }
    }

    /**
     * The parameter names do not match the fields: call is sent as story_id and send is sent as
     * name.
     */
    fun searchStoryViewers(call: String?, send: String?): RemoteCall {

        val body = FormBody.Builder()
            .add("name", send.orEmpty())
            .add("story_id", call.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("searchstoryviewers") { client.request(url, body, "searchstoryviewers", null) }
    }

    /**
     * send is the search text and call is the start offset.
     */
    fun searchGroup(send: String?, call: String?): RemoteCall {

        val body = FormBody.Builder()
            .add("userid", UserSession.userId)
            .add("text", send.orEmpty())
            .add("start", call.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("searchgroup") { client.request(url, body, "searchgroup", null) }
    }

    /**
     * send is the search text and te is the start offset.
     */
    fun searchChannel(send: String?, te: String?): RemoteCall {

        val body = FormBody.Builder()
            .add("userid", UserSession.userId)
            .add("text", send.orEmpty())
            .add("start", te.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("chanel_search") { client.request(url, body, "chanel_search", null) }
    }

    fun drawLuckyWheel(): RemoteCall {
        val body = FormBody.Builder()
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("drawluckywheel") { client.request(url, body, "drawluckywheel", null) }
    }

    fun getPGroups(start: String?, catId: String?): RemoteCall {
        val body = FormBody.Builder()
            .add("start", start.orEmpty())
            .add("catid", catId.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("getPgroups") { client.request(url, body, "getPgroups", null) }
    }

    fun deleteSinglePvMessage(id: String?): RemoteCall {
        val body = FormBody.Builder().add("MID", id.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("DeleteSinglePVMessage") { client.request(url, body, "DeleteSinglePVMessage", null) }
    }

    fun getSharingInfo(): RemoteCall {
        val body = FormBody.Builder()
            .add("username", UserSession.userName)
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("Get_Sharing_Info") { client.request(url, body, "Get_Sharing_Info", null) }
    }

    fun getUsersInfo(userIds: String?): RemoteCall {
        val body = FormBody.Builder()
            .add("ids", userIds.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("getusersinfo") { client.request(url, body, "getusersinfo", null) }
    }

    fun loadDeferredWithCount(first: String?, count: Int?, second: String?): RemoteCall {
        // count is passed last, after both strings.
        return runDeferred { getClient().load(first, second, count) }
    }

    fun loadDeferred(first: String?, second: String?): RemoteCall {
        return runDeferred { getClient().load(first, second) }
    }

    fun updateDeferred(first: String?, second: String?, third: String?): RemoteCall {
        // The arguments are passed to update in the order second, first, third. Reordering them
        // here would change which value lands in each position.
        return runDeferred { getClient().update(second, first, third) }
    }

}
