package app.api

import android.util.Log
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
import ir.melvono.baham.model.GroupNames
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import json.GsonHolder
import okhttp3.FormBody

class ApiService
{



    @Throws(APIClientException::class)
    suspend fun sendRequestAndParse(client: RequestBodyFormatter, url: String, formBody :  FormBody.Builder?, action: String,token :String?): TextHolder {
        try {
            // Runs before the form is built or sent, so anything it throws goes through the same
            // exception mapping below.
            CacheService.checkAndFetch(action)
             // A null builder sends a null form rather than an empty one.
             val formToSend = formBody?.let {
                ImageSourceResult.buildFormBody(it, action)
            }

            val responseData = client.sendRequest(url, formToSend,token)
            return TextHolder().apply {
                subtitle = action
                text = responseData as String?
                var server: ServerJson? = null

                try {
                    // A failed or skipped parse leaves server null, so neither the logout nor the
                    // error flag is triggered.
                    if(text!=null) server =   text?.fromJsonSafe<ServerJson>()
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message);
                    e.printStackTrace()
                }
                // A matching server message for a subscribed user means the session is no longer valid
                try {
                    if(server!=null)
                        if(server.getStr() != null && server!!.getStr()!!.trim().contains(ImageSourceResult.appName)  )
                            if(UserSession.isSubscribed){
                                try {
                                    // Analytics is skipped for an empty action, and its failure
                                    // never prevents the logout below.
                                    if(! action.isNullOrEmpty())
                                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMapOf(action to UserSession.getUserId()))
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
                    value = GsonHolder.gson.fromJson(text ?: "", OpenPaymentListType().type)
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



}
