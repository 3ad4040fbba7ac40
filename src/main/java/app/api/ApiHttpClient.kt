/*
 * Sends one GET or POST through the given OkHttpClient on the IO dispatcher, with Firebase
 * Performance wrapping the call, and picks the outcome from the status class: 2xx returns the body
 * text, 5xx logs the request, the filtered body and the response to AnalyticsLogger and then
 * throws TimeoutException, and any other code throws NetworkRequestException. For these reports, a
 * request body is read into an okio Buffer and split on "&", and pairs with excluded names are
 * dropped.
 */
package app.api

import app.helpers.AnalyticsLogger
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import errors.NetworkRequestException
import errors.TimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.Buffer
import java.io.IOException

class ApiHttpClient (private val client: OkHttpClient) {

    /**
     * Matching is exact and case-sensitive, on the text before the first "=" of each "name=value"
     * pair.
     */
    private val excludedFieldNames = arrayListOf("username", "password", "pk", "flavor", "pVer", "VersionType", "access", "isManager", "Token")

    private fun RequestBody?.getRequestBodyForReporting(): String {
        return try {
            val buffer = Buffer()
            this?.writeTo(buffer)
            buffer.readUtf8().replace("&", "\n")
        } catch (e: IOException) {
            "did not work"
        }
    }

    suspend fun sendRequest(
        url: String,
        body: RequestBody?,
        magent: String?,
    ):
            String = withContext(Dispatchers.IO) {
        val requestInfo = Request.Builder().url(url).apply {
            // A null body selects GET, and any non-null body selects POST, even an empty one.
            if (body == null) get() else post(body)
            if (!magent.isNullOrEmpty()) addHeader("Magent", magent)
        }.build()

        FirebasePerfOkHttpClient.execute(client.newCall(requestInfo)).let { response ->
            when (response.code / 100) {
                2 -> {
                    // A 2xx response with no body yields an empty string.
                    return@withContext response.body?.string() ?: ""
                }

                5 -> {
                    AnalyticsLogger.logError(
                        "RemoteHelper",
                        "Error ${response.code} SERVER",
                        Exception(
                            "requestInfo : $requestInfo \n body : ${body.getFilteredRequestBodyForReporting()} \n response: ${response.body?.string()}"
                        )
                    )
                    // Every 5xx code reaches callers as TimeoutException, and only after the log
                    // entry has read the response body.
                    throw TimeoutException()
                }

                else -> {
                    response.close()
                    throw NetworkRequestException(
                        Exception("error code : ${response.code}" +
                                "  requestInfo : $requestInfo \n body : ${body.getFilteredRequestBodyForReporting()}")
                    )
                }
            }
        }
    }

    private fun RequestBody?.getFilteredRequestBodyForReporting(): String {
        return try {
            val buffer = Buffer()
            this?.writeTo(buffer)
            // For example, "username=a&msg=hi" is reported as just "msg=hi".
            val params: List<String> = buffer.readUtf8().split("&")
            params
                .filter { !excludedFieldNames.contains(it.substringBefore("=")) }
                .joinToString("\n")
        } catch (e: IOException) {
            "did not work"
        }

    }
}
