/*
 * Makes asynchronous HTTP GET requests through one shared OkHttpClient with 30-second connect and
 * read timeouts. fetch hands each call to the Firebase Performance OkHttp wrapper so it is traced,
 * and reports the outcome through FetchCallback on OkHttp's callback thread. Exceptions thrown by
 * the callback are caught and discarded.
 */
package app.helpers

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object NetworkClient {

    /**
     * Built once when the object initialises and shared by every fetch.
     */
    @JvmField
    val client = buildClient()


    /**
     * Performs an asynchronous GET request.
     */
    fun fetch(url: String?, callback: FetchCallback) {
        // A null url becomes an empty string, which OkHttp rejects with an exception; the outer
        // catch turns that into onError.
        try {
            val request = Request.Builder().url(url.orEmpty()).build()
            FirebasePerfOkHttpClient.enqueue(
                client.newCall(request),
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        try {
                            callback.onError()
                        } catch (_: Exception) {
                        }
                    }

                    // Any HTTP response, including error status codes, ends in onSuccess.
                    override fun onResponse(call: Call, response: Response) {
                        var body = ""
                        try {
                            // If reading the body fails, onSuccess still runs with an empty
                            // string.
                            body = response.body?.string() ?: ""
                        } catch (_: Exception) {
                        }
                        try {
                            callback.onSuccess(body)
                        } catch (_: Exception) {
                        }
                    }
                }
            )
        } catch (_: Exception) {
            try {
                callback.onError()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Each call creates a new client; write timeout keeps OkHttp's default.
     */
    fun buildClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(30, TimeUnit.SECONDS)
        builder.readTimeout(30, TimeUnit.SECONDS)
        return builder.build()
    }


    /**
     * onSuccess receives the body text for any response; onError signals a transport failure or a
     * request that could not be built.
     */
    interface FetchCallback {
        fun onSuccess(text: String)
        fun onError()
    }

}
