package app.api

import android.location.Location
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import app.callback2.ResponseModel
import app.cards.ServicePageState
import app.chat.ApiServices
import app.config.DataRequest
import app.config.ReleaseOptions
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.DebugFlags
import app.helpers.Logger
import app.helpers.UserSession
import app.muc.AppSchedulers
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import app.ui.viewext.fromJsonSafe
import app.ui.viewext.toJsonSafe
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import comment.DataDto
import errors.ApiException
import errors.CancelException
import errors.TimeoutException
import errors.NetworkRequestException
import ir.melvono.baham.R
import ir.melvono.baham.data.database.dao.filter.Filter
import ir.melvono.baham.data.database.entity.comment.IdentityComment
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.BlockAction
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.DescriptionType
import ir.melvono.baham.enums.EventToken
import ir.melvono.baham.enums.NoticeMedia
import ir.melvono.baham.enums.PaymentServices
import ir.melvono.baham.enums.PaymentType
import ir.melvono.baham.enums.PostArea
import ir.melvono.baham.enums.QuizRulesType
import ir.melvono.baham.enums.RankingRate
import ir.melvono.baham.enums.ReactionEdit
import ir.melvono.baham.enums.ReviewUserType
import ir.melvono.baham.enums.SortType
import ir.melvono.baham.enums.WhyEdit
import ir.melvono.baham.enums.mSupporterType
import ir.melvono.baham.model.AppInfo
import ir.melvono.baham.model.BaseURLs
import ir.melvono.baham.model.ChannelMessageResponse
import ir.melvono.baham.model.ChattingCloud
import ir.melvono.baham.model.GroupProfile
import ir.melvono.baham.model.CheckNumberResponse
import ir.melvono.baham.model.CityItem
import ir.melvono.baham.model.CityResponse
import ir.melvono.baham.model.Coin
import ir.melvono.baham.model.ConfirmCreatePubsubResponse
import ir.melvono.baham.model.DataSet
import ir.melvono.baham.model.DeleteAccountReason
import ir.melvono.baham.model.DescraptionModel
import ir.melvono.baham.model.Extra_Data
import ir.melvono.baham.model.GCResponse
import ir.melvono.baham.model.GiftPocketInfoResponse
import ir.melvono.baham.model.GiftPocketModel
import ir.melvono.baham.model.GiftPocketRequest
import ir.melvono.baham.model.GoldenPriceModel
import ir.melvono.baham.model.GroupNames
import ir.melvono.baham.model.GroupSendMessageResponse
import ir.melvono.baham.model.GroupUnreadResponse
import ir.melvono.baham.model.InsightData
import ir.melvono.baham.model.LatLng
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.model.LuckyWheelResponse
import ir.melvono.baham.model.Medal
import ir.melvono.baham.model.MedalDetail
import ir.melvono.baham.model.MedalsItem
import ir.melvono.baham.model.MyEmojiesResponse
import ir.melvono.baham.model.NewCommentsResponse
import ir.melvono.baham.model.PaymentService
import ir.melvono.baham.model.QuizHelpModel
import ir.melvono.baham.model.RankingData
import ir.melvono.baham.model.ReportResponseGroupModel
import ir.melvono.baham.model.SearchChannelResponse
import ir.melvono.baham.model.SendMessageModel
import ir.melvono.baham.model.SendMessageParams
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.Sticker
import ir.melvono.baham.model.StoriesResponse
import ir.melvono.baham.model.Story
import ir.melvono.baham.model.StoryConfigResponse
import ir.melvono.baham.model.SuggestLocationResponse
import ir.melvono.baham.model.SupportersResponse
import ir.melvono.baham.model.TheAccelerator
import ir.melvono.baham.model.UserLoginsListResponse
import ir.melvono.baham.model.UserStatusResponse
import ir.melvono.baham.model.UserStoriesResponse
import ir.melvono.baham.model.newV.CategoryFavoriteListResponse
import ir.melvono.baham.model.newV.FavoriteListResponse
import ir.melvono.baham.tools.MessageTextChecker
import ir.melvono.baham.ui.base.partiotion.DirectionRequest
import ir.melvono.baham.ui.conversation.channel.classes.ChanelProfile
import ir.melvono.baham.ui.game.models.GameStatus
import ir.melvono.baham.ui.game.models.QuestionForConfirm
import ir.melvono.baham.ui.game.models.QuizCatModel
import ir.melvono.baham.ui.game.models.QuizReportedQuestionsModel
import ir.melvono.baham.ui.game.models.QuizStatus
import ir.melvono.baham.ui.game.models.QuizZoneInfo
import ir.melvono.baham.ui.game.models.ReportReason
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils
import ir.melvono.baham.util.utils.AppUtils2
import jalvivel.model.ShopDetail
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.net.UnknownHostException
import java.util.ArrayList
import ir.melvono.baham.ui.conversation.channel.classes.Channels
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.coroutineScope
import okhttp3.FormBody

object ApiService {


    /**
     * Sends the request, wraps the raw reply in a TextHolder and logs the user out when the reply
     * says so. Transport failures are rethrown as app exceptions; parse failures are logged and
     * never thrown.
     */
    suspend fun serverJsonFetch(
        api: ApiHttpClient,
        url: String,
        formBodyBuilder: FormBody.Builder?,
        keyTag: String,
        url2: String?,
        tClass: Class<*>?,
    ): TextHolder {
        try {
            // Inside the try, so anything thrown here is mapped by the catches below.
            RefreshThrottle.checkAndFetch(keyTag)
            val formBody = if (formBodyBuilder != null) ApiConfig.buildFormBody(formBodyBuilder, keyTag) else null

            // Get response from network
            val returnString = api.sendRequest(url, formBody, url2)

            // subtitle carries keyTag back to the caller and text keeps the raw reply, even when
            // parsing fails.
            val dataModel = TextHolder()
            dataModel.subtitle = keyTag
            dataModel.text = returnString

            var responseModel: ServerJson? = null
            var exception: Exception? = null

            // Parse the response as ServerJson for the logout check
            if (returnString != null) {
                // A parse failure is kept in exception and only logged, so the raw reply is still
                // returned.
                try {
                    responseModel = returnString.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    exception = e
                }
            }

            if (exception == null && responseModel != null) {
                try {
                    val str = responseModel!!.str?.trim()
                    // Logout fires only for a subscribed user whose reply str starts with appName.
                    if (str != null && str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        // A failed analytics report is logged and does not block the logout.
                        try {
                            if (!keyTag.isNullOrEmpty()) {
                                val data: MutableMap<String, Any> = HashMap()
                                data[keyTag] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, data)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                } catch (e: Exception) {
                    exception = e
                }
            }
            if (exception != null) {
                Log.i("MYTAT", "parse: " + exception.message)
                exception.printStackTrace()
            }

            try {
                // false when the reply was null or did not parse.
                dataModel.checked = responseModel != null && responseModel!!.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                // With no tClass the reply is parsed through ServerJsonTypeToken; for ServerJson
                // the already parsed model is reused.
                dataModel.value = if (tClass == null) {
                    val type = ServerJsonTypeToken().type
                    GsonHolder.gson.fromJson(returnString ?: "", type)
                } else {
                    if (ServerJson::class.java.simpleName == "String") {
                        (returnString ?: "") as ServerJson
                    } else {
                        if (tClass == ServerJson::class.java) {
                            responseModel
                        } else {
                            GsonHolder.gson.fromJson(returnString ?: "", tClass)
                        }
                    }
                }
            } catch (x: Exception) {
                Log.i("MYTAT", "parse: " + x.message)
                try {
                    dataModel.value = (returnString ?: "") as ServerJson
                } catch (e: Exception) {
                }
                // The stack trace is printed only when no value could be set.
                if (dataModel.value == null)
                    x.printStackTrace()
            }

            return dataModel
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw ApiException()
        } catch (e: java.util.concurrent.CancellationException) {
            throw CancelException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }




    @Throws(ApiException::class)
    suspend fun serverJsonRequest(
        repository: ApiHttpClient,
        url: String,
        formBuilder: FormBody.Builder?,
        key: String? = "Home",
        param: String = "",
        resultType: Class<*>? = null
    ): TextHolder {

        try {
            RefreshThrottle.checkAndFetch(key)

            val response = repository.sendRequest(
                url,
                if (formBuilder != null) ApiConfig.buildFormBody(formBuilder, key) else null,
                param
            ) as String?

            val wrapper = TextHolder()
            wrapper.subtitle = key
            wrapper.text = response

            var serverJson: ServerJson? = null
            // A parse failure leaves serverJson null, so the logout check is skipped and checked
            // stays false.
            try {
                if (response != null) {
                    serverJson = response.fromJsonSafe(ServerJson::class.java)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            if (serverJson != null) {
                try {
                    val str = serverJson.str
                    // A reply whose str begins with the app name logs out only subscribed users;
                    // for others the response is returned as usual.
                    if (str?.trim()?.startsWith(ApiConfig.appName) == true) {
                        if (UserSession.isSubscribed) {
                            try {
                                // The key is the event parameter name, so the event is skipped
                                // when key is null or empty, but the logout still runs.
                                if (!key.isNullOrEmpty()) {
                                    val params = HashMap<String, Any>()
                                    params[key] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: ${e.message}")
                                e.printStackTrace()
                            }
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                }
            }

            try {
                // checked is true only when the body parsed and IsError() returned true.
                wrapper.checked = serverJson?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // A null response is parsed as an empty string, for which Gson yields null, so
                // value ends up null.
                wrapper.value = if (resultType == null) {
                    GsonHolder.gson.fromJson(response ?: "",
                        object : TypeToken<QuizHelpModel>() {}.type
                    )
                } else {
                    if (QuizHelpModel::class.java.simpleName == "String") {
                        (response ?: "") as QuizHelpModel
                    } else if (resultType == ServerJson::class.java) {
                        // Reuses the already parsed ServerJson instead of parsing the body a
                        // second time.
                        serverJson as QuizHelpModel?
                    } else {
                        GsonHolder.gson.fromJson(response ?: "", resultType)
                    }
                }
            } catch (e: Exception) {
                val r = response ?: ""
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    wrapper.value = r as QuizHelpModel?
                } catch (_: Exception) {
                }
                // The stack trace is printed only when the fallback also leaves value null.
                if (wrapper.value == null) e.printStackTrace()
            }

            return wrapper
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }

    /**
     * Sends the request and wraps the raw text in a TextHolder; parse and logout failures are only
     * logged, so a holder is still returned.
     */
    suspend fun serverCall(
        remote: ApiHttpClient,
        key: String,
        formBuilder: FormBody.Builder?,
        r: String,
        param: String,
        responseType: Class<*>?
    ): TextHolder {
        try {
            RefreshThrottle.checkAndFetch(r)
            val partsRequested = formBuilder?.let { ApiConfig.buildFormBody(it, r) }
            val response = remote.sendRequest(key, partsRequested, param) as String?
            val holder = TextHolder()
            holder.subtitle = r
            holder.text = response
            var s: ServerJson? = null

            try {
                if (response != null) {
                    s = response.fromJsonSafe(ServerJson::class.java)
                }
                //only invalid authorisation error
                if (s != null && s.getStr()?.trim()?.startsWith(ApiConfig.appName) == true) {
                    // Reached only when the server message, trimmed, starts with the app name;
                    // only a subscribed session is reported and logged out.
                    if (UserSession.isSubscribed) {
                        try {
                            if (r.isNotEmpty()) {
                                val param = HashMap<String, Any>()
                                param[r] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    param
                                )
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: ${e.message}")
                            e.printStackTrace()
                        }
                        // Logout still runs if the analytics report above threw.
                        AppHelper.performLogout(
                            Application.getContext(),
                            true
                        )
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                // False when the response was null or did not parse as ServerJson.
                holder.checked = s != null && s.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                if (responseType == null) {
                    // A null response is decoded as an empty string.
                    holder.value = GsonHolder.gson.fromJson(response ?: "", CoinTypeToken().type)
                } else {
                    if (Coin::class.java.simpleName == String::class.java.simpleName) {
                        holder.value = (response ?: "") as Coin
                    } else if (responseType == ServerJson::class.java) {
                        holder.value = (s) as Coin?
                    } else {
                        holder.value = GsonHolder.gson.fromJson(response ?: "", responseType)
                    }
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                // Falls back to the raw text; the stack trace is printed only if that also leaves
                // the value null.
                try {
                    holder.value = (response ?: "") as Coin
                } catch (e: Exception) {
                }
                if (holder.value == null)
                    ex.printStackTrace()
            }
            return holder
        } catch (e: ConnectException) {
            // Connection, DNS and socket timeout failures all map to CancelException.
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            // Must stay before the generic Exception catch, which would otherwise take this one.
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }



    class LikerListTypeToken : TypeToken<ArrayList<LikerList>>()


    class QuizCatTypeToken : TypeToken<QuizCatModel>()

    class StoriesTypeToken : TypeToken<StoriesResponse>()

    /**
     * perform an individual network request and handle the common network error flags.
     * final results can be a mirror class for fetching values;
     * network errors are rethrown as the app's own exceptions
     */
    suspend fun authAwareRequest(apiClient: ApiHttpClient, endpoint: String, formBuilder: FormBody.Builder?, url: String?, parsingClass: String, type: Class<*>?): TextHolder? {
        return try {
            // Runs before the body is built; anything it throws skips the request and is mapped by
            // the catch branches below.
            RefreshThrottle.checkAndFetch(url)
            // A null formBuilder sends a null body.
            val body = formBuilder?.let { ApiConfig.buildFormBody(it, url) }
            val data = apiClient.sendRequest(endpoint, body, parsingClass)

            val serverJsonModel = TextHolder().apply { subtitle = url;text = data }
            // A body that is not valid ServerJson leaves st null, so the logout check is skipped
            // and checked stays false.
            val st = try { data?.fromJsonSafe(ServerJson::class.java) } catch (e: Exception) { Log.i("MYTAT", "parse: ${e.message}");e.printStackTrace();null }
            // Each step has its own try, so a failure in one keeps the others and the raw text
            // already stored.
            try {
                val trimmed = st?.str?.let { str -> str.trim() }
                // reported as InvalidAuth, followed by a logout
                if (trimmed?.startsWith(ApiConfig.appName)==true && UserSession.isSubscribed) {
                    try {
                        if (!url.isNullOrEmpty())
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMapOf(url to UserSession.userId))
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}");e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}");e.printStackTrace()
            }

            try {
                serverJsonModel.checked = st?.IsError() ?: false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}");e.printStackTrace()
            }
            try {
                serverJsonModel.value = if (type == null) GsonHolder.gson.fromJson<StoriesResponse>(data.orEmpty(), StoriesTypeToken().type) else if (StoriesResponse::class.java.simpleName == "String") data.orEmpty() as StoriesResponse
                else if (type == ServerJson::class.java)
                    st as StoriesResponse?
                else GsonHolder.gson.fromJson(data.orEmpty(), type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                // Fallback is the raw text cast to the value type; if that cast also fails, value
                // stays null and only then is the trace printed.
                try {
                    serverJsonModel.value = data.orEmpty() as StoriesResponse
                } catch (ignored: Exception) {
                }
                if (serverJsonModel.value == null)
                    e.printStackTrace()
            }
            serverJsonModel
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }

    private suspend fun emptyListCoroutine() = arrayListOf<Any>()



    /**
     * Returns the raw response with its parsed forms. Parse and logout failures are only logged,
     * while network errors are mapped to the app's own exception types.
     */
    @Throws(ApiException::class)
    suspend fun sendRequestCoroutine2(client: ApiHttpClient, url: String, formBuilder: FormBody.Builder?, subtitle: String?, superToken: String?): TextHolder {
        return try {
            RefreshThrottle.checkAndFetch(subtitle)
            val requestBody = formBuilder?.let { ApiConfig.buildFormBody(it, subtitle) }
            val res = client.sendRequest(url, requestBody, superToken)
            val data = TextHolder()
            data.subtitle = subtitle
            data.text = res
            //region InvalidAuthCheck
            var serverJson: ServerJson? =null
            try {
                // A null response skips parsing, so it never triggers logout and isChecked stays
                // false.
                serverJson = if (res == null) null else res.fromJsonSafe(ServerJson::class.java)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            if (serverJson != null) {
                try {
                    if (serverJson.getStr() != null) {
                        val str = serverJson.getStr().trim()
                        // Logout happens only when the trimmed str field contains the app name and
                        // the user is subscribed.
                        if (str != null && str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                            try {
                                if (!subtitle.isNullOrEmpty()) {
                                    val params: MutableMap<String, Any?> = HashMap()
                                    params[subtitle] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: " + e.message)
                                e.printStackTrace()
                            }
                            // Runs even if reporting the analytics event failed.
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    }
                }catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
            }
            //endregion

            try {
                data.checked = (serverJson != null && serverJson.IsError())
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                // If the body does not parse as a JSON string, value falls back to the raw text,
                // or "" when the response is null.
                data.value = GsonHolder.gson.fromJson(res ?: "", StringTypeToken().type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    data.value = res ?: ""
                } catch (_: Exception) {
                }
                if (data.value == null) e.printStackTrace()
            }
            data
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }


    // Builds the call that posts the form, logs out on an invalid-auth reply and parses the response
    fun checkNumberRequest(
        api: ApiHttpClient,
        url: String,
        body: FormBody.Builder?,
        endpoint: String?,
        authHeader: String,
        responseClass: Class<*>?
    ): suspend () -> TextHolder = {
        try {
            // Awaited first, so the body is only built and the request only sent after it returns.
            RefreshThrottle.checkAndFetch(endpoint)
            val filteredBody = body?.let { ApiConfig.buildFormBody(it, endpoint) }

            val raw = api.sendRequest(url, filteredBody, authHeader)

            // Created before parsing so the endpoint and raw response are kept whatever parsing
            // does.
            val apiResult = TextHolder().apply {
                subtitle = endpoint
                text = raw
            }

            // Base ServerJson parse only (for isError & invalid-auth detection)
            var base: ServerJson? = null
            // Parse failures here are swallowed and leave base null, so the typed parse below
            // still runs and isError falls back to false.
            try {
                base = raw?.let { it.fromJsonSafe(ServerJson::class.java) }

                // Handle invalid auth token globally
                base?.let { b ->
                    val str = b.str
                    // A null str never matches, and leading whitespace is trimmed before the
                    // prefix test.
                    if (str != null && str.trim().startsWith(ApiConfig.appName)) {
                        if (UserSession.isSubscribed) {
                            // Reporting is guarded on its own so that a failure there still lets
                            // the logout below run.
                            try {
                                // With no endpoint nothing is reported, but the session is still
                                // logged out.
                                if (!endpoint.isNullOrEmpty()) {
                                    val map = HashMap<String, String>()
                                    map.put(endpoint, UserSession.userId)
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: ${e.message}")
                                e.printStackTrace()
                            }
                            // The result is still built and returned after logout.
                            AppHelper.performLogout(Application.getInstance(), true)
                        }
                    }
                }
            } catch (t: Exception) {
                Log.i("MYTAT", "parse: ${t.message}")
                t.printStackTrace()
            }

            try {
                // A missing or unparsed base counts as not an error.
                apiResult.checked = base?.IsError() ?: false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                apiResult.value = when {
                    responseClass == null -> {
                        val t = object : TypeToken<CheckNumberResponse>() {}.type
                        // A null response is parsed as an empty string, for which Gson yields
                        // null.
                        GsonHolder.gson.fromJson<CheckNumberResponse>(raw ?: "", t)
                    }
                    // Raw string path for a String result type
                    CheckNumberResponse::class.java.simpleName == "String" -> {
                        (raw ?: "") as CheckNumberResponse
                    }
                    // reuse the already parsed base
                    responseClass == ServerJson::class.java -> base as CheckNumberResponse?
                    else -> {
                        @Suppress("UNCHECKED_CAST")
                        GsonHolder.gson.fromJson(raw ?: "", responseClass as Class<CheckNumberResponse>)
                    }
                }
            } catch (jse: Exception) {
                // Fall back to the raw text as the value
                Log.i("MYTAT", "parse: ${jse.message}")
                val s = raw ?: ""
                try {
                    apiResult.value = s as CheckNumberResponse
                } catch (ignored: Exception) {}
                if (apiResult.value == null) jse.printStackTrace()
            }
            apiResult
        } catch (e: ConnectException) {
            // Connect, unknown-host and socket-timeout failures all surface as CancelException;
            // these specific catches must stay ahead of the general Exception one.
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            // Any other failure is wrapped in a single exception type for callers.
            throw NetworkRequestException(e)
        }
    }

    /**
     * Parse problems are logged and swallowed, so a bad body still returns a TextHolder; only
     * request failures escape, remapped below.
     */
    suspend fun sendRequestCoroutine3(repository: ApiHttpClient, url: String, builder: FormBody.Builder?, errorShowType: String?, methodName: String?, type: Class<SearchChannelResponse?>?): TextHolder? {
        return try {
            RefreshThrottle.checkAndFetch(errorShowType)
            // With a null builder the request is sent without a body.
            val finalBody = if (builder != null) ApiConfig.buildFormBody(builder, errorShowType) else null
            val responseBody = repository.sendRequest(url, finalBody, methodName)
            val textHolder = TextHolder()
            textHolder.subtitle = errorShowType
            textHolder.text = responseBody
            var sj: ServerJson? = null
            try {
                // sj stays null for a null or unparsable body; later steps accept that.
                sj = responseBody?.let { it.fromJsonSafe(ServerJson::class.java) }
                sj?.let {
                    // an auth error from the server is reported and ends the subscribed session
                    if (it.getStr()?.trim()?.startsWith(ApiConfig.appName) == true) {
                        if (UserSession.isSubscribed) {
                            try {
                                // The event is sent only with a non-empty errorShowType, because
                                // it becomes the parameter key.
                                if (!errorShowType.isNullOrEmpty()) {
                                    val bundle = HashMap<String, Any>()
                                    bundle[errorShowType] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, bundle)
                                }
                            } catch (ex: Exception) {
                                Log.i("MYTAT", "parse: " + ex.message)
                                ex.printStackTrace()
                            }
                            // Logout still runs when analytics reporting throws, since that
                            // failure is caught just above.
                            AppHelper.performLogout(Application.getInstance(), true)
                        }

                    }
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                // True only when the body parsed as ServerJson and that object reports an error.
                textHolder.checked = sj != null && sj!!.IsError()
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                if (type == null)
                    textHolder.value = GsonHolder.gson.fromJson(responseBody ?: "", object : TypeToken<SearchChannelResponse?>() {}.type)
                else {//process json
                    if (SearchChannelResponse::class.java.simpleName == "String") {
                        textHolder.value = (responseBody ?: "") as SearchChannelResponse?
                    } else if (type == ServerJson::class.java)
                        // Reuses the ServerJson parsed above instead of parsing the body again.
                        textHolder.value = sj as SearchChannelResponse?
                    else
                        textHolder.value = GsonHolder.gson.fromJson(responseBody ?: "", type)
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                try {
                    textHolder.value = (responseBody ?: "") as SearchChannelResponse?
                } catch (e: Exception) {
                }
                // The trace is printed only when the raw-text fallback also left no value.
                if (textHolder.value == null)
                    ex.printStackTrace()
            }
           textHolder
        }  catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }


    private class FormPostWorker(
        private val client: ApiHttpClient,
        private val path: String,
        private val formBuilder: FormBody.Builder?,
        private val action: String?,
        private val tag: String
    ) {
        suspend operator fun invoke(): TextHolder {
            return try {
                // Runs before the body is built or sent, so anything it throws is mapped by the
                // catches below like a network error.
                RefreshThrottle.checkAndFetch(action)
                val body = formBuilder?.let { ApiConfig.buildFormBody(it, action) }
                val raw = client.sendRequest(path, body, tag)
                // A non-String result fails this cast and ends up wrapped in
                // NetworkRequestException.
                val text = raw as String?
                val out = TextHolder().apply { subtitle = action; this.text = text }
                // Null when the text is null or not valid JSON; then the auth check is skipped and
                // checked stays false.
                val sj = parseOrNull(text)
                if (sj != null) {
                    try {
                        // A response text with the invalid-auth prefix logs a subscribed user out
                        val msg = sj.str?.trim()
                        if (msg != null && msg.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                            handleInvalidAuth(action)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                }
                try {
                    out.checked = sj?.IsError() ?: false
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    // Unwraps the body as a JSON string; on failure the raw text is kept, or an
                    // empty string if there was none.
                    out.value = GsonHolder.gson.fromJson(text ?: "", object : StringTypeToken() {}.type)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    out.value = text ?: ""
                    if (out.text == null) {
                        e.printStackTrace()
                    }
                }
                out
            } catch (_: ConnectException) {
                throw CancelException()
            } catch (_: UnknownHostException) {
                throw CancelException()
            } catch (_: SocketTimeoutException) {
                throw CancelException()
            } catch (_: ProtocolException) {
                throw TimeoutException()
            } catch (_: CancellationException) {
                throw ApiException()
            } catch (error: Exception) {
                throw NetworkRequestException(error)
            }
        }

        private fun parseOrNull(raw: String?): ServerJson? =
            try {
                raw?.let { it.fromJsonSafe(ServerJson::class.java) }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
                null
            }

        /**
         * An analytics failure is only logged, so logout still runs; the event is sent only when
         * action is non-empty.
         */
        private fun handleInvalidAuth(action: String?) {
            try {
                if (!action.isNullOrEmpty()) {
                    val map = HashMap<String, Any>()
                    map[action] = UserSession.userId
                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            AppHelper.performLogout(Application.getInstance(), true)
        }

        /**
         * Open so an anonymous subclass can capture String as the type argument.
         */
        private open class StringTypeToken : TypeToken<String>()
    }


    class ServerJsonToken : TypeToken<ServerJson?>()


     /**
      * Sends the request and wraps the reply: subtitle holds urlAction, text holds the raw body,
      * checked marks a server error. Parse failures never throw; only request failures do, mapped
      * by type below.
      */
     suspend  fun requestCoroutine2(api: ApiHttpClient, url: String, form: FormBody.Builder?, urlAction: String?, token: String, clazz: Class<*>?): TextHolder  {
        try {
            RefreshThrottle.checkAndFetch(urlAction)
            // A null form sends the request with no body.
            val str: String? = api.sendRequest(url, if (form != null) ApiConfig.buildFormBody(form, urlAction) else null, token)
            val textHolder = TextHolder()
            textHolder.subtitle = urlAction
            textHolder.text = str
            var serverJson: ServerJson? = null
            try {
                // Unparsable replies leave serverJson null, so no logout happens and checked stays
                // false.
                serverJson = str?.let { it.fromJsonSafe(ServerJson::class.java) }
            } catch (e: java.lang.Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                val errorMessage = serverJson?.str
                // the server rejected the session: report it and log the user out
                if (errorMessage != null && errorMessage.trim().toString().startsWith(ApiConfig.appName) && UserSession.isSubscribed
                ) {
                    // Reporting failures must not skip the logout below.
                    try {
                        if (!urlAction.isNullOrEmpty()) {
                            val hashMap: HashMap<String, Any> = HashMap()
                            hashMap.put(urlAction, UserSession.userId)
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMap)
                        }
                    } catch (e: java.lang.Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: java.lang.Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                textHolder.checked = serverJson != null && serverJson!!.IsError()
            } catch (e: java.lang.Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {

                if (clazz == null) {
                    // Gson returns null for the empty string, so a null reply leaves the message
                    // null.
                    textHolder.value = (GsonHolder.gson.fromJson(str ?: "", ServerJsonToken().type))
                } else if (ServerJson::class.java.simpleName == "String") {
                    textHolder.value = (str ?: "")
                } else if (clazz == ServerJson::class.java) {
                    textHolder.value = (serverJson)
                } else {
                    textHolder.value = (GsonHolder.gson.fromJson(str ?: "", clazz))
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                // When typed parsing fails the raw text is kept instead; the trace is printed only
                // if even that fails.
                val rawText = str ?: ""
                try {
                    textHolder.value = (rawText)
                } catch (ignored: Exception) {
                    // the message stays unset when it cannot hold the raw text
                }
                if (textHolder.value == null) e.printStackTrace()
            }

            return textHolder


        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw  TimeoutException()
        } catch (e: CancellationException) {
            throw   ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }



    private suspend fun submitReferral(
        api: ApiHttpClient, url: String?, body: FormBody.Builder?,
        key: String?, sendInvalidAuth: String?
    ): TextHolder {
        // Failures map to app errors: connect, unknown-host and socket-timeout become
        // CancelException, ProtocolException becomes TimeoutException, cancellation becomes
        // ApiException, anything else is wrapped in NetworkRequestException.
        try {
            RefreshThrottle.checkAndFetch(key)
            val formBody = if (body != null) {
                ApiConfig.buildFormBody(body, key)
            } else {
                null
            }
            val response: String? = api.sendRequest(url ?: "", formBody, sendInvalidAuth)
            val result = TextHolder()
            result.subtitle = key
            result.text = response
            var serverResponse: ServerJson? = null
            var parseException: Exception? = null
            // A null response skips parsing, so isError stays false and no logout check runs.
            if (response != null) {
                try {
                    serverResponse = response.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    parseException = e
                }
            }
            // A parse failure is only logged, and the session check is skipped.
            if (parseException != null) {
                Log.i("MYTAT", "parse: " + parseException.message)
                parseException.printStackTrace()
            } else if (serverResponse != null) {
                try {
                    val str = serverResponse.str
                    val status = if (str != null) str.trim() else null
                    // A marker in the server status means the session is no longer valid
                    if (status != null && status.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            // Analytics is sent only for a non-empty key, and its failure never
                            // blocks the logout.
                            if (key != null && key.isNotEmpty()) {
                                val params: HashMap<String, Any> = HashMap()
                                params[key] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
            }
            try {
                result.checked = serverResponse != null && serverResponse.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // Decodes the body as a JSON string; anything else throws and falls back to the
                // raw text, with null becoming "".
                val parsed = GsonHolder.gson.fromJson<String>(response?:"", object : TypeToken<String>() {}.type)
                result.value = parsed
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    result.value = response?:""
                } catch (e: Exception) {
                }
                // The stack trace is printed only when the fallback also left nothing parsed.
                if (result.value == null) {
                    e.printStackTrace()
                }
            }

            return result
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (ex: Exception) {
            throw NetworkRequestException(ex)
        }
    }




    class EmojiesTypeToken : TypeToken<MyEmojiesResponse>()

        /**
         * Sends a form request and wraps the reply. Parse and logout failures are only logged;
         * transport failures are mapped to the app's own exceptions.
         */
        private suspend fun sendRequestWithForm(
            api: ApiHttpClient,
            path: String,
            builder: FormBody.Builder?,
            reqNo: String,
            error: String?,
        ): TextHolder {
            try {
                // Runs before the body is built, so a throttled call never reaches the network.
                RefreshThrottle.checkAndFetch(reqNo)

                val body = builder?.let { ApiConfig.buildFormBody(it, reqNo) }
                //send request
                val rBody = api.sendRequest(path, body, error)
                // A non-string reply fails this cast and surfaces as NetworkRequestException.
                val res = rBody as String?
                //wrap response together with its request id
                val holder = TextHolder()
                // The request id travels with the reply so callers can match them.
                holder.subtitle = reqNo
                holder.text = res
                //wrap error data into server json model
                var sj: ServerJson? = null
                var p: java.lang.Exception? = null
                try {
                    if (res != null)
                        sj = res.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    p = e
                }

                try {
                    if (p == null)
                        sj?.let {
                            // A reply containing the app name for a subscribed user is treated as
                            // an auth failure.
                            if (it.getStr()!=null && it.getStr()!!.trim().startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                                try {
                                    if (reqNo.isNotEmpty()) {
                                        val data = HashMap<String, Any>()
                                        data[reqNo] = UserSession.userId
                                        AnalyticsLogger.reportEventWithParams(
                                            AppEvents.InvalidAuth,
                                            data
                                        )
                                    }
                                } catch (ex: Exception) {
                                    Log.i("MYTAT", "parse: " + ex.message)
                                    ex.printStackTrace()
                                }
                                // Runs even if the analytics report failed, since that failure is
                                // caught above.
                                AppHelper.performLogout(Application.getContext(), true);

                            }
                        }
                }catch (e:Exception){
                    // Failures from reporting or logout are kept here and logged, not thrown.
                    p = e
                }
                if (p != null) {
                    Log.i("MYTAT", "parse: " + p.message)
                    p.printStackTrace()
                }


                try {
                    holder.checked = sj != null && sj.IsError()
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {

                    // Decodes a JSON string literal. If that fails the raw text is kept, and a
                    // null reply becomes "".
                    holder.value = GsonHolder.gson.fromJson<String>(res ?: "", object : TypeToken<String>() {}.type)
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: " + ex.message)
                    try {
                        holder.value = res ?: ""
                    } catch (e: java.lang.Exception) {
                    }
                    if (holder.value == null)
                        ex.printStackTrace()
                }
                return holder
            } catch (e: java.net.ConnectException) {
                // Connection, host lookup and socket timeout failures all become CancelException.
                throw CancelException()
            } catch (e: java.net.UnknownHostException) {
                throw CancelException()
            } catch (e: java.net.SocketTimeoutException) {
                throw CancelException()
            } catch (e: java.net.ProtocolException) {
                throw TimeoutException()
            } catch (e: java.util.concurrent.CancellationException) {
                throw ApiException()
            } catch (e: Exception) {
                // The first matching catch wins, so this catch-all must stay after the specific
                // mappings.
                throw NetworkRequestException(e)
            }
        }

    /**
     * Sends a form POST and wraps the reply in a TextHolder; network failures come out as the app's
     * own exception types.
     */
    suspend fun postForm(
        requestBodyFormatter: ApiHttpClient,
        path: String,
        formBuilder: FormBody.Builder?,
        key: String?,
        value: String,
    ): TextHolder {
        try {
            // Runs before the body is built, so an exception here means no request is sent.
            RefreshThrottle.checkAndFetch(key)
            // A null builder sends no body rather than an empty form.
            val requestBody = formBuilder?.let { ApiConfig.buildFormBody(it, key) }
            val responseText = requestBodyFormatter.sendRequest(path, requestBody, value)
            val holder = TextHolder().apply {
                subtitle = key
                text = responseText
                var serverJson: ServerJson? = null
                responseText?.let {
                    try {
                        serverJson = it.fromJsonSafe(ServerJson::class.java)
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: ${ex.message}")
                        ex.printStackTrace()
                    }
                }
                serverJson?.let {
                    try {
                        it.getStr()?.let { errorMessage ->
                            // A server message with this prefix means the session is no longer valid
                            if (errorMessage.trim().startsWith(ApiConfig.appName)) {
                                // Only a subscribed session is logged out; otherwise the auth
                                // message is just passed back.
                                if (UserSession.isSubscribed) {
                                    try {
                                        // The key becomes the analytics parameter name, so the
                                        // event is skipped when the key is null or empty.
                                        if (!key.isNullOrEmpty()) {
                                            AnalyticsLogger.reportEventWithParams(
                                                AppEvents.InvalidAuth,
                                                hashMapOf<String, Any?>().apply {
                                                    this[key] = UserSession.userId
                                                },
                                            )
                                        }
                                    } catch (ex: Exception) {
                                        Log.i("MYTAT", "parse: ${ex.message}")
                                        ex.printStackTrace()
                                    }
                                    // Runs even if the analytics report threw.
                                    AppHelper.performLogout(Application.getInstance(), true)
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: ${ex.message}")
                        ex.printStackTrace()
                    }
                }
                try {
                    // False when the reply was null, unparsable or not an error.
                    checked = serverJson?.IsError() == true
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: ${ex.message}")
                    ex.printStackTrace()
                }
                try {
                    this.value = GsonHolder.gson.fromJson<Any>(
                        responseText ?: "",
                        StringTypeToken().getType(),
                    )
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: ${ex.message}")
                    try {
                        // Falls back to the raw reply, or an empty string when the reply was null.
                        this.value = responseText ?: ""
                    } catch (ignored: Exception) {
                    }
                    if (this.value == null) ex.printStackTrace()
                }
            }
            return holder
        } catch (e: ConnectException) {
            // Connect, host-lookup and timeout failures all become CancelException.
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw ApiException()
        } catch (e: CancellationException) {
            // CancellationException is an IllegalStateException, so it is caught before the
            // generic Exception handler.
            throw CancelException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }







    /**
     * Sends a form request and wraps the response. Parse and logout failures are only logged;
     * transport failures are rethrown as app exceptions.
     */
    suspend fun sendAuthRequest(
        service: ApiHttpClient,
        url: String,
        formBuilder: FormBody.Builder?,
        key: String?,
        tag: String
    ): TextHolder {
        return try {
            RefreshThrottle.checkAndFetch(key)
            val requestBody = formBuilder?.let { ApiConfig.buildFormBody(it, key) }
            val json = service.sendRequest(url, requestBody, tag)
            val t = TextHolder()
            t.subtitle = key
            t.text = json
            var job: ServerJson? = null
            try {
                // A parse failure leaves job null, so the session check is skipped and the error
                // flag stays false.
                if (json != null) job = json.fromJsonSafe(ServerJson::class.java)
            } catch (ex: java.lang.Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                // A matching server message for a signed-in user means the session is no longer valid
                if (job?.str?.trim()
                        ?.let { it.startsWith(ApiConfig.appName, false) } == true && UserSession.isSubscribed) {
                    try {
                        // The key is used as the event parameter name, so nothing is reported
                        // without one.
                        if (!key.isNullOrEmpty()){
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMapOf<String, Any>(key to UserSession.userId));
                        }
                    } catch (ex: java.lang.Exception) {
                        Log.i("MYTAT", "parse: " + ex.message)
                        ex.printStackTrace()
                    }
                    // Runs even if reporting failed, since reporting has its own catch.
                    AppHelper.performLogout(Application.getContext(), true);
                }
            } catch (ex: java.lang.Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                // True only when the response parsed and reports an error.
                t.checked = job != null && job.IsError()
            } catch (ex: java.lang.Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                // A null response is parsed as empty text. If parsing throws, the raw response
                // string is stored instead.
                t.value = GsonHolder.gson.fromJson(json ?: "", object :
                    TypeToken<Any>() {}.type)
            } catch (gex: java.lang.Exception) {
                Log.i("MYTAT", "parse: " + gex.message)
                try {
                    t.value = json ?: ""
                } catch (ee: java.lang.Exception) {
                }
                if (t.value == null)
                    gex.printStackTrace()
            }
            t
        } catch (ex: ConnectException) {
            throw CancelException()
        } catch (ex: UnknownHostException) {
            throw CancelException()
        } catch (ex: SocketTimeoutException) {
            throw CancelException()
        } catch (ex: java.net.ProtocolException) {
            throw TimeoutException()
        } catch (ex: java.util.concurrent.CancellationException) {
            throw ApiException()
        } catch (ex: Exception) {
            throw NetworkRequestException(ex)
        }
    }


    /**
     * Sends a form POST and wraps the reply. Parse and logout errors are only logged, so just
     * request failures reach the outer catches.
     */
    suspend fun formPost(
        repository: ApiHttpClient,
        url: String,
        formBuilderBlock: FormBody.Builder?,
        userName: String? = null,
        tokenHeaderAbst: String?,
    ): TextHolder {
        // The specific network catches at the end must stay ahead of the generic Exception catch,
        // or they would never match.
        try {
            RefreshThrottle.checkAndFetch(userName)
            // A null builder sends a null body rather than an empty form.
            val builder = formBuilderBlock?.let {
                ApiConfig.buildFormBody(it, userName)
            }
            var text = repository.sendRequest(
                url,
                builder,
                tokenHeaderAbst
            )
            val res = TextHolder()
            res.subtitle = userName
            res.text=text
            var js: ServerJson? = null
            var error: Exception? = null
            try {
                js = text?.let {
                    it.fromJsonSafe(ServerJson::class.java)
                }
            } catch (e: Exception) {
                error = e
            }
            try {

                if (error == null && js != null) {
                    val str = js?.str
                    str?.trim()?.let {
                        // A trimmed server message starting with appName, while subscribed, forces a
                        // logout.
                        if (it.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {

                            // Reporting has its own try, so a failed report cannot block the
                            // logout below.
                            try {
                                if (!userName.isNullOrEmpty()) {
                                    val params = HashMap<String, Any>()
                                    params[userName] = UserSession.userId

                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: ${e.message}")
                                e.printStackTrace()
                            }
                            app.helpers.AppHelper.performLogout(ir.melvono.baham.util.Application.getInstance(),true)
                        }
                    }
                }

            } catch (e: Exception) {
                error = e
            }
            if (error != null) {
                Log.i("MYTAT", "parse: ${error.message}")
                error.printStackTrace()
            }
            try {
                res.checked = js != null && js.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")

                e.printStackTrace()
            }

            try {
                // A null response is treated as empty text.
                val text2:String=text ?: ""
                // Decode the reply as a JSON string literal. Any other reply falls back to the raw
                // text.
                res.value = GsonHolder.gson.fromJson<String>(text2, object : TypeToken<String>() {}.type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")

                // Fall back to the raw response text
                val text2:String=text ?: ""
                try {
                    res.value = text2
                }catch (e:Exception){}

                if (res.value==null) {
                    e.printStackTrace()
                }
            }
            return res
        } catch (e: java.net.ConnectException) {
            // Connection, DNS and socket-timeout failures all become CancelException.
            throw CancelException()
        }catch (e: UnknownHostException) {
            throw CancelException()
        }catch (e: java.net.SocketTimeoutException) {
            throw CancelException()
        }catch (e: java.net.ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            // Coroutine cancellation also lands here and is rethrown as ApiException.
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }


    /**
     * Sends a form request through the given requester and wraps the answer.
     *
     * @param requester           Performs the actual request.
     * @param url                 The API endpoint URL.
     * @param formBuilder         A FormBody.Builder with key-value pairs, or null for no body.
     * @param balancingIdentifier Identifier used for the balancing check and for building the body.
     * @param translateheader     Optional header value passed on to the requester.
     * @return The response wrapped in a TextHolder.
     * @throws CancelException         on connection, unknown host or socket timeout errors.
     * @throws TimeoutException        on protocol errors.
     * @throws ApiException            if the call is cancelled.
     * @throws NetworkRequestException on any other error.
     */
    suspend fun sendFormRequest20(
        requester: ApiHttpClient,
        url: String,
        formBuilder: FormBody.Builder?,
        balancingIdentifier: String?,
        translateheader: String?
    ): TextHolder {
        try {
            // Any exception thrown here skips the request and goes through the exception mapping
            // below.
            RefreshThrottle.checkAndFetch(balancingIdentifier)
            // Without a builder no body is built and null is sent.
            val body = formBuilder?.let { ApiConfig.buildFormBody(formBuilder, balancingIdentifier) }
            val response = requester.sendRequest(url, body, translateheader)
            var data: TextHolder = TextHolder()
            data.subtitle = balancingIdentifier
            data.text = response
            var json: ServerJson? = null
            try {
                // Parse failures are logged and swallowed, so the result is still returned; json
                // then stays null.
                json = if (response != null) response.fromJsonSafe(ServerJson::class.java) else null
                if (json != null && json.str!=null){
                    val shortener = json.str.trim().toString()
                    // The session is logged out only when the trimmed str starts with appName and
                    // the user is subscribed.
                    if (shortener!=null && shortener.startsWith(ApiConfig.appName) && UserSession.isSubscribed){
                        try {
                            // A failure while reporting the event is logged and does not stop the
                            // logout below.
                            if (!balancingIdentifier.isNullOrEmpty())
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,
                                    hashMapOf(Pair(balancingIdentifier,UserSession.userId)))
                        }catch (e:Exception){
                            Log.i("MYTAT", "parse: "+e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: "+e.message)
                e.printStackTrace()
            }
            try {
                // With no response or an unparsable one, checked is false.
                data.checked = if (json != null) json.IsError() else false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: "+e.message)
                e.printStackTrace()
            }
            try {
                // A JSON object or array body throws here, and value falls back to the raw
                // response text; a null response is read as "".
                data.value = GsonHolder.gson.fromJson<String>(response ?: "", TypeTokens.StringTypeToken().type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: "+e.message)
                var resp = response ?: ""
                try {
                    data.value = resp
                } catch (e: Exception) {
                }
                if (data.value == null)
                    e.printStackTrace()
            }

            return data
        } catch (ex: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (ex: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (ex: CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }

    // Type token for reading the response as a JSON string value.
    private object TypeTokens {
        /**
         * Subclassing keeps the String type argument at runtime for Gson.
         */
        class StringTypeToken : TypeToken<String>()
    }



    suspend fun sendFormRequest(
        requestClient: ApiHttpClient,
        endpoint: String,
        rawBody: FormBody.Builder?,
        label: String?,
        version: String
    ): TextHolder {
        try {
            RefreshThrottle.checkAndFetch(label)
            // A null builder sends the request without a body.
            val body = rawBody?.let { ApiConfig.buildFormBody(it, label) }
            val responseStr = requestClient.sendRequest(endpoint, body, version) as String?

            val apiResult = TextHolder()
            apiResult.subtitle = label
            apiResult.text = responseStr
            var serverJson: ServerJson? = null
            var err :Exception? = null

            try {
                serverJson= responseStr?.fromJsonSafe(ServerJson::class.java)
                // Server reports an invalid session: log the event and sign the user out
                if( serverJson?.str?.trim()?.startsWith(ApiConfig.appName)==true && UserSession.isSubscribed){
                    try {
                        if (!label.isNullOrEmpty()) {
                            val params = hashMapOf<String,Any>()
                            params[label] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,params)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }
                    // Runs even when the analytics report fails, because that failure is caught
                    // separately.
                    AppHelper.performLogout(Application.getContext(),true)
                }
            }
            catch (e: Exception) {
                // Parse failures are only logged, and the result is still returned with its raw
                // text.
                err=e
            }
            if (err != null) {
                Log.i("MYTAT", "parse: ${err.message}")
                err.printStackTrace()
            }
            try {
                // A missing or unparsed response counts as not an error.
                apiResult.checked = serverJson?.IsError()?:false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                // Decodes the body as a JSON string value, and a body that is not one falls back
                // to the raw text.
                apiResult.value = GsonHolder.gson.fromJson<String>(responseStr ?: "", object : TypeToken<String>() {}.type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    apiResult.value = responseStr ?: ""
                } catch (_: Exception) {}
                if (apiResult.value == null) e.printStackTrace()
            }
            return apiResult
        } catch (e: ConnectException) {
            // Connection, DNS and socket-timeout failures all surface as CancelException.
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            // A ProtocolException is reported as TimeoutException, not CancelException.
            throw TimeoutException()
        } catch (e: CancellationException) {
            // Coroutine cancellation is caught before the generic branch below and becomes
            // ApiException.
            throw ApiException()
        }
        catch (e: Exception) {
            // Any other failure is wrapped, including ones from the throttle check or body
            // building.
            throw NetworkRequestException(e)
        }
    }

    /**
     * Only builds the call; nothing is sent until call() runs.
     */
    operator fun invoke(service: ApiHttpClient, file:String, formBuilder: FormBody.Builder?, mName:String, BearerToken: String, type:Class<ServerJson>?)= RequestCall(service, file, formBuilder, mName, BearerToken, type)
    class RequestCall(
        private val service: ApiHttpClient,
        private val file: String,
        private val formBuilder: FormBody.Builder?,
        private val mName: String,
        private val BearerToken: String,
        private val type: Class<ServerJson>?,
    ) {

        suspend fun call(): TextHolder {
            try {
                // Runs before the request, so its failures go through the same exception mapping
                // as transport errors.
                RefreshThrottle.checkAndFetch(mName)
                val text= service.sendRequest(
                    file,
                    formBuilder?.let { ApiConfig.buildFormBody(it, mName) },
                    BearerToken
                )
                val hold = TextHolder()
                hold.subtitle = mName
                hold.text = text
                // Declared outside the try so a parse failure leaves it null instead of aborting;
                // checked then defaults to false.
                var json:ServerJson?=null
                try {
                    json = text?.fromJsonSafe(ServerJson::class.java)
                    val cond=json?.str?.trim()
                    // the server rejected the session: report it and log the user out
                    if(cond?.startsWith(ApiConfig.appName)==true && UserSession.isSubscribed) {
                        try {
                            // The event is sent only for a non-empty mName, which is also the
                            // parameter key.
                            mName.takeIf { it.isNotEmpty() }?.also {
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,
                                    hashMapOf(
                                        mName to UserSession.userId))
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: "+e.message)
                            e.printStackTrace()
                        }
                        // Outside the inner try, so logout still happens if reporting the event
                        // fails.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: "+e.message)
                    e.printStackTrace()
                }
                try {
                    hold.checked = json?.IsError() ?: false
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: "+e.message)
                    e.printStackTrace()
                }
                try {
                    hold.value = if (type == null) {
                        GsonHolder.gson.fromJson(text ?: "", object : TypeToken<ServerJson>() {}.type)
                    } else if (ServerJson::class.java.simpleName == "String"){
                        (text ?: "") as ServerJson
                    } else{
                        // Reuses the envelope parsed above instead of parsing the text twice.
                        if(type == ServerJson::class.java)
                            json
                        else GsonHolder.gson.fromJson(text ?: "", type)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: "+e.message)
                    val fallback = text ?: ""
                    try {
                        hold.value = fallback as ServerJson
                    } catch (ignored: Exception) {
                    }
                    // The stack trace is printed only when the fallback also left value unset.
                    if (hold.value == null){
                         e.printStackTrace()
                    }
                }
                return hold
            } catch (e: ConnectException) {
                // Parse errors are handled inside, so only throttle, form-building and transport
                // failures arrive here; connect, DNS and socket-timeout failures all become
                // CancelException.
                throw CancelException()
            } catch (e: UnknownHostException) {
               throw CancelException()
            } catch (e: SocketTimeoutException) {
                throw CancelException()
            } catch (e: ProtocolException) {
                throw  TimeoutException()
            }catch (e: CancellationException){
                throw ApiException()
             }
            catch (e:Exception) {
                throw NetworkRequestException(e)
            }
        }

    }



    /**
     * Sends the request and wraps the raw body, error flag and parsed value in one TextHolder;
     * transport failures become app exceptions.
     */
    @Throws(ApiException::class)
    suspend fun sendRequest(
        api: ApiHttpClient,
        url: String,
        requestBodyBuilder: FormBody.Builder?,
        key: String?,
        method: String,
        cls: Class<*>? = null

    ): TextHolder {

        try {

            RefreshThrottle.checkAndFetch(key)

            /**build request body */
            val body = requestBodyBuilder?.let { ApiConfig.buildFormBody(it, key) }

            /**send request  */
            val responseBody = api.sendRequest(url, body, method)

            val result = TextHolder().apply {
                subtitle = key
                text = responseBody
            }

            var parsed: ServerJson? = null
            // Parse failures are only logged, leaving parsed null so isError stays false.
            try {
                parsed = responseBody?.fromJsonSafe(ServerJson::class.java)

                // A response whose str starts with the app name, for a subscribed user, is treated
                // as failed auth and forces logout.
                if (parsed?.str?.trim()?.toString()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                    try {
                        key?.let {
                            if (it.isNotEmpty()) {
                                val hashMap = HashMap<String, Any>()
                                hashMap[it] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMap)
                            }
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    // Logout runs even if the analytics report above throws.
                    AppHelper.performLogout(Application.getInstance(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                result.checked = parsed?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            result.value = try {
                when {
                    // With no class given, the body is parsed as the channel message type.
                    null == cls -> GsonHolder.gson.fromJson(responseBody ?: "",ChannelMessageTypeToken().type)
                    ChannelMessageResponse::class.java.simpleName == "String" -> responseBody ?: ""
                    // Reuses the object already parsed above instead of parsing again.
                    cls == ServerJson::class.java->parsed
                    else -> GsonHolder.gson.fromJson(responseBody ?: "", cls)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    (responseBody ?: "") as ChannelMessageResponse
                } catch (e: Exception) {
                    null
                } ?: kotlin.run {
                    e.printStackTrace()
                    null
                }
            }

            return result

        } catch (_: ConnectException) {
            throw errors.CancelException()
        } catch (_: UnknownHostException) {
            throw errors.CancelException()
        } catch (_: SocketTimeoutException) {
            throw errors.CancelException()
        } catch (_: ProtocolException) {
            throw errors.TimeoutException()
        } catch (_: CancellationException) {
            throw errors.ApiException()
        } catch (e: Exception) {
            throw errors.NetworkRequestException(e)
        }
    }


    /**
     * Sends one request to path and wraps the raw text, with key as subtitle, in a TextHolder.
     */
    class RequestContinuation4(
        private val client: ApiHttpClient,
        private val path: String,
        private val formBuilder: FormBody.Builder?,
        private val key: String?,
        private val tag: String?,
        private val responseClass: Class<*>?
    ) {

        suspend fun run(): TextHolder {
            try {
                // The throttle check runs before any body is built or sent.
                RefreshThrottle.checkAndFetch(key)

                // Without a form builder the request is sent with a null body.
                val body = formBuilder?.let { ApiConfig.buildFormBody(it, key) }
                val result = client.sendRequest(path, body, tag)

                val holder = TextHolder().apply {
                    subtitle = key
                    text = result
                }

                // Logs out when ServerJson.str starts with the configured prefix
                val jsonResult = try { result?.fromJsonSafe(ServerJson::class.java) } catch (e: Exception) { Log.i("MYTAT", "parse: " + e.message); e.printStackTrace(); null }

                try {
                    (try { jsonResult?.str } catch (e: Exception) { Log.i("MYTAT", "parse: " + e.message); e.printStackTrace(); null })?.trim()?.let { str ->
                        if (str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                            // A failure while reporting the event is only logged and does not stop
                            // the logout below.
                            try {
                                if (key?.isNotEmpty() == true) {
                                    val params = hashMapOf<String, Any?>()
                                    params[key!!] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                                }
                            } catch (e: Exception) { Log.i("MYTAT", "parse: " + e.message); e.printStackTrace() }
                            AppHelper.performLogout(Application.getInstance(), true)
                        }
                    }
                } catch (e: Exception) { Log.i("MYTAT", "parse: " + e.message); e.printStackTrace() }

                // Stays false when the response is empty or cannot be parsed.
                holder.checked = try { jsonResult?.IsError() == true } catch (e: Exception) { Log.i("MYTAT", "parse: " + e.message); e.printStackTrace(); false }

                // Parse response into target class
                try {
                    // With no responseClass the text is parsed into the type held by
                    // SupportersResponseToken.
                    holder.value = if (responseClass == null) {
                        GsonHolder.gson.fromJson(result ?: "", SupportersResponseToken().type)
                    } else when {
                        SupportersResponse::class.java.simpleName == "String" -> (result ?: "") as SupportersResponse
                        responseClass == ServerJson::class.java -> jsonResult as SupportersResponse
                        else -> GsonHolder.gson.fromJson(result ?: "", responseClass)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    // Falls back to the raw text; a failed cast is ignored, and the stack trace is
                    // printed only when value is still null.
                    try { holder.value = (result ?: "") as SupportersResponse } catch (_: Exception) { }
                    if (holder.value == null) e.printStackTrace()
                }

                return holder
            } catch (net: ConnectException) {
                // Connect, unknown-host and socket-timeout failures all surface as
                // CancelException.
                throw CancelException()
            } catch (uhe: UnknownHostException) {
                throw CancelException()
            } catch (ste: SocketTimeoutException) {
                throw CancelException()
            } catch (prot: ProtocolException) {
                throw TimeoutException()
            } catch (cancel: CancellationException) {
                // This catch must stay ahead of the generic Exception catch, or cancellation would
                // be wrapped as NetworkRequestException.
                throw ApiException()
            } catch (e: Exception) {
                throw NetworkRequestException(e)
            }
        }

    }



    suspend fun sendFormRequest(
        client: ApiHttpClient,
        url: String,
        formRequestBody: FormBody.Builder?,
        key: String?,
        token: String?,
        returnType: Class<*>?
    ): TextHolder {
        // Every failure below is rethrown as an app error: connect, unknown-host and timeout
        // failures become CancelException, protocol errors ApiException, cancellation
        // CancelException, and anything else NetworkRequestException. The specific catches must
        // stay ahead of the final Exception catch.
        try {
            RefreshThrottle.checkAndFetch(key)

            val body: FormBody? = formRequestBody
                ?.let { body -> ApiConfig.buildFormBody(body, key) }

            val returnString = client.sendRequest(url, body, token) as String?

            // trying to parse the result
            val result: TextHolder = TextHolder()
            result.subtitle = key
            result.text = returnString
            var responseJson: ServerJson? = null
            // Parse failures here are only logged, so a result carrying the raw response is still
            // returned.
            try {
                responseJson = returnString?.fromJsonSafe(ServerJson::class.java)
                responseJson?.str?.trim()?.let { errorStr ->
                    // an error text starting with the app name means the session is no longer valid
                    if (errorStr.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        // A failed analytics report must not stop the logout below, so it is
                        // caught separately.
                        try {
                            if (!key.isNullOrEmpty())
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth, hashMapOf(key to UserSession.userId)
                                )
                        } catch (ex: Exception) {
                            Log.i("MYTAT", "parse: ${ex.message}")
                            ex.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }

            try {
                // A missing or unparseable response counts as not an error.
                result.checked = (responseJson?.IsError() == true)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }
            try {
                // orEmpty() turns a null response into "", which Gson parses to null rather than
                // throwing.
                if (returnType == null)
                    result.value = GsonHolder.gson.fromJson<ServerJson>(returnString.orEmpty(), object : TypeToken<ServerJson>() {}.type)
                else if (ServerJson::class.java.simpleName == "String") {
                    @Suppress("UNCHECKED_CAST")
                    result.value = returnString.orEmpty() as ServerJson?
                } else if (returnType == ServerJson::class.java) {
                    // Reuses the object parsed above instead of parsing the string again.
                    result.value = responseJson
                } else
                    result.value = GsonHolder.gson.fromJson(returnString.orEmpty(), returnType)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                try {
                    @Suppress("UNCHECKED_CAST")
                    result.value = returnString.orEmpty() as ServerJson?
                } catch (_: Exception) {

                }
                // The stack trace is printed only when no fallback data was stored.
                if (result.value == null)
                    ex.printStackTrace()
            }
            return result

        } catch (ex: ConnectException) {
            throw errors.TimeoutException()

        } catch (ex: UnknownHostException) {
            throw errors.TimeoutException()

        } catch (t: SocketTimeoutException) {
            throw errors.TimeoutException()

        } catch (ex: ProtocolException) {
            throw errors.ApiException()

        } catch (ex: CancellationException) {
            throw errors.CancelException()

        } catch (ex: Exception) {
            throw errors.NetworkRequestException(ex)
        }
    }



    private suspend fun postFormBody(
        requestor: ApiHttpClient,
        url: String,
        params: FormBody.Builder?,
        caller: String?,
        cancellationSignal: String?
    ): TextHolder {

        return try {
            // Runs before the body is built, so if it throws, no request is sent and the catch
            // clauses below handle it.
            RefreshThrottle.checkAndFetch(caller)

            // A null builder sends the request with a null body.
            val formBody = params?.let {
                ApiConfig.buildFormBody(it, caller)
            }

            val raw = requestor.sendRequest(url, formBody, cancellationSignal)

            // Each parse step below has its own try, so one failing step still lets the later
            // fields be set. Only failures from the steps above reach the outer catches.
            TextHolder().apply {
                subtitle = caller
                text = raw

                var serverResponse: ServerJson? = null
                try {
                    serverResponse = raw?.fromJsonSafe(ServerJson::class.java)

                    val str = serverResponse?.getStr()
                    // A response starting with the app marker means the session is no longer valid
                    if (str != null &&
                        str.trim().startsWith(ApiConfig.appName) &&
                        UserSession.isSubscribed
                    ) {
                        // Caught separately so that an analytics failure does not skip the logout
                        // below.
                        try {
                            if (!caller.isNullOrEmpty()) {
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    hashMapOf(caller to UserSession.userId)
                                )
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }

                        AppHelper.performLogout(Application.getContext(), true)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }

                try {
                    // Stays false when the body did not parse or raw was null.
                    checked = serverResponse?.IsError() == true
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }

                try {
                    // Fills value only when the body is a JSON array. A null raw is passed as an
                    // empty string.
                    value = GsonHolder.gson.fromJson(
                        raw ?: "",
                        object : TypeToken<ArrayList<Any>>() {}.type
                    )
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    try {
                        value = (raw ?: "") as ArrayList<Any>
                    } catch (ignored: Exception) {
                    }
                    if (value == null) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }


    /**
     * Executes the LeftFromGroup API call.
     * Params:
     *   - username: The current user name.
     *   - GID: The group identifier.
     *   - GMember: The member leaving.
     */
    suspend fun leaveGroupSuspend(gid: String?, gMember: String?): TextHolder {
        // Null gid or gMember is sent as an empty field, so all three keys are always posted.
        val formBody = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("GID", gid ?: "")
            .add("GMember", gMember ?: "")
        val requestClient = client
        val url = Public_Data.getServerDefaultUrl()
        val action = "LeftFromGroup"
        return RemoteCall(action) {
            try {
                RefreshThrottle.checkAndFetch(action)
                val body = ApiConfig.buildFormBody(formBody, action)
                val response: String? = requestClient.sendRequest(
                    url,
                    body,
                    null
                )
                val apiResult = TextHolder()
                apiResult.subtitle = action
                apiResult.text = response
                var serverJson: ServerJson? = null
                // A parse failure is only logged and leaves serverJson null, so a result is still
                // built and returned.
                try {
                    serverJson = response
                        ?.fromJsonSafe(ServerJson::class.java)
                    // A response whose str starts with appName, for a subscribed user, is treated as
                    // invalid auth: the event is reported and the user is logged out. The logout
                    // still runs when reporting fails, because that failure is caught on its own.
                    if (
                        serverJson != null &&
                        serverJson.str != null &&
                        serverJson.str!!.trim().startsWith(ApiConfig.appName) &&
                        UserSession.isSubscribed
                    ) {
                        try {
                            if (action.isNotEmpty()) {
                                // The event parameter is keyed by the action name and holds the
                                // user ID.
                                val params = HashMap<String?, String?>()
                                params[action] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    // isError is true only when parsing succeeded and the server marks an error; a
                    // null or unparsable response counts as no error.
                    apiResult.checked = (serverJson != null && serverJson.IsError())
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    if (ServerJson::class.java == null) {
                        apiResult.value =
                            GsonHolder.gson.fromJson(response ?: "", object : TypeToken<ServerJson?>() {
                            }.type)
                    } else if (ServerJson::class.java.simpleName == "String") {
                        apiResult.value = (response ?: "") as ServerJson
                    } else if (ServerJson::class.java == ServerJson::class.java) {
                        // This reuses the object parsed above without parsing again, so data is
                        // null whenever that parse failed.
                        apiResult.value = serverJson
                    } else {
                        apiResult.value = GsonHolder.gson.fromJson(response ?: "", ServerJson::class.java)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    val rawText = response ?: ""
                    // Fall back to the raw text when the typed result cannot be built
                    try {
                        apiResult.value = rawText as ServerJson
                    } catch (ignored: Exception) {
                    }
                    if (apiResult.value == null) {
                        e.printStackTrace()
                    }
                }
                // Callers get the raw response even when data could not be built.
                apiResult
            } catch (e: CancellationException) {
                throw ApiException()
            } catch (c: ConnectException) {
                throw CancelException()
            } catch (u: UnknownHostException) {
                throw CancelException()
            } catch (cc: SocketTimeoutException) {
                throw CancelException()
            } catch (pr: ProtocolException) {
                throw TimeoutException()
            } catch (e: Exception) {
                // This catch must stay after the specific ones above, or those failures would be
                // wrapped here instead.
                throw NetworkRequestException(e)
            }
        }.executeSuspend()
    }



    /**
     * Sends one request and wraps the raw text, method name and parsed ServerJson in a TextHolder;
     * transport failures are rethrown as the app's own exception types.
     */
    private suspend fun invalidAuthRequest(
        service: ApiHttpClient,
        url: String,
        formBuilder: FormBody.Builder?,
        methodName: String?,
        methodType: String
    ): TextHolder? {
        return try {
            // Runs before the form body is built and the request sent.
            RefreshThrottle.checkAndFetch(methodName)
            val body = formBuilder?.let { ApiConfig.buildFormBody(it, methodName) }
            val response = service.sendRequest(url, body, methodType)
            val textHolder = TextHolder()
            textHolder.subtitle = methodName
            textHolder.text = response
            var serverJson: ServerJson? = null
            // On a parse failure serverJson stays null, so the logout check below is skipped and
            // checked ends up false.
            try {
                serverJson = if (response != null)
                    response.fromJsonSafe(ServerJson::class.java)
                else null
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                // A server message starting with this marker means the session is no longer valid
                if (serverJson?.getStr()?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                    // Analytics is guarded separately so a reporting failure never stops the
                    // logout below.
                    try {
                        if (!methodName.isNullOrEmpty())
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                hashMapOf(methodName to UserSession.userId)
                            )
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)

                }

            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                textHolder.checked = serverJson?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                val type = object :
                    TypeToken<ServerJson?>() {}.type
                textHolder.value =
                    GsonHolder.gson.fromJson<ServerJson>(response ?: "", type)

            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    textHolder.value = (response ?: "") as ServerJson
                } catch (_: Exception) {

                }
                if (textHolder.value == null) {
                    e.printStackTrace()
                }
            }
            textHolder

        } catch (e: ConnectException) {
            // Connection refused, unknown host and socket timeout all surface as CancelException.
            throw CancelException()

        } catch (e: UnknownHostException) {
            throw CancelException()

        } catch (e: SocketTimeoutException) {
            throw CancelException()

        } catch (e: ProtocolException) {
            throw TimeoutException()

        } catch (e: CancellationException) {
            // This clause must stay ahead of the generic Exception clause, which would otherwise
            // wrap it as NetworkRequestException.
            throw ApiException()

        } catch (e: Exception) {
            throw NetworkRequestException(e)

        }
    }

    /**
     * Sends the form and wraps the reply in a TextHolder. Network failures are rethrown as the
     * app's own exception types, while parse failures only leave fields unset.
     */
    suspend fun postFormCoroutine4(
        client: ApiHttpClient,
        serverUrl: String?,
        form: FormBody.Builder? = null,
        key: String?,
        requestTag: String?
    ): TextHolder {

        try {
            // Runs before the request, so anything it throws is also mapped by the catches below.
            RefreshThrottle.checkAndFetch(key)
            val body = if (form != null) ApiConfig.buildFormBody(form, key) else null

            val response: String? = client.sendRequest(
                url = serverUrl ?: "",
                body = body,
                magent = requestTag
                )
            val result = TextHolder()
            result.subtitle = key
            result.text = response
            // A null or unparseable reply gives a null obj, which skips the logout check and
            // leaves isError false.
            val obj: ServerJson? = try {
                if (response != null) response.fromJsonSafe(ServerJson::class.java) else null
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
                null
            }

            // Each step after the request has its own try, so one failure cannot stop the others
            // or the return of result.
            try {
                val trimmed = obj?.str?.trim()
                // A server message starting with this prefix means the session is no longer valid
                if (trimmed?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                    try {
                        // The key is used as the event's parameter name, so nothing is reported
                        // without one.
                        if (key != null && key.isNotEmpty()) {
                            val list = HashMap<String, Any?>()
                            list[key] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, list)
                        }
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: " + ex.message)
                        ex.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                result.checked = obj != null && obj.IsError()
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                val type = object : TypeToken<String?>() {}.type
                // A reply that is a JSON string literal is unwrapped. If Gson rejects it, the raw
                // text is kept instead.
                result.value = GsonHolder.gson.fromJson<String>(
                    if (response == null) "" else response, type
                )
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                try {
                    result.value = response ?: ""
                } catch (_: Exception) {
                }
                if (result.value == null) {
                    ex.printStackTrace()
                }
            }

            return result
        }
        catch (e1: ConnectException) {
            throw CancelException()
        }
        catch (e2: UnknownHostException) {
            throw CancelException()
        }
        catch (timeout: SocketTimeoutException) { throw CancelException() }
        catch (timeout: ProtocolException) { throw TimeoutException() }
        catch (cancel: CancellationException) { throw ApiException() }
        catch (e: Exception) { throw NetworkRequestException(e) }

    }



    suspend fun authCheckedRequest(
        client: ApiHttpClient,
        url: String,
        formBuilder: FormBody.Builder?,
        key: String,
        senderId: String
    ): TextHolder {
        try {
            RefreshThrottle.checkAndFetch(key)
            // With no builder the request is sent without a form body.
            val formBody = formBuilder?.let { ApiConfig.buildFormBody(it, key) }
            val responseText = client.sendRequest(url, formBody, senderId)
            val textHolder = TextHolder().apply {
                this.subtitle = key
                this.text = responseText
            }
            var serverJson: ServerJson? = null
            var authError: Exception? = null

            try {
                val json = responseText?.let { text->
                    text.fromJsonSafe(ServerJson::class.java)
                }
                serverJson = json

                try {
                    // A null body or null getStr() skips the logout check.
                    val jsonStr = json?.getStr()?.trim()
                    // The server reports a rejected session: log the user out
                    if (jsonStr?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                        try {
                            if (!key.isNullOrEmpty()) {
                                val parms = HashMap<String, Any>()
                                // The event parameter is keyed by the request key and holds the
                                // current user id.
                                parms[key] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, parms)
                            }
                        } catch (ee: Exception) {
                            Log.i("MYTAT", "parse: ${ee.message}")
                            ee.printStackTrace()
                        }
                        // Logout runs even when the analytics report above throws, since that
                        // failure is caught separately.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                } catch (ee: Exception) {
                    authError = ee
                }
            } catch (ee: Exception) {
                authError = ee
            }

            // Parse and logout failures are only logged, so the caller still gets the response
            // holder.
            authError?.let { e->
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // Stays false when the body was null or did not parse as ServerJson.
                textHolder.checked = (serverJson != null && serverJson.IsError())
            } catch (ee: Exception) {
                Log.i("MYTAT", "parse: ${ee.message}")
                ee.printStackTrace()
            }

            try {
                textHolder.value =
                    GsonHolder.gson.fromJson(responseText ?: "", object : TypeToken<ShopDetail>() {}.type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                // When the body is not a ShopDetail, obj falls back to the raw text, or "" for a
                // null response.
                try {
                    textHolder.value = responseText ?: ""
                } catch (ee: Exception) {
                }
                if (textHolder.value == null)
                    e.printStackTrace()
            }
            return textHolder
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }

    class ResponseTypeToken : TypeToken<ShopDetail>()


    /**
     * Sends the request and wraps the raw text in a TextHolder. Failures while parsing the reply
     * are logged and swallowed, while transport failures are rethrown as app exceptions.
     */
    private suspend fun serverRequest(
        apiClient: ApiHttpClient,
        endpoint: String,
        body: FormBody.Builder?,
        action: String,
        param: String,
        responseType: Class<*>?
    ): TextHolder {
        try {
            // Runs before the body is built, so anything it throws skips the request and is
            // wrapped by the generic catch below.
            RefreshThrottle.checkAndFetch(action)
            val body = if (body != null) ApiConfig.buildFormBody(body, action) else null
            val response = apiClient.sendRequest(endpoint, body, param)
            val res = TextHolder()
            res.subtitle = action
            res.text = response
            // Lazy, so the reply is parsed at most once and the result is shared by the session
            // check, the error flag and the ServerJson branch. A null or unparsable reply gives
            // null.
            val serverJsonAll by lazy {
                try {
                    if (response != null) response.fromJsonSafe(ServerJson::class.java) else null
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                    null
                }
            }
            try {
                // The server reports an invalid session: report it and log the user out
                val str = serverJsonAll?.str?.trim()
                // Logout happens only when the reply text starts with the app name and the user is
                // subscribed.
                if (str?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                    try {
                        if (!action.isNullOrEmpty()) {
                            val properties = HashMap<String, Any>()
                            properties[action] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, properties)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }
                    // Runs even if reporting the event failed, because that failure is caught
                    // separately above.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                // A null reply or a failed parse leaves this false.
                res.checked = serverJsonAll?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                res.value = if (responseType==null)
                    GsonHolder.gson.fromJson(response ?: "", object : TypeToken<ServerJson>() {}.type)
                else if (
                    ServerJson::class.java.simpleName == String::class.java.simpleName
                )
                    (response ?: "") as ServerJson
                else if (responseType == ServerJson::class.java)
                    // Reuses the lazy result instead of parsing the reply a second time.
                    serverJsonAll
                else
                    GsonHolder.gson.fromJson(response ?: "", responseType)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    res.value = (response ?: "") as ServerJson
                } catch (e: Exception) {
                }
                // The stack trace is printed only when the fallback left no value.
                if (res.value == null)
                    e.printStackTrace()
            }
            return res
        } catch (e: ConnectException) {
            // Connect failures, unknown hosts and timeouts all map to the same no-connection
            // error.
            throw TimeoutException()
        } catch (e: UnknownHostException) {
            throw TimeoutException()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: ProtocolException) {
            throw ApiException()
        } catch (ce: CancellationException) {
            // Must stay ahead of the generic Exception catch, or cancellation would be wrapped as
            // a NetworkRequestException.
            throw ApiException()
        } catch (e: Exception) {
            // Wrap other exceptions
            throw NetworkRequestException(e)
        }
    }



    class SendFormRequest(
        private val apiClient: ApiHttpClient,
        private val path: String,
        private val formBuilder: FormBody.Builder?,
        private val action: String,
        private val value: String
    ) {
        /**
         * A named TypeToken subclass keeps the ArrayList<ServerJson?> element type at runtime so
         * Gson can build the typed list despite erasure.
         */
        private class LikerListToken : TypeToken<ArrayList<ServerJson?>?>() {}

        @Throws(
            CancelException::class,
            NetworkRequestException::class,
            TimeoutException::class,
            ApiException::class
        )
        suspend operator fun invoke(): TextHolder {
            try {
                // Runs before the body is built or sent, so anything it throws is mapped by the
                // outer catches and no request goes out.
                RefreshThrottle.checkAndFetch(action)
                val formBody = formBuilder?.let {
                    ApiConfig.buildFormBody(
                        it,
                        action
                    )
                }
                val json: String? = apiClient.sendRequest(path, formBody, value)
                val holder = TextHolder()
                holder.subtitle = action
                holder.text = json
                var serverJson: ServerJson? = null
                // Parse failures here are only logged; the holder is still returned with the raw
                // text and action.
                try {
                    serverJson = json?.let {
                        it.fromJsonSafe(ServerJson::class.java)
                    }
                    if (serverJson != null && serverJson.getStr() != null) {
                        val err = serverJson.getStr()!!.trim()
                        // an invalid session reported by the server: record it and sign out
                        if (err != null && err.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                            try {
                                if (action != null && !action.isEmpty()) {
                                    val params: MutableMap<String, Any> = HashMap()
                                    params[action] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth,
                                        params
                                    )
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: " + e.message)
                                e.printStackTrace()
                            }
                            // Sits outside the analytics try, so sign-out happens even if building
                            // or reporting the event throws.
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    // False when the body was null or failed to parse, not only when the server
                    // reports success.
                    holder.checked = serverJson != null && serverJson.IsError()
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    // A null body becomes "", which Gson reads as null, leaving the value unset.
                    holder.value = (
                        GsonHolder.gson.fromJson(
                            json ?: "", LikerListToken().getType()
                        )
                    )
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    try {
                        holder.value = (json ?: "") as ArrayList<String>
                    } catch (e2: Exception) {
                    }
                    // The stack trace is printed only when no fallback value was set.
                    if (holder.value == null)
                        e.printStackTrace()
                }
                return holder
            } catch (e: ConnectException) {
                throw CancelException()
            } catch (e2: UnknownHostException) {
                throw CancelException()
            } catch (e3: SocketTimeoutException) {
                throw CancelException()
            } catch (e4: ProtocolException) {
                throw TimeoutException()
            } catch (e5: CancellationException) {
                throw ApiException()
            } catch (e6: Exception) {
                throw NetworkRequestException(e6)
            }
        }
    }




    @Throws(ApiException::class)
    suspend fun sendRequestAndParse(client: ApiHttpClient, url: String, formBody :  FormBody.Builder?, action: String,token :String?): TextHolder {
        try {
            // Runs before the form is built or sent, so anything it throws goes through the same
            // exception mapping below.
            RefreshThrottle.checkAndFetch(action)
             // A null builder sends a null form rather than an empty one.
             val formToSend = formBody?.let {
                ApiConfig.buildFormBody(it, action)
            }

            val responseData = client.sendRequest(url, formToSend,token)
            return TextHolder().apply {
                subtitle = action
                text = responseData as String?
                var server: ServerJson? = null

                try {
                    // A failed or skipped parse leaves server null, so neither the logout nor the
                    // error flag is triggered.
                    if(text!=null) server =   text?.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message);
                    e.printStackTrace()
                }
                // A matching server message for a subscribed user means the session is no longer valid
                try {
                    if(server!=null)
                        if(server.getStr() != null && server!!.getStr()!!.trim().startsWith(ApiConfig.appName)  )
                            if(UserSession.isSubscribed){
                                try {
                                    // Analytics is skipped for an empty action, and its failure
                                    // never prevents the logout below.
                                    if(! action.isNullOrEmpty())
                                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMapOf(action to UserSession.userId))
                                }catch (ex:Exception) {Log.i("MYTAT", "parse: " + ex.message);
                                    ex.printStackTrace()}
                                AppHelper.performLogout( Application.getInstance(),true)
                            }
                } catch (e: Exception) {Log.i("MYTAT", "parse: " + e.message);
                    e.printStackTrace()}
                try {
                    checked = server!=null && server.IsError()
                } catch (e: Exception) {Log.i("MYTAT", "parse: " + e.message);
                    e.printStackTrace()}
                try {
                    // A null text is parsed as "", which Gson reads as null.
                    value = GsonHolder.gson.fromJson(text ?: "", object : TypeToken<ArrayList<ir.melvono.baham.model.OpenPayment>>() {}.type)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message);
                    try {
                        value = text as ArrayList<String>
                    }catch (ee:Exception) {}
                    // The trace is printed only when neither parse left a value.
                    if( value ==null)
                    e.printStackTrace()}

            }

        } catch (ce: ConnectException) {
            // Connection, DNS and socket-timeout failures all become CancelException; these
            // specific catches must stay ahead of the generic Exception one.
            throw CancelException()
        } catch (uh: UnknownHostException) {
            throw CancelException()
        } catch (st: SocketTimeoutException) {
            throw CancelException()
        } catch (te: ProtocolException) {
            throw TimeoutException()
        } catch (ce: CancellationException) {
            // Coroutine cancellation uses this same type, so it surfaces as ApiException.
            throw ApiException()
        } catch (ex: Exception) {
            throw NetworkRequestException(ex)
        }

    }
    // Subclassing TypeToken keeps the generic element type that erasure would otherwise drop.
    class GroupNamesListToken  : TypeToken<ArrayList<GroupNames>>()





    @Throws(Exception::class)
    private suspend fun sendRequest11(requestFormatter: ApiHttpClient, fullUrl: String, formBuilder: FormBody.Builder?, token: String?, key: String?, instance: Class<*>?): TextHolder {
        // Errors escaping this block are remapped: connect, unknown-host and socket-timeout
        // failures become CancelException, ProtocolException becomes TimeoutException, coroutine
        // cancellation becomes ApiException, and anything else is wrapped in
        // NetworkRequestException.
        try {
            RefreshThrottle.checkAndFetch(key)
            val requestBody: FormBody?=if(formBuilder!=null) ApiConfig.buildFormBody(formBuilder, key) else null

            val response = requestFormatter.sendRequest(fullUrl, requestBody, token)
            // The raw text and key are kept on the holder whatever the parsing below yields.
            val th= TextHolder()
            th.subtitle = key
            th.text = response

            // Stays null when the response is null or fails to parse, so the logout check and the
            // error flag below then do nothing.
            var model: ServerJson?=null
            try{
                if (response != null)
                    model = response.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            // a response text starting with the configured prefix means invalid auth: report it and log out
            try {
                if (model != null && model.str?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                    try {
                        // Without a layout id the event is skipped, but the logout below still
                        // happens.
                        if(!key.isNullOrEmpty()) {
                            val params = HashMap<String, Any?>()
                            params[key] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    // Runs even if the analytics report above threw, since that report has its own
                    // catch.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                th.checked=(model != null && model.IsError())
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                when {
                    // Gson returns null for empty input, so a null response leaves value null
                    // here.
                    instance==null -> th.value=GsonHolder.gson.fromJson<Any>(response ?: "", object : TypeToken<ServerJson>() {}.type)
                    ServerJson::class.java.simpleName=="String" -> th.value=(response ?: "") as ServerJson
                    instance==ServerJson::class.java -> th.value=model
                    else -> {
                        th.value=GsonHolder.gson.fromJson(response ?: "", instance)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                val rawText = response ?: ""
                try {
                    th.value=rawText as ServerJson
                } catch (exiception: Exception) {
                }
                // The stack trace is printed only when the fallback also left no value.
                if(th.value==null) {
                    e.printStackTrace()
                }
            }

            return th
        }
        catch (ex: ConnectException) {throw CancelException()}
        catch (ex: UnknownHostException) {throw CancelException()}
        catch (ex: SocketTimeoutException) {throw CancelException()}
        catch (ex: ProtocolException) {throw TimeoutException()}
        catch (ex: CancellationException) {throw ApiException()}
        catch (ex: Exception) {throw NetworkRequestException(ex)}
    }





    suspend fun serverCall4(
        client: ApiHttpClient,
        url: String,
        formBuilder: FormBody.Builder?,
        requestKey: String?,
        path: String,
        responseType: Class<ServerJson>?
    ): TextHolder {
        /**
         * Failures leave only as the errors types in the outer catches; any other exception is
         * wrapped in NetworkRequestException.
         */
        try {
            // Runs before any request is built, so a throw here means nothing is sent.
            RefreshThrottle.checkAndFetch(requestKey)

            val mp = formBuilder?.let { ApiConfig.buildFormBody(it, requestKey) }
            val json = client.sendRequest(url, mp, path)

            val result = TextHolder().apply {
                subtitle = requestKey
                text = json
            }

            var json3: ServerJson? = null
            try {
                // A body that fails to parse leaves json3 null, which skips the auth check and
                // makes error false.
                json3 = json?.let { json.fromJsonSafe(ServerJson::class.java) }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
                json3 = null
            }

            json3?.let { parsedJson ->
                try {
                    // When the trimmed str starts with appName for a subscribed user, the session
                    // is treated as invalid.
                    parsedJson.str?.trim()?.let { str ->
                        if (str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                            try {
                                // The event is logged only for a non-empty key, and a logging
                                // failure never prevents handleInvalidAuth.
                                if (!requestKey.isNullOrEmpty()) {
                                    val map = HashMap<String, Any?>()
                                    map[requestKey] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                                }
                            } catch (ex: Exception) {
                                Log.i("MYTAT", "parse: ${ex.message}")
                                ex.printStackTrace()
                            }
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    }
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: ${ex.message}")
                    ex.printStackTrace()
                }
            }

            try {
                // A null json3 gives false here.
                result.checked = json3?.IsError() == true
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }

            try {
                if (responseType == null) {
                    // A null body becomes "", which Gson reads as null, so data stays null.
                    result.value = GsonHolder.gson.fromJson(if (json == null) "" else json.toString(), ServerJsonTypeToken().type)
                } else if (ServerJson::class.java.simpleName == "String") {
                    result.value = (if (json == null) "" else json.toString()) as ServerJson?
                } else if (responseType == ServerJson::class.java) {
                    // Reuses the parse from above instead of parsing the body a second time.
                    result.value = json3
                } else {
                    result.value = GsonHolder.gson.fromJson(if (json == null) "" else json.toString(), responseType)
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                try {
                    result.value = (if (json == null) "" else json.toString()) as ServerJson?
                } catch (_: Exception) {
                }
                // The stack trace is printed only when no data was recovered.
                if (result.value == null) {
                    ex.printStackTrace()
                }
            }

            // Returned even when parsing failed; body still holds the raw response.
            return result
        } catch (ex: CancellationException) {
            throw ApiException()
        } catch (ex: ProtocolException) {
            throw TimeoutException()
        } catch (ex: SocketTimeoutException) {
            throw CancelException()
        } catch (ex: UnknownHostException) {
            throw CancelException()
        } catch (ex: ConnectException) {
            throw CancelException()
        } catch (e : Exception) {
            throw NetworkRequestException(e)
        }
    }

    /**
     * Sends one request and wraps the reply. Parse problems are logged, not thrown, so only setup
     * and transport failures escape invoke.
     */
    class RequestContinuation6(private val service: ApiHttpClient, val url: String, private val data: FormBody.Builder?=null, private val timer: String? = null, private val requestTag: String? = null) {
        suspend operator fun invoke(): TextHolder {
            try {
                RefreshThrottle.checkAndFetch(timer)
                // With no form data, a null body is passed to sendRequest.
                val x = data?.let { ApiConfig.buildFormBody(it, timer) }
                val res = service.sendRequest(url, x, requestTag)
                var json: ServerJson? = null
                var output = TextHolder().apply {
                    subtitle = timer
                    text = res
                    try {
                        // A null response leaves json null, which skips the logout check and keeps
                        // checked false.
                        json = if(res != null) (res.fromJsonSafe(ServerJson::class.java)) else null
                        // A server message starting with this marker means the session is no longer valid
                        if (json?.str?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed
                        ) {
                            // Reporting has its own try so that a failed analytics call still
                            // leads to logout.
                            try {
                                // The timer is the event parameter key, so a null or empty timer
                                // skips reporting.
                                if (timer != null && timer.isNotEmpty()) {
                                    val params = HashMap<String, Any?>()
                                    params[timer] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: " + e.message)
                                e.printStackTrace()
                            }
                            AppHelper.performLogout(Application.getInstance(),true)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    try {
                        checked = json != null && (json?.IsError() ?: false)
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    try {
                        // Reads the body as a JSON string literal. On failure it keeps the raw
                        // text, or "" for a null response.
                        value = GsonHolder.gson.fromJson<String>(res ?: "", object : TypeToken<String>() {}.type)
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        try {
                            value = res ?: ""
                        } catch (ignored: Exception) {
                        }
                        if (value == null) {
                            e.printStackTrace()
                        }
                    }
                }


                return output
            }
            catch (e: ConnectException) {
                throw CancelException()
            }
            catch (e: UnknownHostException) {
                throw CancelException()
            }
            catch (e: SocketTimeoutException) {
                throw CancelException()
            }
            catch (e: ProtocolException) {
                throw TimeoutException()
            }
            catch (e: CancellationException) {
                throw ApiException()
            }
            catch (e: Exception) {
                throw NetworkRequestException(e)
            }
        }


    }


    /**
     * Sends one request and wraps the reply; parse failures are only logged, so only request
     * failures throw.
     */
    private suspend fun serverRequestCall3(
        client: ApiHttpClient,
        url: String,
        formBuilder: FormBody.Builder?,
        action: String?,
        tag: String
    )
            : TextHolder? {
        try {
            // Runs before the body is built, so its exceptions go through the same mapping below.
            RefreshThrottle.checkAndFetch(action)
            // A null form builder sends no body at all.
            val builder: FormBody? = if (formBuilder == null)
                null
            else
                ApiConfig.buildFormBody(
                    formBuilder,
                    action
                )
            val outputStr = client.sendRequest(url, builder, tag)
            val textHolder = TextHolder()
            textHolder.subtitle = action
            textHolder.text = outputStr
            // Declared outside the try so the error check below still runs; a failed parse leaves
            // it null and the holder unchecked.
            var serverJson: ServerJson? = null
            try {
                serverJson =
                    if (outputStr == null)
                        null
                    else
                        outputStr.fromJsonSafe(ServerJson::class.java)
                if (serverJson != null &&
                    serverJson.str != null &&
                    (serverJson.str ?: "").trim()
                        .startsWith(ApiConfig.appName) &&
                    UserSession.isSubscribed
                ) {
                    // Kept separate so the logout below runs even when reporting the event fails.
                    try {
                        if (!action.isNullOrEmpty())
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                HashMap<String, Any?>().apply {
                                    put(action, UserSession.userId)
                                })
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                textHolder.checked =
                    if (serverJson == null)
                        false
                    else
                        serverJson.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // Parsed as a generic JSON tree, since the reply's shape is not fixed here.
                textHolder.value = GsonHolder.gson.fromJson<Any>(
                    outputStr ?: "",
                    object : TypeToken<Any>() {}.type
                )
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                // fall back to the raw response text
                try {
                    textHolder.value = (outputStr ?: "")
                } catch (_: Exception) {
                }
                if (textHolder.value == null)
                    e.printStackTrace()
            }
            return textHolder
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (e: java.net.ConnectException) {
            throw CancelException()
        } catch (e: java.net.UnknownHostException) {
            throw CancelException()
        } catch (e: java.net.SocketTimeoutException) {
            throw CancelException()
        } catch (e: java.net.ProtocolException) {
            throw TimeoutException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }



    @Throws(
        ApiException::class,
        CancelException::class,
        TimeoutException::class,
        NetworkRequestException::class
    )
    /**
     * Sends one request and wraps the reply; parse failures are swallowed, so only transport
     * errors reach the caller.
     */
    private suspend fun sendRequestCoroutine22(
        client: ApiHttpClient,
        apiName: String,
        params: FormBody.Builder?,
        hash: String?,
        orderMessage: String?
    ): TextHolder? {
        var ret: TextHolder? = null
        try {
            var str: String?
            RefreshThrottle.checkAndFetch(hash)
            // Null when no params are given.
            val reqBody = (params?.let { ApiConfig.buildFormBody(it, hash) })
            str = client.sendRequest(apiName, reqBody, orderMessage)
            var output = TextHolder()
            val apiKey: String? = hash
            output.subtitle = apiKey
            output.text = str
            var mainResult: ServerJson? = null
            try {
                // Any parse or logout failure here is logged and the response is still returned.
                mainResult = str?.let { it.fromJsonSafe(ServerJson::class.java) }
                // A server message starting with the app name means the session is no longer valid
                if (mainResult?.str?.trim()?.startsWith(ApiConfig.appName) == true) {
                    if (UserSession.isSubscribed) {
                        try {
                            if (!apiKey.isNullOrEmpty()) {
                                // An analytics failure is caught separately so logout still runs.
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    hashMapOf(Pair(apiKey!!, UserSession.userId))
                                )
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: ${e.message}")
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            }catch (e:Exception){
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // Stays false when the body is missing or unparsable.
                output.checked = (mainResult?.IsError() == true)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // If the body is not a JSON string literal, the raw text is kept instead.
                output.value = GsonHolder.gson.fromJson(str ?: "", StringTypeToken().type)
            } catch (e: Exception) {

                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    output.value = str ?: ""
                } catch (e: Exception) {
                }

                if (output.value == null) {
                    e.printStackTrace()
                }
            }
            ret = output
        } catch (cancel: CancellationException) {
            throw ApiException()
        } catch (net: ConnectException) {
            throw CancelException()
        } catch (CancelNet: UnknownHostException) {
            throw CancelException()
        } catch (cancel: SocketTimeoutException) {
            throw CancelException()
        } catch (timeout: ProtocolException) {
            throw TimeoutException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
        return ret
    }


    private suspend fun serverRequestCoroutine22(
        client: ApiHttpClient,
        url: String,
        formBuilder: FormBody.Builder?,
        tag: String,
        value: String
    ): TextHolder {
        try {
            val errorMsg = ""
            // Waits on the gate before the body is built and the request is sent.
            RefreshThrottle.checkAndFetch(tag)
            // Without a form builder, the request goes out with a null payload.
            val payload = formBuilder?.let {
                ApiConfig.buildFormBody(
                    it,
                    tag
                )
            }
            val rawResponse: kotlin.String? = client.sendRequest(url, payload, value)
            val response = TextHolder()
            response.subtitle = tag
            response.text = rawResponse
            // A body that fails to parse yields null, so the error flag stays false and no logout
            // happens.
            val parsedRes: ServerJson? = try {
                rawResponse?.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
                null
            }

            try {
                // A server message starting with the invalid-auth prefix signs a subscribed user out
                val str = parsedRes?.str?.trim()
                // The prefix match is case-sensitive, and only subscribed users are signed out.
                if (str?.startsWith(
                        ApiConfig.appName,
                        ignoreCase = false
                    ) == true && UserSession.isSubscribed
                ) {
                    try {
                        // The event is reported only for a non-empty tag, and a reporting failure
                        // still lets the logout run.
                        if (!tag.isNullOrEmpty()) {
                            val map = HashMap<String, Any>()
                            map[tag] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                map
                            )
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(
                        Application.getContext(),
                        true
                    )
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                response.checked = parsedRes != null && parsedRes.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            // If the body is not a JSON string, value falls back to the raw text, or to the empty
            // message when there was no response.
            try {
                response.value = GsonHolder.gson
                    .fromJson(rawResponse ?: "", StringTypeToken().getType())

            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    response.value = rawResponse ?: errorMsg
                } catch (e: Exception) {

                }
                if (response.value == null)
                    e.printStackTrace()
            }

            return response
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }


    // Request with an optional result class ($type)
    class RequestCoroutine8(
        private val repo: ApiHttpClient, private val url: String, private val builder: FormBody.Builder?, private val guid: String?,
        private val accessToken: String, private val `$type`: Class<*>?
    )  {

      /**
       * Every failure leaves as one of the exception types below, and a successful call always
       * returns a holder, even when parsing fails.
       */
      suspend  operator fun invoke(): TextHolder {
            return try {
                // The throttle check runs before the body is built and the request is sent.
                RefreshThrottle.checkAndFetch(guid)
                val body = builder?.let { ApiConfig.buildFormBody(it, guid) }
                val json: String? = repo.sendRequest(url, body, accessToken)
                val textHolder = TextHolder().apply {
                    subtitle = guid
                    text = json
                }

                /* proactive handle InvalidAuth triggers before parsing into specific types */
                var serverInfo: ServerJson? = null
                try {
                    // Errors from this generic parse are only logged, so a body that is not JSON
                    // still produces a holder.
                    serverInfo = json?.fromJsonSafe(ServerJson::class.java)
                    val errStr = serverInfo?.str?.trim()
                    // Forced logout happens only when the server string starts with ApiConfig.appName
                    // and the session is subscribed.
                    if (errStr != null && errStr.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            if (!guid.isNullOrEmpty()) {
                                val event = hashMapOf<String, Any?>(guid to UserSession.userId)
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, event)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        // Runs even if reporting the event threw, because that failure is caught
                        // above.
                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    // Stays false when the body could not be parsed as ServerJson.
                    textHolder.checked = serverInfo?.IsError() == true
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }

                try {
                    if (`$type`==null)
                    {
                        textHolder.value = GsonHolder.gson.fromJson(json ?: "", (object  : TypeToken<DataDto>() {}).type)
                    }else {
                        // A ServerJson request reuses serverInfo instead of parsing the body a
                        // second time.
                        textHolder.value = (
                            if (DataDto::class.java.simpleName == "String") (json ?: "") as DataDto
                            else if(`$type`==ServerJson::class.java) serverInfo as DataDto?
                            else GsonHolder.gson.fromJson(json ?: "", `$type`)
                        )
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    // On a failed parse the raw text is stored instead; the stack trace prints
                    // only if that also left no value.
                    runCatching { textHolder.value = ((json ?: "") as DataDto) }
                    if (textHolder.value == null) e.printStackTrace()
                }
                textHolder
            } catch (e: ConnectException) {
                // Connection, DNS and socket-timeout failures all become CancelException.
                throw CancelException()
            } catch (e: UnknownHostException) {
                throw CancelException()
            } catch (e: SocketTimeoutException) {
                throw CancelException()
            } catch (e: ProtocolException) {
                throw TimeoutException()
            } catch (e: CancellationException) {
                // This catch sits ahead of the generic one, so cancellations are not wrapped as
                // NetworkRequestException.
                throw ApiException()
            } catch (e: Exception) {
                throw NetworkRequestException(e)
            }
        }

    }

    class GroupSendMessageResponseType : TypeToken<GroupSendMessageResponse>()

    class SendFormRequest32 {
        suspend fun send(
            instance: ApiHttpClient,
            action: String,
            builder: FormBody.Builder?,
            method: String?,
            token: String
        ): TextHolder {
            // Any Exception thrown by the throttle check, body building, the request or the
            // parsing below leaves this call as one of the app's error types.
            return try {
                // Runs before the body is built or sent, so if it throws, nothing is sent.
                RefreshThrottle.checkAndFetch(method)

                // With no builder, the request is sent with a null body.
                val formBody = builder?.let { ApiConfig.buildFormBody(it, method) }

                val response = instance.sendRequest(action, formBody, token)
                val holder = TextHolder().apply {
                    this.subtitle = method
                    this.text = response
                }

                // Each parse step has its own try, so malformed or null response text still
                // returns a holder carrying the raw text and method.
                var res: ServerJson? = null
                try {
                    if (response != null) {
                        res = response.fromJsonSafe(ServerJson::class.java)
                    }
                    // a message starting with the app prefix is treated as invalid auth: report it and log out
                    res?.str?.let {
                        val mm = it.trim()
                        // Logout happens only for subscribed users. The event is reported only
                        // when the method name is non-empty.
                        if (mm.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                            try {
                                if (!method.isNullOrEmpty())
                                    AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth,
                                        hashMapOf(
                                            method to UserSession.userId,
                                        )
                                    )
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: ${e.message}")
                                e.printStackTrace()
                            }
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                }

                try {
                    // False when the response was null or unparsable, not only when the server
                    // reports success.
                    holder.checked = res?.IsError() == true
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                }

                try {
                    holder.value = GsonHolder.gson.fromJson<Any>(response ?: "", object : TypeToken<Any>() {}.type)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    // Text that Gson cannot parse is kept as the raw string.
                    val fallback = response ?: ""
                    try {
                        holder.value = fallback
                    } catch (ignored: Exception) {
                    }
                    if (holder.value == null) {
                        e.printStackTrace()
                    }
                }

                holder
            } catch (e: ConnectException) {
                throw CancelException()
            } catch (e: UnknownHostException) {
                throw CancelException()
            } catch (e: SocketTimeoutException) {
                throw CancelException()
            } catch (e: ProtocolException) {
                throw TimeoutException()
            } catch (e: CancellationException) {
                throw ApiException()
            } catch (e: Exception) {
                throw NetworkRequestException(e)
            }
        }
    }


    private val apiClient = ApiConfig.getDefaultClient()

    /**
     * Uses the HTTP "GUnblock" request only when the room is not joined; otherwise it goes through
     * AppSchedulers and wraps the boolean outcome in an ApiResponse.
     */
    suspend fun unblockUser(GID: String?, blockUserId: String?): Any {
        if (!AppSchedulers.isMucRoom(GID)) {
            // Null ids are sent as empty form fields, so the request is always built.
            val dataIn = FormBody.Builder()
                .add("GID", GID ?: "")
                .add("blockuserid", blockUserId ?: "")
            val cl = apiClient
            val base = Public_Data.getServerDefaultUrl()
            val requestName = "GUnblock"
            val call = RemoteCall("GUnblock") {
                try {
                    RefreshThrottle.checkAndFetch(requestName)
                    val body = ApiConfig.buildFormBody(dataIn, requestName)
                    val response: String? = cl.sendRequest(base, body, null)
                    val result = TextHolder()
                    result.subtitle = requestName
                    result.text = response
                    var json: ServerJson? = null
                    try {
                        if (response != null) {
                            json = response.fromJsonSafe(ServerJson::class.java)
                        }
                        val str = json?.getStr()
                        if (str != null) {
                            // a reply carrying the invalid-auth prefix ends the current session
                            if (str.trim().startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                                try {
                                    if (requestName.isNotEmpty()) {
                                        val map = HashMap<String, Any?>()
                                        map[requestName] = UserSession.userId
                                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                                    }
                                } catch (e: Exception) {
                                    Log.i("MYTAT", "parse: " + e.message)
                                    e.printStackTrace()
                                }
                                // Runs even if the analytics call above fails.
                                AppHelper.performLogout(Application.getContext(), true)
                            }
                        }
                    } catch (e: Exception) {
                        // Parse failures are only logged, so the caller still gets a result
                        // holding the raw response.
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    try {
                        // The error flag stays false when there is no response or it could not be
                        // parsed.
                        result.checked = (json != null && json.IsError())
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    try {
                        // The response is read as a JSON string first, so a quoted reply like
                        // "\"ok\"" becomes ok; anything else falls back to the raw text below.
                        result.value = (GsonHolder.gson.fromJson<String>(response ?: "", object : TypeToken<String>() {}.type))
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        val raw = response ?: ""
                        try {
                            result.value = (raw)
                        } catch (ignored: Exception) {
                        }
                        // The stack trace is printed only if even the raw fallback left no data.
                        if (result.value == null) {
                            e.printStackTrace()
                        }
                    }
                    result
                } catch (e: ConnectException) {
                    throw NetworkRequestException(e)
                } catch (e: UnknownHostException) {
                    throw NetworkRequestException(e)
                } catch (e: SocketTimeoutException) {
                    throw NetworkRequestException(e)
                } catch (e: ProtocolException) {
                    throw ApiException()
                } catch (e: CancellationException) {
                    throw CancelException()
                } catch (e: Exception) {
                    throw ApiException(e.message)
                }
            }
            return call.executeSuspend()
        }
        val resulte = AppSchedulers.unblockUser(GID ?: "", blockUserId ?: "").executeSuspend()
        // The message follows the outcome: success maps to R.string.success, failure to
        // R.string.error.
        val msgId = if (resulte) R.string.success else R.string.error
        return dispatchU(resulte, Application.getContext().getString(msgId)).executeSuspend()
    }

    /**
     * Builds a response locally with no request; the error flag is the inverse of success.
     */
    fun dispatchU(success: Boolean, message: String): RemoteCall<TextHolder> =
        RemoteCall("result") {
            TextHolder().apply {
                checked = !success
                value = message
            }
        }



    @Throws(NetworkRequestException::class, CancelException::class, ApiException::class,
        TimeoutException::class)
    public  suspend fun authFormRequest(session: ApiHttpClient,url: String, formBody: FormBody.Builder?,
                                        key:String?, tokenError: String): TextHolder {
        try {
            // Runs even when formBody is null; anything it throws goes through the exception
            // mapping at the end.
            RefreshThrottle.checkAndFetch(key)
            // A null builder leaves form null, and that null is passed to sendRequest.
            val form = (formBody?.run {
                ApiConfig.buildFormBody(this, key)
            })
            val bodyStr = session.sendRequest(url, form, tokenError)

            val u = TextHolder()
            u.subtitle=key
            u.text=bodyStr
            var js: ServerJson? = null
            var errXX: Exception? = null

            bodyStr?.let {
                try {
                    js=it.fromJsonSafe(ServerJson::class.java)
                } catch (e:Exception){
                    errXX=e
                }
            }

            // Parse failures are only logged; the raw body is still returned in u.
            if(errXX==null && js!=null) {
                try {
                    // The server rejected the session: report it and sign the user out
                    if (js.str?.trim()?.startsWith(ApiConfig.appName) == true)
                        // Only subscribed users are signed out. The event is sent only with a
                        // non-empty key, mapped to the user id.
                        if (UserSession.isSubscribed == true) {
                            try {
                                if (!key.isNullOrEmpty()) {
                                    val map: HashMap<String, Any?> = HashMap()
                                    map[key] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: ${e.message}")
                                e.printStackTrace()
                            }
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                } catch (e:Exception){
                    errXX=e
                }
            }

            errXX?.let{ e ->
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }





            try {
                // checked stays false when the body is null or could not be parsed.
                u.checked = js?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            val tk = object : TypeToken<String>(){}.type
            try {
                u.value = GsonHolder.gson.fromJson(bodyStr?:"",tk)
            } catch (e: java.lang.Exception) {
                // If Gson cannot read the body as a JSON string, the raw text is used, and a null
                // body becomes "".
                Log.i("MYTAT", "parse: ${e.message}")
                try{
                    u.value = bodyStr?:""
                } catch (e: java.lang.Exception) {

                }
                if(u.value==null){
                    e.printStackTrace()
                }
            }
            return u
        } catch (t: ConnectException){
            throw CancelException()
        } catch (t: UnknownHostException){
            throw CancelException()
        } catch (t: SocketTimeoutException){
            throw CancelException()
        } catch (t: ProtocolException){
            throw TimeoutException()
        } catch (t: java.util.concurrent.CancellationException){
            throw ApiException()
        } catch (e: Exception){
            throw NetworkRequestException(e)
        }
    }




    suspend fun postFormRequest6(
        requestBodyFormatter: ApiHttpClient,
        apiName: String,
        formBody: FormBody.Builder?,
        action: String?,
        csrf: String
    ): TextHolder {
        try {
            val json = TextHolder()
            RefreshThrottle.checkAndFetch(action)
            val requestBody = if (formBody != null)
                ApiConfig.buildFormBody(formBody, action) else
                null
            val response = requestBodyFormatter.sendRequest(
                apiName,
                requestBody,
                csrf
            )
            json.subtitle = action
            json.text = response
            var jsonServer: ServerJson? = null
            // Parse failures are only logged, so a malformed body still returns a TextHolder
            // holding the raw text.
            try {
                if (response != null)
                    jsonServer = response.fromJsonSafe(ServerJson::class.java)
                if (jsonServer != null) {
                    jsonServer.str?.trim()?.let {
                        // The server rejected the session: report it and log the user out
                        if (it.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                            // A failing analytics report must not stop the logout below.
                            try {
                                if (!action.isNullOrEmpty()) {
                                    val map = HashMap<String, Any>()
                                    // The event is keyed by the action name, with the user id as
                                    // its value.
                                    map[action] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                                }
                            } catch (ex: Exception) {
                                Log.i("MYTAT", "parse: ${ex.message}")
                                ex.printStackTrace()
                            }
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    }
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }
            try {
                // The error flag stays false when the response is missing or could not be parsed
                // as ServerJson.
                json.checked = jsonServer != null && jsonServer.IsError()
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }
            try {
                json.value = (
                    GsonHolder.gson.fromJson<ArrayList<Sticker>>(
                        response ?: "",
                        object : TypeToken<ArrayList<Sticker>>() {}.type
                    )
                )
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                try {
                    json.value = (response ?: "") as ArrayList<Sticker>
                } catch (ex: Exception) {
                }
                // The stack trace is printed only when no data could be set.
                if (json.value == null)
                    ex.printStackTrace()
            }
            return json
        } catch (ex: ConnectException) {
            throw CancelException()
        } catch (ex: UnknownHostException) {
            throw CancelException()
        } catch (ex: SocketTimeoutException) {
            throw CancelException()
        } catch (ex: ProtocolException) {
            throw TimeoutException()
        } catch (ex: CancellationException) {
            throw ApiException()
        } catch (ex: Exception) {
            throw NetworkRequestException(ex)
        }
    }

    class StickerType2 : TypeToken<Sticker>()

    private suspend fun postFormRequest7(
        client: ApiHttpClient,
        baseUrl: String,
        body: FormBody.Builder?,
        endpoint: String,
        method: String?
    ): TextHolder = try {
        // Runs before the request, so anything it throws is mapped by the outer catches like a
        // network failure.
        RefreshThrottle.checkAndFetch(endpoint)
        val formBuilder: FormBody? = body?.let { ApiConfig.buildFormBody(it, endpoint) }
        val rawBody = client.sendRequest(baseUrl, formBuilder, method)
        val response = TextHolder()
        response.subtitle = endpoint
        response.text = rawBody
        var root: ServerJson? = null
        // Parse failures are logged and swallowed so the caller still gets the raw text in the
        // holder.
        try {
            root = if (rawBody != null) rawBody.fromJsonSafe(ServerJson::class.java) else null
            val str = root?.str
            // The server signals an invalid session: report it and log the user out
            if (str != null && str.trim().startsWith(ApiConfig.appName)
                && UserSession.isSubscribed
            ) {
                // Reporting is guarded on its own so an analytics failure never skips the logout
                // below.
                try {
                    if (!(endpoint == null || endpoint.length == 0)) {
                        val p = HashMap<String?, Any?>()
                        p[endpoint] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(
                            AppEvents.InvalidAuth,
                            p
                        )
                    }
                } catch (ee: Exception) {
                    Log.i("MYTAT", "parse: " + ee.message)
                    ee.printStackTrace()
                }
                AppHelper.performLogout(Application.getInstance(), true)
            }
        } catch (ee: Exception) {
            Log.i("MYTAT", "parse: " + ee.message)
            ee.printStackTrace()
        }
        try {
            // False when the body is missing or could not be parsed.
            response.checked = root != null && root.IsError()
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // A null body is parsed as an empty string, for which Gson returns null, leaving value
            // null.
            response.value = GsonHolder.gson
                .fromJson<List<QuestionForConfirm>>(
                    rawBody ?: "",
                    object : TypeToken<List<QuestionForConfirm>>() {
                    }.type
                )
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            try {
                response.value = (rawBody ?: "") as List<QuestionForConfirm>
            } catch (eex: Exception) {
            }
            if (response.value == null) {
                ex.printStackTrace()
            }
        }
        response
    } catch (e: ConnectException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        throw ApiException()
    } catch (e: Exception) {
        // Any other failure is wrapped with its cause kept.
        throw NetworkRequestException(e)
    }


    @Throws(CancelException::class, NetworkRequestException::class, TimeoutException::class, CancellationException::class, Exception::class)
    suspend fun requestCoroutine10(client: ApiHttpClient,
                                   url: String,
                                   formBuilder: FormBody.Builder?,
                                   dataKey: String?,
                                   secondUrl: String?
    ) : TextHolder {

        try {
            // Runs before any request, so a throw here skips the network call and is mapped like
            // the other failures below.
            RefreshThrottle.checkAndFetch(dataKey)
            val formBodyBuilded=formBuilder?.let {
                ApiConfig.buildFormBody(it, dataKey)
            }

            val ret = client.sendRequest(
                    url,
                    formBodyBuilded,
                    secondUrl
            )
            // The key and raw text are set before parsing, so callers keep them when parsing
            // fails.
            val res= TextHolder()
                .also {
                    it.subtitle=dataKey
                    it.text=ret }
            var retJson: ServerJson? = null
            try {
                // When parsing fails, retJson stays null, which skips the logout check and leaves
                // checked false.
                retJson = ret?.let { it.fromJsonSafe(ServerJson::class.java) }
                // the server reports an invalid session: report the event and log the user out
                if (retJson?.str?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                    try {
                        // The key names the event parameter, so a null or empty key skips the
                        // report but not the logout.
                        if (dataKey?.isNotEmpty() == true) {
                            val params = HashMap<String, Any?>()
                            params[dataKey] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }

                    AppHelper.performLogout(Application.getContext(), true)
                }
            }catch (ex:Exception){
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                res.checked=retJson?.IsError() ?: false
            }catch (ex:Exception){
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                // A null response becomes an empty string, which Gson parses to null.
                res.value=GsonHolder.gson.fromJson(ret?:"",object : TypeToken<ServerJson>() {}.type)
            }catch (ex:Exception){
                Log.i("MYTAT", "parse: " + ex.message)
                try {
                    res.value=(ret?:"") as ServerJson
                }catch (ex:Exception){}
                if(res.value==null){
                    ex.printStackTrace()
                }

            }
            return res

        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException){
            throw TimeoutException()
        } catch (ex: CancellationException){
            throw ApiException()
        }catch (ex:Exception){
            throw NetworkRequestException(ex)
        }
    }



    /**
     * Sends the request and wraps the reply; it returns a holder or throws one of the mapped
     * exceptions below.
     */
    suspend fun ServerCallCoroutine5(
        service: ApiHttpClient, url: String, formBuilder: FormBody.Builder?,
        functionName: String, randomId: String, clazz: Class<*>?
    ): TextHolder?  {
        try {
            return coroutineScope {
                // Runs inside coroutineScope, so anything it throws goes through the same
                // exception mapping as the request.
                RefreshThrottle.checkAndFetch(functionName)

                // Prepare the request body
                val finalBuilder = formBuilder?.let { ApiConfig.buildFormBody(it, functionName) }
                val j = service.sendRequest(url, finalBuilder, randomId)

                // Wrap the raw response together with its parsed forms
                return@coroutineScope TextHolder().apply {
                    subtitle = functionName
                    text = j
                    var serverJson: ServerJson? = null
                    // A parse failure is only logged, which leaves serverJson null so there is no
                    // logout and checked stays false.
                    try {
                        j?.let { jsonString ->
                            serverJson = jsonString.fromJsonSafe(ServerJson::class.java)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    try {
                        // A response starting with the invalid-auth marker logs the user out
                        if (serverJson?.str?.trim()?.startsWith(ApiConfig.appName) == true)
                            if (UserSession.isSubscribed) {
                                // A failed analytics report must not stop the logout that follows.
                                try {
                                    if (functionName.isNotEmpty())
                                        AnalyticsLogger.reportEventWithParams(
                                            AppEvents.InvalidAuth,
                                            hashMapOf(functionName to UserSession.userId)
                                        )
                                } catch (e: Exception) {
                                    Log.i("MYTAT", "parse: " + e.message)
                                    e.printStackTrace()
                                }

                                AppHelper.performLogout(
                                    Application.getInstance(), true
                                )
                            }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    try {
                        // True only when the reply parsed and reports an error.
                        checked = serverJson?.IsError() == true
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    try {
                        value = if (clazz == null) {
                            // A null reply becomes "", and Gson returns null for empty input, so
                            // value ends up null.
                            GsonHolder.gson.fromJson(j ?: "", ServerJsonToken().type)
                        } else
                            if (ServerJson::class.java.simpleName == "String")
                                (j ?: "") as ServerJson
                            else
                                when (clazz) {
                                    // Reuses the earlier parse instead of reading the text twice.
                                    ServerJson::class.java -> serverJson
                                    else -> GsonHolder.gson.fromJson(j ?: "", clazz)
                                }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        // Fallback to the raw text; if this cast also fails, the trace is printed
                        // only when value is still null.
                        try {
                            value = (j ?: "") as ServerJson
                        } catch (castError: Exception) {
                        }
                        if (value == null)
                            e.printStackTrace()
                    }
                }
            }
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }

    // مسئول ارسال‌های واقعی + پردازش TextHolder

    suspend fun sendRequestCoroutine30(
        caller: ApiHttpClient,
        url: String,
        formBuilder: FormBody.Builder?,
        action: String?,
        tag: String,
        responseType: Class<*>?
    ): TextHolder {
        try {
            // The throttle check runs before the form is built, so anything it throws goes through
            // the exception mapping at the end instead of returning a result.
            RefreshThrottle.checkAndFetch(action)
            val form = formBuilder?.let { ApiConfig.buildFormBody(it, action) }
            val resultStr = caller.sendRequest(url, form, tag)
            val apiResult = TextHolder()
            apiResult.subtitle = action
            apiResult.text = resultStr

            // If parsing fails, serverJson stays null, and the later steps treat null as no server
            // message and no error.
            var serverJson = try {
                resultStr?.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
                null
            }

            try {
                val msg = serverJson?.getStr()?.trim()
                // A message that begins with the invalid-auth prefix logs out a subscribed user.
                // Analytics has its own catch, so a reporting failure never skips the logout.
                if (msg != null && msg.startsWith(ApiConfig.appName)) {
                    if (UserSession.isSubscribed) {
                        try {
                            if (!action.isNullOrEmpty()) {
                                val analyticsData = HashMap<String, Any>()
                                analyticsData[action] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, analyticsData)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                // A null or unparsable response is marked as not an error.
                apiResult.checked = serverJson?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                if (responseType == null) {
                    apiResult.value = (GsonHolder.gson.fromJson(resultStr ?: "", StringTypeToken().getType()))
                } else {
                    if (ServerJson::class.java.simpleName == "String") {
                        apiResult.value = resultStr ?: ""
                    } else if (responseType == ServerJson::class.java) {
                        // This reuses the object parsed above instead of parsing the body again.
                        apiResult.value = serverJson
                    } else {
                        val custom = GsonHolder.gson.fromJson(resultStr ?: "", responseType)
                        apiResult.value = custom
                    }
                }
            } catch (e: Exception) {
                // On any parse failure the raw body becomes the data. The stack trace is printed
                // only if even that left the data null.
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    apiResult.value = resultStr ?: ""
                } catch (ignored: Exception) {
                }
                if (apiResult.value == null) {
                    e.printStackTrace()
                }
            }

            return apiResult
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            // Any other failure is wrapped with its cause kept.
            throw NetworkRequestException(e)
        }
    }


    private class UserStoriesResponseType : TypeToken<UserStoriesResponse>()

    fun removeGroupManagers(groupId: String?, managerList : ArrayList<LikerList>) = RemoteCall {
        var ManagerID = ""
        /**
         * When the room is not joined, all removals go to the server in one form post; otherwise
         * each manager is handled through the room.
         */
        if(!AppSchedulers.isMucRoom(groupId))
        {
            for (c in managerList) {
                // Joins IDs with commas and no trailing comma, so users 5 and 9 give "5,9".
                if (ManagerID.length > 0) ManagerID += ","
                ManagerID += c.user_id
            }
            var formBuilder: FormBody.Builder?
            formBuilder = FormBody.Builder().add("GID", groupId ?: "").add("ManagerID", ManagerID)

            return@RemoteCall serverJsonFetch(client, Public_Data.getServerDefaultUrl(), formBuilder, "GRemoveManager", null, null)
        }
        else
        {
            // Stops calling the room once one removal has failed
            var result = true
            managerList.forEach {
                if(result)
                    result = AppSchedulers.revokeAdmin(groupId ?: "", it.user_id.toString(),it.user_username).executeSuspend()
            }

            // An empty managerList leaves result true and reports success.
            return@RemoteCall dispatchU(result,Application.getContext().getString(if(result)R.string.SuccessfullyDoneing else R.string.unsuccessful)).executeSuspend()
        }
    }

    // Builds server requests for account, emoji, sticker, medal, quiz, story and
    // messaging endpoints and keeps the shared client.

    /**
     * This flag is reset to false both after a stored result and on a store error.
     */
    var publicDataLoaded = false

    /**
     * The `?: ""` is needed only for typing, because body() is a call and cannot be smart-cast
     * after the check. An empty or null body leaves the previously stored value in place, while
     * the flag is reset either way.
     */
    private fun storeAuthToken(result: TextHolder) {
        if (!result.text.isNullOrEmpty()) {
            ApiConfig.setMyIp(result.text ?: "")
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
    private val client: ApiHttpClient = ApiConfig.getDefaultClient()

    fun getClient(): ApiHttpClient = client

    fun changePhoneNumber(
        newNumber: String?,
        newCode: String?,
        newCountryCode: String?,
        oldCode: String?,
        oldNumber: String?,
        oldCountryCode: String?
    ): RemoteCall<TextHolder> {
        // Null arguments are sent as empty strings, so each key is always present in the form.
        val builder =
            FormBody.Builder().add("newcode", newCode.orEmpty()).add("newnumber", newNumber.orEmpty())
                .add("newCountryCode", newCountryCode.orEmpty())
                .add("oldcode", oldCode.orEmpty()).add("oldnumber", oldNumber.orEmpty())
                .add("oldCountryCode", oldCountryCode.orEmpty())
        // Each RemoteCall is labelled with the same endpoint name that is passed to its request.
        return RemoteCall("change_phone_number") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "change_phone_number", null, null) }
    }

    fun getAllEmojis(): RemoteCall<TextHolder> {
        val builder = FormBody.Builder().add("username", UserSession.userName)
        return RemoteCall("get_all_emojis") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "get_all_emojis", null, null).apply { value = GsonHolder.gson.fromJson(text.orEmpty(), CustomEmojiPackListType().type) } }
    }

    fun getAllMedals(id: String?): RemoteCall<TextHolder> {
        val builder = FormBody.Builder().add("id", id.orEmpty()).add("UserID", UserSession.userId)
        return RemoteCall("get_all_medals") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "get_all_medals", null, MedalsItem::class.java) }
    }

    fun getSpecialStories(limit: Int): RemoteCall<TextHolder> {
        // limit is a non-null Int, so it is always sent as its decimal text, for example 20
        // becomes "20".
        val builder = FormBody.Builder().add("limit", limit.toString())
        return RemoteCall("getspecialstories") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "getspecialstories", null, UserStoriesResponse::class.java) }
    }

    fun confirmReportedQuestion(
        qid: String?,
        qdata: String?,
        qcat: String?,
        status: Int?,
        id: String?
    ): RemoteCall<TextHolder> {
        val builder =
            FormBody.Builder().add("qid", qid.orEmpty()).add("qdata", qdata.orEmpty()).add("qcat", qcat.orEmpty())
                .add("id", id.orEmpty()).add("status", status.toString())
        return RemoteCall("Quiz_Confirm_ReportedQuestion") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "Quiz_Confirm_ReportedQuestion", null, null) }
    }

    fun submitGiftPocket(
        giftPocketRequest: GiftPocketRequest,
        params: SendMessageParams?
    ): RemoteCall<TextHolder> {
        // Fields taken from giftPocketRequest are added directly. FormBody.Builder.add takes
        // non-null strings, so these values must already be set.
        val builder =
            FormBody.Builder().add("userid", UserSession.userId).add("username", UserSession.userName)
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
                builder.add("Text", it.Text.orEmpty())
                builder.add("GID", it.GID.orEmpty())
                builder.add("GMID", it.GMID.orEmpty())
                builder.add("ftitle", it.ftitle?:"")
                builder.add("flenght", it.flenght?:"")
                builder.add("fsize", it.fsize?:"")
                builder.add("Sticker", it.Sticker?:"")
                builder.add("MediaUrl", it.MediaUrl?:"")
                builder.add("extra_data",it.extra_data?:"")
                builder.add("message_attr", it.message_attr?:"")
                builder.add("emojiAccess", it.emojiAccess ?: "")

            } else {
                builder.add("giftAreaType", it.chatType.toString())
                builder.add("Text", it.Text.orEmpty())
                builder.add("CID", it.CID.orEmpty())
                builder.add("CMID", it.CMID.orEmpty())
                builder.add("Sticker", it.Sticker?:"")
                builder.add("extra_data",it.extra_data?:"")
                builder.add("message_attr", it.message_attr?:"")
                builder.add("emojiAccess", it.emojiAccess ?: "")
            }

        }
        return RemoteCall("submit_gift_pocket") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "submit_gift_pocket", null, null) }
    }

    fun trustAdChattingUsers(
        type: String?,
        users: String?,
        warningUsers: String?
    ): RemoteCall<TextHolder> {
        val builder = FormBody.Builder().add("users", users.orEmpty()).add("type", type.orEmpty())
            .add("warning_users", warningUsers.orEmpty())
        return RemoteCall("trust_ad_chatting_users") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "trust_ad_chatting_users", null, null) }
    }

    fun changeStickerStatus(status: String?, sid: String?, price: String?): RemoteCall<TextHolder> {
        val builder =
            FormBody.Builder().add("status", status.orEmpty()).add("sid", sid.orEmpty())
                .add("price", price.orEmpty())
        return RemoteCall("changestatussticker") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "changestatussticker", null, null) }
    }

    fun getAllSupported(limit: String?, lastMid: String?, type: SortType?): RemoteCall<TextHolder> {
        // userid and myid carry the same value.
        val builder = FormBody.Builder().add("limit", limit.orEmpty()).add("userid", UserSession.userId)
            .add("sort", type?.toString() ?: "")
            .add("myid", UserSession.userId).add("username", UserSession.userName)
            .add("lastmid", lastMid.orEmpty())
        // The developer flag is added only in debuggable builds. Release requests omit the key
        // entirely.
        if (DebugFlags.DEBUG) {
            builder.add("developer", "1")
        }
        return RemoteCall("get_all_supported") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "get_all_supported", null, null) }
    }

    fun getMedalDetail(medalName: String?): RemoteCall<TextHolder> {
        val builder = FormBody.Builder().add("medalname", medalName.orEmpty())
        return RemoteCall("get_medal_detail") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "get_medal_detail", null, Medal::class.java) }
    }

    fun getSpecialTags(): RemoteCall<TextHolder> {
        // Width is the horizontal display size taken from the current screen info, sent as a
        // decimal string.
        val builder = FormBody.Builder().add("userid", UserSession.userId)
            .add("Width", AppUtils2.instance.displaySize.x.toString())
        return RemoteCall("getspecialtags") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "getspecialtags", null, null) }
    }

    /**
     * The `!!` makes a null RewardVideoDisplayed throw NullPointerException before any request is
     * built, even though the parameter type allows null.
     */
    fun createQuizGame(competitor: String?, RewardVideoDisplayed: Boolean?): RemoteCall<TextHolder> {
        val builder = FormBody.Builder().add("myid", UserSession.userId)
            .add("competitor", competitor.orEmpty())
            .add("RewardVideoDisplayed", if (RewardVideoDisplayed!!) "1" else "0")
        // The response is parsed as GameStatus.
        return RemoteCall("Quiz_Create_Game") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "Quiz_Create_Game", null, GameStatus::class.java) }
    }

    fun setUserOpinion(opinion: String?): RemoteCall<TextHolder> {
        val builder = FormBody.Builder()
            .add("opinion", opinion.orEmpty())
            .add("userid", UserSession.userId)
        return RemoteCall("Set_User_Opinion") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "Set_User_Opinion", null, null) }
    }

    fun unblockForChat(blockUserId: String?): RemoteCall<TextHolder> {
        val builder = FormBody.Builder()
            .add("blockuserid", blockUserId.orEmpty())
        return RemoteCall("unblockforchat") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "unblockforchat", null, null) }
    }

    fun changeUserName(
        newUsername: String?,
        fromCoins: Int?
    ): RemoteCall<TextHolder> {

        val builder = FormBody.Builder()
            .add("username", UserSession.userName)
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
        return RemoteCall("changeusername") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "changeusername", null, ServerJson::class.java) }
    }

    fun getUserTopPosts(userId: String?, type: String?, limit: String?): RemoteCall<TextHolder> {
        val builder = FormBody.Builder().add("limit", limit.orEmpty())
            .add("user_id", userId.orEmpty()).add("type", type.orEmpty())
        return RemoteCall("getusertopposts") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "getusertopposts", null, null) }
    }

    fun getSpecials(): RemoteCall<TextHolder> {
        val builder =
            FormBody.Builder().add("Width", AppUtils2.instance.displaySize.x.toString())
        return RemoteCall("Specials") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "Specials", null, null) }
    }

    fun getQuizCategories(): RemoteCall<TextHolder> {
        val builder = FormBody.Builder()
        return RemoteCall("Quiz_Get_Categories") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "Quiz_Get_Categories", null, null) }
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
    ): RemoteCall<TextHolder> {
        // Event reporting runs before the request is built. Any exception is caught here or in the
        // next block, so analytics cannot stop the message from being sent.
        try {
            // TextUtils.isEmpty accepts null, so the `!!` after it cannot throw.
            if (!TextUtils.isEmpty(text) && MessageTextChecker.isEmoji(text!!)) {
                AnalyticsLogger.reportEvent(AppEvents.SendAnimatedEmoji)
            }
            if (!TextUtils.isEmpty(sticker)) {
                AnalyticsLogger.reportEventWithKey(AppEvents.SendSticker,if(
                    AppUtils2.activePidCache.isYearAtLeast2000(sticker!!)) {"Animated"} else {"Normal"})
            }
        }catch (e:Exception){}
        try {
            val map = HashMap<String?, Any>()
            map["group"] = "fcm"
            AnalyticsLogger.logFirebaseEventWithParams(AppEvents.SendMessage, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A null result from the formatter becomes an empty Text field. The field itself is always
        // present.
        val builder =
            FormBody.Builder()
                .add("Text", AppUtils2.numberFormatter.formatNumber( text)?:"")
                .add("GID", gid.orEmpty()).add("GMID", gmid.orEmpty()).add("ftitle", ftitle.orEmpty())
                .add("flenght", flenght.orEmpty())
                .add("fsize", fsize.orEmpty())
                .add("Sticker", sticker.orEmpty())
                .add("MediaUrl", mediaUrl.orEmpty())
                .add("extra_data", extra_data.orEmpty())
                .add("message_attr", message_attr.orEmpty())
                .add("emojiAccess", BadgeUtils.getEmojiAccess())
        return RemoteCall("sendGmessage_v2") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "sendGmessage_v2", null, GroupSendMessageResponse::class.java) }
    }

    fun checkChannelLink(link: String?): RemoteCall<TextHolder> {
        val builder = FormBody.Builder().add("username", UserSession.userName)
            .add("CLink", link.orEmpty())
        return RemoteCall("chanel_check_link") { sendRequestCoroutine2(client, Public_Data.getServerDefaultUrl(), builder, "chanel_check_link", null) }
    }

    fun getAppInfo(): RemoteCall<TextHolder> {
        val builder = FormBody.Builder().add("userid", UserSession.userId)
        return RemoteCall("Get_App_Info") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "Get_App_Info", null, AppInfo::class.java) }
    }

    /**
     * This uses the same endpoint as getAllMedals but omits id, so only UserID is sent.
     */
    fun getUserMedals(): RemoteCall<TextHolder> {
        val builder = FormBody.Builder().add("UserID", UserSession.userId)
        return RemoteCall("get_all_medals") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "get_all_medals", null, MedalsItem::class.java) }
    }

    fun getStickerDetailByName(name: String?): RemoteCall<TextHolder> {
        val builder = FormBody.Builder().add("stickername", name.orEmpty())
        return RemoteCall("getstickerdetail") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "getstickerdetail", null, Sticker::class.java) }
    }

    fun getMyQuizQuestions(limit: Int): RemoteCall<TextHolder> {
        val builder = FormBody.Builder().add("limit", limit.toString())
        return RemoteCall("Quiz_Get_MyQuestions") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "Quiz_Get_MyQuestions", null, null).readAs(QuestionListToken().type) }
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
    ): RemoteCall<TextHolder> {
        val builder = FormBody.Builder()
            .add("message", message.orEmpty())
            .add("movie", movie.orEmpty())
            .add("MediaUrl", mediaUrl.orEmpty())
            .add("CStatus", cStatus.orEmpty())
            .add("username", UserSession.userName)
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
        return RemoteCall("sendmessage_v2") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "sendmessage_v2", null, ServerJson::class.java) }
    }

    fun reportUnsupported(id: String?): RemoteCall<TextHolder> {
        val builder = FormBody.Builder().add("ID", id.orEmpty())
        return RemoteCall("UnSupport_Message") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "UnSupport_Message", null, null) }
    }

    fun setChannelAsFavorite(channelId: String?): RemoteCall<TextHolder> {
        val builder =
            FormBody.Builder().add("username", UserSession.userName).add("CID", channelId.orEmpty())
        return RemoteCall("channel_set_as_fave") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "channel_set_as_fave", null, null) }
    }

    fun getArchivedStories(limit: Int): RemoteCall<TextHolder> {
        val builder = FormBody.Builder().add("limit", limit.toString())
        return RemoteCall("getarchivedstories") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "getarchivedstories", null, UserStoriesResponse::class.java) }
    }

    fun getMessage(postId: String?, userName: String?, area: PostArea?): RemoteCall<TextHolder> {
        val builder = FormBody.Builder().add("post_id", postId.orEmpty())
            .add("is_link", if (area == PostArea.Link) "1" else "0")
            .add("user_name", userName.orEmpty())
        return RemoteCall("getmessage") { client.sendRequest8(Public_Data.getServerDefaultUrl(), builder, "getmessage", "") }
    }

    fun getStickerById(stickerId: String?): RemoteCall<TextHolder> {
        val builder =
            FormBody.Builder().add("stickerid", stickerId.orEmpty())
        // This shares the getstickerdetail endpoint with getStickerDetailByName but sends
        // stickerid instead of stickername.
        return RemoteCall("getstickerdetail") { serverJsonFetch(client, Public_Data.getServerDefaultUrl(), builder, "getstickerdetail", null, Sticker::class.java) }
    }


    // Request builders that post form data to the server endpoints.

    /**
     * Every builder here passes the same string as the RemoteCall label and as the endpoint name,
     * so keep the two in step when renaming. A null argument becomes an empty string rather than
     * leaving the field out.
     */
    fun quizGetMyRealFriends(userId: String?, limit: Int): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("limit", limit.toString())
            .add("userid", userId ?: "")

        // The response is not mapped to a model here, unlike the SendFormRequest calls, which name
        // a response class.
        return RemoteCall(
            "Quiz_getmyrealfriends",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "Quiz_getmyrealfriends", null, null) }
        )
    }

    /**
     * acceptChatRequest goes out as given, and the chat id is converted with toString().
     */
    fun sendPrivateMessage(message: DataSet, acceptChatRequest: String): RemoteCall<TextHolder> {
        // A missing file length or size is sent as "0", not empty, so the server gets a number for
        // both. Missing extra data and attributes that fail to serialise are sent as empty
        // strings. The media goes as its uploaded address (the local path only before upload).
        val form = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("Text", message.messageText)
            .add("extra_data", message.extraDataObject?.toJsonSafe() ?: "")
            .add("message_attr", message.attrs.toJsonSafe() ?: "")
            .add("emojiAccess", BadgeUtils.getEmojiAccess())
            .add("ID", message.chatId.toString())
            .add("MID", message.MessageID ?: "")
            .add("Sticker", message._Sticker ?: "")
            .add("chatAccepted", acceptChatRequest)
            .add("flenght", message.fileLength?.toString() ?: "0")
            .add("fsize", message.fileSize?.toString() ?: "0")
            .add("MediaUrl", message.realMediaUrl.ifEmpty { message._Pic ?: "" })

        return RemoteCall("sendpmessage_v2", { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "sendpmessage_v2", null, null) })
    }

    fun unblockUser(userId: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("user_id", userId ?: "")

        return RemoteCall("unblock_user", { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "unblock_user", null, null) })
    }

    /**
     * A null type is sent as an empty "Type" field.
     */
    fun getConfirmation(type: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("Type", type ?: "")

        return RemoteCall("get_confirmation", { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "get_confirmation", null, null) })
    }

    /**
     * Posts an empty form; the endpoint name is the only thing that selects what comes back.
     */
    fun getBadScorePosts(): RemoteCall<TextHolder> {
        val form = FormBody.Builder()

        return RemoteCall("get_bad_score_posts", { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "get_bad_score_posts", null, null) })
    }

    fun getMessageLikers(id: String?, limit: String?, search: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("ID", id ?: "")
            .add("limit", limit ?: "")
            .add("search", search ?: "")

        return RemoteCall("getmessagelikers", { formRequestCoroutine2(getClient(), Public_Data.getServerDefaultUrl(), form, "getmessagelikers", null) })
    }

    fun getStickerDetail(stickerId: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("stickerid", stickerId ?: "")

        return RemoteCall(
            "getstickerdetail",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "getstickerdetail", null, Sticker::class.java) }
        )
    }

    /**
     * The current user's id goes out as "myid", so this works only once a session exists.
     */
    fun getQuizQuestions(gameId: String?, catId: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("myid", UserSession.userId)
            .add("gameid", gameId ?: "")
            .add("catid", catId ?: "")

        return RemoteCall("Quiz_Get_Questions", { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "Quiz_Get_Questions", null, null) })
    }

    fun updateBirthDate(birthDate: String?, displayType: String): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("BirthDate", birthDate ?: "")
            .add("birthday_status", displayType)

        return RemoteCall(
            "PBirthDate",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "PBirthDate", null, ServerJson::class.java) }
        )
    }

    /**
     * The boolean is sent as "true" or "false" via toString().
     */
    fun restoreUserStatus(recordId: Int, reportReason: String, objectionAccepted: Boolean): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
        form.add("recordID", recordId.toString())
        form.add("reported_reason", reportReason)
        form.add("objectionAccepted", objectionAccepted.toString())

        return RemoteCall("restoreUserStatus", { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "restoreUserStatus", null, null) })
    }

    /**
     * The price and sku are taken straight from the Coin, and the reply is parsed back into a
     * Coin.
     */
    fun useDiscountCode(discountCode: String?, coin: Coin): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("discount_code", discountCode ?: "")
            .add("price", coin.price)
            .add("sku", coin.sku)

        return RemoteCall(
            "use_discount_code",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "use_discount_code", null, Coin::class.java) }
        )
    }

    /**
     * A null limit is sent as an empty string, not "0".
     */
    fun getBlockListForChat(limit: Int?, search: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("search", search ?: "")
            .add("limit", limit?.toString() ?: "")

        return RemoteCall("getblocklistforchat", { sendFormRequest(getClient(), Public_Data.getServerDefaultUrl(), form, "getblocklistforchat") })
    }

    fun getPostSponsors(id: String?, limit: String?, search: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("ID", id ?: "")
            .add("limit", limit ?: "")
            .add("search", search ?: "")

        return RemoteCall("get_post_sponsors", { formRequestCoroutine2(getClient(), Public_Data.getServerDefaultUrl(), form, "get_post_sponsors", null) })
    }

    fun getStickerList(catId: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("catid", catId ?: "")

        return RemoteCall("getstickerlist", { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "getstickerlist", null, null) })
    }

    /**
     * Kotlin's toString() on a null enum gives the text "null", so a null type reaches the server
     * as "null" rather than an empty field.
     */
    fun quizGetRules(type: QuizRulesType?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("type", type.toString())

        return RemoteCall(
            "Quiz_Get_Rules",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "Quiz_Get_Rules", null, QuizHelpModel::class.java) }
        )
    }

    /**
     * Unlike the other fields, a null visibility flag defaults to "0" rather than an empty string.
     * State and city are sent in the reverse order of the parameters.
     */
    fun updateLocation(state: String?, city: String?, locationId: String?, isShowLocation: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("City", city ?: "")
            .add("State", state ?: "")
            .add("location_id", locationId ?: "")
            .add("is_show_location", isShowLocation ?: "0")

        return RemoteCall(
            "Plocation",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "Plocation", null, ServerJson::class.java) }
        )
    }

    fun validateGiftCard(code: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("code", code ?: "")

        return RemoteCall(
            "validate_giftCard",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "validate_giftCard", null, ServerJson::class.java) }
        )
    }

    fun confirmInviteCode(inviteCode: String): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
        form.add("InviteCode", inviteCode)

        return RemoteCall("confirm_invite_code", { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "confirm_invite_code", null, null) })
    }

    fun getBlockedUsers(): RemoteCall<TextHolder> {
        val form = FormBody.Builder()

        return RemoteCall("get_blocked_users", { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "get_blocked_users", null, null) })
    }

    /**
     * A null type is sent as the text "null" because toString() is called on the nullable value.
     */
    fun getMessagesReactions(parentId: String?, messagesIdList: String?, type: AreaType?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("parentId", parentId ?: "")
            .add("messagesIdList", messagesIdList ?: "")
            .add("messageType", type.toString())

        return RemoteCall("get_messages_reactions", { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "get_messages_reactions", null, null) })
    }

    fun getStickerCategories(): RemoteCall<TextHolder> {
        val form = FormBody.Builder()

        // The categories come as a list of Stickers, which ListUseCase reads from the value.
        return RemoteCall("getstickerscat", { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "getstickerscat", null, null)
            .apply { value = GsonHolder.gson.fromJson(text ?: "", object : TypeToken<ArrayList<ir.melvono.baham.model.Stickers>>() {}.type) } })
    }

    /**
     * A null or empty category list is sent as "0", never empty. A null change count is sent as an
     * empty string.
     */
    fun getQuizRandomCategory(gameId: String?, categories: String?, changeCategories: Int?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("myid", UserSession.userId)
            .add("gameid", gameId ?: "")
            .add("categories", if (categories.isNullOrEmpty()) "0" else categories)
            .add("ChangeCategories", changeCategories?.toString() ?: "")

        return RemoteCall(
            "Quiz_Get_Random_Category",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "Quiz_Get_Random_Category", null, QuizCatModel::class.java) }
        )
    }

    fun updateName(name: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("Name", name ?: "")

        return RemoteCall(
            "PName",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "PName", null, ServerJson::class.java) }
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
    ): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("phoneNumber", phoneNumber ?: "")
            .add("countryCode", countryCode ?: "")
            .add("verificationCode", code)

        // The number is written to preferences before the request is built into a call, so a
        // failed or wrong code still leaves it stored.
        AppPreferences.getInstance().setPhoneNumber(phoneNumber ?: "")
        // The "+" is stripped before storing, so "+98" is saved as "98". The form itself still
        // carries the country code with its "+".
        AppPreferences.getInstance().setCountryCode(countryCode?.replace("+", "") ?: "")

        // The username field is added only when it has non-blank text; otherwise the form has no
        // username key at all.
        if (!username.isNullOrBlank()) {
            form.add("username", username)
        }

        return RemoteCall(
            "verify_confirmation_code",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "verify_confirmation_code", null, CheckNumberResponse::class.java) }
        )
    }

    fun verifyNumber(mobile: String?, countryCode: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("mobile", mobile ?: "")
            .add("countryCode", countryCode ?: "")

        return RemoteCall(
            "check_mobile",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "check_mobile", null, CheckNumberResponse::class.java) }
        )
    }

    fun getInterestCategories(): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("userid", UserSession.userId)

        return RemoteCall("get_interest_categories", { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "get_interest_categories", null, CategoryFavoriteListResponse::class.java) })
    }

    /**
     * MTime is passed through as given; a null becomes an empty string.
     */
    fun getMiddleChannelMessages(cid: String?, mTime: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("CID", cid ?: "")
            .add("MTime", mTime ?: "")

        return RemoteCall(
            "Get_MiddleChanel_Messages",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "Get_MiddleChanel_Messages", null, null) }
        )
    }

    fun getStories(): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("username", UserSession.userName)

        return RemoteCall(
            "getstories",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "getstories", null, StoriesResponse::class.java) }
        )
    }

    fun getQuizReportedQuestions(): RemoteCall<TextHolder> {
        val form = FormBody.Builder()

        return RemoteCall(
            "Quiz_Get_ReportedQuestions",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "Quiz_Get_ReportedQuestions", null, QuizReportedQuestionsModel::class.java) }
        )
    }

    /**
     * The numeric status is sent as its decimal string.
     */
    fun PStatus(status: Int): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("statusid", status.toString())

        return RemoteCall(
            "PStatus",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "PStatus", null, ServerJson::class.java) }
        )
    }

    fun sendQuizWhiteFlag(gameId: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("gameid", gameId ?: "")

        return RemoteCall("Quiz_White_Flag", { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "Quiz_White_Flag", null, null) })
    }

    fun checkPost(postId: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("postid", postId ?: "")

        return RemoteCall("checkpost", { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "checkpost", null, null) })
    }

    fun getChannelManagersList(cid: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("CID", cid ?: "")

        return RemoteCall("chanel_ManagersList", { sendFormRequest(getClient(), Public_Data.getServerDefaultUrl(), form, "chanel_ManagersList") })
    }

    fun getMoreGroupMembers(groupId: String?, start: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("GID", groupId ?: "")
            .add("start", start ?: "")

        return RemoteCall("get_moreGroupMembers", { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "get_moreGroupMembers", null, null) })
    }

    fun getStoryByLink(link: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("link", link ?: "")
            .add("username", UserSession.userName)

        return RemoteCall(
            "getstorybylink",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "getstorybylink", null, UserStoriesResponse::class.java) }
        )
    }

    fun getQuizSteps(gameId: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("myid", UserSession.userId)
            .add("gameid", gameId ?: "")

        return RemoteCall(
            "Quiz_Get_Steps",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "Quiz_Get_Steps", null, QuizZoneInfo::class.java) }
        )
    }

    fun updateDescription(statusText: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("statustext", statusText ?: "")

        return RemoteCall(
            "PStatustext",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "PStatustext", null, ServerJson::class.java) }
        )
    }

    /**
     * An empty url falls back to the default server url from Public_Data. The fallback only
     * applies to the target address; the form stays empty.
     */
    fun getWebsitData(url: String): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
        // Only the empty string triggers the fallback; a blank string such as " " is used as is.
        val baseUrl = if (url.isEmpty()) Public_Data.getServerDefaultUrl() else url
        return RemoteCall("Who_Are_You_v2",
            { serverJsonFetch(getClient(), baseUrl, form, "Who_Are_You_v2", null, BaseURLs::class.java) })
    }

    /**
     * The form is built inline, with the comment id plus the current user's id as "myid".
     */
    fun checkReportedComment(commentId: String?): RemoteCall<TextHolder> {
        return RemoteCall(
            "Check_Reported_Comment",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), FormBody.Builder().add("comment_id", commentId ?: "")
            .add("myid", UserSession.userId), "Check_Reported_Comment", null, null) }
        )
    }

    /**
     * Sends the installed app's version name alongside the username.
     */
    fun getChangeLog(): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("version", AppUtils2.instance.getVersionName(Application.getContext()))

        return RemoteCall(
            "getChangeLog",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "getChangeLog", null, ServerJson::class.java) }
        )
    }

    /**
     * The list is sent as one JSON-encoded field, so an empty list goes out as "[]".
     */
    fun getUnreadCountMessagesMuc(groups: ArrayList<*>): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
        form.add("groups", GsonHolder.gson.toJson(groups))

        return RemoteCall(
            "get_unread_count_messages_muc",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "get_unread_count_messages_muc", null, GroupUnreadResponse::class.java) }
        )
    }

    fun getStoryConfig(): RemoteCall<TextHolder> {
        val form = FormBody.Builder()

        return RemoteCall(
            "GetStoryConfig",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "GetStoryConfig", null, StoryConfigResponse::class.java) }
        )
    }

    /**
     * A null reason is sent as an empty string; Qid is required and sent unchanged.
     */
    fun quizReportQuestion(Qid: String, type: ReportReason.ReportReasonType?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("userid", UserSession.userId)
            .add("qid", Qid)
            .add("reason", type?.toString() ?: "")

        return RemoteCall("Quiz_Questions_Report", { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "Quiz_Questions_Report", null, null) })
    }

    /**
     * Every method builds a form body plus a RemoteCall named after the server function it targets.
     * Nullable string arguments are turned into empty strings with orEmpty(), so those fields are
     * always present. Only initPublicData launches its call itself; the others are returned to the
     * caller.
     */


    /**
     * The username comes from UserSession. A null work is sent as an empty Work field.
     */
    fun requestWork(work: String?): RemoteCall<TextHolder> {
        val formBuilder = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("Work", work ?: "")

        return RemoteCall("PWork") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "PWork", null, ServerJson::class.java) }
    }

    fun closeTicket(ticketId: String?): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder().add("TID", ticketId.orEmpty())

        return RemoteCall("closeticket") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "closeticket", null, null) }
    }

    /**
     * channelId is non-null, so the CID field always carries the caller's value.
     */
    fun getChannelProfile(channelId: String): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder().add("CID", channelId)

        return RemoteCall("get_chanel_profile") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "get_chanel_profile", null, ChanelProfile::class.java) }
    }

    fun getMyCg(): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()

        return RemoteCall("get_my_cg") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "get_my_cg", null, null) }
    }

    fun getStoryLink(storyId: String?): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder().add("story_id", storyId.orEmpty())

        return RemoteCall("getstorylink") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "getstorylink", null, null) }
    }

    fun setQuizStep(
        gameId: String?, questions: String?, answers: String?,
        correctAnswers: String?,
        category: String?,
        stepId: String?,
        coins: Int?
    ): RemoteCall<TextHolder> {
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

        return RemoteCall("Quiz_Set_Step") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "Quiz_Set_Step", null, ServerJson::class.java) }
    }

    fun sendQuizQuestion(json: String?, categoryId: String?): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("jsonquiz", json.orEmpty())
            .add("catid", categoryId.orEmpty())

        return RemoteCall("Quiz_Send_Question") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "Quiz_Send_Question", null, null) }
    }

    fun confirmAccount(number: String?, countryCode: String?): RemoteCall<TextHolder> {
        val body: FormBody.Builder = FormBody.Builder()
            .add("number", number.orEmpty())
            .add("countryCode", countryCode.orEmpty())
            .add("InviteCode", AppPreferences.getInstance().getInviteCode() ?: "0")
        return RemoteCall("confirm_account") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), body, "confirm_account", null, null) }
    }

    fun getChannelByLink(link: String?): RemoteCall<TextHolder> {
        // The current user's name and id are sent along with the link.
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("Link", link.orEmpty())
            .add("username", UserSession.userName)
            .add("UserID", UserSession.userId)

        return RemoteCall("chanel_link") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "chanel_link", null, null) }
    }

    fun getMyCoins(): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
        return RemoteCall("getmycoins") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "getmycoins", null, null) }
    }

    fun getStoriesViewers(storyId: Long?, limit: Int?, pollId: String?, pollType: String?): RemoteCall<TextHolder> {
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

        return RemoteCall("getstoriesviewers") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "getstoriesviewers", null, null) }
    }

    fun setQuizToken(): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
        return RemoteCall("Quiz_Set_Token") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "Quiz_Set_Token", null, null) }
    }

    fun confirmChannelSupport(id: String, accepted: Boolean): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("listId", id)
            .add("isAccepted", if (accepted) "1" else "0")

        return RemoteCall("confirm_channel_support") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "confirm_channel_support", null, null) }
    }

    fun getChannelMedia(type: String?, start: String?, channelId: String?): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("CID", channelId.orEmpty())
            .add("start", start.orEmpty())
            .add("type", type.orEmpty())

        return RemoteCall("Get_Channel_Media") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "Get_Channel_Media", null, null) }
    }

    /**
     * Only the username is sent, and the reply is parsed into MyEmojiesResponse.
     */
    fun getMyEmojies(): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("username", UserSession.userName)

        return RemoteCall("get_my_emojis") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "get_my_emojis", null, MyEmojiesResponse::class.java) }
    }

    fun getLocation(lat: String?, lng: String?): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("lat", lat.orEmpty())
            .add("lng", lng.orEmpty())

        return RemoteCall("get_location") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "get_location", null, SuggestLocationResponse::class.java) }
    }

    /**
     * No fields are sent; the reply is parsed into QuizStatus.
     */
    fun getQuizStatus(): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
        return RemoteCall("Quiz_Status") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "Quiz_Status", null, QuizStatus::class.java) }
    }

    fun sendErrorReport(mediaUrl: String, reportMessage: String): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("mediaUrl", mediaUrl)
            .add("text", reportMessage)
            .add("username", UserSession.userName)

        return RemoteCall("send_error_reporting") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "send_error_reporting", null, null) }
    }

    fun confirmMoreView(id: String, accepted: Boolean): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("listId", id)
            .add("isAccepted", if (accepted) "1" else "0")

        return RemoteCall("confirm_more_view") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "confirm_more_view", null, null) }
    }

    fun getChannelMembers(channelId: String?, start: String?, search: String?): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("CID", channelId.orEmpty())
            .add("start", start.orEmpty())
            .add("search", search.orEmpty())

        return RemoteCall("chanel_members") { sendFormRequest(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "chanel_members") }
    }

    fun findMyFriends(contacts: String?, visibility: Int?): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("contacts", contacts.orEmpty())
            .add("userid", UserSession.userId)
            .add("visibility", visibility?.toString().orEmpty())

        return RemoteCall("find_my_friends") { getClient().serverPost(Public_Data.getServerDefaultUrl(), formBuilder, "find_my_friends", "") }
    }

    /**
     * The username is sent without trimming or validation. A null username becomes an empty field,
     * and the reply is parsed as ServerJson.
     */
    fun checkSignupUsername(username: String?): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("username", username.orEmpty())

        return RemoteCall("signup_check_username") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "signup_check_username", null, ServerJson::class.java) }
    }

    fun getQuizRules(): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("myid", UserSession.userId)

        return RemoteCall("Quiz_Get_Rules") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "Quiz_Get_Rules", null, null) }
    }

    /**
     * All three fields are required non-null strings and are sent unchanged.
     */
    fun setCgReportStatus(type: String, userId: String, messageId: String): RemoteCall<TextHolder> {
        val builder = FormBody.Builder()
        builder.add("status", type)
        builder.add("message_id", messageId)
        builder.add("user_id", userId)
        return RemoteCall("set_cg_report_status") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), builder, "set_cg_report_status", null, null) }
    }

    fun confirmStorySupport(id: String, accepted: Boolean): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("listId", id)
            .add("isAccepted", if (accepted) "1" else "0")

        return RemoteCall("confirm_story_support") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "confirm_story_support", null, null) }
    }

    fun getChannelsReport(): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
        return RemoteCall("get_channels_report") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "get_channels_report", null, null) }
    }

    /**
     * Targets the same get_my_cg function as getMyCg, but parses the reply into GCResponse rather
     * than leaving it untyped.
     */
    fun getMyCgList(): RemoteCall<TextHolder> {
        val formBuilder = FormBody.Builder()
        return RemoteCall("get_my_cg") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "get_my_cg", null, GCResponse::class.java) }
    }

    fun getSuggestionsUsers(): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
        return RemoteCall("Get_Suggestions_Users") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "Get_Suggestions_Users", null, null) }
    }

    fun setGcm(gcmCode: String?, hcmCode: String?): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("GcmCode", gcmCode.orEmpty())
            .add("HcmCode", hcmCode.orEmpty())

        return RemoteCall("setGCM") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "setGCM", null, null) }
    }

    fun sendChatRequest(
        uid: String?,
        content: String?,
        storyId: String?,
        extraData: String?,
        messageAttr: String?,
        message: String?
    ): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("UID", uid.orEmpty())
            .add("chatting", "2")
            .add("content", content.orEmpty())
            .add("story_id", storyId.orEmpty())
            .add("extra_data", extraData.orEmpty())
            .add("message_attr", messageAttr.orEmpty())
            .add("emojiAccess", BadgeUtils.getEmojiAccess())
            .add("message", message.orEmpty())

        return RemoteCall("ChatRequest") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "ChatRequest", null, null) }
    }

    fun confirmReviewedUser(userId: String, userName: String, type: ReviewUserType): RemoteCall<TextHolder> {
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

        return RemoteCall(propertyName) { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), builder, propertyName, null, null) }
    }

    fun getChannelCategories(): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
        // The categories come as a list of Channels, which ChannelsTabFragment reads from the value.
        return RemoteCall("chanel_cats") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "chanel_cats", null, null)
            .apply { value = GsonHolder.gson.fromJson(text ?: "", object : TypeToken<ArrayList<Channels>>() {}.type) } }
    }

    /**
     * Runs at most once per process, and only while NetworkConfig.getMyIp() is still empty. The
     * flag is set before the request is launched, so a repeat call made while it is in flight does
     * not start a second one. Nothing in this method clears the flag if the request fails.
     */
    fun initPublicData() {
        if (!publicDataLoaded && ApiConfig.getMyIp().isEmpty()) {
            publicDataLoaded = true
            val accessToken = ReleaseOptions.whoAreUUrl

            RemoteCall("Who_Are_You_v2") {
                serverJsonFetch(
                    getClient(),
                    if (accessToken.isNullOrEmpty()) Public_Data.getServerDefaultUrl() else accessToken,
                    FormBody.Builder(),
                    "Who_Are_You_v2",
                    null,
                    null
                )
            }.launchWithLifecycle(null, { result ->
                storeAuthToken(result)
            }, { error ->
                onStoreError(error)
            })
        }
    }

    fun getSupportTickets(): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()

        return RemoteCall("support_gettickets") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "support_gettickets", null, null) }
    }

    fun rejectChatRequest(userId: String): RemoteCall<TextHolder> {
        // The user id is required non-null and is sent without any change.
        val formBuilder = FormBody.Builder()
        formBuilder.add("user_id", userId)

        return RemoteCall("reject_chat_request") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "reject_chat_request", null, ServerJson::class.java) }
    }

    fun sendTicket(subject: String?, text: String?, ttype: String?, mediaUrl: String?): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("subject", subject.orEmpty())
            .add(
                "text", String.format(
                    Application.getInstance().getString(R.string.msg_send_ticket_text),
                    ("\n                " + text + "\n                \n                \n                ").trimIndent(),
                    AppUtils2.numberFormatter.localizeDigits(Application.getAppVersion()),
                    Build.VERSION.SDK_INT.toString(),
                    "PinkPlayStore"
                )
            )
            .add("MediaUrl", mediaUrl.orEmpty())
            .add("ttype", ttype.orEmpty())

        return RemoteCall("sendticket_v2") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "sendticket_v2", null, null) }
    }

    fun createChannel(link: String?, members: String?, name: String?, mediaUrl: String?): RemoteCall<TextHolder> {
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

        return RemoteCall("create_chanel") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "create_chanel", null, null) }
    }

    fun getChannelMessages(cids: String?, mTime: String?, fromAlarmReceiver: Boolean): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("CIDs", cids.orEmpty())
            .add("MTime", mTime.orEmpty())
            .add("FromAlarmReceiver", fromAlarmReceiver.toString())

        // Both branches resolve to the default server URL, so this request goes there like the
        // others.
        var accessToken = Public_Data.getServerDefaultUrl()
        if (accessToken.isNullOrEmpty()) accessToken = Public_Data.getServerDefaultUrl()

        return RemoteCall("get_chanels_messages") { serverJsonFetch(getClient(), accessToken, formBuilder, "get_chanels_messages", null, null) }
    }

    fun getSupportedPosts(limit: String?): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("limit", limit.orEmpty())

        return RemoteCall("getsupportedpost") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "getsupportedpost", null, null) }
    }

    fun removeMyFollower(followerId: String?): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("followerid", followerId.orEmpty())

        return RemoteCall("Remove_Myfollower") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "Remove_Myfollower", null, ServerJson::class.java) }
    }

    fun setUserCover(mediaUrl: String?): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()
            .add("MediaUrl", mediaUrl.orEmpty())

        return RemoteCall("usercover_v2") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "usercover_v2", null, null) }
    }

    fun getChattingList(
        item: CityItem?,
        lng: LatLng?,
        shuffle: Boolean,
        onlineUserId: Long?,
        chatroomParam: String?,
        pageSize: Int
    ): RemoteCall<TextHolder> {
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

        return RemoteCall(action) { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, action, null, ChattingCloud::class.java) }
    }

    fun getSupportedStories(): RemoteCall<TextHolder> {
        val formBuilder: FormBody.Builder = FormBody.Builder()

        return RemoteCall("getsupportedstory") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBuilder, "getsupportedstory", null, null) }
    }


    /**
     * Each method builds a form body and wraps the post in a RemoteCall; the post itself runs inside
     * the RemoteCall's block. Nullable arguments are mostly sent as empty strings, because
     * FormBody.Builder.add only takes non-null values.
     */

    /** Posts [formBody] to the server under [tag] and parses the reply as [T]. */
    private inline fun <reified T> post(tag: String, formBody: FormBody.Builder): RemoteCall<TextHolder> {
        // The client and server URL are read when the call is built, not when it runs. A call
        // built earlier keeps the URL that was current then.
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        // T is reified, so its class can be handed to the client for parsing the reply; this is
        // why the helper is inline.
        return RemoteCall(tag) { serverJsonFetch(client, url, formBody, tag, null, T::class.java) }
    }

    /** The reply's value read as the list [type] names (none when the reply is no such list, e.g. an error). */
    private fun TextHolder.readAs(type: java.lang.reflect.Type) = apply { value = runCatching { GsonHolder.gson.fromJson<Any>(text.orEmpty(), type) }.getOrNull() }

    /** Posts [formBody] to the server under [tag] and returns the raw reply. */
    private inline fun postRaw(tag: String, formBody: FormBody.Builder): RemoteCall<TextHolder> {
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(tag) { serverJsonFetch(client, url, formBody, tag, null, null) }
    }

    fun removeRequest(accepterId: String?): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("accepterid", accepterId ?: "")
        return post<ServerJson>("removerequest", formBody)
    }

    fun uploadFile(mediaUrl: String?): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("MediaUrl", mediaUrl ?: "")
        return postRaw("uploadfile_v2", formBody)
    }

    fun createGroup(gPublic: String?, gMembers: String?, gName: String?, mediaUrl: String?): RemoteCall<TextHolder> {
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

    fun getChattingValues(skipChatRequest: Boolean): RemoteCall<TextHolder> {
        val formBody = FormBody.Builder()
            .add("myid", UserSession.userId)
            .add("market", "PlayStore")
            .add("mType", if (skipChatRequest) "" else "ChatRequest")
        return post<ShopDetail>("get_chatting_values", formBody)
    }

    fun getHomeMessages(limit: String?): RemoteCall<TextHolder> {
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
    ): RemoteCall<TextHolder> {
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
    ): RemoteCall<TextHolder> {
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
    ): RemoteCall<TextHolder> {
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

    fun getCoins(luckyWheel: Boolean): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder().add("market", "PlayStore")
        // The luckywheel flag is sent only when true; otherwise the key is left out entirely.
        if (luckyWheel)
            formBody.add("luckywheel", "1")
        return postRaw("get_coins_v2", formBody)
    }

    fun getPhoneNumber(): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder()
        return post<ServerJson>("Get_Phone_Number", formBody)
    }

    fun getTicketAnswers(TID: String?): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder().add("myid", UserSession.userId)
        return RemoteCall("get_ticket_answers") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), formBody, "get_ticket_answers", null, null).readAs(TicketAnswerListToken().type) }
    }

    fun reportComment(CID: String?): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder().add("CID", CID ?: "")
        return postRaw("reportbadcomment", formBody)
    }

    fun warnUser(userId: String?, ReasonID: String?, Score: String?, badScore: String?): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("UserID", userId ?: "")
            .add("Score", Score ?: "")
            .add("bad_score", badScore ?: "")
            .add("reasonID", ReasonID ?: "")
        return post<ServerJson>("warnuser", formBody)
    }

    fun createPoll(pollSource: Int, pollType: Int, endTime: Long): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("poll_type", pollType.toString())
            .add("poll_source", pollSource.toString())
            .add("end_time", endTime.toString())
        // end_time is sent as the decimal text of the Long value.
        return post<ServerJson>("Create_Poll", formBody)
    }

    fun getComments(request: DataRequest): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("postId", (request.filter.identity as IdentityComment).postId.toString())
            .add("commentId", if (request.pagingRequest.sortId != null) request.pagingRequest.sortId.toString() else "")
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
    ): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("userid", userId ?: "")
            .add("limit", limit ?: "")
            .add("search", search ?: "")
        return RemoteCall("getmyrealfriends") { SendFormRequest34(getClient(), Public_Data.getServerDefaultUrl(), formBody, "getmyrealfriends", "").run() }
    }

    fun getTicketMessages(TID: String?): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder().add("TID", TID ?: "")
        return postRaw("getticketmessages", formBody)
    }

    fun reportBadGallery(PID: String?, mediaUrl: String?, reason: String?): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder().add("PID", PID ?: "")
            .add("reason", reason ?: "")
            .add("url", mediaUrl ?: "")
        return postRaw("reportbadgallery", formBody)
    }

    fun warnUserInChannel(ID: String?, type: ConversationType?, userId: String?, txt: String?): RemoteCall<TextHolder> {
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
    fun buildCustom(fn: suspend () -> Any?): RemoteCall<Any?> {
        return RemoteCall(null) { fn() }
    }

    fun getChannelSupportList(limit: Int): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder()
        formBody.add("limit", limit.toString())
        return postRaw("channel_support_list", formBody)
    }

    fun getMyStickers(): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder()
        val cTag = "getmystickers"
        return RemoteCall(cTag) { sendRequestCoroutine32(getClient(), Public_Data.getServerDefaultUrl(), formBody, cTag, null) }
    }

    fun getTickets(status: String?): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder().add("status", status ?: "")
        return postRaw("gettickets", formBody)
    }

    fun reportBadMessage(type: String?, reason: String?, MID: String?): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("MID", MID ?: "")
            .add("reason", reason ?: "")
            .add("type", type ?: "")
        return postRaw("reportbadmessage", formBody)
    }

    fun setBadHashtag(hashtag: String?): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder().add("hashtag", hashtag ?: "")
        return postRaw("set_bad_hashtag", formBody)
    }

    fun editReaction(
        areaType: AreaType?,
        ID: String?,
        type: ReactionEdit,
        What: String?,
        countArray: ArrayList<*>
    ): RemoteCall<TextHolder> {
        // No form body is built here. The submit object is run through buildCustom, and its
        // argument order (countArray before type) differs from this method's parameter order.
        return RemoteCall("customize-reactions") { customizeReactionsSubmit(areaType, ID, countArray, type, What) ?: TextHolder() }
    }

    fun getMoreViewList(limit: Int): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder()
        formBody.add("limit", limit.toString())
        return postRaw("more_view_list", formBody)
    }

    fun getUsersWithAiObjection(limit: Int): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder()
        formBody.add("limit", limit.toString())
        return postRaw("getUsersWithAIObjection", formBody)
    }

    fun getMedalTopUsers(id: String?): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("UserID", UserSession.userId)
            .add("userid", UserSession.userId)
            .add("medal_id", id?:"")
        // The reply is parsed as MedalDetail.
        return post<MedalDetail>("get_medal_topusers", formBody)
    }

    fun reportBadProfile(UserID: String?, reason: String?): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("PID", UserID ?: "")
            .add("reason", reason ?: "")
        return postRaw("reportbadprofile", formBody)
    }

    fun addChannelManager(channelId: String?, managerId: String?): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("CID", channelId ?: "")
            .add("ManagerID", managerId ?: "")
        return postRaw("chanel_AddManager", formBody)
    }

    fun deleteAccount(password: String?, reason: DeleteAccountReason?): RemoteCall<TextHolder> {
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

    fun getStorySupportList(limit: Int): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder()
        formBody.add("limit", limit.toString())
        return post<UserStoriesResponse>("story_support_list", formBody)
    }

    fun getNewComments(MID: String?, CID: String?, CTime: String?): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("mid", MID ?: "")
            .add("cid", CID ?: "")
            .add("ctime", CTime ?: "")
        return post<NewCommentsResponse>("getnewcomments", formBody)
    }

    fun getTransactions(): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder()
        return postRaw("get_transactions", formBody)
    }

    fun reportChatRequest(UID: String?, reasonID: String?): RemoteCall<TextHolder> {
        // The reported user is blocked as well
        ApiServices.getInstance().blockContacts(UID ?: "", BlockAction.Block).execute(null, { })
        val formBody: FormBody.Builder = FormBody.Builder().add("UID", UID ?: "").add("reasonid", reasonID ?: "")
        return postRaw("ReportChatRequest", formBody)
    }

    fun setChannelReportStatus(channelid: String?): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder().add("channel_id", channelid ?: "")
        return postRaw("set_channel_report_status", formBody)
    }

    fun removeChannelManager(channelId: String?, managerId: String?): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("CID", channelId ?: "")
            .add("ManagerID", managerId ?: "")
        return postRaw("chanel_RemoveManager", formBody)
    }

    fun getConfirmationWithNumber(phone: String?, countryCode: String?): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("number", phone ?: "")
            .add("countryCode", countryCode ?: "")
        return postRaw("get_confirmation_with_number", formBody)
    }

    fun getMessages(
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
    ): RemoteCall<TextHolder> {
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

    fun getQuizNewQuestion(catId: String?): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder().add("CatID", catId ?: "")
        return postRaw("Quiz_Get_NewQuestion", formBody)
    }

    fun setCommentsStatus(postId: String?, status: Int?): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("PostID", postId ?: "")
            .add("CStatus", status.toString())
        return postRaw("set_comments_status", formBody)
    }

    fun deleteChannel(channelId: String?, reason: String?): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("CID", channelId ?: "")
            .add("reason", reason ?: "")
        return post<ServerJson>("delete_chanel", formBody)
    }

    fun getDeleteAccountReasons(): RemoteCall<TextHolder> {
        val formBody: FormBody.Builder = FormBody.Builder()
        return postRaw("get_delete_account_reason", formBody)
    }



    /**
     * Builds one RemoteCall per server action. Each method writes its string key twice, once for
     * RemoteCall and once for its RequestCoroutine, so renaming a key means changing both. The type
     * argument and the json class say how the reply is read. json = null always goes with
     * RequestCoroutine<String> and leaves the reply as text. Nullable arguments are mostly sent as
     * empty strings, so the field is present even when the caller has no value. Values taken from
     * UserSession and AppPreferences are read when the method runs, because FormBody.Builder.add
     * stores them immediately.
     */

    fun getStickerEmojis(stickerId: Int?): RemoteCall<TextHolder> {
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

    fun getUnconfirmedMedalsPost(limit: String?): RemoteCall<TextHolder> {
        // limit is passed through as a string; a null limit sends an empty value. myid is read
        // from UserSession at call time.
        val formBody = FormBody.Builder()
            .add("limit", limit ?: "")
            .add("myid", UserSession.userId)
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

    fun reportHashtag(hashtag: String?): RemoteCall<TextHolder> {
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

    fun setContactVisibility(visibility: String?): RemoteCall<TextHolder> {
        // visibility is posted as given, or empty when null. userid comes from UserSession when
        // this method runs.
        val formBody = FormBody.Builder()
            .add("visibility", visibility ?: "")
            .add("userid", UserSession.userId)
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

    fun deleteChannelMessage(messageId: String?, channelId: String?): RemoteCall<TextHolder> {
        // The username comes from UserSession when this method runs, ahead of the channel and
        // message ids.
        val formBody = FormBody.Builder()
            .add("username", UserSession.userName)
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

    fun getDescription(type: DescriptionType?): RemoteCall<TextHolder> {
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

    fun getNoFriends(limit: String?, search: String?): RemoteCall<TextHolder> {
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
        filter: Filter<ir.melvono.baham.data.database.entity.comment.TableComment, IdentityComment>,
        startCommentId: Long,
        endCommentId: Long,
        lastUpdatedAt: Long
    ): RemoteCall<TextHolder> {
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
            requestCall = object : RequestCoroutine<DataDto>(
                client = client,
                url = url,
                formBody = formBody,
                key = "get_comments",
                json = DataDto::class.java
            ) {}
        )
    }

    fun reportStory(id: String?, reason: String?): RemoteCall<TextHolder> {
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

    fun setFriends(friends: String?): RemoteCall<TextHolder> {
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

    fun deleteComment(id: String?, ownerId: String?, whyEdit: String?, isReply: Boolean): RemoteCall<TextHolder> {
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

    fun getEvents(lastId: String?, fromAlarmReceiver: Boolean): RemoteCall<TextHolder> {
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

    fun getOldChannelsMessages(channelId: String?, messageTime: String?, newMessage: Boolean?): RemoteCall<TextHolder> {
        val formBody = FormBody.Builder()
            .add("username", UserSession.userName)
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

    fun getUserIdByUsername(username: String?): RemoteCall<TextHolder> {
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

    fun getPostLink(postId: Long?): RemoteCall<TextHolder> {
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

    fun setUsers(id: String?, users: ArrayList<String>): RemoteCall<TextHolder> {
        // The ids are joined with commas, so ["12", "7"] becomes "12,7" and an empty list becomes
        // "". An id that itself contains a comma would be read as two ids. Unlike most methods in
        // this class, the body is finished into a FormBody inside the lambda and handed to
        // customCall, not wrapped in a RemoteCall with a named key.
        return postRaw("set_users", FormBody.Builder()
                .add("id", id ?: "")
                .add("users", users.joinToString(",")))
    }

    fun setAccelerator(acceleratorId: Int?): RemoteCall<TextHolder> {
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

    fun deleteProfileCover(): RemoteCall<TextHolder> {
        val formBody = FormBody.Builder()
            .add("username", UserSession.userName)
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

    fun getInterestsByCategory(categoryId: Long): RemoteCall<TextHolder> {
        val formBody = FormBody.Builder()
            .add("categoty_id", categoryId.toString())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "get_interests_by_category",
            requestCall = object : RequestCoroutine<FavoriteListResponse>(
                client = client,
                url = url,
                formBody = formBody,
                key = "get_interests_by_category",
                json = FavoriteListResponse::class.java
            ) {}
        )
    }

    fun getPollsResults(pollIds: String?): RemoteCall<TextHolder> {
        val formBody = FormBody.Builder()
            .add("poll_ids", pollIds ?: "")
            .add("username", UserSession.userName)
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

    fun getUserLogins(): RemoteCall<TextHolder> {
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

    fun specialSupportRequest(id: String?, viewCount: String?, isGroup: Boolean): RemoteCall<TextHolder> {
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

    fun setGroupNameStatus(id: String?, status: Int): RemoteCall<TextHolder> {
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

    fun acceptChatRequest(userId: String?): RemoteCall<TextHolder> {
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

    fun deleteUsers(id: String?, users: ArrayList<String>): RemoteCall<TextHolder> {
        // This sends exactly the same fields in the same format as setUsers. The body alone does
        // not tell the two requests apart.
        return postRaw("delete_users", FormBody.Builder()
                .add("id", id ?: "")
                .add("users", users.joinToString(",")))
    }

    fun getInterestsBySearch(searchText: String): RemoteCall<TextHolder> {
        // searchText is not nullable and is sent unchanged. Nothing here trims it or checks it for
        // empty, so an empty search is still posted.
        val formBody = FormBody.Builder()
            .add("search_text", searchText)
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "get_interests_by_search",
            requestCall = object : RequestCoroutine<FavoriteListResponse>(
                client = client,
                url = url,
                formBody = formBody,
                key = "get_interests_by_search",
                json = FavoriteListResponse::class.java
            ) {}
        )
    }

    fun getPollOptionUsers(
        pollId: String?,
        pollType: String?,
        answerId: String?,
        limit: String?,
        search: String?
    ): RemoteCall<TextHolder> {
        val formBody = FormBody.Builder()
            .add("poll_type", pollType ?: "")
            .add("poll_id", pollId ?: "")
            .add("answer_id", answerId ?: "")
            .add("limit", limit ?: "")
            .add("search", search ?: "")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        // The voters, read as the list of users (LikerList) the voters screen shows.
        return RemoteCall("Get_Poll_Voters") { formPostContinuation2(client, url, formBody, "Get_Poll_Voters", "") }
    }

    fun getUsersProfileByList(userId: String): RemoteCall<TextHolder> {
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

    fun setStoryContinuation(storyId: String?, getCoin: Boolean): RemoteCall<TextHolder> {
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

    fun setGroupsReportStatus(reportId: String?): RemoteCall<TextHolder> {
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

    fun deleteGroupMessage(messageId: String?, groupId: String?): RemoteCall<TextHolder> {
        val formBody = FormBody.Builder()
            .add("username", UserSession.userName)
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

    fun getGiftPocketCoin(model: GiftPocketModel?): RemoteCall<TextHolder> {
        // A null model sends an empty giftId. The username is read from UserSession at call time.
        val formBody = FormBody.Builder()
            .add("giftId", model?.id ?: "")
            .add("username", UserSession.userName)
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

    /** Claims a gift sent in a chat message, by the gift message's MID. */
    fun receiveGift(mid: String?): RemoteCall<TextHolder> {
        val formBody = FormBody.Builder().add("MID", mid.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("receive_gift") { serverJsonFetch(client, url, formBody, "receive_gift", null, null) }
    }

    fun cities(): RemoteCall<TextHolder> {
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

    fun getUserStatus(userId: String?): RemoteCall<TextHolder> {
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

    fun storySupport(storyId: String?, viewCount: String?): RemoteCall<TextHolder> {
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

    fun setHighlightTitle(id: String?, title: String?): RemoteCall<TextHolder> {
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

    fun deleteProfileGalleryPicture(mediaUrl: String?): RemoteCall<TextHolder> {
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

    fun getGiftPocketDetails(giftId: String?): RemoteCall<TextHolder> {
        val formBody = FormBody.Builder()
            .add("giftId", giftId ?: "")
            .add("username", UserSession.userName)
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

    fun getPrivateMessages(fromAlarmReceiver: Boolean): RemoteCall<TextHolder> {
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

    fun getUserStories(userId: String?): RemoteCall<TextHolder> {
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

    fun responseConfirmation(code: String?): RemoteCall<TextHolder> {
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

    fun setInvitePrivacy(type: ConversationType?, status: String?): RemoteCall<TextHolder> {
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

    fun deleteProfilePicture(): RemoteCall<TextHolder> {
        val formBody = FormBody.Builder()
            .add("username", UserSession.userName)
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

    fun getGiftPocketAmounts(): RemoteCall<TextHolder> {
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

    fun getUserProfile(uId: String, isProfileVisit: Boolean?): RemoteCall<TextHolder> {
        val formBody = FormBody.Builder()
            .add("userid", uId)
            .add("myid", UserSession.userId)
        // isProfileVisit is nullable. Only true adds the field; false and null both leave it out.
        if (isProfileVisit == true) {
            formBody.add("isProfileVisit", "1")
        }
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(
            key = "getuserprofile",
            requestCall = object : RequestCoroutine<ir.melvono.baham.model.newV.UserServer>(
                client = client,
                url = url,
                formBody = formBody,
                key = "getuserprofile",
                json = ir.melvono.baham.model.newV.UserServer::class.java
            ) {}
        )
    }

    fun getUsersProfileByListWithArea(userIdList: String?, parentId: String?, type: AreaType?): RemoteCall<TextHolder> {
        // A null list and an empty list both skip the network. A non-empty list is posted
        // unchanged, with no splitting or trimming. This call uses the same key,
        // "get-users-profile-by-list", as getUsersProfileByList, but it also sends username,
        // areaType and parentId.
        if (!userIdList.isNullOrEmpty()) {
            val formBody = FormBody.Builder()
                .add("username", UserSession.userName)
                .add("userIdList", userIdList)
                .add("areaType", type?.toString() ?: "")
                .add("parentId", parentId ?: "")
            val client = getClient()
            val url = Public_Data.getServerDefaultUrl()
            // The users, read as the list (LikerList) the reactions screen shows.
            return RemoteCall("get-users-profile-by-list") { FormPostCoroutine10(client, url, formBody, "get-users-profile-by-list", "")() }
        }
        // Nothing to request for an empty id list
        return RemoteCall("get-users-profile-by-list") { TextHolder() }
    }

    fun reviewHashtags(hashtagIds: String?): RemoteCall<TextHolder> {
        val formBody = FormBody.Builder()
            .add("h_ids", hashtagIds ?: "")
            .add("userid", UserSession.userId)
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


    /**
     * Each request function reads the client and the server URL when it builds the RemoteCall, and the
     * lambda captures those values. A URL change made after the RemoteCall exists does not reach that
     * call. Nullable text arguments are mostly sent as empty strings through orEmpty().
     */

    // ──────────────────────────────────────────────────────────────────
    //  Request functions
    // ──────────────────────────────────────────────────────────────────

    fun reportLikes(jokeIds: String?, values: String?, area: PostArea?): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
            .add("postArea", area?.toString().orEmpty())
            .add("jokeids", jokeIds.orEmpty())
            .add("values", values.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("reportlikes") { serverJsonFetch(client, url, body, "reportlikes", null, null) }
    }

    fun getQuizRanking(rankingRate: RankingRate): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
            .add("type", rankingRate.toString())
            .add("UserID", UserSession.userId)
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("Quiz_Get_Ranking") {
            serverJsonFetch(client, url, body, "Quiz_Get_Ranking", null, RankingData::class.java)
        }
    }

    fun removeMedal(medalId: String?): RemoteCall<TextHolder> {
        val body = FormBody.Builder().add("MedalID", medalId.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("remove_medal") {
            serverJsonFetch(client, url, body, "remove_medal", null, ServerJson::class.java)
        }
    }

    fun getGoldenSku(): RemoteCall<TextHolder> {
        // The market value is fixed and does not change with the device.
        val body = FormBody.Builder()
            .add("userid", UserSession.userId)
            .add("market", "PlayStore")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("getgoldensku") {
            serverJsonFetch(client, url, body, "getgoldensku", null, GoldenPriceModel::class.java)
        }
    }

    fun blockForChatV2(userid: String?): RemoteCall<TextHolder> {
        val body = FormBody.Builder().add("blockuserid", userid.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("blockforchatv2") { serverJsonFetch(client, url, body, "blockforchatv2", null, null) }
    }

    fun setOfflineStatus(): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("set_offline_status") { serverJsonFetch(client, url, body, "set_offline_status", null, null) }
    }

    fun moreView(postid: String?, viewcount: String?): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
            .add("postid", postid.orEmpty())
            .add("viewcount", viewcount.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("moreview") { serverJsonFetch(client, url, body, "moreview", null, null) }
    }

    fun getSuspiciousUsersByType(count: Int, type: ReviewUserType): RemoteCall<TextHolder> {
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
        return RemoteCall(call) { serverJsonFetch(client, url, body, call, null, ir.melvono.baham.model.UserNeededReview::class.java) }
    }

    fun getGroupLinkInfo(link: String?): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
            .add("Link", link.orEmpty())
            .add("username", UserSession.userName)
            .add("UserID", UserSession.userId)
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("GLinkInfo") { serverJsonFetch(client, url, body, "GLinkInfo", null, null) }
    }

    fun groupRemoveAsFave(gid: String?): RemoteCall<TextHolder> {
        val body = FormBody.Builder().add("GID", gid.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("group_remove_as_fave") {
            serverJsonFetch(client, url, body, "group_remove_as_fave", null, ServerJson::class.java)
        }
    }


    fun channelSupport(cid: String?, counts: String?, message: String?): RemoteCall<TextHolder> {
        // The counts argument is sent under the field name viewcount.
        val body = FormBody.Builder()
            .add("viewcount", counts.orEmpty())
            .add("cid", cid.orEmpty())
            .add("message", message.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("chanel_support") { serverJsonFetch(client, url, body, "chanel_support", null, null) }
    }

    fun getPublicChannels(start: String?, catid: String?): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
            .add("start", start.orEmpty())
            .add("catid", catid.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("get_public_chanels") { sendFormRequest10(client, url, body, "get_public_chanels", "") }
    }

    fun followUser(accepterid: String?): RemoteCall<TextHolder> {
        val body = FormBody.Builder().add("accepterid", accepterid.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("addrequest") {
            serverJsonFetch(client, url, body, "addrequest", null, ServerJson::class.java)
        }
    }

    fun createGroupLink(gid: String?, regenerate: String?): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
            .add("GID", gid.orEmpty())
            .add("Regenerate", regenerate.orEmpty())
            .add("XMPP", if (AppSchedulers.isMucRoom(gid)) gid.orEmpty() else "")
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("GCreateLink") { serverJsonFetch(client, url, body, "GCreateLink", null, null) }
    }

    fun getProfileVisitors(type: String?, limit: String?, search: String?): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
            .add("type", type.orEmpty())
            .add("limit", limit.orEmpty())
            .add("search", search.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("getprofilevisitors") { serverJsonFetch(client, url, body, "getprofilevisitors", null, null) }
    }

    fun addUserInterests(categoryId: List<*>): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
            .add("interest_ids", GsonHolder.gson.toJson(categoryId))
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("add_user_interests") { serverJsonFetch(client, url, body, "add_user_interests", null, null) }
    }

    fun setProfileStudy(grade: String?, study: String?): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("fstudy", study.orEmpty())
            .add("grade", grade.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("setprofilestudy") {
            serverJsonFetch(client, url, body, "setprofilestudy", null, ServerJson::class.java)
        }
    }

    fun getReactionUsers(
        reaction: String?,
        parentID: String?,
        messageID: String?,
        type: AreaType?,
        limit: String?,
        search: String?,
    ): RemoteCall<TextHolder> {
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
        return RemoteCall("get_reaction_users") { sendFormRequest8(client, url, body, "get_reaction_users", null) }
    }

    fun getGroupManagers(gid: String?): RemoteCall<TextHolder> {
        // For a room that AppSchedulers reports as joined, the manager list comes from syncRoom
        // and no HTTP request is sent. Only rooms that are not joined reach GManagersList.
        if (AppSchedulers.isMucRoom(gid)) return AppSchedulers.syncRoom(gid, false)
        val body = FormBody.Builder()
            .add("GID", gid.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("GManagersList") { serverJsonFetch(client, url, body, "GManagersList", null, null) }
    }

    fun getUserFriends(userid: String?, type: String?, limit: String?, search: String?): RemoteCall<TextHolder> {

        val body = FormBody.Builder()
            .add("userid", userid.orEmpty())
            .add("type", type.orEmpty())
            .add("limit", limit.orEmpty())
            .add("search", search.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("getuserfriends") { sendFormRequest(client, url, body, "getuserfriends") }
    }

    fun sendTicketMessageV2(text: String?, id: String?, mediaurl: String?): RemoteCall<TextHolder> {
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
                    AppUtils.encode(AppUtils.getConnectionInfo(Application.getInstance())), Build.VERSION.SDK_INT.toString(), device
                )
            )
            .add("MediaUrl", mediaurl.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("sendticketmessage_v2") { serverJsonFetch(client, url, body, "sendticketmessage_v2", null, null) }
    }

    fun getGroupInfo(gid: String?): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
            .add("GID", gid.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("get_group_info") {
            serverJsonFetch(client, url, body, "get_group_info", null, GroupProfile::class.java)
        }
    }

    fun deletePost(id: String?): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
            .add("ID", id.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("DeletePost") { serverJsonFetch(client, url, body, "DeletePost", null, null) }
    }

    fun addProfileGalleryPicture(mediaURL: String?): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
            .add("MediaUrl", mediaURL.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("add_profile_gallery_picture") {
            serverJsonFetch(client, url, body, "add_profile_gallery_picture", null, null)
        }
    }

    fun searchLocation(
        location: String?,
        paginate: Int?,
    ): RemoteCall<TextHolder> {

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

        val client = getClient()
        // If hostUrl is null or empty, the request falls back to the default server URL.
        val url = if (hostUrl.isNullOrEmpty()) Public_Data.getServerDefaultUrl() else hostUrl
        return RemoteCall("search_location") { serverJsonFetch(client, url, reqBuilder, "search_location", null, null) }
    }

    fun blockUser(
        userid: String?,
        reasonId: String?,
    ): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
            .add("UserID", userid.orEmpty())
            .add("reasonID", reasonId.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("blockuser") {
            serverJsonFetch(client, url, body, "blockuser", null, ServerJson::class.java)
        }
    }

    fun blockUserForBio(userid: String?): RemoteCall<TextHolder> {
        val body = FormBody.Builder().apply {
            add("user_id", userid.orEmpty())
        }
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("block_user_for_bio") {
            serverJsonFetch(client, url, body, "block_user_for_bio", null, ServerJson::class.java)
        }
    }

    fun setMessageStatus(id: String?, status: String?): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
            .add("messageid", id.orEmpty())
            .add("status", status.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("setmessagestatus") { serverJsonFetch(client, url, body, "setmessagestatus", null, null) }
    }

    /**
     * str is non-null and is sent as is, without orEmpty.
     */
    fun searchCity(str: String): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
            .add("city", str)
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("search_city") {
            serverJsonFetch(client, url, body, "search_city", null, CityResponse::class.java)
        }
    }

    fun inviteToChannel(
        cid: String?,
        member: String?,
    ): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
            .add("CID", cid.orEmpty())
            .add("CMembers", member.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("chanel_invite") { serverJsonFetch(client, url, body, "chanel_invite", null, null) }
    }

    /**
     * oid is sent as the query and s is sent as the orderId.
     */
    fun searchOnChannel(cid: String?, oid: String?, s: String?): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
            .add("channelId", cid.orEmpty())
            .add("query", oid.orEmpty())
            .add("orderId", s.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("search_on_channel") {
            serverJsonFetch(client, url, body, "search_on_channel", null, SearchChannelResponse::class.java)
        }
    }

    fun deleteStories(isAdmin: Boolean, id: Long): RemoteCall<TextHolder> {
        val body = FormBody.Builder().apply {
            // The field name depends on isAdmin, and the same id value goes under either "admin"
            // or "id". The request never contains both fields.
            add(if (isAdmin) "admin" else "id", id.toString())
        }
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("deletestories") { serverJsonFetch(client, url, body, "deletestories", null, null) }
    }

    fun addEmojiToSticker(
        stickerId: String?,
        stickerParentId: String?,
        emoji: String?,
    ): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
            .add("stickerId", stickerId.orEmpty())
            .add("stickerParentId", stickerParentId.orEmpty())
            .add("emoji", emoji.orEmpty())
            .add("user_id", UserSession.userId)
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("add_emoji_to_sticker") { serverJsonFetch(client, url, body, "add_emoji_to_sticker", null, null) }
    }

    fun deleteGroup(gid: String?, id: String?): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
            .add("GID", gid.orEmpty())
            .add("XMPP", if (AppSchedulers.isMucRoom(gid)) gid.orEmpty() else "")
            .add("reason", id.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("deletegroup") {
            serverJsonFetch(client, url, body, "deletegroup", null, ServerJson::class.java)
        }
    }

    fun highlightStory(id: String?, title: String?, remove: Boolean): RemoteCall<TextHolder> {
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
            serverJsonFetch(client, url, body, "highlightstory", null, ServerJson::class.java)
        }
    }

    fun getTopStories(limit: Int): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
            .add("limit", limit.toString())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("gettopstories") {
            serverJsonFetch(client, url, body, "gettopstories", null, UserStoriesResponse::class.java)
        }
    }

    fun deliverPv(id: String?, fromAlarm: Boolean): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
            .add("LastID", id.orEmpty())
            .add("FromAlarmReceiver", fromAlarm.toString())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("deliverpv") { serverJsonFetch(client, url, body, "deliverpv", null, null) }
    }

    /**
     * The parameter names do not match the fields: call is sent as story_id and send is sent as
     * name.
     */
    fun searchStoryViewers(call: String?, send: String?): RemoteCall<TextHolder> {

        val body = FormBody.Builder()
            .add("name", send.orEmpty())
            .add("story_id", call.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("searchstoryviewers") { serverJsonFetch(client, url, body, "searchstoryviewers", null, null) }
    }

    /**
     * send is the search text and call is the start offset.
     */
    fun searchGroup(send: String?, call: String?): RemoteCall<TextHolder> {

        val body = FormBody.Builder()
            .add("userid", UserSession.userId)
            .add("text", send.orEmpty())
            .add("start", call.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("searchgroup") { postFormContinuation2(client, url, body, "searchgroup", "")!! }
    }

    /**
     * send is the search text and te is the start offset.
     */
    fun searchChannel(send: String?, te: String?): RemoteCall<TextHolder> {

        val body = FormBody.Builder()
            .add("userid", UserSession.userId)
            .add("text", send.orEmpty())
            .add("start", te.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("chanel_search") { FormPostRequest(client, url, body, "chanel_search", "")!! }
    }

    fun spinLuckyWheel(): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("drawluckywheel") { serverJsonFetch(client, url, body, "drawluckywheel", null, null) }
    }

    fun getPGroups(start: String?, catId: String?): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
            .add("start", start.orEmpty())
            .add("catid", catId.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("getPgroups") { serverJsonFetch(client, url, body, "getPgroups", null, null) }
    }

    fun deleteSinglePvMessage(id: String?): RemoteCall<TextHolder> {
        val body = FormBody.Builder().add("MID", id.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("DeleteSinglePVMessage") { serverJsonFetch(client, url, body, "DeleteSinglePVMessage", null, null) }
    }

    fun getSharingInfo(): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
            .add("username", UserSession.userName)
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("Get_Sharing_Info") { serverJsonFetch(client, url, body, "Get_Sharing_Info", null, ir.melvono.baham.model.ReferralInfoResponse::class.java) }
    }

    fun getUsersByIds(userIds: String?): RemoteCall<TextHolder> {
        val body = FormBody.Builder()
            .add("ids", userIds.orEmpty())
        val client = getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("getusersinfo") { serverJsonFetch(client, url, body, "getusersinfo", null, null) }
    }


    /**
     * Every method here follows the same pattern: it fills a FormBody.Builder, reads the client and
     * the default server URL right away, and returns a RemoteCall that posts only when it is run. A
     * null String argument is sent as an empty string, so the form key is still present.
     */

    fun setPollVote(
        POLLID: String?,
        ANSWERID: String?,
        areaType: AreaType,
        pollType: Int?
    ): RemoteCall<TextHolder> {
        // areaType is sent via its toString. A null pollType sends an empty poll_type.
        val params = FormBody.Builder()
            .add("poll_id", POLLID ?: "")
            .add("answer_id", ANSWERID ?: "")
            .add("area_type", areaType.toString())
            .add("poll_type", pollType?.toString() ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("Set_Poll_Vote") {
            serverJsonFetch(client, serverUrl, params, "Set_Poll_Vote", null, null)
        }
    }

    fun blockUserForEducation(USERID: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("user_id", USERID ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("block_user_for_education") {
            serverJsonFetch(client, serverUrl, params, "block_user_for_education", null, ServerJson::class.java)
        }
    }

    fun editChannelV2(
        CID: String?,
        CName: String?,
        Description: String?,
        link: String?,
        mediaUrl: String?
    ): RemoteCall<TextHolder> {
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
            serverJsonFetch(client, serverUrl, params, "chanel_edit_v2", null, null)
        }
    }


    fun getGroupMedia(type: String?, start: String?, GID: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("GID", GID ?: "")
            .add("start", start ?: "")
            .add("type", type ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("Get_Group_Media") {
            serverJsonFetch(client, serverUrl, params, "Get_Group_Media", null, null)
        }

    }

    /**
     * No fields are added, so the request body is an empty form.
     */
    fun getBadScorePostsCount(): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("get_bad_score_posts_count") {
            serverJsonFetch(client, serverUrl, params, "get_bad_score_posts_count", null, null)
        }

    }

    fun inviteToGroup(GID: String?, GMembers: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("GID", GID ?: "")
            .add("GMembers", GMembers ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("InviteToGroup") {
            serverJsonFetch(client, serverUrl, params, "InviteToGroup", null, null)
        }
    }


    fun searchHashtags(search: String?, start: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("text", search ?: "")
            .add("start", start ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("searchtag") {
            sendRequestCoroutine17(client, serverUrl, params, "searchtag", "")
        }
    }


    fun adminDoPrivateStory(id: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("id", id ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("admindoprivatestory") {
            serverJsonFetch(client, serverUrl, params, "admindoprivatestory", null, null)
        }
    }

    fun blockUserForName(idName: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("user_id", idName ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("block_user_for_name") {
            serverJsonFetch(client, serverUrl, params, "block_user_for_name", null, ServerJson::class.java)
        }
    }

    fun editChannelMessage(
        Text: String?,
        CMID: String?,
        extraData: Extra_Data?,
        messageAttr: String?,
        CID: String?,
        messageType: String
    ): RemoteCall<TextHolder> {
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
            serverJsonFetch(client, serverUrl, params, "Edit_Channel_Message", null, ServerJson::class.java)
        }
    }


    fun getGroupNames(): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("getgroupnames") {
            serverJsonFetch(client, serverUrl, params, "getgroupnames", null, null)
        }
    }


    fun getReportedChannelsMessage(start: Int): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
        // The page offset travels under the key "limit". A start of 20 sends limit=20.
        params.add("limit", start.toString())
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("get_reported_channels_message") {
            serverJsonFetch(client, serverUrl, params, "get_reported_channels_message", null, ReportResponseGroupModel::class.java)
        }
    }

    fun joinChannel(joinID: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("CID", joinID ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("chanel_join") {
            serverJsonFetch(client, serverUrl, params, "chanel_join", null, ServerJson::class.java)
        }
    }


    fun searchUser(search: String?, where: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("userid", UserSession.userId)
            .add("text", search ?: "")
            .add("start", where ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("searchuser") {
            sendFormRequest(client, serverUrl, params, "searchuser")
        }
    }


    fun sendStorySeen(ids: ArrayList<*>?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
        // The list is sent as one JSON array string, for example ["3","9"]. A null list serializes
        // to the text null.
        params.add("id", Gson().toJson(ids))
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("seenstories") {
            serverJsonFetch(client, serverUrl, params, "seenstories", null, null)
        }
    }

    fun blockUserForWork(USERID: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("user_id", USERID ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("block_user_for_work") {
            serverJsonFetch(client, serverUrl, params, "block_user_for_work", null, ServerJson::class.java)
        }
    }

    fun editGroupV2(
        GID: String?, GName: String?,
        Description: String?, mediaUrl: String?
    ): RemoteCall<TextHolder> {
        // Joined state is read when the call is built, not when it runs. XMPP carries GID only if
        // the room is joined and GID is non-null, and is empty otherwise.
        val isRoomJoined = AppSchedulers.isMucRoom(GID)
        val params = FormBody.Builder()
            .add("GID", GID ?: "")
            .add("GName", GName ?: "")
            .add("Desc", Description ?: "")
            .add("MediaUrl", mediaUrl ?: "")
            .add("XMPP", if (isRoomJoined && GID != null) GID else "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("EGroups_v2") {
            serverJsonFetch(client, serverUrl, params, "EGroups_v2", null, ServerJson::class.java)
        }
    }

    fun getGroupCategories(): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("getgroupscat") {
            serverJsonFetch(client, serverUrl, params, "getgroupscat", null, null)
        }
    }


    fun getReportedGroupsMessage(start: Int): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
        // String concatenation gives the decimal form of start, for example 40 becomes "40".
        params.add("limit", "" + start)
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("get_reported_groups_message") {
            serverJsonFetch(client, serverUrl, params, "get_reported_groups_message", null, ReportResponseGroupModel::class.java)
        }
    }


    fun joinGroup(
        groupId: String?,
        groupLink: String?
    ): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("link", groupLink ?: "")
            .add("GID", groupId ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("JoinToGroup") {
            serverJsonFetch(client, serverUrl, params, "JoinToGroup", null, ServerJson::class.java)
        }
    }

    fun confirmPosts(postIds: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("PostIDs", postIds ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("confirm_posts") {
            serverJsonFetch(client, serverUrl, params, "confirm_posts", null, null)
        }
    }


    fun setStatus(status: String?, statusCode: Int?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("status", status ?: "")
            .add("scode", statusCode?.toString() ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("setstatus") {
            serverJsonFetch(client, serverUrl, params, "setstatus", null, null)
        }
    }


    fun buyEmoji(id: Int?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("emojiPackId", id?.toString() ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("buy_emoji") {
            serverJsonFetch(client, serverUrl, params, "buy_emoji", null, null)
        }
    }


    fun editGroupMessage(
        Text: String?, GMID: String?,
        extraData: Extra_Data?,
        messageAttr: String?, groupId: String?
    ): RemoteCall<TextHolder> {
        // Unlike the channel edit, extra_data here is serialized with the shared GsonHolder
        // instance.
        val params = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("GMID", GMID ?: "")
            .add("GID", groupId ?: "")
            .add("Text", Text ?: "")
            .add(
                "extra_data", extraData?.let { GsonHolder.gson.toJson(extraData) } ?: ""
            )
            .add("message_attr", messageAttr ?: "")
            .add("emojiAccess", BadgeUtils.getEmojiAccess())
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("edit-group-message") {
            serverJsonFetch(client, serverUrl, params, "edit-group-message", null, ServerJson::class.java)
        }
    }


    fun getGroupMessages(backgroundReceiver: Boolean): RemoteCall<TextHolder> {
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
            serverJsonFetch(client, serverUrl, params, "getGmessages", null, null)
        }
    }

    fun getReportedComments(start: String?): RemoteCall<TextHolder> {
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
            serverJsonFetch(client, serverUrl, params, "get_reported_comments", null, null)
        }
    }

    fun leaveChannel(
        id: String?,
        member: String?
    ): RemoteCall<TextHolder> {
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
            serverJsonFetch(client, serverUrl, params, "chanel_Left", null, null)
        }
    }

    fun getChannelMessagesById(messageId: String?, channelId: String?): RemoteCall<TextHolder> {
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
            serverJsonFetch(client, serverUrl, params, "Get_Chanel_Messages_ByID", null, ChannelMessageResponse::class.java)
        }
    }

    /**
     * The style and media fields are sent only when attrs is non-null. Title, WBList and poll_id
     * are added only when they are non-empty.
     */
    fun setStories(story: Story, POLLID: String?): RemoteCall<TextHolder> {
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
            serverJsonFetch(client, serverUrl, params, "setstories", null, ServerJson::class.java)
        }
    }

    fun purchaseGoldenUser(SKU: String?, FRIEND: String?): RemoteCall<TextHolder> {
        // The market value is fixed to "PlayStore" for every purchase.
        val params = FormBody.Builder()
            .add("sku", SKU ?: "")
            .add("market", "PlayStore")
            .add("FriendID", FRIEND ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("goldenuserv2") {
            serverJsonFetch(client, serverUrl, params, "goldenuserv2", null, null)
        }
    }

    fun editMessage(
        ID: String?, Text: String?, OwnerID: String?,
        WhyEdit: WhyEdit?, deletePic: Boolean
    ): RemoteCall<TextHolder> {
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
            serverJsonFetch(client, serverUrl, params, "EditMessage", null, null)
        }
    }

    fun getGroupsReport(): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("get_groups_report") {
            serverJsonFetch(client, serverUrl, params, "get_groups_report", null, null)
        }
    }

    fun getReportedHashtags(): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("Get_Reported_Hashtags") {
            serverJsonFetch(client, serverUrl, params, "Get_Reported_Hashtags", null, null)
        }
    }

    fun buildNamedRequest(serverAddress: String?, formResourceName: String?, name: String?): RemoteCall<TextHolder> {
        // The group is left with serverAddress as its id and formResourceName as the member.
        return RemoteCall("LeftFromGroup") { leaveGroupSuspend(serverAddress, formResourceName) }
    }

    fun sendChannelMessage(
        Text: String?, CID: String?,
        CMID: String?, Sticker: String?,
        extraData: Extra_Data?,
        messageAttr: String?, MediaUrl: String?,
        fsize: String?, flenght: String?
    ): RemoteCall<TextHolder> {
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
            val bundlem = HashMap<String?, Any>()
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
            serverJsonFetch(client, serverUrl, params, "send_message_to_chanel_v2", null, null)
        }
    }


    fun setStoryBlockList(ID: String?, WBList: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("id", ID ?: "")
            .add("WBList", WBList ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("setstoryblocklist") {
            serverJsonFetch(client, serverUrl, params, "setstoryblocklist", null, null)
        }
    }


    fun buyMedal(id: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("id", id ?: "")
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("buy_medal") {
            serverJsonFetch(client, serverUrl, params, "buy_medal", null, null)
        }
    }


    fun enableXmpp(): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
        val client = getClient()
        val serverUrl = Public_Data.getServerDefaultUrl()
        return RemoteCall("Enable_XMPP") {
            serverJsonFetch(client, serverUrl, params, "Enable_XMPP", null, null)
        }
    }


    // Builds the form requests for the hashtag, profile, login, chat, sticker, payment, story and channel endpoints.
    fun getHashtagMessages(hashtags: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("hashtags", hashtags ?: "")
        // The label given to RemoteCall is the same string as the endpoint name passed to
        // sendRequest in every method here. Keep the two in step when renaming.
        return RemoteCall(
            "gethashtagmessages",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "gethashtagmessages", null, null) }
        )
    }

    /**
     * The caller's id falls back to "" when the session has none. A null limit is also sent empty.
     */
    fun getReportedProfile(limit: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("limit", limit ?: "")
            .add("myid", UserSession.userId ?: "")
        // The developer flag is added only on developer builds. Otherwise the field is absent, not
        // "0".
        if (DebugFlags.developerMode)
            params.add("developer", "1")
        return RemoteCall(
            "get_reported_profile",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "get_reported_profile", null, null) }
        )
    }

    /**
     * Phone, username and verification-code logins all post to the same "login" endpoint. They
     * differ only in which fields they send.
     */
    fun loginWithPhone(phoneNumber: String, password: String): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("phoneNumber", phoneNumber)
            .add("password", password)
        return RemoteCall(
            "login",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "login", null, null) }
        )
    }

    /**
     * A null chatting value is not replaced with "": the template turns it into the literal text
     * "null".
     */
    fun sendChatRequest(uid: String?, content: String?, chatting: Int?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("UID", uid ?: "")
            .add("chatting", "$chatting")
            .add("content", content ?: "")
            .add("message", "${Application.getContext().getString(ir.melvono.baham.R.string.allusers)}")
        return RemoteCall(
            "ChatRequest",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "ChatRequest", null, null) }
        )
    }

    fun setTicketToTechnical(ticketId: String?, supporterType: mSupporterType): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("myid", UserSession.userId)
            .add("type", "$supporterType")
            .add("TicketID", ticketId ?: "")
        return RemoteCall(
            "set_ticket_to_technical",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "set_ticket_to_technical", null, null) }
        )
    }

    fun buySticker(stickerId: Int, stickerOwnerId: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("StickerID", "$stickerId")
            .add("StickerOwnerID", stickerOwnerId ?: "")
            .add("txt", "${Application.getContext().getString(ir.melvono.baham.R.string.txt_buy)}")
        return RemoteCall(
            "buysticker",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "buysticker", null, null) }
        )
    }

    /**
     * Location is optional. The user id comes from the session on every call.
     */
    fun getExtraInChatting(mid: String?, location: Location?, isChatRequest: Boolean): RemoteCall<TextHolder> {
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
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "extra_in_chatting", null, null) }
        )
    }

    fun getTopHashtags(start: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("start", start ?: "")
        return RemoteCall(
            "gettophashtags",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "gettophashtags", null, null) }
        )
    }

    /**
     * The limit is sent as its decimal string, so 20 goes out as "20".
     */
    fun getReportedStories(limit: Int): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("limit", "$limit")
        return RemoteCall(
            "getreportedstories",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "getreportedstories", null, UserStoriesResponse::class.java) }
        )
    }

    fun loginWithUsername(username: String?, password: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("username", username ?: "")
            .add("password", password ?: "")
        return RemoteCall(
            "login",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "login", null, null) }
        )
    }

    /**
     * All arguments except amount may be null. Nulls become empty strings or trigger the defaults
     * and omissions below.
     */
    fun addCoins(
        token: String?, sku: String?, amount: Int?,
        market: String?, buyItemType: String?, buyItemId: String?
    ): RemoteCall<TextHolder> {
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
        AnalyticsLogger.reportRevenue2(EventToken.Success_Payment, token, amount!!.toFloat(), sku)
        return RemoteCall(
            "addcoinsv3",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "addcoinsv3", null, ServerJson::class.java) }
        )
    }

    fun getSuggestedApps(): RemoteCall<TextHolder> {
        // The form has no fields, but the request still goes through sendRequest like the others.
        val params = FormBody.Builder()
        return RemoteCall(
            "Get_Suggested_Apps",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "Get_Suggested_Apps", null, ResponseModel::class.java) }
        )
    }

    fun setEventStatus(id: String?, status: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("ID", id ?: "")
            .add("Status", status ?: "")
        return RemoteCall(
            "eventstatus",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "eventstatus", null, null) }
        )
    }

    fun fixPaymentProblems(username: String?, type: PaymentType?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("PaymentType", "${type ?: ""}")
            .add("myid", UserSession.userId)
            .add("username", username ?: "")
        return RemoteCall(
            "Fix_Payment_Problems",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "Fix_Payment_Problems", null, null) }
        )
    }

    fun getHighlights(userId: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("user_id", userId ?: "")
        return RemoteCall(
            "gethighlights",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "gethighlights", null, UserStoriesResponse::class.java) }
        )
    }

    fun getReportingReasons(type: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("type", type ?: "")
        return RemoteCall(
            "Get_Reporting_Reasons",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "Get_Reporting_Reasons", null, null) }
        )
    }

    fun loginWithVerificationCode(
        userName: String,
        verificationCode: String?
    ): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("username", userName)
        // With a null code the field is left out entirely rather than sent empty. This differs
        // from the other optional fields in this object.
        verificationCode?.let {
            params.add("verificationCode", verificationCode)
        }
        return RemoteCall(
            "login",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "login", null, null) }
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
    ): RemoteCall<TextHolder> {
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
        return RemoteCall("sendcomment", { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "sendcomment", null, null) })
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
    ): RemoteCall<TextHolder> {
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
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "signup", null, null) }
        )
    }

    fun setOtherPostEvent(id: String?, status: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("ID", id ?: "")
            .add("Status", status ?: "")
        return RemoteCall(
            "otherpostevent",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "otherpostevent", null, null) }
        )
    }

    /**
     * This call takes no parameters. TheAccelerator is passed as the response class.
     */
    fun getAccelerators(): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
        return RemoteCall("Get_Accelerators", { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "Get_Accelerators", null, TheAccelerator::class.java) })
    }

    /**
     * The current user name is sent with every request, and the channel id falls back to "".
     */
    fun getLastChannelMessages(channelId: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("CID", channelId ?: "")
        return RemoteCall(
            "get_Lastchanels_messages",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "get_Lastchanels_messages", null, ChannelMessageResponse::class.java) }
        )
    }

    /**
     * The service name likewise comes from toString() on the PaymentServices value.
     */
    fun getServicePrice(service: PaymentServices): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("service", service.toString())

        return RemoteCall("Get_Service_Price", { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "Get_Service_Price", null, PaymentService::class.java) })
    }

    fun sendNoticeMedia(
        type: NoticeMedia,
        mediaUrl: String
    ): RemoteCall<TextHolder> {
        // This uses the enum's name, so renaming a NoticeMedia constant changes the value sent.
        val params = FormBody.Builder()
            .add("type",type.name)
            .add("media_url",mediaUrl)
        return RemoteCall(
            "notice_media_pv",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "notice_media_pv", null, ServerJson::class.java) }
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
    ): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("phoneNumber", phoneNumber ?: "")
            .add("countryCode", countryCode ?: "")
            .add("otp_type", OTPType ?: "")
        return RemoteCall(
            "send_confirmation_for_login",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "send_confirmation_for_login", null, ServerJson::class.java) }
        )
    }

    fun skipStoryReport(id: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("id", id ?: "")
        return RemoteCall(
            "skipstoryreport",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "skipstoryreport", null, null) }
        )
    }

    /**
     * The current user name goes with the new gender. A null gender is sent as "".
     */
    fun updateGender(gender: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("Gender", gender ?: "")
        return RemoteCall(
            "Change_Gender",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "Change_Gender", null, ServerJson::class.java) }
        )
    }

    /**
     * No fields are sent. The endpoint name alone selects the operation.
     */
    fun getAdChattingUsers(): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
        return RemoteCall(
            "get_ad_chatting_users",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "get_ad_chatting_users", null, null) }
        )
    }

    fun getPostsByIds(postIds: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("PostIds", postIds ?: "")
        return RemoteCall(
            "PostsByIds",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "PostsByIds", null, null) }
        )
    }

    fun getServices(
        offer: Boolean, myChannels: String?,
        myStickers: String?, location: Location?,
        item: CityItem?, onlineUserPage: Int?
    ): RemoteCall<TextHolder> {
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
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "getservices", null, ServicePageState::class.java) }
        )
    }

    fun pinMessage(
        areaType: String?,
        areaId: String?,
        messageId: String?,
        messageType: String?,
        isPinned: Int?,
        unpinAll: Int?
    ): RemoteCall<TextHolder> {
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
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "pin-message", null, ServerJson::class.java) }
        )
    }

    fun stopPoll(pollId: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
            .add("poll_id", pollId ?: "")

        return RemoteCall(
            "Stop_Poll",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "Stop_Poll", null, null) }
        )
    }

    fun changePassword(username: String?, oldPassword: String?, newPassword: String?): RemoteCall<TextHolder> {
        // Null credentials become empty strings. The template wrapping adds nothing beyond that.
        val params = FormBody.Builder()
            .add("uname", "${username ?: ""}")
            .add("pwd", "${oldPassword ?: ""}")
            .add("newpwd", "${newPassword ?: ""}")
        return RemoteCall(
            "changepw",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "changepw", null, null) }
        )
    }

    fun getAdvContent(advId: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("ADVID", advId ?: "")
        return RemoteCall(
            "getadvcontent",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "getadvcontent", null, null) }
        )
    }

    /**
     * This call takes no parameters. LuckyWheelResponse is passed as the response class.
     */
    fun getLuckyWheel(): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
        return RemoteCall(
            "Get_LuckyWheel",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "Get_LuckyWheel", null, LuckyWheelResponse::class.java) }
        )
    }

    /**
     * userIdToSkip is non-null, so it is passed to the form without a fallback.
     */
    fun skipInChatroom(userIdToSkip: String): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
        form.add("userIdToSkip", userIdToSkip)

        return RemoteCall(
            "skip_in_chatroom",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "skip_in_chatroom", null, null) }
        )
    }

    fun confirmQuizQuestion(
        qid: String?,
        qdata: String?,
        qcat: String?,
        status: Int?
    ): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
        form.add("qid", qid ?: "")
        form.add("qdata", qdata ?: "")
        form.add("qcat", qcat ?: "")
        // A null status is sent as an empty string, so the field is always present.
        form.add("status", status?.toString() ?: "")

        return RemoteCall(
            "Quiz_Confirm_NewQuestion",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "Quiz_Confirm_NewQuestion", null, null) }
        )
    }

    fun callXmpp(receiverId: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder().add("ReceiverID", receiverId ?: "")
        return RemoteCall(
            "CALL_XMPP",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "CALL_XMPP", null, null) }
        )
    }

    /**
     * Every field is always sent, with null becoming "".
     */
    fun sendSupportTicketMessage(text: String?, ticketId: String?, mediaUrl: String?): RemoteCall<TextHolder> {
        val params = FormBody.Builder()
            .add("TID", "${ticketId ?: ""}")
            .add("text", "${text ?: ""}")
            .add("MediaUrl", "${mediaUrl ?: ""}")

        return RemoteCall(
            "support_sendticketmessage_v2",
            { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), params, "support_sendticketmessage_v2", null, null) }
        )
    }

    /**
     * The device check. Its reply is the device id that RefreshThrottle keeps; "check" is the key
     * RefreshThrottle lets through without fetching first. It names the device in its Magent header.
     */
    fun getDeviceId(): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
        val extra = ClientProvider.checkExtra()
        return RemoteCall("check") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "check", extra, null) }
    }

    fun getMobileNumber(): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
        return RemoteCall("Get_Phone_Number") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "Get_Phone_Number", null, null) }
    }

    fun enableUserInXmpp(): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
        return RemoteCall("Enable_XMPP") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "Enable_XMPP", null, null) }
    }

    fun activateUnlimitedQuiz(): RemoteCall<TextHolder> {
        val form = FormBody.Builder().add("myid", UserSession.userId)
        return RemoteCall("Quiz_Unlimited_Games") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "Quiz_Unlimited_Games", null, null) }
    }

    fun fetchUserCoins(): RemoteCall<TextHolder> {
        val form = FormBody.Builder()
        return RemoteCall("getmycoins") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "getmycoins", null, null) }
    }

    /**
     * Sends the confirmation code the user received.
     */
    fun verifyCode(code: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder().add("code", code.orEmpty())
        return RemoteCall("response_confirmation") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "response_confirmation", null, null) }
    }

    /**
     * Looks a user up by user name.
     */
    fun fetchUser(username: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder().add("username", username.orEmpty())
        return RemoteCall("getuserid") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "getuserid", null, null) }
    }

    fun getGroup(groupId: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder().add("GID", groupId.orEmpty())
        return RemoteCall("getgroupprofile") { serverJsonFetch(getClient(), Public_Data.getServerDefaultUrl(), form, "getgroupprofile", null, null) }
    }

    /** Sends a recovery code to the number, or with a right code signs its account in. */
    fun recoverAccount(number: String?, countryCode: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder().add("number", number.orEmpty()).add("countryCode", countryCode.orEmpty())
        return post<ServerJson>("recover_account", form)
    }

    /** Asks for a confirmation code of [type] sent to the number given. */
    fun performOtpAction(number: String?, countryCode: String?, type: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder().add("number", number.orEmpty())
            .add("countryCode", countryCode.orEmpty()).add("type", type.orEmpty())
        return post<ServerJson>("get_confirmation_with_number", form)
    }

    /** Sets the privacy item [type] (private, picture ...) to [status]. */
    fun setPrivacy(type: String?, status: Int): RemoteCall<TextHolder> {
        val form = FormBody.Builder().add("type", type.orEmpty()).add("status", status.toString())
        return post<ServerJson>("set_privacy", form)
    }

    fun changeVisibility(): RemoteCall<TextHolder> =
        post<ServerJson>("change_visibility", FormBody.Builder().add("userid", UserSession.userId))

    fun buyOffer(offerId: Int, userId: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder().add("offer_id", offerId.toString()).add("userid", userId.orEmpty())
        return postRaw("buy_offer", form)
    }

    /** Sets [caption] on the stories [ids], or deletes them when [delete] is set. */
    fun updateStories(ids: String?, caption: String?, delete: Boolean): RemoteCall<TextHolder> {
        val form = FormBody.Builder().add("ids", ids.orEmpty()).add("delete", if (delete) "1" else "0")
        if (caption != null) form.add("caption", caption)
        return post<ServerJson>("update_stories", form)
    }

    fun getStories(offset: Int): RemoteCall<TextHolder> {
        val form = FormBody.Builder().add("username", UserSession.userName).add("limit", offset.toString())
        return post<StoriesResponse>("getstories", form)
    }

    fun getAlternateStories(offset: Int): RemoteCall<TextHolder> =
        post<StoriesResponse>("get_alternate_stories", FormBody.Builder().add("limit", offset.toString()))

    fun getManagedFeeds(limit: Int): RemoteCall<TextHolder> =
        postRaw("get_managed_feeds", FormBody.Builder().add("limit", limit.toString()))

    /** Deletes post [id]; [removeFromProfile] also takes it off the owner's profile. */
    fun deleteFeed(id: String?, removeFromProfile: Boolean): RemoteCall<TextHolder> {
        val form = FormBody.Builder().add("ID", id.orEmpty()).add("remove_from_profile", if (removeFromProfile) "1" else "0")
        return post<ServerJson>("DeletePost", form)
    }

    fun getMonitorList(): RemoteCall<TextHolder> =
        postRaw("get_monitor_list", FormBody.Builder().add("userid", UserSession.userId))

    fun clearSearchHistory(): RemoteCall<TextHolder> =
        post<ServerJson>("clear_search_history", FormBody.Builder().add("userid", UserSession.userId))

    fun updateAge(age: String?, displayType: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder().add("age", age.orEmpty()).add("displayType", displayType.orEmpty())
        return post<ServerJson>("update_age", form)
    }

    fun loadSettings(): RemoteCall<TextHolder> =
        post<ServerJson>("get_settings", FormBody.Builder().add("userid", UserSession.userId))

    fun updateMarriedType(marriedType: String?): RemoteCall<TextHolder> =
        post<ServerJson>("update_married_type", FormBody.Builder().add("married_type", marriedType.orEmpty()))

    fun getNeededReviews(page: Int): RemoteCall<TextHolder> =
        post<ir.melvono.baham.model.UserNeededReview>("get_needed_reviews", FormBody.Builder().add("page", page.toString()))

    fun reviewReport(id: Any?, reason: String?, reportedOnly: Boolean): RemoteCall<TextHolder> {
        val form = FormBody.Builder().add("id", id?.toString().orEmpty()).add("reason", reason.orEmpty())
            .add("reported_only", if (reportedOnly) "1" else "0")
        return post<ServerJson>("review_report", form)
    }

    fun shareStoryWithUsers(storyId: String?, userIds: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder().add("storyid", storyId.orEmpty()).add("users", userIds.orEmpty())
        return post<ServerJson>("share_story", form)
    }

    fun followStory(storyId: String?, tag: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder().add("storyid", storyId.orEmpty()).add("tag", tag.orEmpty())
        return post<ServerJson>("follow_story", form)
    }

    fun addChatAdmin(chatId: String?, users: List<LikerList>): RemoteCall<TextHolder> =
        RemoteCall("GAddManager") { addGroupManagers(chatId, ArrayList(users)) }

    /** The chatting list near [location] or in [city]; [shuffle] asks for a random order. */
    fun getChatRooms(city: CityItem?, location: Location?, shuffle: Boolean, onlineUserId: String?): RemoteCall<TextHolder> =
        getChattingList(city, location?.let { LatLng(it.latitude, it.longitude) }, shuffle, onlineUserId?.toLongOrNull(), null, 20)

    fun getMedalUsers(userId: String?, medalId: String?, limit: String?): RemoteCall<TextHolder> {
        val form = FormBody.Builder().add("UserID", userId.orEmpty()).add("medal_id", medalId.orEmpty())
            .add("limit", limit.orEmpty())
        return post<MedalDetail>("get_medal_topusers", form)
    }

    /** The stickers whose name matches [query]; the reply's value is the sticker list. */
    fun getTopPosts(query: String): RemoteCall<TextHolder> {
        val form = FormBody.Builder().add("stickername", query)
        return RemoteCall("searchsticker") { postFormRequest6(client, Public_Data.getServerDefaultUrl(), form, "searchsticker", "") }
    }

    /** A page of user [whom]'s posts and their count, as the profile's feed reads them (posts, postCount); the other filters as [getMessages] sends them. */
    fun fetchPosts(
        limit: String?, whom: String?, tp: String?, pageId: String?, reported: String?, video: String?,
        htagId: String?, htagTop: String?, lastmid: String?, tag: String?
    ): RemoteCall<TextHolder> {
        val form = FormBody.Builder().add("limit", limit.orEmpty()).add("whom", whom.orEmpty()).add("TP", tp.orEmpty())
            .add("pageid", pageId.orEmpty()).add("reported", reported.orEmpty()).add("video", video.orEmpty())
            .add("myid", UserSession.userId).add("htagid", if (tag.isNullOrEmpty()) htagId.orEmpty() else tag)
            .add("htagtop", htagTop.orEmpty()).add("lastmid", lastmid.orEmpty()).add("username", UserSession.userName)
        return postRaw("fetchposts", form)
    }
}
