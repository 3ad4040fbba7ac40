package xg

import android.util.Log
import com.google.gson.reflect.TypeToken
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
import kh.GsonHolder
import app.callback2.ResponseModel
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

object ApiService {

    class ResponseTypeToken : TypeToken<ResponseModel>()

    /**
     * Sends a form request and wraps the raw reply, the request name, an error flag and a decoded
     * value; parse failures are logged, not thrown.
     */
    suspend fun formRequestCall(
        formatter: RequestBodyFormatter,
        path: String,
        formBuilder: FormBody.Builder?,
        name: String?,
        tag: String,
        responseType: Class<*>?
    ): TextHolder {
        return try {
            // Runs before the body is built, so anything it throws aborts the call and goes
            // through the exception mapping below.
            RefreshThrottle.checkAndFetch(name)
            // A null builder sends the request with no form body.
            val formBody = formBuilder?.let {
                ImagePipelineConfig.buildFormBody(it, name)
            }

            val str = formatter.sendRequest(path, formBody, tag)
            val returnValue = TextHolder().apply {
                this.subtitle = name
                this.text = str
            }

            var r: ServerJson? = null
            // A null or unparsable reply leaves r null, which later counts as not an error and
            // skips the logout check.
            if (str != null) try {
                r = str.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // Report InvalidAuth and log out when the response text starts with the app marker
                if (r != null && r.str != null && r.str!!.trim()
                        .startsWith(ImagePipelineConfig.appName) && UserSession.isSubscribed
                ){
                    // Reporting failures are swallowed so the logout below still runs.
                    try {
                        // The name is the event parameter key, so nothing is reported without one.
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
                if (responseType == null) {
                    // Gson returns null for an empty string, so a null reply yields a null value.
                    returnValue.value = GsonHolder.gson.fromJson(
                        str ?: "", object : TypeToken<ServerJson>() {}.type
                    )
                } else if (ServerJson::class.java.simpleName == "String") {
                    returnValue.value = (str ?: "") as ServerJson
                } else if (responseType == ServerJson::class.java) {
                    // Reuses the earlier parse instead of decoding the text again.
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


}
