package network

import android.util.Log
import com.google.gson.reflect.TypeToken
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppUtils2
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import parser.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import json.GsonHolder
import okhttp3.FormBody
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

object ApiService {

    @Throws(ApiException::class)
    private suspend fun ChatRequestCoroutine(  requestBodyTypeBuilder: RequestBodyFormatter,
                                               string: String,
                                               lambdaBuilder: FormBody.Builder?,
                                               token: String?,
                                               userToken:String?
    ):TextHolder {
        try {
            RefreshThrottle.checkAndFetch(token)
            val body = if (lambdaBuilder!=null) RequestConfig.buildFormBody(lambdaBuilder,token) else null
            val xt =requestBodyTypeBuilder.sendRequest(string,body, userToken)
            val tv = TextHolder()
            tv.setSubtitle(token)
            tv.setText(xt)
            // An unparsable body yields null, which skips the logout check and leaves checked
            // false.
            val servJe = try { xt?.let { fromJsonSafe(it, ServerJson::class.java) } } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
                null }
            // If the trimmed str contains the app name, a subscribed user is logged out. Errors
            // here are only logged and never fail the request.
            try {servJe?.str?.trim()?.let {
                if (!it.contains(RequestConfig.getAppName()))return@let
                if (!UserSession.isSubscribed)return@let
                try {
                    if (!token.isNullOrEmpty()){
                        val ae = HashMap<String,Any?>()
                        ae.put(token,UserSession.userId)
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,ae)
                    }
                } catch (e: Exception) {Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace() }
                // Logout still runs when the analytics report throws, since that report has its
                // own catch.
                AppHelper.performLogout(Application.getContext(),true)
            }} catch (e: Exception) {Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace() }
            try {
                tv.setChecked(servJe?.IsError() == true)
            } catch (e: Exception) {Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace() }

            try {
                tv.setValue(GsonHolder.getGson().fromJson(xt ?: "", ServerJsonTypeToken().getType()))
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                // fall back to the raw response text
                try {
                    tv.setValue(xt ?: "")
                } catch (ignored: Exception) {
                }
                // The stack trace is printed only when even the fallback left no value.
                if (tv.getValue() == null) e.printStackTrace()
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
     * flag is inverted, and null text becomes an empty string.
     */
    private fun ChatStatusCoroutine(flag:Boolean,text:String?)= AppUtils2.messageHelper.toJsonDialog(!flag, text?:"")


    class StringTypeToken : TypeToken<String>()
    class ServerJsonTypeToken : TypeToken<String>()
}
