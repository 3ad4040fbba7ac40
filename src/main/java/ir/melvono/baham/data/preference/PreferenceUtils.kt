package ir.melvono.baham.data.preference

import android.content.Context
import app.preferences.SecureSharedData
import ir.melvono.baham.util.Application

/**
 * The signed-in account's stored values, under the keys the older screens read
 * ("login", "uname", "upw", "MyName", "ACCheck" in Public_Function and MainNetwork).
 */
object PreferenceUtils {

    @JvmStatic
    fun setLoginMode(context: Context, mode: Int) = SecureSharedData.saveData(context, "login", mode.toString())

    @JvmStatic
    fun setLoginState(context: Context, state: Int) = setLoginMode(context, state)

    @JvmStatic
    fun setLoggedIn(loggedIn: Boolean) = setLoginMode(Application.getContext(), if (loggedIn) 1 else 0)

    @JvmStatic
    fun setConfirmed(context: Context, confirmed: Int) = SecureSharedData.saveData(context, "ACCheck", confirmed.toString())

    @JvmStatic
    fun saveHavePassword(context: Context, havePassword: Int) = SecureSharedData.saveIntData(context, "havePassword", havePassword)

    @JvmStatic
    fun setWithoutInvitation(context: Context, withoutInvitation: Boolean) =
        SecureSharedData.saveData(context, "withoutInvitation", if (withoutInvitation) "1" else "0")

    @JvmStatic
    fun setUserName(context: Context, userName: String?) = SecureSharedData.saveData(context, "uname", userName ?: "")

    @JvmStatic
    fun getUserName(context: Context): String = SecureSharedData.getData(context, "uname", "")

    @JvmStatic
    fun setPassword(context: Context, password: String?) = SecureSharedData.saveData(context, "upw", password ?: "")

    @JvmStatic
    fun setAccountName(context: Context, name: String?) = SecureSharedData.saveData(context, "MyName", name ?: "")
}
