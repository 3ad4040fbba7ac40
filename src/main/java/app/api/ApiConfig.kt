package app.api

import app.helpers.UserSession
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import okhttp3.FormBody
import okhttp3.OkHttpClient

/**
 * The fields every form post to the API carries, and the app name that the server puts at the
 * start of its reply when the session is no longer valid.
 */
object ApiConfig {

    /**
     * Last segment of the package name with its first letter in upper case, as the requests send
     * it in "pk".
     */
    @JvmStatic
    val appName: String by lazy {
        Application.getContext().packageName.substringAfterLast('.').replaceFirstChar { it.uppercaseChar() }
    }

    /**
     * The caller's fields, then the server function name (key), the app name, the version, the device and,
     * once signed in, the user's name and token where the caller sent none of its own.
     */
    @JvmStatic
    fun buildFormBody(builder: FormBody.Builder, key: String?): FormBody {
        val given = builder.build()
        val form = FormBody.Builder()
        for (i in 0 until given.size) form.addEncoded(given.encodedName(i), given.encodedValue(i))
        form.add("fnname", key.orEmpty()).add("pk", appName).add("ver", Application.getAppVersion())
        // Before sign-in no name or token is stored yet, and the request goes without them.
        val names = (0 until given.size).map { given.name(it) }
        // The device, by the number its check gave it (RefreshThrottle fetches it first), as the legacy requests name it.
        if ("DeviceID" !in names) form.add("DeviceID", Public_Data.getDeviceId())
        runCatching { UserSession.userName to UserSession.userToken }.getOrNull()?.let {
            if ("username" !in names) form.add("username", it.first)
            if ("password" !in names) form.add("password", it.second)
        }
        return form.build()
    }

    private val defaultClientInstance by lazy { ApiHttpClient(OkHttpClient()) }

    /**
     * The client that API requests share.
     */
    @JvmStatic
    fun getDefaultClient(): ApiHttpClient = defaultClientInstance

    /** The address the server last reported for this device; empty until the addresses request answers. */
    private var myIp = ""

    fun getMyIp(): String = myIp

    fun setMyIp(ip: String) {
        myIp = ip
    }
}
