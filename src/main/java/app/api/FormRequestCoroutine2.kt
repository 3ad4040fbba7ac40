/*
 * Sends an optional form-encoded request through the client and then reads the raw reply in
 * stages. It parses the reply as ServerJson and logs the user out when the reply marks an invalid
 * session. It then sets the error flag and parses the body as a list into value. Each stage has
 * its own try/catch, so a parse failure in one stage leaves the others running. Network exceptions
 * from the whole block are rethrown as app exceptions.
 */
package app.api

import android.util.Log
import app.api.GsonHolder
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody

/**
 * Sends the form, parses the reply into a TextHolder and maps network failures to app exceptions.
 */
internal suspend fun formRequestCoroutine2(
    client: ApiHttpClient,
    path: String,
    formBuilder: FormBody.Builder?,
    tag: String?,
    authToken: String?
): TextHolder {
    return try {
        // Runs before any request is built, and anything it throws goes through the same exception
        // mapping below.
        RefreshThrottle.checkAndFetch(tag)
        // Stays null when no builder is given, so the request is sent without a body.
        val body = formBuilder?.let { ApiConfig.buildFormBody(it, tag) }
        val res = TextHolder()
        res.subtitle = tag
        res.text = client.sendRequest(path, body, authToken)
        var s: ServerJson? = null

        // Log out when the server reports an invalid session
        try {
            if (res.text != null) {
                s = res.text.fromJsonSafe(ServerJson::class.java)
            }
            // Logout needs both conditions: the trimmed str begins with ApiConfig.appName, and the
            // session is subscribed.
            if (s != null && s.str != null && s.str.trim()
                    .startsWith(ApiConfig.appName)) if (UserSession.isSubscribed) {
                try {
                    // The analytics event is sent only for a non-empty tag, with the tag as key
                    // and userId as value; a failure here is logged and does not stop the logout.
                    if (!tag.isNullOrEmpty()) {
                        val param: HashMap<String, Any> = HashMap()
                        param[tag] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, param)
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
            // False whenever the reply was null or did not parse as ServerJson.
            res.checked = s != null && s.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // A null reply is parsed as an empty string instead of being passed as null.
            res.value = GsonHolder.gson.fromJson(res.text ?: "", LikerListTypeToken().type)

            //Server did not returned proper Json
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                res.value = (res.text ?: "") as ArrayList<*>
            } catch (ignored: Exception) {
            }
            if (res.value === null) e.printStackTrace()
        }
        res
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
        // Every other exception, including any from RefreshThrottle or buildFormBody, is wrapped
        // here, so the narrower catches above must stay before this one.
        throw NetworkRequestException(e)
    }
}
