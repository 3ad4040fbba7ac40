/*
 * Sends form-encoded requests through ApiHttpClient and wraps each reply in a TextHolder or an
 * ApiResult. Every entry point follows the same sequence, and the entry points differ in the type
 * the reply is parsed into and in how network exceptions are mapped. Each one calls
 * RefreshThrottle.checkAndFetch with the request key, builds an optional body with
 * ApiConfig.buildFormBody, sends it, and stores the key as subtitle and the raw reply as text. The
 * reply is then parsed as ServerJson. If its trimmed str starts with ApiConfig.appName while
 * UserSession.isSubscribed is true, an InvalidAuth event keyed by the request key is reported and
 * AppHelper.performLogout runs. After that, checked is taken from IsError and value from a Gson
 * parse into the target type. Parse problems are logged and swallowed, while transport failures
 * are rethrown as CancelException, TimeoutException, ApiException or NetworkRequestException.
 */
package xg



import app.api.ApiResult
import app.api.HashTagListType
import app.api.RemoteCall
import app.api.ApiHttpClient
import app.api.TextHolder
import app.api.RefreshThrottle
import app.api.ApiConfig
import android.annotation.SuppressLint
import android.util.Log
import app.api.GsonHolder
import app.callback2.ResponseModel
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.helpers.AnalyticsLogger.reportEventWithParams
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.TimeoutException
import errors.NetworkRequestException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.model.BaseURLs
import ir.melvono.baham.model.ChattingCloud
import ir.melvono.baham.model.GoldenPriceModel
import ir.melvono.baham.model.GroupMessages
import ir.melvono.baham.model.Messages
import ir.melvono.baham.model.OpenPayment
import ir.melvono.baham.model.QuizHelpModel
import ir.melvono.baham.model.ReportResponseGroupModel
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.UserNeededReview
import ir.melvono.baham.model.newV.CategoryFavoriteListResponse
import ir.melvono.baham.ui.game.models.QuizReportedQuestionsModel
import ir.melvono.baham.ui.game.models.QuizStatus
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CancellationException
import okhttp3.FormBody

/**
 * Holds a single field, httpClient. Every other member is a function or a nested class that
 * receives its inputs as parameters: a client, a URL, an optional form builder, a request key, and
 * a further string that is passed to sendRequest as its third argument.
 */
object ApiService {

    /**
     * Serves only as a namespace for QuizHelpTypeToken and declares no members of its own.
     */
    class QuizHelp {
        /**
         * Subclassing TypeToken with a concrete type argument lets Gson read QuizHelpModel back
         * from the generic superclass at runtime, so the type of an instance can be passed to
         * Gson.fromJson.
         */
        class QuizHelpTypeToken : TypeToken<QuizHelpModel>() {

        }


    }


    /**
     * Holds the inputs of one request until submit is called. action is used as the throttle key,
     * the form-body key, the subtitle and the InvalidAuth parameter name, and tag is passed to
     * sendRequest as its third argument.
     */
    class SubmitFormRequest(
        private val request: ApiHttpClient,
        private val url: String,
        private val formUrl:FormBody.Builder?,
        private val action: String?,
        private val tag: String
    ) {

        /**
         * The exception mapping here differs from most of this object. Connection, unknown-host
         * and socket-timeout failures become CancelException, ProtocolException becomes
         * ApiException, and coroutine cancellation becomes CancelException. Anything else is
         * wrapped in NetworkRequestException.
         */
        suspend fun submit(): TextHolder {
            try {
                // Runs before the body is built. Any exception it throws goes through the same
                // catch clauses as a failed send, so the caller only ever sees the mapped
                // exception types.
                RefreshThrottle.checkAndFetch(action)
                // The body is built only when a form builder was supplied. With formUrl null, the
                // request is sent without a body, and buildFormBody is never called.
                val response = request.sendRequest(
                    url,
                    if (formUrl != null)ApiConfig.buildFormBody(
                        formUrl,action) else null, tag)
                val textForm = TextHolder()
                textForm.subtitle = action
                textForm.text = response
                var jj: ServerJson? = null
                try {
                    // fromJsonSafe is called only on a non-null reply. A null reply leaves jj
                    // null, which later makes checked false and skips the invalid-auth test
                    // entirely.
                    jj = response?.let { it.fromJsonSafe(ServerJson::class.java) }

                    // The prefix test and the subscription test must both pass. If either fails,
                    // the reply is passed on untouched and only the later steps fill the holder.
                    if(jj?.str?.trim()?.startsWith(ApiConfig.appName) == true &&
                            UserSession.isSubscribed) {
                        try {
                            if (!action.isNullOrEmpty()) {
                                // Example: action "get_profile" with userId "42" gives the event
                                // params {"get_profile": "42"}. A null or empty action skips the
                                // event, but the logout below still runs.
                                val params: MutableMap<String?, String?> = HashMap<String?, String?>()
                                params[action] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                            }
                        } catch (ex: Exception) {
                            Log.i("MYTAT", "parse: " + ex.message)
                            ex.printStackTrace()
                        }
                        // Sits outside the analytics try, so a failed event report is logged and
                        // the logout still happens. A failure inside performLogout is caught by
                        // the surrounding parse handler, so the holder is still returned.
                        AppHelper.performLogout(Application.getContext(), true)
                    }

                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    // Kept in its own try so that an exception from IsError leaves checked unset
                    // without skipping the value parse below.
                    textForm.checked = jj?.IsError() == true
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    // Parses the whole reply as a JSON array into ArrayList<*>. Gson returns null
                    // for an empty document, so a null reply gives a null value without throwing
                    // and without printing a trace.
                    textForm.value = (
                        GsonHolder.gson.fromJson<java.util.ArrayList<*>>(
                            response ?: "",
                            object : TypeToken<java.util.ArrayList<*>>() {}.type
                        )
                    )
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    try {
                        // The fallback attempts to store the raw text. If the cast throws, value
                        // keeps what it had, and the trace is printed only when value is still
                        // null afterwards.
                        textForm.value = (response ?: "") as java.util.ArrayList<*>
                    } catch (ignored: Exception) {
                    }
                    if (textForm.value == null)
                        e.printStackTrace()
                }
                // Reached only after a successful send. Parse problems never stop a holder from
                // being returned; they only leave checked or value unset.
                return textForm
            } catch (ec: ConnectException) {
                throw CancelException()
            } catch (ec: UnknownHostException) {
                throw CancelException()
            } catch (e1: SocketTimeoutException) {
                throw CancelException()
            } catch (protocol: ProtocolException) {
                throw ApiException()
            } catch (ce: CancellationException) {
                throw CancelException()
            } catch (ae: Exception) {
                throw NetworkRequestException(ae)
            }

        }


    }

    /**
     * Public inline with a reified T, so TypeToken<T> and T::class.java see the caller's real
     * type. value is chosen in order: clazz null parses with T's full generic type; T named String
     * stores the raw text; clazz equal to ServerJson reuses the parsed serverJson; otherwise Gson
     * parses into clazz. Example: requestApi<String>(..., clazz = String::class.java) stores the
     * reply unchanged.
     */
    suspend inline fun <reified T : Any?> requestApi(client: ApiHttpClient,apiName: String,formBodyBuilder: FormBody.Builder?=null,socketName:String,token: String,clazz: Class<*>?): ApiResult<T> {
        return try {
            // The same socketName keys the throttle, the form body, the subtitle and the
            // InvalidAuth parameter. An empty socketName still sends the request, but no analytics
            // event is reported when a logout happens.
            RefreshThrottle.checkAndFetch(socketName)
            var requestCall = client.sendRequest(apiName,formBodyBuilder?.let { ApiConfig.buildFormBody(it, socketName) },token)
            // A fresh ApiResult per call, so results of concurrent requests never share a holder.
            var responseBody: ApiResult<T> = ApiResult()
            responseBody.subtitle=socketName
            responseBody.text= requestCall as String?
            var serverJson: ServerJson?=null
            try {
                // A null reply skips fromJsonSafe and leaves serverJson null. Every later step
                // then treats the reply as carrying no server error.
                serverJson=if (requestCall != null) requestCall.fromJsonSafe(ServerJson::class.java) else null
                val value = serverJson?.str?.trim()
                // the server reports an invalid session with this prefix
                if (value!=null&& value.startsWith(ApiConfig.appName)) {
                    // Nested inside the prefix test, so both conditions must hold before the event
                    // and the logout run, exactly as in the functions that combine the two tests
                    // in one if.
                    if (UserSession.isSubscribed) {
                        try {
                            if (socketName.isNotEmpty()) {
                                val params = HashMap<String, Any?>()
                                params[socketName] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,params)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        // This path passes Application.getInstance() to performLogout, where
                        // several other functions here pass Application.getContext().
                        AppHelper.performLogout(Application.getInstance(),true)
                    }
                }

            }
            catch (e:Exception){
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                responseBody.checked=serverJson!=null&& serverJson!!.IsError()
            }
            catch (e:Exception){
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // Each branch assigns the whole value expression at once, so a throwing branch
                // leaves value untouched and hands control to the fallback.
                responseBody.value = if (clazz==null) GsonHolder.gson.fromJson<T>(requestCall ?: "", object : TypeToken<T>() {}.type)
                else if (T::class.java.simpleName == "String") (requestCall ?: "") as T
                else if (clazz == ServerJson::class.java) serverJson as T
                else{
                    GsonHolder.gson.fromJson(requestCall ?: "", clazz) as T
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                var parsedResponse = requestCall ?: ""
                try {
                    // Because T is reified, this cast is checked at runtime. It succeeds when T is
                    // String or a supertype such as Any, and throws for other types, leaving value
                    // as it was.
                    responseBody.value = parsedResponse as T
                } catch (e: Exception) {
                }
                if (responseBody.value == null)
                    e.printStackTrace()
            }

            return responseBody
        }
        catch (ex: ConnectException) {
            // This is the mapping shared by most functions in this object. Connection,
            // unknown-host and socket-timeout failures become CancelException, ProtocolException
            // becomes TimeoutException, java.util.concurrent.CancellationException becomes
            // ApiException, and everything else is wrapped in NetworkRequestException.
            throw CancelException()
        }
        catch (ex: UnknownHostException) {
            throw CancelException()
        }
        catch (ex: SocketTimeoutException) {
            throw CancelException()
        }
        catch (ex: ProtocolException) {
            throw TimeoutException()
        }
        catch (ex: CancellationException) {
            // Coroutine cancellation is signalled with java.util.concurrent.CancellationException,
            // so a cancelled caller reaches this clause and sees ApiException rather than the
            // original cancellation.
            throw ApiException()
        }
        catch (ex: Exception) {
            throw NetworkRequestException(ex)
        }
    }

    /**
     * Splits sending from parsing. This part throttles, builds the body and sends, then passes the
     * reply to buildHolderFromServerResponse with the same key and responseType. Both functions
     * are inline with a reified T, so the parser sees the caller's real type.
     */
    private suspend inline fun <reified T : Any> serverPostTask(client: ApiHttpClient, endpoint:String, formBuilder: FormBody.Builder?, key:String?, token:String, responseType : Class<*>?): TextHolder{

        try {
            RefreshThrottle.checkAndFetch(key)
            // A null formBuilder leaves body null, and the request goes out without one.
            val body: FormBody? = formBuilder?.let { ApiConfig.buildFormBody(it, key) }
            val responseBody = client.sendRequest(endpoint,body,token)

            // Called inside the try, so an exception escaping the parser, which should not happen
            // because every parse step has its own try, would still be mapped below.
            return buildHolderFromServerResponse<T>(key,responseBody,responseType)

        }catch (ex: Exception){
            // Uses one catch with a when over the caught type instead of separate catch clauses.
            // The mapping matches requestApi, and because each throw happens inside the catch, the
            // new exception is not caught again.
            when(ex){
                is ConnectException -> {
                    throw CancelException()
                }
                is UnknownHostException -> {
                    throw CancelException()
                }
                is SocketTimeoutException -> {
                    throw CancelException()
                }
                is ProtocolException ->{
                    throw TimeoutException()
                }
                is CancellationException ->{
                    throw ApiException()
                }
                else ->{
                    throw NetworkRequestException(ex)
                }
            }
        }

    }
    /**
     * Does no I/O and does not throw for parse problems, because every step has its own try. A
     * null or malformed reply still yields a holder with text and subtitle set. For a null str,
     * ServerJson parsing is skipped and checked is false; with responseType null, Gson then
     * returns a null value for the empty string.
     */
    private inline fun <reified T : Any> buildHolderFromServerResponse(key:String?,str:String?,responseType : Class<*>?): TextHolder{
        val holder= TextHolder().apply {
            text=str
            subtitle =key
        }

        var jsn: ServerJson? =null
        try {
            // fromJsonSafe runs only when str is non-null, through the safe call. Otherwise jsn
            // stays null.
            jsn=str?.fromJsonSafe(ServerJson::class.java)

            // a server message starting with the app marker means the session is no longer valid
            if (jsn?.str?.trim()?.startsWith(ApiConfig.appName)==true){
                // The subscription test is inside the prefix test, so a reply with the prefix
                // while UserSession.isSubscribed is false changes nothing here.
                if(UserSession.isSubscribed) {
                    try {
                        if (!key.isNullOrEmpty()) {
                            val params= HashMap<String, Any?>()
                            params[key] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                        }
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: " + ex.message)
                        ex.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }

            }
        }catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // The null test and the IsError call form one expression, so a missing ServerJson
            // gives false without calling IsError.
            holder.checked = jsn!=null && jsn.IsError()
        }catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try{

            // Branch order matters. A null responseType always uses T's generic type, even when T
            // is String, so the String shortcut below applies only when a responseType was given.
            if(responseType==null)
                holder.value=GsonHolder.gson.fromJson<T>(str ?: "", object : TypeToken<T>() {}.type)

            else if(T::class.java.simpleName=="String")
                holder.value=(str ?: "") as T
            else if(responseType==ServerJson::class.java)
                holder.value=jsn
            else
                holder.value=GsonHolder.gson.fromJson(str ?: "",responseType)

        }catch (ex:Exception){
            Log.i("MYTAT","parse: "+ex.message)
            try {
                // The fallback cast is checked because T is reified. It stores the raw text only
                // when T accepts a String; otherwise value stays as it was.
                holder.value=(str ?: "") as T
            }catch (ex:Exception){

            }
            if(holder.value==null)
                ex.printStackTrace()
        }
        // The holder is returned even when every parse step failed. Callers must check checked and
        // value themselves.
        return holder
    }


    /**
     * The value is Gson's untyped parse of the reply. With TypeToken<Any>, JSON objects become
     * maps, arrays become lists and numbers become Double, so a reply of [1,2] yields a list
     * holding 1.0 and 2.0.
     */
    private suspend fun sendRequestCoroutine(
        client: ApiHttpClient,
        url: String,
        formBuilder: FormBody.Builder?,
        key: String?,
        token: String
    ): TextHolder {
        return try {
            // key may be null. It is passed as is to the throttle and to buildFormBody, and a null
            // key later skips the InvalidAuth event.
            RefreshThrottle.checkAndFetch(key)

            val formBody = formBuilder?.let {
                ApiConfig.buildFormBody(it, key)
            }
            // The reply is typed String? so the safe-call parse and the elvis fallbacks below can
            // handle a missing body.
            val output = client.sendRequest(url, formBody, token) as String?
            val th = TextHolder()
            th.subtitle = key
            th.text = output
            var p: ServerJson? = null
            try {
                // ServerJson parsing has its own try, separate from the invalid-auth test, so a
                // parse failure leaves p null and the test below does nothing.
                p = output?.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            // The test reads p through safe calls, so a null p or a null str ends the chain with
            // null, which is not equal to true.
            try {
                // Server rejected the session: report it and log the user out.
                if (p?.str?.trim()
                        ?.startsWith(ApiConfig.appName) == true
                    && UserSession.isSubscribed
                ) {
                    try {
                        if (!key.isNullOrEmpty()) {
                            val map = HashMap<String, Any?>()
                            map[key] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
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
                // p is a local var, so the null check and IsError sit in one expression. A missing
                // ServerJson gives false.
                th.checked = p != null && p.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // A null reply becomes the empty string, which Gson reads as an empty document and
                // turns into a null value without throwing.
                th.value = GsonHolder.gson.fromJson(output ?: "", object : TypeToken<Any>() {}.type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    // If the untyped parse throws, the raw text, or an empty string for a null
                    // reply, is stored instead.
                    th.value = output ?: ""
                } catch (ignored: Exception) {
                }
                if (th.value == null)
                    e.printStackTrace()
            }
            th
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
     * Lets Gson build a BaseURLs from the generic superclass of this token when its type is passed
     * to fromJson.
     */
    class BaseUrlsTypeToken : TypeToken<BaseURLs>()

    /**
     * Service facade for performing API requests. This facade handles parsing, error
     * handling and publishing events as needed.
     */

    /**
     * Sends a request as a suspending call and wraps the parsed response in an [ApiResult].
     * Network failures are mapped to the app's own exception types.
     */
    private suspend fun sendRequestSuspend(
        repository: ApiHttpClient,
        endpoint: String,
        formBuilder: FormBody.Builder?,
        requestName: String,
        authKey: String?,
        responseType: Class<*>?
    ): TextHolder? {
        /**
         * Returns a holder or throws, although the return type allows null. With responseType
         * null, the reply is parsed as ServerJson through a type token instead of reusing sb.
         */
        return try {
            RefreshThrottle.checkAndFetch(requestName)
            val requestBody =
                    if (formBuilder != null) ApiConfig.buildFormBody(formBuilder, requestName) else null
            val response: String? =
                    repository.sendRequest(endpoint, requestBody, authKey) as String?
            val holder = TextHolder()
            holder.subtitle = requestName
            holder.text = response
            var sb: ServerJson? = null
            try {
                if (response != null) sb = response.fromJsonSafe(ServerJson::class.java)
                // Each nested level handles one missing piece. A null reply, text that
                // fromJsonSafe does not turn into a ServerJson, or a ServerJson with no str all
                // skip the invalid-auth test.
                if (sb != null) {
                    val str = sb.str
                    if (str != null) {
                        val trimmed = str.trim()
                        // A rejected session while still logged in forces a logout
                        if (trimmed.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                            try {
                                // requestName is declared non-null, so isNullOrEmpty only rejects
                                // the empty string here.
                                if (!requestName.isNullOrEmpty()) {
                                    val map = HashMap<String, Any?>()
                                    map[requestName] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: " + e.message)
                                e.printStackTrace()
                            }
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // A failed or skipped ServerJson parse leaves sb null, and checked then becomes
                // false.
                holder.checked = sb != null && sb.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // With responseType null the reply is parsed into ServerJson, which is also this
                // function's fallback type below.
                if (responseType == null) {
                    val type: Type = object : TypeToken<ServerJson?>() {}.type
                    holder.value =
                            GsonHolder.gson.fromJson<ServerJson>(response ?: "", type)
                } else if (ServerJson::class.java.simpleName == "String") {
                    holder.value = (if (response == null) "" else response) as ServerJson
                } else if (responseType == ServerJson::class.java) {
                    // Reuses sb, so a reply already parsed as ServerJson is not parsed a second
                    // time.
                    holder.value = sb
                } else {
                    holder.value = GsonHolder.gson.fromJson(response ?: "", responseType)
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                val fallback = response ?: ""
                try {
                    holder.value = fallback as ServerJson
                } catch (ignore: Exception) {
                }
                if (holder.value == null) ex.printStackTrace()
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

    /**
     * The String? argument still gives Gson plain java.lang.String as the target type. Being
     * internal, the token is visible only within the same module.
     */
    internal class StringTypeToken : TypeToken<String?>()


    @Throws(ApiException::class)
    suspend fun submitQuizReport(
        api: ApiHttpClient, url: String,
        formBuilder: FormBody.Builder?, JDATA: String?, token: String
    ): TextHolder {
        try {
            // JDATA is used as the throttle key, the form-body key, the subtitle and the
            // InvalidAuth parameter name.
            RefreshThrottle.checkAndFetch(JDATA)
            val body = if (formBuilder != null) {
                ApiConfig.buildFormBody(formBuilder, JDATA)
            } else {
                null
            }
            val str: String? = api.sendRequest(url, body, token)
            val temp = TextHolder()
            temp.subtitle = JDATA
            temp.text = str
            var sj: ServerJson? = null
            // ServerJson parsing is skipped for a null reply. The invalid-auth block below is
            // skipped whenever sj is null.
            if (str != null) {
                try {
                    sj = str.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
            }

            // Everything from reading str to the logout sits under one try, so any failure in that
            // block is logged and processing continues with checked.
            if (sj != null) {
                try {
                    val s = sj.str
                    if (s != null) {
                        val txt: String = s.trim()
                        // Logout happens only when the trimmed reply text starts with appName and the
                        // user is subscribed.
                        if ((txt != null) && (txt.startsWith(ApiConfig.appName)) && (UserSession.isSubscribed)) {
                            try {
                                // An empty or null JDATA sends no InvalidAuth event, but the
                                // logout below still runs.
                                if (JDATA == null || JDATA.length == 0) {
                                } else {
                                    AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth,
                                        hashMapOf(Pair(JDATA, UserSession.userId))
                                    )
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: " + e.message)
                                e.printStackTrace()
                            }
                            // The logout has its own try here, so its failure is logged at once
                            // and does not reach the outer handler around the whole block.
                            try {
                                AppHelper.performLogout(Application.getContext(), true)
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: " + e.message)
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
            }
            try {
                // The extra parentheses do not change the result. checked is true only when sj
                // exists and IsError reports true.
                temp.checked = ((sj != null) && (sj.IsError()))
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // The target is an ArrayList of QuizReportedQuestionsModel, read from the reply's
                // top-level JSON array. A null reply gives a null value through the empty-document
                // rule.
                temp.value = GsonHolder.gson.fromJson<ArrayList<QuizReportedQuestionsModel>>(
                    str ?: "",
                    object : TypeToken<ArrayList<QuizReportedQuestionsModel>>() {}.type
                )
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    temp.value = (str as ArrayList<QuizReportedQuestionsModel>)
                } catch (e: Exception) {
                }
                if (temp.value == null) e.printStackTrace()
            }

            return temp
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: java.util.concurrent.CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }


    /**
     * Captures one request and sends it when invoke() is called. key is the throttle, body,
     * subtitle and analytics key, and value is passed to sendRequest as its third argument rather
     * than holding a result.
     */
    class Fetcher(
        private val api: ApiHttpClient,
        private val url: String,
        private val formBuilder: FormBody.Builder?,
        private val key: String?,
        private val value: String?
    ) {
        /**
         * Declared as operator invoke, so a Fetcher instance is called like a function: fetcher().
         */
        suspend operator fun invoke(): TextHolder {
            // Starts as an empty string but is overwritten by the reply before it is read, so a
            // null reply still reaches the parsing steps as null.
            var str_json: String? = ""
            try {
                RefreshThrottle.checkAndFetch(key)

                // key goes to buildFormBody as well as to the throttle, so the body and the
                // throttle always see the same key.
                val formBody = formBuilder?.let { ApiConfig.buildFormBody(it, key) }
                str_json = api.sendRequest(url, formBody, value)
                val txt = TextHolder()
                txt.subtitle = key
                txt.text = str_json
                var json: ServerJson? = null
                try {
                    json = if (str_json != null) str_json.fromJsonSafe(ServerJson::class.java) as ServerJson? else null
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: " + ex.message)
                    ex.printStackTrace()
                }
                try {
                    val v = json?.getStr()?.trim()
                    // The server flagged the session of a logged-in user: report it and log out
                    if ((v != null) && v.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        // Without braces, this if guards only the analytics try. performLogout
                        // runs for every matching reply of a subscribed user, with or without a
                        // key.
                        if (!key.isNullOrEmpty())
                            try {
                                val map = HashMap<String, Any?>()
                                map[key] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)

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
                    // A missing ServerJson makes the comparison with true fail, so checked becomes
                    // false rather than null.
                    txt.checked = json?.IsError() == true
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: " + ex.message)
                    ex.printStackTrace()
                }
                try {
                    // Parses the reply as a JSON string value. A reply of "done" with its quotes
                    // yields done, while a JSON object or array makes Gson throw, and the raw text
                    // is then stored instead.
                    txt.value = GsonHolder.gson.fromJson<String>(str_json ?: "", object : TypeToken<String?>() {}.type)
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: " + ex.message)
                    try {
                        // Assigns the raw text, or an empty string for a null reply. The
                        // surrounding try only guards the setter.
                        txt.value = str_json ?: ""
                    } catch (ex2: Exception) {
                    }
                    if (txt.value == null) ex.printStackTrace()
                }
                return txt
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
    }


    /**
     * Lets Gson build a GoldenPriceModel from this token's generic superclass.
     */
    class GoldenPriceTypeToken : TypeToken<GoldenPriceModel>()

    /**
     * Parameter roles go by position. methodName is the URL, methodName1 is the key, and cookie is
     * the third sendRequest argument, which the named call below shows is called magent there.
     */
    private suspend fun postFormRequest(
        client: ApiHttpClient,
        methodName: String,
        formBody: FormBody.Builder?,
        methodName1: String?,
        cookie: String
    ): TextHolder {
        /**
         * Uses the majority exception mapping: CancelException for connection, host and timeout
         * failures, TimeoutException for ProtocolException, and ApiException for cancellation.
         */
        return try {
            RefreshThrottle.checkAndFetch(methodName1)

            // Named arguments fix the mapping to sendRequest's parameters, so reordering these
            // lines does not change the request.
            val resultText = client.sendRequest(
                url = methodName,
                body = formBody?.let { ApiConfig.buildFormBody(it, methodName1) },
                magent = cookie
            )

            val output = TextHolder()
            output.subtitle = methodName1
            output.text = resultText

            // A throwing parse becomes null inside the expression, so serverJson can be a val, and
            // the later steps rely only on safe calls.
            val serverJson = try {
                resultText?.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
                null
            }

            try {
                // let runs only when the trimmed str exists. A ServerJson without str skips the
                // event and the logout.
                serverJson?.getStr()?.trim()?.let { msg ->
                    // The server rejected the session: report it and sign the user out
                    if (msg.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            if (!methodName1.isNullOrEmpty()) {
                                val params: MutableMap<String, Any?> = HashMap<String, Any?>()
                                params[methodName1] = UserSession.userId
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

            try {
                // A null serverJson makes the comparison with true fail, so checked is false.
                output.checked = serverJson?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                val t = object : TypeToken<CategoryFavoriteListResponse>() {}.type
                // The target is CategoryFavoriteListResponse, taken from the token. The Any? type
                // argument only affects the static type of the result, not the object Gson builds.
                val valueObj = GsonHolder.gson.fromJson<Any?>(resultText ?: "", t)
                output.value = valueObj
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    output.value = (resultText ?: "") as CategoryFavoriteListResponse
                } catch (_: Exception) { /* ignore */ }
                if (output.value == null) e.printStackTrace()
            }

            output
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
     * Declared as operator invoke on the object, so callers write ApiService(client, path,
     * formBuilder, code, tag). code is the key, tag is the third sendRequest argument, and the
     * value is the reply parsed with UserNeededReviewToken.
     */
    suspend operator fun invoke(
        client: ApiHttpClient,
        path: String,
        formBuilder: FormBody.Builder?,
        code: String?,
        tag: String
    ): TextHolder {
        // Same exception mapping as requestApi, applied to everything from throttling to the final
        // parse.
        return try {
            RefreshThrottle.checkAndFetch(code)

            val body = formBuilder?.let { ApiConfig.buildFormBody(it, code) }
            val responseBody = client.sendRequest(path, body, tag)

            val resultModel = TextHolder().apply {
                subtitle = code
                text = responseBody
            }

            // A null reply skips parsing, and a throwing parse is logged and becomes null, so
            // serverJson is a val that is either parsed or absent.
            val serverJson = responseBody?.let { body ->
                try {
                    body.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace();
                    null
                }
            }


            try {
                // One condition covers both tests: the prefix on the trimmed str and the
                // subscription state. A missing ServerJson or str compares unequal to true.
                if (serverJson?.getStr()?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                    try {
                        // code?.isNotEmpty() == true rejects both null and empty codes, and the
                        // smart cast then lets code index the HashMap.
                        if (code?.isNotEmpty() == true) {
                            val data = HashMap<String, Any>()
                            data[code] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,data)
                        }
                    }
                    catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace();
                    }
                    AppHelper.performLogout(Application.getContext(),true)
                }
            }
            catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace();
            }

            try {
                resultModel.checked = (serverJson?.IsError() == true)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace();
            }

            try {
                // Creates a new token per call, and each one yields the same UserNeededReview type
                // for Gson.
                resultModel.value = GsonHolder.gson.fromJson(responseBody ?: "", UserNeededReviewToken().type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                val str = responseBody?:""
                try {
                    resultModel.value = str as UserNeededReview
                }catch (e: Exception) { }
                if(resultModel.value==null)
                    e.printStackTrace()
            }

            resultModel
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
     * Lets Gson build a UserNeededReview from this token's generic superclass. The operator invoke
     * above uses it.
     */
    class UserNeededReviewToken : TypeToken<UserNeededReview>()


    /**
     * Created once, from ApiConfig.getDefaultClient(), when the object is first initialized.
     * Within this object only SendReactionCoroutine reads it: the other functions receive their
     * client as a parameter, and serverCall's parameter of the same name shadows it.
     */
    private val httpClient = ApiConfig.getDefaultClient()

    /**
     * Builds its own form and uses the shared httpClient and the server's default URL instead of
     * taking them from the caller. As a nested class of the object, it can read the private
     * httpClient.
     */
    class SendReactionCoroutine(
        private val areaType: AreaType,
        private val parentId: String?,
        private val reaction: String?,
        private val messageId: String?
    ) {
        /**
         * Returns Any? because the result is whatever RemoteCall.executeSuspend yields for the
         * block. The block itself produces a TextHolder or throws.
         */
        suspend fun run(): Any? {
            val bodyFormBuilder = FormBody.Builder()
            // Every field is always added. Null reaction, parentId and messageId become empty
            // strings, and messageType is the toString() of areaType.
            bodyFormBuilder.add("username", UserSession.userName)
            bodyFormBuilder.add("reaction", reaction.orEmpty())
            bodyFormBuilder.add("parentId", parentId.orEmpty())
            bodyFormBuilder.add("messageId", messageId.orEmpty())
            bodyFormBuilder.add(
                "messageType",
                areaType.toString()
            )
            // The fixed name is the throttle key, the form-body key, the subtitle and the
            // InvalidAuth parameter name for every reaction.
            val functionName = "react_to_message"
            val client = httpClient
            val url = Public_Data.getServerDefaultUrl()
            // The throttle, send and parse steps all run inside the block given to RemoteCall.
            // None of them runs when run() is called, only when executeSuspend invokes the block.
            return RemoteCall(functionName) {
                try {
                    RefreshThrottle.checkAndFetch(functionName)
                    val body = ApiConfig.buildFormBody(bodyFormBuilder, functionName)
                    // Passes null as the third sendRequest argument, where the other functions
                    // pass a caller-supplied string.
                    val r = client.sendRequest(url, body, null)
                    val result = TextHolder()
                    result.subtitle = functionName
                    result.text = r
                    var json: ServerJson? = null
                    try {
                        json = if (r != null) r.fromJsonSafe(ServerJson::class.java) else null
                        if (json != null) {
                            val str = json.str
                            // The server reports an invalid session: record it and sign the user out
                            if (str != null &&
                                str.trim().startsWith(ApiConfig.appName) &&
                                UserSession.isSubscribed
                            ) {
                                try {
                                    // functionName is a non-empty constant, so this test always
                                    // passes and the event is reported whenever the logout branch
                                    // is taken.
                                    if (!functionName.isNullOrEmpty()) {
                                        val map = HashMap<String, Any?>()
                                        map[functionName] = UserSession.userId
                                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                                    }
                                } catch (e: Exception) {
                                    Log.i("MYTAT", "parse: " + e.message)
                                    e.printStackTrace()
                                }
                                // Runs after the event attempt whether or not the event succeeded,
                                // because the event has its own try.
                                AppHelper.performLogout(Application.getContext(), true)
                            }
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    try {
                        result.checked = json != null && json.IsError()
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    try {
                        // Parsed with a String token and stored as Any?. A quoted JSON string is
                        // unwrapped, while an object or array makes Gson throw and leads to the
                        // raw-text fallback.
                        result.value = GsonHolder.gson.fromJson<Any?>(r ?: "", object : TypeToken<String>() {}.type)
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        // Fall back to the raw response text
                        val fallback = r ?: ""
                        try {
                            result.value = fallback
                        } catch (ignored: Exception) {
                        }
                        if (result.value == null) {
                            e.printStackTrace()
                        }
                    }
                    result
                } catch (e: ConnectException) {
                    // This class uses a different mapping. Connection, unknown-host and
                    // socket-timeout failures become TimeoutException, ProtocolException becomes
                    // ApiException, and cancellation becomes CancelException.
                    throw TimeoutException()
                } catch (e: UnknownHostException) {
                    throw TimeoutException()
                } catch (e: SocketTimeoutException) {
                    throw TimeoutException()
                } catch (e: ProtocolException) {
                    throw ApiException()
                } catch (e: CancellationException) {
                    throw CancelException()
                } catch (e: Exception) {
                    throw NetworkRequestException(e)
                }
            }.executeSuspend()
        }
    }


    /**
     * methodName is the key and closePage is the third sendRequest argument. It uses the same
     * exception mapping as SendReactionCoroutine: TimeoutException for network failures,
     * ApiException for ProtocolException and CancelException for cancellation.
     */
    suspend fun postForm(
        client: ApiHttpClient,
        url: String,
        formBuilder: FormBody.Builder?,
        methodName: String,
        closePage: String
    ): TextHolder {
        // The whole sequence sits in one try, so a throttle failure is mapped exactly like a send
        // failure.
        try {
            RefreshThrottle.checkAndFetch(methodName)
            val requestBody = formBuilder?.let { ApiConfig.buildFormBody(it, methodName) }

            // ارسال درخواست
            val rawText = client.sendRequest(url, requestBody, closePage)

            val result = TextHolder().apply {
                this.subtitle = methodName
                this.text = rawText
            }

            // A null reply or a throwing parse yields a null serverResponse, and the invalid-auth
            // and checked steps then have nothing to act on.
            val serverResponse = try {
                rawText?.fromJsonSafe(ServerJson::class.java)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
                null
            }

            // بررسی خطای سرور
            try {
                // The event is built inline with hashMapOf. Example: methodName "send_gift" and
                // userId "42" give {"send_gift": "42"}.
                serverResponse?.str?.trim()?.let { str ->
                    if (str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            if (methodName.isNotEmpty()) {
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth, hashMapOf(
                                        methodName to UserSession.userId
                                    )
                                )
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

            try {
                // The elvis operator turns a missing serverResponse into false, so checked is
                // never left unset by a null reply.
                result.checked = serverResponse?.IsError() ?: false
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }

            // بارگذاری مقدار
            try {
                // The target type is String. A JSON string reply is unwrapped, and other shapes
                // make Gson throw, which stores the raw text in the handler below.
                result.value = GsonHolder.gson.fromJson(
                    rawText ?: "", object : TypeToken<String>() {}.type
                )
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                try {
                    result.value = rawText ?: ""
                } catch (_: Exception) {
                }
                if (result.text == null) {
                    ex.printStackTrace()
                }
            }

            return result
        } catch (ex: ConnectException) {
            // Network failures map to TimeoutException here, while most functions in this object
            // map them to CancelException.
            throw TimeoutException()
        } catch (ex: UnknownHostException) {
            throw TimeoutException()
        } catch (ex: SocketTimeoutException) {
            throw TimeoutException()
        } catch (ex: ProtocolException) {
            throw ApiException()
        } catch (ex: CancellationException) {
            throw CancelException()
        } catch (ex: Exception) {
            throw NetworkRequestException(ex)
        }
    }


    /**
     * Sends a form request using coroutines and parses the server response
     */
    private class FormPostCoroutine4(
        private val requestBodyFormatter: ApiHttpClient,
        private val uri: String,

        // Form-encoded fields; null sends no body.
        private val formBuilder: FormBody.Builder?,
        private val method: String,
        private val token: String?,
        private val cls: Class<*>?,
    ) {
        /**
         * The class is private, so it can only be used inside ApiService. With cls null the reply
         * is parsed as QuizStatus, with cls equal to ServerJson the parsed serverJson is reused,
         * and any other cls is parsed directly into that class.
         */
        suspend operator fun invoke(): TextHolder {
            try {
                RefreshThrottle.checkAndFetch(method)
                val body = formBuilder?.let { ApiConfig.buildFormBody(it, method) }
                val response = requestBodyFormatter.sendRequest(uri, body, token)
                val holder = TextHolder()
                holder.subtitle = method
                holder.text = response


                // response?.let means a null reply yields null without calling fromJsonSafe. A
                // throwing parse is logged and also yields null.
                val serverJson: ServerJson? = response?.let {
                    try {
                        it.fromJsonSafe(ServerJson::class.java)
                    } catch (ee: Exception) {
                        Log.i("MYTAT", "parse: ${ee.message}")
                        ee.printStackTrace()
                        null
                    }
                }
                try {
                    // Invalid-auth reply: report it and log the user out
                    val invalidAuthData = serverJson?.str?.trim()
                    // method is declared non-null in this class, so the isNullOrEmpty test below
                    // only rejects an empty string.
                    if (invalidAuthData?.startsWith(ApiConfig.appName)==true&&UserSession.isSubscribed) {
                        try {
                            if(!method.isNullOrEmpty())
                            {
                                val params = HashMap<String, Any?>()
                                params.put(method,UserSession.userId)
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,params)
                            }
                        } catch (ee: Exception) {
                            Log.i("MYTAT", "parse: ${ee.message}")
                            ee.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(),true)
                    }

                } catch (ee: Exception) {
                    Log.i("MYTAT", "parse: ${ee.message}")
                    ee.printStackTrace()

                }
                try {
                    holder.checked = (serverJson != null) && (serverJson.IsError())
                } catch (ee: Exception) {
                    Log.i("MYTAT", "parse: ${ee.message}")
                    ee.printStackTrace()

                }
                //handle gson return data
                try {
                    // A null cls always uses the QuizStatus token, so callers that want ServerJson
                    // or another class must pass it explicitly.
                    if (cls == null) {
                        val typeToken = object : TypeToken<QuizStatus>() {}.type
                        holder.value = GsonHolder.gson.fromJson(response ?: "", typeToken)
                    } else if (QuizStatus::class.java.simpleName == "String") {
                        holder.value = (response ?: "") as QuizStatus?
                    } else if (cls == ServerJson::class.java) {
                        holder.value = serverJson as QuizStatus?
                    } else {
                        holder.value = GsonHolder.gson.fromJson(response ?: "", cls)
                    }
                } catch (ee: Exception) {
                    Log.i("MYTAT", "parse: ${ee.message}")
                    try {
                        holder.value = (response ?: "") as QuizStatus?
                    } catch (eee: Exception) {

                    }
                    if (holder.value == null) {
                        ee.printStackTrace()
                    }
                }
                return holder
            } catch (eeee: ConnectException) {
                // Uses the majority mapping: CancelException for network failures,
                // TimeoutException for ProtocolException, and ApiException for cancellation.
                throw CancelException()
            } catch (eeee: UnknownHostException) {
                throw CancelException()
            }catch (eeee: SocketTimeoutException) {
                throw CancelException()
            } catch (eeee: ProtocolException) {
                throw TimeoutException()
            } catch (eeee: CancellationException) {
                throw ApiException()
            } catch (eeee: Exception) {

                throw NetworkRequestException(eeee)
            }
        }
    }


    /**
     * method is the throttle, body, subtitle and analytics key, and tag goes to sendRequest as its
     * third argument. The value is the reply as a JSON string with the raw text as fallback.
     * Exceptions follow the same mapping as postForm.
     */
    class SubmitFormRequest3(
        private val formatter: ApiHttpClient,
        private val endpoint: String,
        private val formBuilder: FormBody.Builder?,
        private val method: String?,
        private val tag: String?
    ) {

        /**
         * Declared as operator invoke, so an instance is run as request() inside a coroutine.
         */
        suspend operator fun invoke(): TextHolder {
            try {
                RefreshThrottle.checkAndFetch(method)

                val requestBody = formBuilder?.let{ ApiConfig.buildFormBody(it, method) }

                val str = formatter.sendRequest(endpoint, requestBody, tag) as String?
                // Initialize holder and try to deserialize JSON, but guard parse errors
                val holder = TextHolder().apply { subtitle = method; text = str }
                // A throwing parse is logged and turned into null, so sj is a val and the
                // invalid-auth block below is skipped for it.
                val sj = try {
                    str?.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                    null
                }

                // If server indicates invalid auth, perform logout and notify
                if (sj != null) {
                    try {
                        // A null getStr() skips the whole check through let, so no event and no
                        // logout happen for a ServerJson without a message.
                        sj.getStr()?.let { errorStr ->
                            val decrypted = errorStr.trim().toString()
                            if (decrypted != null && decrypted.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                                // Report the invalid auth event
                                try {
                                    if (!method.isNullOrEmpty()) {
                                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, HashMap<String, Any>().apply { put(method, UserSession.userId) })
                                    }
                                } catch (e: Exception) {
                                    Log.i("MYTAT", "parse: " + e.message)
                                    e.printStackTrace()
                                }
                                // Log the user out
                                AppHelper.performLogout(Application.getContext(), true)
                            }
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                }

                // Mark whether the server reported an error
                try {
                    // Evaluated even when the logout branch ran, so a rejected session can still
                    // be reported to the caller through checked.
                    holder.checked = sj != null && sj.IsError()
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }

                // Try to parse value as a string, but guard parse errors
                try {
                    // A null reply becomes the empty string, which Gson turns into a null value
                    // without throwing.
                    holder.value = GsonHolder.gson.fromJson(str ?: "", object : TypeToken<String>() {}.type)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    // Fallback: set raw string and don't crash
                    try {
                        holder.value = str ?: ""
                    } catch (_: Exception) {}
                    if (holder.value == null) e.printStackTrace()

                }
                return holder
            } catch (e: ConnectException) {
                // Network failures become TimeoutException in this class, and cancellation becomes
                // CancelException.
                throw TimeoutException()
            } catch (e: UnknownHostException) {
                throw TimeoutException()
            } catch (e: SocketTimeoutException) {
                throw TimeoutException()
            } catch (e: ProtocolException) {
                throw ApiException()
            } catch (e: CancellationException) {
                throw CancelException()
            } catch (e: Exception) {
                throw NetworkRequestException(e)
            }
        }
    }


    /**
     * The suppression silences the Android lint check with that id for the direct Log calls. Roles
     * go by position: tag is the URL and is forced non-null with !!, token is the throttle, body,
     * subtitle and analytics key, and hash is the third sendRequest argument. A null tag throws
     * NullPointerException inside the try, which comes out wrapped in NetworkRequestException.
     */
    @SuppressLint("LogNotTimber")
    @Throws(Exception::class)
    suspend fun sendRequestCoroutine5(ApiHttpClient: ApiHttpClient, tag: String?, formBuilder: FormBody.Builder?, token: String?, hash: String?): TextHolder {


        try {
            RefreshThrottle.checkAndFetch(token)
            // The body is built inline, with a null form builder sending no body.
            val response = ApiHttpClient.sendRequest(tag!!, if (formBuilder != null){
                ApiConfig.buildFormBody(formBuilder, token)
            }else null , hash)
            var text = TextHolder()
            text.subtitle = token
            text.text=response
            var ss: ServerJson?=null
            try {
                ss =
                    if (response!=null) response.fromJsonSafe(ServerJson::class.java)

                else null

            } catch (ignore: Exception) {
                Log.i("MYTAT", "parse: ${ignore.message}")
                ignore.printStackTrace()
            }
            try {
                if (ss!=null&&ss.str!=null){
                    val error = ss.str!!.trim()
                    // The server rejected the session: report it and sign the user out
                    if(error.startsWith(ApiConfig.appName) && UserSession.isSubscribed){

                        try {
                            // Only a non-null, non-empty token produces the event. The logout
                            // below runs either way.
                            if(token!=null && token.isNotEmpty()){
                                val map = HashMap<String,Any>()
                                map[token]=UserSession.userId
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth, map)

                            }
                        } catch (ignore: Exception) {
                            Log.i("MYTAT", "parse: ${ignore.message}")
                            ignore.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getInstance(),
                            true
                        )


                    }

                }
            } catch (ignore: Exception) {
                Log.i("MYTAT", "parse: ${ignore.message}")
                ignore.printStackTrace()
            }

            try {
                text.checked = ss != null && ss.IsError()
            } catch (ignore: Exception) {
                Log.i("MYTAT", "parse: ${ignore.message}")
                ignore.printStackTrace()
            }
            try {
                // Untyped Gson parse: objects become maps, arrays become lists and numbers become
                // Double.
                text.value = (GsonHolder.gson.fromJson(
                    response ?: "",
                    object : TypeToken<Any>() {}.type
                ))
            } catch (ignore: Exception) {
                Log.i("MYTAT", "parse: ${ignore.message}")

                // No nested try here. The raw text, or an empty string for a null reply, is
                // assigned directly in the handler.
                text!!.value= response?:""

                if (text!!.value==null)
                    ignore.printStackTrace()
            }
            return text!!
        } catch (e: ConnectException) {
            throw CancelException()
        }catch (e: UnknownHostException) {
            throw CancelException()
        }catch (e: SocketTimeoutException) {
            throw CancelException()
        }catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }

    }


    /**
     * Keeps the nullable element and list types in the token, so Gson receives List<GroupMessages>
     * as its target type.
     */
    class GroupMessagesListToken: TypeToken<List<GroupMessages?>?>() {}


    /**
     * The holder is created and given its subtitle before the request, but it is only returned
     * after a successful send; any failure is rethrown through the mapping below. The value is
     * parsed with HashTagListType's type.
     */
    private suspend fun apiRequestCoroutine3(client: ApiHttpClient, endpoint: String, formBuilder: FormBody.Builder?, action: String?, token: String?): TextHolder? {
        val textHolder = TextHolder()
        val res: String?
        var checkErro: ServerJson? = null
        try {
            RefreshThrottle.checkAndFetch(action)
            textHolder.subtitle = action
            val requestBody = formBuilder?.let { ApiConfig.buildFormBody(it, action) }
            res = client.sendRequest(endpoint, requestBody, token)
            textHolder.text = res
            try {
                // A null reply leaves checkErro null, which later makes checked false through the
                // elvis operator.
                checkErro = res?.let {
                    it.fromJsonSafe(ServerJson::class.java)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                checkErro?.let {
                    val str = it.str
                    if (str != null) {
                        val appCode = str.trim()
                        if (appCode != null) {
                            // the server rejected the session: report it and log the user out
                            if (appCode.startsWith(ApiConfig.appName))
                                // The subscription test is nested under the prefix test, so both
                                // must hold before the event and the logout run.
                                if (UserSession.isSubscribed) {
                                    try {
                                        if (!action.isNullOrEmpty()) {
                                            val value = HashMap<String, Any>().apply { this[action] = UserSession.userId }
                                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, value)
                                        }
                                    } catch (e: Exception) {
                                        Log.i("MYTAT", "parse: " + e.message)
                                        e.printStackTrace()
                                    }
                                    AppHelper.performLogout(Application.getInstance(), true)
                                }

                        }
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                textHolder.checked = checkErro?.IsError() ?: false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // res.orEmpty() turns a null reply into the empty string, which Gson reads as an
                // empty document and turns into a null value.
                textHolder.value = GsonHolder.gson.fromJson(res.orEmpty(), HashTagListType().type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    textHolder.value = (res ?: "") as ArrayList<ServerJson>
                } catch (e: Exception) {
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
            throw TimeoutException()
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }




    /**
     * Unlike most functions here, the form builder comes before the URL. message is the throttle,
     * body, subtitle and analytics key, and errorMessage is the third sendRequest argument. All
     * parsing happens inside apply on the new holder, so subtitle, text, checked and value there
     * are the holder's properties.
     */
    suspend fun serverCall(
        httpClient: ApiHttpClient,
        formBuilder: FormBody.Builder?,
        url: String,
        message: String?,
        errorMessage: String?,
        mClassType: Class<ServerJson>?,
    ): TextHolder {
        try {
            RefreshThrottle.checkAndFetch(message)

            val body = formBuilder?.let { ApiConfig.buildFormBody(it, message) }
            val jsonResponse = httpClient.sendRequest(url, body, errorMessage)
            val holder = TextHolder().apply {
                subtitle = message
                text = jsonResponse
                var serverJson: ServerJson? = null
                // Holds the failure from either the ServerJson parse or the invalid-auth step, so
                // it is logged once after both. A failed parse also skips the invalid-auth step.
                var parseError: Throwable? = null
                try {
                    serverJson = jsonResponse?.let { it.fromJsonSafe(ServerJson::class.java) }
                } catch (e: Exception) {
                    parseError = e
                }

                // Requires both a successful parse and a non-null ServerJson, so a parse that
                // threw never reaches the logout path.
                if (parseError == null && serverJson != null) {
                    try {
                        // The false passed to startsWith keeps the comparison case-sensitive,
                        // matching the other functions.
                        val msg = serverJson.getStr()?.trim()
                        // The server no longer accepts this session: report it and log the user out
                        if (
                            msg?.startsWith(ApiConfig.appName, false) == true &&
                            UserSession.isSubscribed
                        ) {
                            try {
                                if (!message.isNullOrEmpty()) {
                                    AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth, hashMapOf(
                                            message to UserSession.userId
                                        )
                                    )
                                }
                            } catch (ex: Exception) {
                                Log.i("MYTAT", "parse: ${ex.message}")
                                ex.printStackTrace()
                            }
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    } catch (e: Exception) {
                        parseError = e
                    }
                }

                // Logs at most one error, because the invalid-auth step runs only when the parse
                // left parseError null.
                if (parseError != null) {
                    Log.i("MYTAT", "parse: ${parseError.message}")
                    parseError.printStackTrace()
                }

                try {
                    checked = serverJson?.IsError() ?: false
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: ${ex.message}")
                    ex.printStackTrace()
                }
                try {
                    // With mClassType null the reply is parsed as ServerJson. When mClassType
                    // equals ServerJson, the object parsed above is reused.
                    value = if (mClassType == null) {
                        GsonHolder.gson.fromJson<ServerJson>(
                            jsonResponse ?: "",
                            object : TypeToken<ServerJson>() {}.type
                        )
                    } else if (ServerJson::class.java.simpleName == String::class.java.simpleName) {
                        (jsonResponse ?: "") as ServerJson
                    } else if (mClassType == ServerJson::class.java) {
                        // Reuses the object parsed above, so the reply is not parsed twice.
                        serverJson
                    } else {
                        GsonHolder.gson.fromJson(jsonResponse ?: "", mClassType)
                    }
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: ${ex.message}")
                    try {
                        value = (jsonResponse ?: "") as ServerJson
                    } catch (_: Exception) {
                    }
                    if (value == null) {
                        ex.printStackTrace()
                    }
                }
            }
            return holder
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
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }


    /**
     * requestTag is the throttle, body, subtitle and analytics key, and bearerToken is the third
     * sendRequest argument. The value is the reply parsed as a list of ReportResponseGroupModel.
     */
    suspend fun sendFormRequest19(
        formRequest: ApiHttpClient,
        url: String,
        formBuilder: FormBody.Builder?,
        requestTag: String?,
        bearerToken: String?
    ): TextHolder {
        try {
            RefreshThrottle.checkAndFetch(requestTag)
            val formBody =
                formBuilder?.let { ApiConfig.buildFormBody(it, requestTag) }

            val responseText = formRequest.sendRequest(url, formBody, bearerToken)
            val textHolder = TextHolder()
            textHolder.subtitle = requestTag
            textHolder.text = responseText
            var response: ServerJson? = null
            // ServerJson parsing and the invalid-auth block are both skipped for a null reply, so
            // response stays null and checked becomes false.
            if (responseText != null) {
                try {
                    response = responseText.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
            }
            if (response != null) {
                try {
                    val unhandledMessage = response.str?.trim()
                    if (unhandledMessage != null) {
                        if (unhandledMessage.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                            try {
                                if (!requestTag.isNullOrEmpty()) {
                                    val bundle = hashMapOf<String, Any?>()
                                    bundle[requestTag] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, bundle)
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
                textHolder.checked = response?.IsError() ?: false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // The target is a List of ReportResponseGroupModel read from the reply's top-level
                // array. A null reply yields a null value.
                textHolder.value = GsonHolder.gson.fromJson(
                    responseText ?: "",
                    object : TypeToken<List<ReportResponseGroupModel>>() {}.type
                )
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    textHolder.value = (responseText ?: "") as List<ReportResponseGroupModel>
                } catch (e: Exception) {
                }
                if (textHolder.value == null) {
                    e.printStackTrace()
                }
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


	/**
	 * Lets Gson build a ServerJson from this token's generic superclass.
	 */
	class ServerJsonType : TypeToken<ServerJson>()

	/**
	 * password is passed to sendRequest as its third argument, and key is the throttle, body,
	 * subtitle and analytics key. The value is Gson's untyped parse of the reply.
	 */
	suspend fun serverRequest(
			client: ApiHttpClient,
			uri: String, formBuilder: FormBody.Builder?, key: String?, password: String
	): TextHolder {
		try {
			RefreshThrottle.checkAndFetch(key)
			val body = formBuilder?.let { ApiConfig.buildFormBody(it, key) }
			val s = client.sendRequest(uri, body, password)
			val textHolder = TextHolder()
			textHolder.subtitle = key
			textHolder.text = s
			var json: ServerJson? = null
			try {
				// Parsing and the invalid-auth test share one try, so an exception in either
				// leaves json as it was at that point and is logged once.
				json = s?.fromJsonSafe(ServerJson::class.java)
				val str = json?.str
				// A server reply starting with the app name while a user is signed in means the session is no longer valid
				if (str != null && str.trim().startsWith(ApiConfig.appName)) {
					if (UserSession.isSubscribed) {
						try {
							if (!key.isNullOrEmpty()) {
								val ma = hashMapOf<String, Any?>()
								ma[key] = UserSession.userId
								AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, ma)
							}
						} catch (error: Exception) {
							Log.i("MYTAT", "parse: " + error.message)
							error.printStackTrace()
						}
						AppHelper.performLogout(Application.getContext(), true)
					}
				}
			} catch (e: Exception) {
				Log.i("MYTAT", "parse: " + e.message)
				e.printStackTrace()
			}
			try {
				textHolder.checked =
					json != null && json.IsError()
			} catch (e: Exception) {
				Log.i("MYTAT", "parse: " + e.message)
				e.printStackTrace()
			}
			try {
				// With TypeToken<Any>, JSON objects become maps, arrays become lists and numbers
				// become Double.
				textHolder.value = GsonHolder.gson.fromJson(s ?: "", object : TypeToken<Any>() {}.type)
			} catch (e: Exception) {
				Log.i("MYTAT", "parse: " + e.message)
				// run only groups the fallback steps; its result is not used.
				run {
					try {
						textHolder.value = s ?: ""
					} catch (ignored: Exception) {
					}
					if (textHolder.value == null) e.printStackTrace()
				}
			}
			return textHolder
		} catch (ex: ConnectException) {
			throw CancelException()
		} catch (ex: UnknownHostException) {
			throw CancelException()
		} catch (ex: SocketTimeoutException) {
			throw CancelException()
		} catch (ex: ProtocolException) {
			throw TimeoutException()
		}  catch (e: CancellationException) {
			throw ApiException()
		} catch (e: Exception) {
			throw NetworkRequestException(e)
		}
	}

    /**
     * A member extension declared inside the object, so it is called on an ApiHttpClient with
     * ApiService in scope. The reified T becomes a Type through TypeToken<T?> and is passed to
     * FormPostCoroutine. tranName is the key, and tag is the third sendRequest argument.
     */
    suspend inline fun <reified T> ApiHttpClient.formPost(url: String, body: FormBody.Builder? = null, tranName: String, tag: String): TextHolder {
        return try {
            // FormPostCoroutine has no catch clauses, so every exception it raises is mapped here
            // with the majority mapping: CancelException, TimeoutException, ApiException or
            // NetworkRequestException.
            FormPostCoroutine(this, url, body, tranName, tag).invoke<T>(object : TypeToken<T?>() {}.type)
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

    @PublishedApi internal class FormPostCoroutine(private val client: ApiHttpClient, private val url: String, private val body: FormBody.Builder?, private val tranName: String?, private val tag: String?) {
        /**
         * T is not reified here, so the Gson target comes only from the type argument passed by
         * formPost.
         */
        suspend operator fun <T> invoke(type: Type): TextHolder {
            RefreshThrottle.checkAndFetch(tranName)
            val requestBody = body?.let { ApiConfig.buildFormBody(it, tranName) }
            val text = client.sendRequest(url, requestBody, tag)
            val holder = TextHolder()
            holder.subtitle = tranName
            holder.text = text

            var model: ServerJson? = null
            try {
                // A null reply leaves model null, which skips the invalid-auth test and makes
                // checked false.
                if (text != null)
                    model = text.fromJsonSafe(ServerJson::class.java)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }

            try {
                val trimmedStr = model?.str?.trim()
                // The server flagged the session as invalid: report it and log out
                if (trimmedStr != null && trimmedStr.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    try {
                        if (!tranName.isNullOrEmpty())
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, HashMap<String, Any?>().apply {
                                put(tranName, UserSession.userId)
                            })
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: ${ex.message}")
                        ex.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }

            try {
                holder.checked = model != null && model.IsError()
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }
            try {
                // Parses into exactly the Type built from formPost's T, including its generic
                // arguments.
                holder.value = GsonHolder.gson.fromJson(text
                        ?: "", type)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                // Fall back to the raw response text
                try {
                    holder.value = (text ?: "") as T?
                } catch (e: Exception) {
                }
                if (holder.value == null)
                    ex.printStackTrace()
            }
            return holder
        }
    }


    @Throws(Exception::class)
    suspend fun sendRequestCoroutine10(
        apiRequest: ApiHttpClient,
        url: String,
        formParameterB: FormBody.Builder?,
        trimThis: String,
        jsonToParse: String,
        responseClass: Class<*>?
    ): TextHolder {
        try {
            RefreshThrottle.checkAndFetch(trimThis)
            // A null form builder sends no body, and trimThis is still passed to the throttle.
            val body: FormBody? = if (formParameterB != null) ApiConfig.buildFormBody(formParameterB, trimThis) else null
            val httpResult = apiRequest.sendRequest(url, body, jsonToParse) as String?

            val answer = TextHolder()

            answer.subtitle = trimThis
            answer.text = httpResult
            var serverJson: ServerJson? = null
            try {
                if (httpResult != null) {
                    serverJson = httpResult.fromJsonSafe(ServerJson::class.java)
                }
                // A reply starting with the app name marks an invalid session: report it and log out
                if (serverJson != null && serverJson.str != null && serverJson.str.trim()
                        .startsWith(ApiConfig.appName)) {
                    if (UserSession.isSubscribed) {
                        try {
                            // trimThis is declared non-null, so this test only rejects the empty
                            // string.
                            if (trimThis != null && trimThis.length != 0) {
                                val params: MutableMap<String?, Any?> = HashMap<String?, Any?>()
                                params.put(trimThis, UserSession.userId)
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

            try {
                answer.checked = serverJson != null && serverJson.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // The ChattingCloud token is used only when no responseClass is given. An explicit
                // class always takes one of the later branches.
                if (responseClass == null) {
                    answer.value = (
                        GsonHolder.gson.fromJson<ChattingCloud?>(
                            httpResult ?: "",
                            object : TypeToken<ChattingCloud?>() {
                            }.getType()
                        )
                    )
                } else if (ChattingCloud::class.java.getSimpleName() == "String") answer.value = (
                    (httpResult ?: "") as ChattingCloud)
                    else if (responseClass == ServerJson::class.java) answer.value = (serverJson)
                    else answer.value = (GsonHolder.gson.fromJson(httpResult ?: "", responseClass))
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    answer.value = (httpResult ?: "") as ChattingCloud
                } catch (ex: Exception) {
                }
                if (answer.value == null) e.printStackTrace()
            }

            return answer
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
     * Lets Gson build a ResponseModel from this token's generic superclass.
     */
    class ResponseTypeToken : TypeToken<ResponseModel>()

    /**
     * name keys the throttle, the body, the subtitle and the event, and tag is the third
     * sendRequest argument. With responseType null the value is a ServerJson parsed from the text,
     * with ServerJson the parsed r is reused, and otherwise Gson parses into responseType.
     */
    suspend fun formRequestCall(
        formatter: ApiHttpClient,
        path: String,
        formBuilder: FormBody.Builder?,
        name: String?,
        tag: String,
        responseType: Class<*>?
    ): TextHolder {
        return try {
            RefreshThrottle.checkAndFetch(name)
            val formBody = formBuilder?.let {
                ApiConfig.buildFormBody(it, name)
            }

            val str = formatter.sendRequest(path, formBody, tag)
            val returnValue = TextHolder().apply {
                this.subtitle = name
                this.text = str
            }

            var r: ServerJson? = null
            // The if without braces guards the whole try, so a null reply skips ServerJson parsing
            // and r stays null.
            if (str != null) try {
                r = str.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // Report InvalidAuth and log out when the response text starts with the app marker
                if (r != null && r.str != null && r.str!!.trim()
                        .startsWith(ApiConfig.appName) && UserSession.isSubscribed
                ){
                    try {
                        if (!name.isNullOrEmpty()) {
                            val params: HashMap<String, Any?> = hashMapOf()
                            params[name] = UserSession.userId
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
                returnValue.checked = r != null && r.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                // A null responseType parses a second ServerJson from the same text, separate from
                // r.
                if (responseType == null) {
                    returnValue.value = GsonHolder.gson.fromJson(
                        str ?: "", object : TypeToken<ServerJson>() {}.type
                    )
                } else if (ServerJson::class.java.simpleName == "String") {
                    returnValue.value = (str ?: "") as ServerJson
                } else if (responseType == ServerJson::class.java) {
                    returnValue.value = (r)
                } else {
                    returnValue.value = GsonHolder.gson.fromJson(
                        str ?: "",
                        responseType
                    )
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                val strx = str ?: ""
                try {
                    returnValue.value = (strx as ServerJson)
                } catch (ignored: Exception) {

                }
                if (returnValue.value == null) {
                    e.printStackTrace()
                }
            }

            returnValue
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
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }

    }




    /**
     * Private inline with a reified T, like requestApi, but tag and responseType default to null
     * and the exceptions follow the TimeoutException, ApiException, CancelException mapping.
     * apiVersion is passed to sendRequest as its third argument. With tag null, no InvalidAuth
     * event is sent, but the logout still runs for a matching reply.
     */
    private suspend inline fun <reified T> sendRequest9(
        api: ApiHttpClient,
        url: String,
        data: FormBody.Builder? = null,
        tag: String? = null,
        apiVersion: String,
        responseType: Class<*>? = null
    ): ApiResult<T> {
        try {
            RefreshThrottle.checkAndFetch(tag)
            // The body is built only when data is non-null, and tag is passed to buildFormBody as
            // the key even when it is null.
            var response = api.sendRequest(
                url,
                if (data != null) ApiConfig.buildFormBody(data, tag) else null,
                apiVersion
            )

            val result = ApiResult<T>()

            result.subtitle = tag
            result.text = response

            var error: ServerJson? = null
            try {
                error = if (response != null) response.fromJsonSafe(ServerJson::class.java) else null

                // Handle invalid auth
                if (error?.getStr()?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                    try {
                        // isNullOrEmpty covers both the null default and an empty tag, and the
                        // smart cast then lets tag key the hashMapOf pair.
                        if (!tag.isNullOrEmpty()) {
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                hashMapOf(tag to UserSession.userId)
                            )
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }

                    AppHelper.performLogout(Application.getInstance(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                result.checked = error?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // The when picks the first matching case, so a null responseType always parses
                // with T's generic type, even when T is String.
                result.value = when {
                    responseType == null -> {
                        // Caller did not provide responseType, so parse using T's generic type
                        GsonHolder.gson.fromJson(response ?: "", object : TypeToken<T>() {}.type)
                    }
                    // T is String: use the raw response
                    T::class.java.simpleName == "String" -> (response ?: "") as T
                    // Because T is reified, this is a checked cast. It succeeds when error's class
                    // fits T; a mismatch throws and sends control to the fallback below.
                    responseType == ServerJson::class.java -> error as T
                    else -> GsonHolder.gson.fromJson(response ?: "", responseType) as T
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    // The raw-text fallback is a checked cast to T, so it stores the text only
                    // when T accepts a String.
                    result.value = (response ?: "") as T
                } catch (_: Exception) {

                }
                if (result.value == null)
                    e.printStackTrace()
            }
            return result
        } catch (ce: ConnectException) {
            // Network failures map to TimeoutException here, and ProtocolException maps to
            // ApiException.
            throw TimeoutException()
        } catch (ux: UnknownHostException) {
            throw TimeoutException()
        } catch (tx: SocketTimeoutException) {
            throw TimeoutException()
        } catch (px: ProtocolException) {
            throw ApiException()
        } catch (cx: CancellationException) {
            throw CancelException()
        } catch (nx: java.lang.Exception) {
            throw NetworkRequestException(nx)
        }
    }

    /**
     * Wraps a suspend lambda so it can be stored and run later. The constructor is internal, so
     * only code in the same module can create one.
     */
    class Invoker internal constructor(private val block: suspend () -> Any?) {
        /**
         * Declared as operator invoke, so an instance is run as invoker(). It returns whatever the
         * block returns and lets the block's exceptions propagate.
         */
        suspend operator fun invoke(): Any? = block.invoke()
    }

    /**
     * The constructor properties are public vals. tag is passed to sendRequest as its third
     * argument, and key is the throttle, body, subtitle and analytics key. The value is the reply
     * as a JSON string, with the raw text as fallback.
     */
    class SendRequest10 (val formatter: ApiHttpClient,
                         val url: String,
                         val builder: FormBody.Builder?,
                         val tag: String,
                         val key: String){

        // Sends the request and wraps the raw reply; an invalid-auth reply logs the user out.
        suspend operator fun invoke(): TextHolder {
            try {
                // The same key feeds the throttle here and the body below, so both always agree.
                RefreshThrottle.checkAndFetch(key)
                var request: FormBody? = null
                if (builder != null) {
                    request = ApiConfig.buildFormBody(builder, key)
                }

                // The reply is kept as is in pool.text before any parsing, so callers always have
                // the raw response.
                val res = formatter.sendRequest(url, request, tag)
                val pool = TextHolder()
                pool.subtitle = key
                pool.text = res
                val json = try {
                    res?.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                    null
                }
                // The invalid-auth block runs only for a parsed ServerJson. A null or unparseable
                // reply skips it.
                if (json != null) {
                    try {
                        val resV = json.getStr()
                        if (resV != null) {
                            val tr = resV.trim()
                            // Logout runs only when the trimmed value starts with appName and the
                            // user is subscribed.
                            if (tr != null && tr.startsWith(ApiConfig.appName)
                                && UserSession.isSubscribed
                            ) {
                                try {
                                    if (!key.isNullOrEmpty()) {
                                        val map = hashMapOf<String, Any>()
                                        map[key] = UserSession.userId
                                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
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
                    pool.checked = json?.IsError() == true
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                }

                try {
                    // A quoted JSON string is unwrapped into its content. An object or array makes
                    // Gson throw, and the handler then stores the raw text.
                    pool.value =
                        GsonHolder.gson.fromJson(res ?: "", object : TypeToken<String>() {}.type)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    try {
                        pool.value = res ?: ""
                    } catch (ignored: Exception) {
                    }
                    if (pool.value == null) {
                        e.printStackTrace()
                    }
                }
                return pool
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

    /**
     * Lets Gson build an ArrayList of OpenPayment from this token's generic superclass. It is
     * written with the fully qualified TypeToken name, which is the same class as the imported
     * one.
     */
    class OpenPaymentListType:com.google.gson.reflect.TypeToken<ArrayList<OpenPayment>>()


    /**
     * Lets Gson read a List of Messages. formPostCall5 creates one to parse its reply.
     */
    class MessageListToken : TypeToken<List<Messages>>()

    /**
     * label is the third sendRequest argument and last is the key. A null last is passed as is to
     * the throttle and to buildFormBody, and it suppresses the InvalidAuth event. The value is the
     * reply parsed as a list of Messages.
     */
    suspend fun formPostCall5(
        asyncClient: ApiHttpClient,
        url: String,
        formBody: FormBody.Builder?,
        last: String?,
        label: String
    ): TextHolder {
        return try {
            // The result is not used; only the call itself matters here.
            RefreshThrottle.checkAndFetch(last)
            // The cast gives jsonData the static type String?, so the null checks below compile
            // against it.
            val jsonData = asyncClient.sendRequest(
                url, formBody?.let { ApiConfig.buildFormBody(it, last) }, label
            ) as String?

            val result = TextHolder().apply {
                subtitle = last
                text = jsonData
            }
            var server: ServerJson? = null
            try {
                server = if (jsonData != null) jsonData.fromJsonSafe(ServerJson::class.java) else null
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                val p = server?.getStr()?.trim()
                if (p?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                    try {
                        // last?.isNotEmpty() == true rejects both null and empty keys, and the
                        // smart cast then lets last index the HashMap.
                        if (last?.isNotEmpty() == true) {
                            val request = HashMap<String, Any>()
                            request[last] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                request
                            )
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
                result.checked = server?.IsError() ?: false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()

            }

            try {

                // A null reply becomes the empty string, which Gson turns into a null list without
                // throwing.
                val a = GsonHolder.gson
                    .fromJson<List<Messages>>(jsonData ?: "", MessageListToken().type)
                result.value = a
            } catch (e: Exception) {

                Log.i("MYTAT", "parse: " + e.message)
                try {
                    result.value = (jsonData ?: "") as List<Messages?>?
                } catch (ee: Exception) {

                }

                if (result.value == null)
                    e.printStackTrace()
            }
            result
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
     * Sends a server request with optional form data and returns the result wrapped in a TextHolder.
     */
    suspend fun sendServerJsonRequest(
        repository: ApiHttpClient,
        url: String,
        messageHeader: FormBody.Builder?,
        subtitle: String?,
        debugMessageLog: String,
        resultType: Class<*>?
    ): TextHolder {
        // The parameter subtitle is the throttle, body and analytics key, and debugMessageLog is
        // the third sendRequest argument.
        return try {
            RefreshThrottle.checkAndFetch(subtitle)

            // Build request body if a form builder is given, otherwise null
            val headerBody = messageHeader?.let {
                ApiConfig.buildFormBody(it, subtitle)
            }
            // Send request
            val responseStr: String? = repository.sendRequest(url, headerBody, debugMessageLog)

            // Prepare result holder
            val result = TextHolder().apply {
                // this.subtitle is the holder's property, and the subtitle on the right is the
                // function parameter. Without this., the parameter would be assigned to itself.
                this.subtitle = subtitle
                text = responseStr
            }

            // Parse ServerJson and log out on an invalid-auth response
            var serverJson: ServerJson? = null
            try {
                serverJson = responseStr?.let { it.fromJsonSafe(ServerJson::class.java) }
                // takeIf returns null unless both the prefix and the subscription test hold, so
                // the let block, and with it the event and the logout, runs only for a matching
                // reply of a subscribed user.
                serverJson?.also { json ->
                    json.str
                        ?.trim()
                        ?.takeIf { it.startsWith(ApiConfig.appName) && UserSession.isSubscribed }
                        ?.let {
                            try {
                                if (!subtitle.isNullOrEmpty()) {
                                    AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth,
                                        hashMapOf<String, Any>(subtitle to UserSession.userId)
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

            // Set error flag in TextHolder
            try {
                result.checked = serverJson?.IsError() ?: false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            // Parse response into expected ResultType
            try {
                when {
                    // With resultType null the reply is parsed as ServerJson, when resultType is
                    // ServerJson the parsed serverJson is reused, and any other class is parsed by
                    // Gson into that class.
                    resultType == null -> result.value = GsonHolder.gson.fromJson(
                        responseStr ?: "",
                        object : TypeToken<ServerJson>() {}.type
                    )

                    ServerJson::class.java.simpleName == "String" ->
                        result.value = (responseStr ?: "") as ServerJson

                    // Reuses the object parsed above, so a reply already read as ServerJson is not
                    // parsed again.
                    resultType == ServerJson::class.java -> result.value = serverJson

                    else -> result.value = GsonHolder.gson.fromJson(responseStr ?: "", resultType)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                val fallback = responseStr ?: ""
                try {
                    result.value = fallback as ServerJson
                } catch (ignored: Exception) {
                }
                if (result.value == null) e.printStackTrace()
            }

            result
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: java.net.ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }

}
