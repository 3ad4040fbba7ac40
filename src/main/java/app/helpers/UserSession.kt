/*
 * Gives static, Java-callable access to the signed-in user's data. Nearly every property reads or
 * writes AppPreferences on each access. Only userId is held in memory: it is filled once from the
 * numeric userIdValue, and its setter updates both the cache and the stored number.
 */
package app.helpers

import app.preferences.AppPreferences
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder

object UserSession {

    private var cachedUserId: String = ""

    private var cachedUserToken: String? = AppPreferences.getInstance().getAddress()

    @JvmStatic
    val savedList: List<*>
        get() {
            return AppPreferences.getInstance().getStoredIds()
        }

    @JvmStatic
    val isSubscribed: Boolean
        get() {
            return AppPreferences.getInstance().isTimeCached()
        }

    @JvmStatic
    val isEnabledFlag: Boolean
        get() {
            // True only when the stored value is exactly "1".
            return AppPreferences.getInstance().getUpdateUrl() == "1"
        }

    @JvmStatic
    var userId: String
        get() {
            // A stored value of 0 yields "0", which is non-empty, so later reads return the cache
            // without touching preferences.
            if (cachedUserId.isEmpty()) {
                cachedUserId = userIdValue.toString()
            }
            return cachedUserId
        }
        set(v) {
            cachedUserId = v
            // An empty string stores 0 and "123" stores 123. A non-numeric value throws
            // NumberFormatException after the cache has already been set.
            val tmp = if (v.isEmpty()) 0L else v.toLong()
            // The preference is written only when the number actually changes.
            if (userIdValue != tmp) {
                userIdValue = tmp
            }
        }

    @JvmStatic
    var userIdValue: Long
        get() {
            // Backed by the getCacheTime and setCacheTime preference pair.
            return AppPreferences.getInstance().getCacheTime()
        }
        set(v) {
            AppPreferences.getInstance().setCacheTime(v)
        }

    @JvmStatic
    var userToken: String
        get() {
            return AppPreferences.getInstance().getAddress()
        }
        set(v) {
            AppPreferences.getInstance().setAddress(v)
        }

    /** The user's picture: the value that [buildProfileRequest] passes as the request's picture. */
    @JvmStatic
    val accessToken: String?
        get() {
            return AppPreferences.getInstance().getDisplayName()
        }

    @JvmStatic
    var userName: String
        get() {
            // Throws NullPointerException via !! when the stored getProfileImage value is null.
            return AppPreferences.getInstance().getProfileImage()!!
        }
        set(v) {
            AppPreferences.getInstance().setProfileImage(v)
        }

    @JvmStatic
    var userEmail: String?
        get() {
            return AppPreferences.getInstance().getCountryTag()
        }
        set(v) {
            // A null value is stored as an empty string.
            AppPreferences.getInstance().setCountryTag(v ?: "")
        }

    @JvmStatic
    val isLoggedIn: Boolean
        get() {
            return AppPreferences.getInstance().isLoggedIn()
        }

    /**
     * The user's token, which the XMPP login uses as its second credential: the session token the
     * login stores (as [userToken]).
     */
    @JvmStatic
    val secondaryToken: String
        get() {
            return AppPreferences.getInstance().getAddress()
        }

    @JvmStatic
    fun saveList(list: List<*>) {
        // Replaces the list that savedList reads back through getStoredIds.
        AppPreferences.getInstance().setStoredIds(list)
    }

    @JvmStatic
    fun resetSession() {
        AppPreferences.getInstance().clearSession()
    }

    /**
     * Reads userId, userName and the picture (accessToken), so it throws when the name is unset.
     */
    @JvmStatic
    fun buildProfileRequest(): ProfileRequest? {
        return ProfileRequestBuilder(
            userId,
            userName,
        ).setPic(accessToken).build()
    }
}
