package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import helpers.UserSession
import parser.fromJsonSafe
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import serialization.GsonHolder
import okhttp3.FormBody
import sv.P

class ApiService{
    /**
     * Only builds the call; nothing is sent until call() runs.
     */
    operator fun invoke(service: RequestBodyFormatter, file:String, formBuilder: FormBody.Builder?, mName:String, BearerToken: String, type:Class<ServerJson>?)= RequestCall(service, file, formBuilder, mName, BearerToken, type)
    class RequestCall(
        private val service: RequestBodyFormatter,
        private val file: String,
        private val formBuilder: FormBody.Builder?,
        private val mName: String,
        private val BearerToken: String,
        private val type: Class<ServerJson>?,
    ) {

        suspend fun call(): TextHolder<ServerJson> {
            try {
                // Runs before the request, so its failures go through the same exception mapping
                // as transport errors.
                RefreshThrottle.checkAndFetch(mName)
                val text= service.sendRequest(
                    file,
                    formBuilder?.let { ImagePipelineConfig.buildFormBody(it, mName) },
                    BearerToken
                )
                val hold = TextHolder<ServerJson>()
                hold.subtitle = mName
                hold.text = text
                // Declared outside the try so a parse failure leaves it null instead of aborting;
                // checked then defaults to false.
                var json:ServerJson?=null
                try {
                    json = text?.fromJsonSafe(ServerJson::class.java)
                    val cond=json?.Str?.trim()
                    // the server rejected the session: report it and log the user out
                    if(cond?.P(ImagePipelineConfig.appName)==true && UserSession.isSubscribed()) {
                        try {
                            // The event is sent only for a non-empty mName, which is also the
                            // parameter key.
                            mName.takeIf { it.isNotEmpty() }?.also {
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,
                                    hashMapOf(
                                        mName to UserSession.getUserId()))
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
                        GsonHolder.gson().fromJson(text ?: "", object : TypeToken<ServerJson>() {}.type)
                    } else if (ServerJson::class.java.simpleName == "String"){
                        (text ?: "") as ServerJson
                    } else{
                        // Reuses the envelope parsed above instead of parsing the text twice.
                        if(type == ServerJson::class.java)
                            json
                        else GsonHolder.gson().fromJson(text ?: "", type)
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

}
