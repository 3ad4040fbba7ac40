/*
 * Sends form-encoded HTTP requests through an ApiHttpClient and wraps each reply in a TextHolder
 * that carries the request key, the raw text, an error flag and a parsed value. Each request
 * helper takes the same path: RefreshThrottle.checkAndFetch runs first with the request key,
 * ApiConfig.buildFormBody builds the body when a builder is given, the client sends it, and the
 * reply is read once as a ServerJson. That ServerJson drives the session check and the flag: a
 * trimmed message starting with ApiConfig.appName while UserSession.isSubscribed reports
 * AppEvents.InvalidAuth and logs the user out, and IsError() sets checked. The helpers differ in
 * the type the reply is finally parsed into, and one overload maps two network errors to different
 * exceptions. wrapJsonResult builds the same holder shape from a local suspend call instead of a
 * request.
 */
package api


import app.api.ApiHttpClient
import app.api.TextHolder
import app.api.RefreshThrottle
import app.api.ApiConfig
import android.util.Log
import app.api.GsonHolder
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.DeleteAccountReason
import ir.melvono.baham.model.DeleteAccountReasonResponse
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.model.LuckyWheelResponse
import ir.melvono.baham.model.RankingData
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import okhttp3.FormBody

/**
 * Holds no fields of its own; the shared state these helpers read or change lives in singletons
 * such as UserSession, RefreshThrottle and AppHelper.
 */
object ApiService {

    /**
     * Subclassing TypeToken fixes the type argument in the class's generic superclass, where Gson
     * reads it at runtime; the other token classes in this object work the same way.
     */
    class StringTypeToken : TypeToken<String>()

    /**
     * Always returns the holder or throws one of the mapped exceptions. With a null clz the reply
     * is read as RankingData; a class other than ServerJson is handed to Gson as is.
     */
    suspend fun serverJsonRequest2(
        apiInstance: ApiHttpClient,
        url: String,
        formBodyBuilder: FormBody.Builder?,
        req: String?,
        jsonBody: String?, clz: Class<*>?
    ): TextHolder? {
        return try {
            // Runs inside the outer try and before the body is built, so anything it throws goes
            // through the same exception mapping as a failed send.
            RefreshThrottle.checkAndFetch(req)
            val formBody =
                if (formBodyBuilder != null)
                    // The request key is passed to the body builder as well; a null builder passes
                    // null as the body to sendRequest.
                    ApiConfig.buildFormBody(formBodyBuilder, req)
                else null
            val rs = apiInstance.sendRequest(url, formBody, jsonBody)
            val res = TextHolder()
            // subtitle and text are set before any parsing, so the key and raw reply stay in the
            // holder even when every parse below fails.
            res.subtitle = req
            res.text=rs
            var serverObj: ServerJson? = null
            try {
                // The reply is parsed as ServerJson only once; the logout check and the error flag
                // both read this object, and a parse failure just leaves it null.
                serverObj = rs?.fromJsonSafe(ServerJson::class.java)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            serverObj?.let {obj->
                obj.str?.let { serverMessage->
                    try {
                        // Trimming lets a message with leading whitespace still match the prefix;
                        // a null str skips the whole check.
                        val msg=serverMessage.trim()
                        // a server message about an invalid subscription forces a logout
                        if (msg.startsWith(ApiConfig.appName)
                            && app.helpers.UserSession.isSubscribed
                        ) {
                            try {
                                // The key becomes the single parameter name with the user id as
                                // its value, so no event is sent when the key is null or empty.
                                if (!req.isNullOrEmpty()) {
                                    val map = HashMap<String, Any>()
                                    map[req] = app.helpers.UserSession.userId
                                    app.helpers.AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth,
                                        map
                                    )
                                }
                            } catch (ex: java.lang.Exception) {
                                Log.i("MYTAT", "parse: " + ex.message)
                                ex.printStackTrace()
                            }
                            // Logout runs whether or not the report succeeded, because the report
                            // has its own try; a failure inside logout is caught by the
                            // surrounding try and the holder is still returned.
                            app.helpers.AppHelper.performLogout(
                                Application.getContext(),
                                true
                            )
                        }
                    }catch (ex: Exception) {
                        Log.i("MYTAT", "parse: " + ex.message)
                        ex.printStackTrace()
                    }
                }
            }
            try {
                // checked is true only when the reply parsed as ServerJson and IsError() returned
                // true; a null or unparsable reply sets it false.
                res.checked = serverObj?.IsError()==true
            }catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                // A null reply is read as an empty string, for which Gson returns null instead of
                // throwing, so value becomes null and the fallback below does not run.
                res.value = ( if(clz==null) GsonHolder.gson.fromJson<RankingData>(rs ?: "", object : TypeToken<RankingData>() {}.type)
                else if (RankingData::class.java.simpleName == "String")(rs ?: "") as RankingData?
                else if (clz== ServerJson::class.java) serverObj as RankingData?
                else GsonHolder.gson.fromJson(rs ?: "",clz))
            }catch (ex:Exception){
                Log.i("MYTAT", "parse: " + ex.message)
                try {
                    res.value = (rs ?: "") as RankingData
                }catch (ex2:Exception){}
                // The stack trace is printed only when the raw-text fallback could not set a value
                // either.
                if(res.value==null)
                    ex.printStackTrace()
            }
            res
        } catch (ex: java.net.ConnectException) {
            // Connection refused, unknown host and socket timeout all become CancelException, so
            // callers see one type for an unreachable server.
            throw CancelException()
        } catch (ex: java.net.UnknownHostException) {
            throw CancelException()
        } catch (ex: java.net.SocketTimeoutException) {
            throw CancelException()
        } catch (ex: java.net.ProtocolException) {
            // ProtocolException becomes TimeoutException; coroutine cancellation, which on the JVM
            // is java.util.concurrent.CancellationException, becomes ApiException.
            throw TimeoutException()
        } catch (ex: java.util.concurrent.CancellationException) {
            throw ApiException()
        } catch (ex: Exception) {
            // Any other failure from the throttle, body builder or send is wrapped with its cause;
            // this catch comes last so the specific mappings above take precedence.
            throw NetworkRequestException(ex)
        }
    }


    /**
     * Private variant whose param goes to sendRequest as its third argument and whose reply is
     * parsed into responseClass, with ServerJson as the default.
     */
    private suspend fun requestWithBody(
        apiClient: ApiHttpClient,
        path: String,
        formBuilder: FormBody.Builder?,
        key: String?,
        param: String,
        responseClass: Class<*>?,
    ): TextHolder {
        return try {
            RefreshThrottle.checkAndFetch(key)

            val formBody = formBuilder?.let { ApiConfig.buildFormBody(it, key) }
            val response = apiClient.sendRequest(path, formBody, param)

            val textHolder = TextHolder()
            textHolder.subtitle = key
            textHolder.text = response

            var json: ServerJson? = null
            try {
                json = response?.let { it.fromJsonSafe(ServerJson::class.java) }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            // A server message with the app's marker prefix means the session is no longer valid
            try {
                // A reply that did not parse, or a null getStr(), makes the ?. chain yield null,
                // so the == true test fails and no logout happens.
                val str = json?.getStr()?.trim()
                if (str?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                    try {
                        if (!key.isNullOrEmpty()) {
                            val map = HashMap<String, String>()
                            map[key] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    // Runs after the analytics attempt, even if that attempt threw.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                textHolder.checked = json?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                when {
                    // A null responseClass reads the reply through ServerJsonTypeToken, so
                    // ServerJson is the default result type here.
                    responseClass == null ->
                        textHolder.value = GsonHolder.gson.fromJson(response.orEmpty(), ServerJsonTypeToken().type)
                    ServerJson::class.java.simpleName == "String" ->
                        textHolder.value = response.orEmpty() as ServerJson
                    // Asking for ServerJson reuses the object already parsed for the session check
                    // instead of parsing the reply a second time.
                    responseClass == ServerJson::class.java ->
                        textHolder.value = json
                    else ->
                        textHolder.value = GsonHolder.gson.fromJson(response.orEmpty(), responseClass)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    textHolder.value = response.orEmpty() as ServerJson
                } catch (_: Exception) {
                }
                if (textHolder.value == null) {
                    e.printStackTrace()
                }
            }

            textHolder
        } catch (e: ConnectException) {
            // The exception mapping below matches serverJsonRequest2 case for case.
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
     * Overload whose value is always read as ServerJson whatever endpoint was called; extra goes
     * to sendRequest as its third argument.
     */
    suspend fun sendFormRequest(pending: ApiHttpClient, url: String, formBuilder: FormBody.Builder?, key: String?, extra: String?): TextHolder {
        try {
            RefreshThrottle.checkAndFetch(key)
            val requestBody = formBuilder?.let { ApiConfig.buildFormBody(it, key) }
            val json: String? = pending.sendRequest(url, requestBody, extra)
            val answerResult = TextHolder()
            answerResult.subtitle = key
            answerResult.text = json
            var empty: ServerJson? = null
            // A null reply skips parsing entirely, leaving the ServerJson null, so no logout
            // happens and checked ends up false.
            if (json != null) {
                try {
                    empty = json.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
            }
            if (empty != null) {
                try {
                    // An invalid-auth reply for a signed-in user is reported and ends the session
                    if (empty.getStr()?.trim()?.startsWith(ApiConfig.appName) == true) {
                        if (UserSession.isSubscribed) {
                            try {
                                if (!key.isNullOrEmpty()) {
                                    val params = HashMap<String, Any>()
                                    params.put(key, UserSession.userId)
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: " + e.message)
                                e.printStackTrace()
                            }
                            // Passes Application.getInstance() as the context, where the other
                            // helpers pass Application.getContext().
                            AppHelper.performLogout(Application.getInstance(), true)
                        }
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
            }
            try {
                answerResult.checked = empty != null && empty.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // value may end up as a ServerJson, as the raw String when Gson throws, or as null
                // for an empty or null reply, since Gson returns null for empty input.
                answerResult.value = GsonHolder.gson.fromJson(json ?: "", ServerJsonTypeToken().type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    answerResult.value = json ?: ""
                } catch (ex: Exception) {
                }
                if (answerResult.value == null)
                    e.printStackTrace()
            }
            return answerResult
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }



    /**
     * Variant whose value is the reply read as a JSON string; requestTag goes to sendRequest as
     * its third argument.
     */
    suspend fun formPost(
        formPoster: ApiHttpClient,
        url: String,
        formBuilder: FormBody.Builder?,
        endpoint: String?, requestTag: String
    ): TextHolder {
        return try {
            RefreshThrottle.checkAndFetch(endpoint)
            val body = if (formBuilder != null)
                ApiConfig.buildFormBody(formBuilder, endpoint)
            else null
            var text = formPoster.sendRequest(url, body, requestTag) as String?
            val result =
                TextHolder().apply {
                    subtitle = endpoint
                    this.text = text
                }
            // jsonOrder is null both for a null reply and when parsing throws, so the checks below
            // treat the two cases alike.
            val jsonOrder = try {
                text?.fromJsonSafe(ServerJson::class.java)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
                null
            }
            try {
                // The server rejected the session: report it and log the user out
                if (jsonOrder != null && jsonOrder.getStr()
                        ?.trim()
                        ?.let {
                            it.startsWith(ApiConfig.appName)
                        } == true &&
                    UserSession.isSubscribed
                ) {
                    try {
                        // isNotEmpty() == true is false for a null endpoint, so a null or empty
                        // endpoint sends no event.
                        if (endpoint?.isNotEmpty() == true) {
                            val m = HashMap<String, Any?>()
                            m[endpoint] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, m)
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
                result.checked = jsonOrder?.IsError() == true
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                // Gson unquotes a reply that is a JSON string, so the reply "ok" with quotes gives
                // value ok; a JSON object makes Gson throw, and value falls back to the raw text.
                result.value = GsonHolder.gson.fromJson(
                    text ?: "",
                    object : TypeToken<String?>() {
                    }.type
                )
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                try {
                    result.value = text ?: ""
                } catch (ex: Exception) {

                }
                if (result.value == null)
                    ex.printStackTrace()
            }
            result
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

    /**
     * Runs func and stores its result as value; text is that result when it is a String, otherwise
     * its Gson JSON form. Example: a list of 1 and 2 gives text [1,2], and a null result fails the
     * cast so Gson writes the text null. An exception from func is not caught and reaches the
     * caller, and subtitle and checked are left unset.
     */
    suspend fun wrapJsonResult(func: suspend () -> Any?): TextHolder {
        val result = TextHolder()
        result.value = func()
        try {
            result.text = result.value as String
        } catch (ex: Exception) {
            try {
                result.text = GsonHolder.gson.toJson(result.value)
            } catch (ex: Exception) {
            }
        }
        return result
    }

    /**
     * Token used where ServerJson is the default or only result type, in requestWithBody and the
     * first sendFormRequest overload.
     */
    internal class ServerJsonTypeToken : TypeToken<ServerJson?>()

    /**
     * Handles form-encoded network requests.
     * Builds the request body, sends it, checks the server's error payload and parses the response model.
     */

    suspend fun sendFormRequest(
        repository: ApiHttpClient,
        path: String,
        formBuilder: FormBody.Builder?,
        action: String?,
        token: String,
        type: Class<*>?
    ): TextHolder {
        return try {
            // Runs inside the outer try, so a throttle failure is mapped like any other error
            // below.
            RefreshThrottle.checkAndFetch(action)

            val body = formBuilder?.let {
                ApiConfig.buildFormBody(it, action)
            }

            // token goes to sendRequest as its third argument.
            val raw = repository.sendRequest(path, body, token)
            val holder = TextHolder().apply {
                subtitle = action
                text = raw
            }

            var serverJson: ServerJson? = null
            try {
                // Parsing and the session check share one try, so an exception in either skips the
                // rest of that block but not the flag or value steps.
                serverJson = raw?.let {
                    it.fromJsonSafe(ServerJson::class.java)
                }

                serverJson?.let {
                    val s = it.str?.trim()
                    // A server message carrying this marker ends the current session
                    if (s != null &&
                        s.startsWith(ApiConfig.appName) &&
                        UserSession.isSubscribed
                    ) {
                        try {
                            if (!action.isNullOrEmpty()) {
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    hashMapOf<String, Any>().apply {
                                        put(action, UserSession.userId)
                                    }
                                )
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

            try {
                // A null ServerJson gives false through the elvis operator, the same result the
                // other helpers reach with == true.
                holder.checked = serverJson?.IsError() ?: false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // A null type reads the reply as LuckyWheelResponse; a non-null type other than
                // ServerJson goes straight to Gson.
                holder.value = if (type == null) {
                    GsonHolder.gson.fromJson(raw.orEmpty(), LuckyWheelResponse::class.java)
                } else when {
                    LuckyWheelResponse::class.java.simpleName == "String" -> raw.orEmpty() as LuckyWheelResponse?
                    type == ServerJson::class.java -> serverJson as LuckyWheelResponse?
                    else -> GsonHolder.gson.fromJson(raw.orEmpty(), type)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                val fallback = raw.orEmpty()
                try {
                    holder.value = fallback as LuckyWheelResponse?
                } catch (ex: Exception) {
                    // The raw text is only a best-effort fallback value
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
            // Unlike the other helpers, ProtocolException becomes ApiException here and
            // cancellation becomes CancelException, so callers of this overload see different
            // types for these two cases.
            throw ApiException()
        } catch (e: CancellationException) {
            // Kotlin's coroutine CancellationException is this same class, so a cancelled
            // coroutine surfaces as CancelException.
            throw CancelException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }

    /**
     * Keeps the full ArrayList<LikerList> type, which a plain class literal cannot express because
     * generic arguments are erased at runtime.
     */
    class LikerListTypeToken : TypeToken<ArrayList<LikerList>>()

    /**
     * Token for reading a whole DeleteAccountReasonResponse through Gson.
     */
    class DeleteAccountReasonTypeToken : TypeToken<DeleteAccountReasonResponse>()

    /**
     * Private helper whose value is the reply read as a list of DeleteAccountReason; Path goes to
     * sendRequest as its third argument, and userID serves as the request key.
     */
    private suspend fun executeRequest(
        sd: ApiHttpClient,
        url: String,
        parameters: FormBody.Builder?,
        userID: String?,
        Path: String
    ): TextHolder {
        try {
            RefreshThrottle.checkAndFetch(userID)
            val msg = if (parameters == null) null else ApiConfig.buildFormBody(
                parameters,
                userID
            )
            val s: String? = sd.sendRequest(url, msg, Path)
            val gg = TextHolder()
            gg.subtitle = userID
            gg.text = s
            var serverJson: ServerJson? = null
            try {
                if (s != null) serverJson = s.fromJsonSafe(ServerJson::class.java)
                // The null test on str lets trim() be called directly; the parse and this check
                // share one try, so a throw in either skips the logout.
                if (serverJson != null && serverJson.str != null && serverJson.str.trim()
                        .startsWith(ApiConfig.appName
                        )
                    && UserSession.isSubscribed
                ) {
                    try {
                        if (userID != null && userID.isNotEmpty()) {
                            val params = HashMap<String, Any>()
                            params[userID] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                params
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
                // A null ServerJson sets checked to false without calling IsError().
                gg.checked = if (serverJson != null) serverJson.IsError() else false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // A JSON array reply becomes the list, and an empty or null reply gives null from
                // Gson without reaching the fallback.
                gg.value = GsonHolder.gson.fromJson(
                    s ?: "",
                    object : TypeToken<ArrayList<DeleteAccountReason>>() {}.type
                )
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    gg.value =
                        (s ?: "") as ArrayList<DeleteAccountReason>
                } catch (ex: Exception) {
                }
                if (gg.value == null) e.printStackTrace()
            }
            return gg
        } catch (e: ConnectException ) {
            throw CancelException()
        }catch (e: UnknownHostException ) {
            throw CancelException()
        }catch (e: java.net.SocketTimeoutException ) {
            throw CancelException()
        }
        catch ( e: java.net.ProtocolException ) {
            throw TimeoutException()
        }
        catch (e:java.util.concurrent.CancellationException){
            throw ApiException()
        }
        catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }

    /**
     * Token for a non-null ServerJson type, next to the nullable ServerJsonTypeToken above.
     */
    class ServerJsonToken : TypeToken<ServerJson>()

    /**
     * Expression-bodied variant: the try is the whole body, so the holder built at the end is the
     * value of the try or a mapped exception is thrown. authKey goes to sendRequest as its third
     * argument.
     */
    suspend fun sendRequestSuspend(db: ApiHttpClient, apiLink: String, formbuilder: FormBody.Builder?, key: String, authKey: String): TextHolder? = try{
        RefreshThrottle.checkAndFetch(key)
        val formBody:FormBody? = formbuilder?.let{ApiConfig.buildFormBody(it,key) }
        val res = db.sendRequest(apiLink, formBody, authKey)
        /**
         * also sets the key and raw reply on the new holder before any parsing, as the other
         * helpers do.
         */
        val th = TextHolder().also { it.subtitle = key; it.text = res }
        var s: ServerJson? = null
        try {
            if (res != null) {
                s = res.fromJsonSafe(ServerJson::class.java)
            }

        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        /**
         * The session check runs only when the reply parsed, and only for a non-null str.
         */
        if (s != null) {
            try {
                val ss = s.str
                if (ss != null) {
                    val st = ss.trim()
                    if (st != null && st.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            if (!key.isNullOrEmpty()) {
                                val params: MutableMap<String?, Any?> = HashMap()
                                params[key] = UserSession.userId
                                // The map has one entry, from the request key to the user id, as
                                // in the other helpers.
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
        }
        try {
            th.checked = s != null && s.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // TypeToken<Any?> lets Gson pick the shape: a JSON object becomes a map, an array a
            // list and a string a String, so the reply ["a"] gives a one-element list.
            th.value = GsonHolder.gson.fromJson<Any?>(res ?: "", object : TypeToken<Any?>() {}.getType())
        }catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                // The fallback stores the raw text, so value is then a String.
                th.value = res ?: ""
            }catch (e: Exception) {


            }
            if(th.value==null)
                e.printStackTrace()
        }
        th
    }catch (e: java.net.ConnectException) {
        // The exception mapping here matches the other helpers except the LuckyWheelResponse
        // overload of sendFormRequest.
        throw CancelException()
    }catch (e: UnknownHostException) {
        throw CancelException()
    }catch (e: SocketTimeoutException) {
        throw CancelException()
    }catch (e: ProtocolException) {
        throw TimeoutException()
    }catch (e: CancellationException) {
        throw ApiException()
    }catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
