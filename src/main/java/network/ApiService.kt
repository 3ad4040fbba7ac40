/*
 * Sends form requests through ApiHttpClient and wraps each reply in a TextHolder, using several
 * near-parallel methods that differ in their argument roles, the type they decode the reply to,
 * and how they map failures. Every method first calls RefreshThrottle.checkAndFetch with its tag,
 * builds a body with ApiConfig.buildFormBody only when a builder is given, and then sends. The
 * reply text is parsed into ServerJson. If its trimmed str begins with ApiConfig.appName while
 * UserSession.isSubscribed, an InvalidAuth event keyed by the tag is reported and
 * AppHelper.performLogout is called. The holder's checked flag records ServerJson.IsError(), and
 * value gets the reply decoded to the method's target type, or the raw text when decoding fails.
 * Parse and logout errors are only logged, while exceptions from the throttle check, body building
 * or sending are rethrown as types from the errors package.
 */
package network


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
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.UserLoginsListResponse
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppUtils2
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import okhttp3.FormBody

/**
 * Holds no fields; every method takes its client and tag as arguments and fills a fresh TextHolder
 * on each call.
 */
object ApiService {


    /**
     * The tag serves four purposes: throttle key, argument to buildFormBody, holder subtitle and
     * analytics key. authKey is passed as the third argument of sendRequest, and the value is
     * decoded as a String.
     */
    private suspend fun formRequestCoroutine3(
        client: ApiHttpClient,
        url: String,
        formBuilder: FormBody.Builder?,
        tag: String,
        authKey: String
    ): TextHolder {
        try {
            // Runs before the body is built or the request sent; an exception here skips the send
            // and is mapped by the outer catch clauses.
            RefreshThrottle.checkAndFetch(tag)
            // A null builder gives a null body, which is passed to sendRequest unchanged.
            val body = formBuilder?.let { ApiConfig.buildFormBody(it, tag) }
            val response = client.sendRequest(url, body, authKey)
            val json = TextHolder()
            json.subtitle = tag
            json.text = response
            var serverJson: ServerJson? = null
            try {
                // Parsing shares this try with the logout check, so a throwing parse leaves
                // serverJson null and skips the check.
                if (response != null) serverJson = response.fromJsonSafe(ServerJson::class.java)
                val str = serverJson?.str
                // The server reports an invalid session for a user who is still logged in
                if (str != null && str.trim().startsWith(ApiConfig.appName) &&
                    UserSession.isSubscribed
                ) {
                    try {
                        if (!tag.isNullOrEmpty()) {
                            // The event carries one entry mapping the tag to the current user id;
                            // an empty tag sends no event but still logs out.
                            val map = HashMap<String, String?>()
                            map[tag] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }
                    // Runs even when the analytics report threw, because that report has its own
                    // try.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                // True only when the reply parsed and IsError() returns true; a null reply or
                // failed parse gives false.
                json.checked = serverJson != null && serverJson.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                // A reply that is not a JSON string, such as an object, throws here; the catch
                // then stores the raw text instead.
                json.value =
                    GsonHolder.gson.fromJson(response ?: "", object : TypeToken<String?>() {}.type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    json.value = (response ?: "")
                } catch (ignored: Exception) {
                }
                // The stack trace is printed only when the raw-text fallback also left value null.
                if (json.value == null) e.printStackTrace()

            }
            return json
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
     * Follows the same flow as formRequestCoroutine3: addr is the URL, tag drives throttling,
     * body, subtitle and analytics, and actionTag is passed as the third argument of sendRequest.
     * The value is decoded through StringTypeToken.
     */
    suspend fun sendRequestContinuation2(client: ApiHttpClient, addr: String, rbm: FormBody.Builder?, tag: String, actionTag:String):TextHolder?
    {
        try {
            RefreshThrottle.checkAndFetch(tag)
            // Prepare parameters
            val body=if (rbm!=null)
                ApiConfig.buildFormBody(rbm, tag)
            else null

            val text = client.sendRequest(addr, body, actionTag) as String?

            val result=TextHolder()
            result.subtitle = tag
            result.text = text
            var serverJson: ServerJson? =null
            // Parsing is attempted only for a non-null reply; a failure is logged and leaves
            // serverJson null, which disables the logout check below.
            if (text!=null)
                try {
                    serverJson = text.fromJsonSafe(ServerJson::class.java)

                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: "+e.message)
                    e.printStackTrace()
                }

            try {
                if (serverJson!=null)
                    // If the trimmed server string starts with ApiConfig.appName while
                    // the user is subscribed, the session is logged out. The analytics report is
                    // wrapped separately so that its failure cannot block the logout.
                    serverJson.getStr()?.trim()?.let { if (it.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            if (tag!=null && tag.isNotEmpty())
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, HashMap<String, Any?>().apply { put(tag, UserSession.userId) })
                        }catch (e:Exception){ Log.i("MYTAT", "parse: "+e.message)
                            e.printStackTrace() }
                        AppHelper.performLogout(Application.getContext(), true)
                    }}
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: "+e.message)
                e.printStackTrace()
            }




            try {
                // Comparing with true turns a null serverJson into false instead of null.
                result.checked = serverJson?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: "+e.message)
                e.printStackTrace()
            }

            try {
                // On failure the catch stores the raw text, or an empty string when the reply was
                // null.
                result.value = GsonHolder.gson.fromJson(text ?: "", StringTypeToken().type)
            }catch (e:Exception){
                Log.i("MYTAT", "parse: "+e.message)
                val str=text ?: ""
                try {
                    result.value=str
                }catch (ex:Exception){}
                if (result.value==null)
                    e.printStackTrace()
            }
            return result

        }

        catch (ex: ConnectException) {
            throw CancelException()
        } catch (ex: UnknownHostException) {
            throw CancelException()
        } catch (ex: SocketTimeoutException) {
            throw CancelException()
        } catch (ex: ProtocolException) {
            throw TimeoutException()
        } catch (ex: CancellationException) {
            throw errors.ApiException()
        } catch (ex: Exception) {
            throw NetworkRequestException(ex)
        }
    }
    /**
     * Subclassing TypeToken keeps the generic argument ArrayList<LikerList> at runtime, so Gson
     * can read the element type.
     */
    class LikerListTypeToken : TypeToken<ArrayList<LikerList>>()



    /**
     * Because the function is inline with reified T, the target type is known at each call site.
     * When type is null, the reply is decoded to T through a TypeToken. When T is String, the raw
     * text is stored. When type is ServerJson, the already parsed object is reused. Any other
     * class goes through Gson.
     */
    suspend inline fun <reified T : Any> ServerRequestCoroutine14(
        client: ApiHttpClient,
        url: String,
        formBuilder: FormBody.Builder?,
        warn: String,
        key: String,
        type: Class<T>? = null
    ): TextHolder {
        try {
            // The warn argument serves as the tag for throttling, the body, the subtitle and the
            // analytics key.
            RefreshThrottle.checkAndFetch(warn)

            val HC = client.sendRequest(
                url,
                formBuilder?.let { ApiConfig.buildFormBody(it, warn) },
                key
            )
            val aMTextHolder = TextHolder()
            aMTextHolder.subtitle = warn
            aMTextHolder.text = HC
            var ServerJson: ServerJson? = null
            try {
                // The safe call skips parsing when the reply is null, leaving ServerJson null.
                ServerJson = HC?.fromJsonSafe(ir.melvono.baham.model.ServerJson::class.java)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                if (ServerJson != null) {
                    // A server message starting with the app name means the session is no longer valid
                    val mes = ServerJson!!.str?.trim()
                    // The logout runs only when both conditions hold; a matching message for a
                    // user who is not subscribed changes nothing.
                    if (mes!= null && mes.startsWith(ApiConfig.appName))
                        if (UserSession.isSubscribed) {
                            try {
                                if (warn != null && warn.isNotEmpty())
                                    AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth,
                                        hashMapOf<String, Any>().apply {
                                            put(warn, UserSession.userId)
                                        })
                            } catch (ex: Exception) {
                                Log.i("MYTAT", "parse: " + ex.message)
                                ex.printStackTrace()
                            }
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                // A missing or unparsed ServerJson gives false; otherwise the flag mirrors
                // IsError().
                aMTextHolder.checked =
                    if (ServerJson == null) false else ServerJson.IsError()
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                // Example: with T = String and type = String::class.java, the raw text is stored
                // without calling Gson. With type = null, the reified T decides the Gson target.
                if (type == null) {
                    val listType = object : TypeToken<T>() {}.type
                    aMTextHolder.value = GsonHolder.gson.fromJson(
                        HC ?: "",
                        listType
                    ) as T
                } else
                    if (T::class.java.simpleName == "String")
                        aMTextHolder.value = (HC ?: "") as T
                    else if (type == ir.melvono.baham.model.ServerJson::class.java)
                        aMTextHolder.value = ServerJson as T
                    else
                        aMTextHolder.value = GsonHolder.gson.fromJson(
                            HC ?: "",
                            type
                        ) as T
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                try {

                    // With reified T this cast is checked, so it succeeds only when T accepts a
                    // String. For any other T it throws, the exception is swallowed and value
                    // stays as it was.
                    aMTextHolder.value = (HC ?: "") as T
                } catch (ex1: Exception) {
                }
                if (aMTextHolder.value == null)
                    ex.printStackTrace()
            }

            return aMTextHolder
        } catch (ex: ConnectException) {
            throw CancelException()
        } catch (ex: UnknownHostException) {
            throw CancelException()
        } catch (ex: SocketTimeoutException) {
            throw CancelException()
        } catch (ex: ProtocolException) {
            throw ApiException()
        } catch (ex: CancellationException) {
            throw CancelException()
        } catch (ex: Exception) {
            throw NetworkRequestException(ex)
        }
    }

    /**
     * Parameter roles go by their use: TAG is the URL given to sendRequest, api is the tag for
     * throttling, the body, the subtitle and analytics, and progress is the third argument of
     * sendRequest.
     */
    suspend fun sendRequest6(
        client: ApiHttpClient,
        TAG: String,
        formBuilder: FormBody.Builder?,
        api: String?,
        progress: String,
        responseType: Class<*>?
    ): TextHolder {
        // The try is used as an expression, so apiResult on the last line of the block is the
        // returned value.
        return try {
            RefreshThrottle.checkAndFetch(api)
            val sbBody = if (formBuilder != null) ApiConfig.buildFormBody(formBuilder, api) else null
            val result = client.sendRequest(TAG, sbBody, progress)
            val apiResult = TextHolder()
            apiResult.subtitle = api
            apiResult.text = result
            // A parse failure leaves this null. The logout check is then skipped and
            // checked stays false.
            val serverFeedback = try {
                result?.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
                null
            }
            try {
                // Comparing the nullable chain with true treats a null reply, a failed parse or a
                // null str as no match.
                if (serverFeedback?.str?.trim()?.startsWith(ApiConfig.appName) == true
                    && UserSession.isSubscribed
                ) {
                    try {
                        if (!api.isNullOrEmpty()) {
                            val params = HashMap<String, Any>()
                            // api is known non-null here because the isNullOrEmpty check above
                            // passed.
                            params[api] = UserSession.userId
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
                apiResult.checked = serverFeedback?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // A null responseType decodes the reply as ServerJson through a TypeToken. Passing
                // ServerJson::class.java reuses serverFeedback without a second parse, and any
                // other class is decoded by Gson.
                apiResult.value = when {
                    responseType == null -> {
                        GsonHolder.gson.fromJson(
                            result ?: "",
                            object : TypeToken<ServerJson?>() {}.type
                        )
                    }
                    ServerJson::class.java.simpleName == "String" -> {
                        (result ?: "") as ServerJson
                    }
                    responseType == ServerJson::class.java -> {
                        serverFeedback
                    }
                    else -> {
                        GsonHolder.gson.fromJson(result ?: "", responseType)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                val fallback = result ?: ""
                // Falls back to the raw response; the cast only succeeds when the payload type is String
                try {
                    apiResult.value = fallback as ServerJson
                } catch (e: Exception) {
                }

                if (apiResult.value == null) {
                    e.printStackTrace()
                }
            }

            apiResult
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }


    /**
     * requestBodyTypeBuilder is the client, string the URL, and token the tag for throttling, the
     * body, the subtitle and analytics. userToken is the third argument of sendRequest.
     */
    @Throws(ApiException::class)
    private suspend fun ChatRequestCoroutine(  requestBodyTypeBuilder: ApiHttpClient,
                                               string: String,
                                               lambdaBuilder: FormBody.Builder?,
                                               token: String?,
                                               userToken:String?
    ):TextHolder {
        try {
            RefreshThrottle.checkAndFetch(token)
            val body = if (lambdaBuilder!=null) ApiConfig.buildFormBody(lambdaBuilder,token) else null
            val xt =requestBodyTypeBuilder.sendRequest(string,body, userToken)
            val tv = TextHolder()
            tv.subtitle = token
            tv.text = xt
            // A parse failure yields null from the try expression, which turns off both the logout
            // check and the checked flag.
            val servJe = try { xt?.let { it.fromJsonSafe(ServerJson::class.java) } } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
                null }
            try {servJe?.str?.trim()?.let {
                // Each return@let leaves only the let block, so processing continues with the
                // checked flag below.
                if (!it.startsWith(ApiConfig.appName))return@let
                if (!UserSession.isSubscribed)return@let
                try {
                    if (!token.isNullOrEmpty()){
                        val ae = HashMap<String,Any?>()
                        ae.put(token,UserSession.userId)
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,ae)
                    }
                } catch (e: Exception) {Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace() }
                AppHelper.performLogout(Application.getContext(),true)
            }} catch (e: Exception) {Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace() }
            try {
                tv.checked = servJe?.IsError() == true
            } catch (e: Exception) {Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace() }

            try {
                // ServerJsonTypeToken captures String, so this decodes the reply as a JSON string,
                // exactly like StringTypeToken.
                tv.value = GsonHolder.gson.fromJson(xt ?: "", ServerJsonTypeToken().getType())
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                // fall back to the raw response text
                try {
                    // A null reply stores an empty string rather than null.
                    tv.value = xt ?: ""
                } catch (ignored: Exception) {
                }
                if (tv.value == null) e.printStackTrace()
            }

            return tv
        } catch (ex: Exception) {
            // Only failures outside the inner try blocks reach this mapping, from the throttle
            // check, body building or sending. Connect, DNS and timeout errors become
            // TimeoutException, protocol errors ApiException, cancellation CancelException,
            // and anything else is wrapped.
            when(ex){
                is ConnectException -> throw TimeoutException()
                is UnknownHostException -> throw TimeoutException()
                is SocketTimeoutException -> throw TimeoutException()
                is ProtocolException -> throw ApiException()
                is CancellationException -> throw CancelException()
                else -> throw NetworkRequestException(ex)
            }
        }
    }

    /**
     * Passes the negated flag and substitutes an empty string for null text before calling
     * toJsonDialog.
     */
    private fun ChatStatusCoroutine(flag:Boolean,text:String?)= AppUtils2.messageHelper.toJsonDialog(!flag, text?:"")


    /**
     * A concrete subclass gives Gson the String target type, used by sendRequestContinuation2.
     */
    class StringTypeToken : TypeToken<String>()
    /**
     * Declares String as its type argument, so its getType() returns String despite the class
     * name.
     */
    class ServerJsonTypeToken : TypeToken<String>()


    /**
     * apiEndPoint is the URL, mainWord the tag for throttling, the body, the subtitle and
     * analytics, and reqType the third argument of sendRequest. A null responseClass decodes the
     * reply as UserLoginsListResponse.
     */
    @Throws(errors.CancelException::class, errors.ApiException::class, errors.TimeoutException::class, errors.NetworkRequestException::class)
    suspend fun postFormRequest5(
        apiService: ApiHttpClient,
        apiEndPoint: String, body: FormBody.Builder?,
        mainWord: String, reqType: String, responseClass: Class<*>?
    ): TextHolder {

        try {
            RefreshThrottle.checkAndFetch(mainWord)
            val builder = body?.let { ApiConfig.buildFormBody(it, mainWord) }

            val response = apiService.sendRequest(apiEndPoint, builder, reqType)

            val tc=TextHolder()
            tc.subtitle =mainWord
            tc.text=response
            var ts: ServerJson?=null
            try {
                // Parsing and the logout check share one try, so an exception in either skips
                // whatever follows inside it.
                ts= response?.let { it.fromJsonSafe(ServerJson::class.java) }
                val tmp = ts?.getStr()?.trim()
                if (tmp != null && tmp.startsWith(ApiConfig.appName) && UserSession.isSubscribed){

                    try {if(mainWord?.isNotEmpty()==true) {
                        val parma = HashMap<String, Any?>()
                        parma[mainWord] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, parma)
                    }}catch (e:Exception){
                        Log.i("MYTAT","parse: "+e.message)
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            }catch (e:Exception){
                Log.i("MYTAT","parse: "+e.message)
                e.printStackTrace()
            }
            try {
                // The Elvis operator gives false when ts is null.
                tc.checked=ts?.IsError() ?: false
            }catch (e:Exception){
                Log.i("MYTAT","parse: "+e.message)
                e.printStackTrace()
            }



            try {

             // When responseClass is ServerJson, ts is stored as is, which may be null if parsing
             // failed; any other non-null class goes through Gson.
             if (responseClass == null) {
                    tc.value = GsonHolder.gson.fromJson(response?:"", object : TypeToken<UserLoginsListResponse>() {}.type)

                }else if(UserLoginsListResponse::class.java.simpleName=="String"){
                    tc.value=  (response?:"") as UserLoginsListResponse

               }else if (responseClass == ServerJson::class.java) {
                   tc.value=  ts

                }else {
                    tc.value=  GsonHolder.gson.fromJson(response?:"", responseClass)

             }



            }catch (e:Exception){
             Log.i("MYTAT","parse: "+e.message)
            try {
                tc.value= (response?:"") as UserLoginsListResponse
            }catch (e:Exception){
                // a raw response of another type leaves the value unset
            }
                if(tc.value==null)
            e. printStackTrace()
            }

            return tc
        }
        catch (e: ConnectException) {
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
            // Network-related or unknown error
            throw NetworkRequestException(e)
        }
    }

}
