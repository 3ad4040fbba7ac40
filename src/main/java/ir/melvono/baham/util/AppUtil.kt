package ir.melvono.baham.util

import android.content.Context
import app.helpers.Logger
import app.helpers.UserSession
import ir.melvono.baham.util.utils.AppUtils2
import lifecycle.AppVisibility

/** App state checks the chat connection code asks before it connects. */
object AppUtil {

    @JvmStatic
    fun writeLog(msg: String?) = Logger.log(msg)

    /** No screen of the app is visible. */
    @JvmStatic
    fun isAppInBackground(): Boolean = !AppVisibility.isForeground()

    @JvmStatic
    fun isLoggedIn(context: Context?): Boolean = UserSession.isLoggedIn

    /** In the background the connection is left to a WorkManager job, as the chat connection manager does. */
    @JvmStatic
    fun shouldUseWorkManager(): Boolean = isAppInBackground()

    /** Whether the pattern is found in the value (a domain is kept with its leading "@"); null never matches. */
    @JvmStatic
    fun matchesPattern(pattern: String, value: String?): Boolean = value != null && Regex(pattern).containsMatchIn(value)

    /** The background fetches run only for a logged-in user with a network connection. */
    @JvmStatic
    fun shouldSync(context: Context?): Boolean = UserSession.isLoggedIn && AppUtils2.isOnline(context)
}
