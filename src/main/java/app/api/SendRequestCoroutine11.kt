/*
 * Sends one form request through the client and wraps the reply in a TextHolder with the raw text,
 * the action, an error flag and a typed value. The body is parsed first as ServerJson, for the
 * error flag and a rejected session, then again into T. Parse failures are logged and swallowed,
 * while transport failures are rethrown as the app's own exceptions.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import app.api.GsonHolder
import okhttp3.FormBody
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

internal suspend inline fun <reified T> ApiService.sendRequestCoroutine(str: String, formBuilder: FormBody.Builder?, action: String?, tag: String, cls: Class<T>?):TextHolder
{

    try
    {

        RefreshThrottle.checkAndFetch(action)
        val form = if(formBuilder!=null){
            ApiConfig.buildFormBody(formBuilder, action)
        }else{
            null
        }
        var text:String?= getClient().sendRequest(str,form,tag)
        val textHolder= TextHolder()
        textHolder.subtitle=action
        textHolder.text=text
        var result: ServerJson? = null
        try {
            // A failed ServerJson parse leaves result null, which later clears the error flag and
            // skips the logout check.
            if (text != null)
                result = text!!.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            if (result != null) {
                val error = result.getStr()
                if (error != null) {
                    // The server rejected the session: report it and log the user out
                    if (error.trim().startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            // The analytics event needs a non-empty action because the action is
                            // the parameter key, but logout happens either way.
                            if (!action.isNullOrEmpty()) {
                                val params: MutableMap<String, Any?> = HashMap()
                                params[action] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                            }

                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // checked is true only when the body parsed as ServerJson and reports an error, so
            // unparsable text gives false.
            textHolder.checked=result!=null&& (result.IsError())
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            if (cls!=null) {
                // The String check looks at T, not cls, so a String target keeps the raw text,
                // with null turned into an empty string.
                if (T::class.java.simpleName=="String"){
                    textHolder.value=(text ?: "") as T?
                }else if (cls==ServerJson::class.java){
                    textHolder.value=result as T?
                }else
                    textHolder.value=GsonHolder.gson.fromJson<T>(text ?: "",cls)

            } else {
                // Without cls, the reified T lets TypeToken capture the full generic type, such as
                // ArrayList<GroupNames>, which a Class object cannot carry.
                val type: Type =object : TypeToken<T>() {}.type

                textHolder.value=GsonHolder.gson.fromJson<T>(text ?: "",type)

            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)

            val txt = text ?: ""
            try {
                // As a fallback the raw text is cast to T; this works only when T accepts a
                // String, otherwise the cast throws and value is left as it was.
                textHolder.value=txt as T?
            } catch (_: Exception) {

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
