package app.api

import app.helpers.UserSession
import ir.melvono.baham.util.Application
import okhttp3.FormBody
import okhttp3.OkHttpClient

/**
 * The fields every form post to the API carries, and the app name that the server puts at the
 * start of its reply when the session is no longer valid.
 */
object ImagePipelineConfig {

    /**
     * Last segment of the package name with its first letter in upper case, as the requests send
     * it in "pk".
     */
    @JvmStatic
    val appName: String by lazy {
        Application.getContext().packageName.substringAfterLast('.').replaceFirstChar { it.uppercaseChar() }
    }

    /**
     * Adds the server function name (key), the app name, the version and, once signed in, the
     * user's name and token to the caller's fields.
     */
    @JvmStatic
    fun buildFormBody(builder: FormBody.Builder, key: String?): FormBody {
        builder.add("fnname", key.orEmpty())
            .add("pk", appName)
            .add("ver", Application.getAppVersion())
        // Before sign-in no name or token is stored yet, and the request goes without them.
        runCatching { UserSession.userName to UserSession.userToken }.getOrNull()?.let {
            builder.add("username", it.first).add("password", it.second)
        }
        return builder.build()
    }

    private val defaultClient by lazy { RequestBodyFormatter(OkHttpClient()) }

    /**
     * The client that API requests share.
     */
    @JvmStatic
    fun getDefaultClient(): RequestBodyFormatter = defaultClient
}
