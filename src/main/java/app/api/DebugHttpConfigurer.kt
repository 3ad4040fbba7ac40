package app.api

import app.helpers.DebugFlags
import app.helpers.Logger
import okhttp3.Dispatcher
import okhttp3.Interceptor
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

    /**
     * The image pipeline's client: its dispatcher and interceptor, and in debug builds the call log.
     * The flags name debug-only extras that this build has none of.
     */
    @JvmStatic
    fun createClient(
        flag1: Boolean, flag2: Boolean, flag3: Boolean, flag4: Boolean, flag5: Boolean,
        dispatcher: Dispatcher, interceptor: Interceptor, flag6: Boolean
    ): OkHttpClient {
        val builder = OkHttpClient.Builder().dispatcher(dispatcher).addInterceptor(interceptor)
        if (DebugFlags.DEBUG) configure(builder)
        return builder.build()
    }
}
