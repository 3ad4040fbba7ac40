package app.api

import app.helpers.Logger
import okhttp3.OkHttpClient

/** The marks the device checks leave for this run of the app, appended to as each check finds something. */
object DebugHttpConfigurer {
    @Volatile
    private var state = ""

    @JvmStatic
    fun getState(): String = state

    @JvmStatic
    fun setState(value: String) {
        state = value
    }

    /** Debug builds log each call's method, address and answer code. */
    @JvmStatic
    fun configure(builder: OkHttpClient.Builder) {
        builder.addInterceptor { chain ->
            val request = chain.request()
            val response = chain.proceed(request)
            Logger.log("http", request.method, request.url, response.code)
            response
        }
    }
}
