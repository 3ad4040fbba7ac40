/*
 * Sends one request through ApiHttpClient and wraps the raw reply in a TextHolder. The invoke
 * method runs the throttle check, sends the request, then fills in the holder. It sets subtitle to
 * the tag and text to the raw reply, checked from the ServerJson error flag, and value from a Gson
 * parse. Parse failures are logged and swallowed, so only send errors reach the caller, mapped to
 * the app's own exception types.
 */
package app.api

import android.util.Log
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
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

class SendFormRequest30(private val client: ApiHttpClient, private val url: String, private val formBuilder: FormBody.Builder?, private val tag: String, private val extra: String) {
    suspend operator fun invoke(): TextHolder {
        try {
            // Runs before the send, so anything it throws is mapped by the catch blocks below like
            // a request failure.
            RefreshThrottle.checkAndFetch(tag)
            // A form body is built only when formBuilder is given; otherwise sendRequest receives
            // a null body.
            val textResult = client.sendRequest(url, formBuilder?.let { ApiConfig.buildFormBody(it, tag) }, extra)
            return TextHolder().apply {
                this.subtitle = tag
                this.text = textResult
                // The response is only parsed as ServerJson when there is one
                val sjson = try {
                    // With a null reply the parse is skipped and sjson stays null, which later
                    // steps read as no server JSON.
                    this.text?.let { it.fromJsonSafe(ServerJson::class.java) }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: "+e.message)
                    e.printStackTrace()
                    null
                }
                try {
                    if (sjson?.str?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                        try {
                            if (!tag.isNullOrEmpty()) {
                                val map = hashMapOf<String, Any>()
                                // The event parameter is keyed by the tag and carries the user id.
                                map[tag] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                            }
                        }catch (e: Exception){
                            Log.i("MYTAT", "parse: "+e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }catch (e: Exception){
                    Log.i("MYTAT", "parse: "+e.message)
                    e.printStackTrace()
                }
                try {
                    // A null sjson leaves checked false.
                    checked = sjson?.IsError() ?: false
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: "+e.message)
                    e.printStackTrace()
                }
                try {
                    value = GsonHolder.gson.fromJson(this.text ?: "", StringTypeToken().type)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: "+e.message)
                    // On a parse failure the raw text, or an empty string, becomes the value
                    // instead.
                    try {value = this.text ?: "" }catch (_:Exception){}
                    if(value==null)
                        e.printStackTrace()
                }
            }
        } catch (e: java.net.UnknownHostException) {
            throw CancelException()
        }catch (e: java.net.ConnectException) {
            throw CancelException()
        }catch (e: java.net.SocketTimeoutException) {
            throw CancelException()
        }catch (e: java.net.ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }
}
