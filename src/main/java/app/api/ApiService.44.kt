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
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import kh.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

object ApiService {

    @Throws(CancelException::class, NetworkRequestException::class, TimeoutException::class, CancellationException::class, Exception::class)
    suspend fun requestCoroutine10(client: RequestBodyFormatter,
                                   url: String,
                                   formBuilder: FormBody.Builder?,
                                   dataKey: String?,
                                   secondUrl: String?
    ) : TextHolder<ServerJson> {

        try {
            // Runs before any request, so a throw here skips the network call and is mapped like
            // the other failures below.
            RefreshThrottle.checkAndFetch(dataKey)
            val formBodyBuilded=formBuilder?.let {
                ImagePipelineConfig.buildFormBody(it, dataKey)
            }

            val ret = client.sendRequest(
                    url,
                    formBodyBuilded,
                    secondUrl
            )
            // The key and raw text are set before parsing, so callers keep them when parsing
            // fails.
            val res= TextHolder<ServerJson>()
                .also {
                    it.subtitle=dataKey
                    it.text=ret }
            var retJson: ServerJson? = null
            try {
                // When parsing fails, retJson stays null, which skips the logout check and leaves
                // checked false.
                retJson = ret?.let { fromJsonSafe<ServerJson>(it, ServerJson::class.java) }
                // the server reports an invalid session: report the event and log the user out
                if (retJson?.str?.trim()?.contains(ImagePipelineConfig.appName) == true && UserSession.isSubscribed) {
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
                res.value=GsonHolder.gson().fromJson(ret?:"",object : TypeToken<ServerJson>() {}.type)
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


}
