/*
 * Keeps developer-adjustable settings in a private SharedPreferences file named
 * "developer_options": server URLs, lists of candidate addresses, XMPP credentials and proxy, and
 * media size and rate limits. Numeric and XMPP setters write to preferences and also to an
 * in-memory field, and their getters use that field as the default. URL getters fall back to
 * ReleaseOptions values, and list getters decode a Gson JSON array or copy a built-in list.
 * Preferences are fetched again on every call through the application context, so nothing is
 * cached apart from those fields. Changing the XMPP URL also makes ApiServices recreate its
 * connection.
 */
package app.config

import android.content.Context
import android.content.SharedPreferences
import app.chat.ApiServices
import app.api.GsonHolder
import com.google.gson.reflect.TypeToken
import ir.melvono.baham.util.Application

object DeveloperOptionValue {

    //Url configs
    val baseUrls = listOf(
        "http://api.service.example/joke_city/v29/index.php",
        "http://dev.platform.example/joke_city/v29/index.php",
        "http://dev1.platform.example/joke_city/v29/index.php",
        "http://dev2.platform.example/joke_city/v29/index.php",
        "http://dev3.platform.example/joke_city/v29/index.php"
    )

    /**
     * Default for getUploadUrlCache when nothing is stored under "upload_url_catch";
     * loadCachedUrls copies it, so callers never get this list itself.
     */
    val uploadUrls = listOf(
        "http://media1.service.example/service.php",
        "http://media2.service.example/service.php",
        "http://media4.service.example/service.php",
        "http://media5.service.example/service.php",
        "http://media6.service.example/service.php",
        "http://media7.service.example/service.php",
        "http://s10.service.example/joke_city/service.php"
    )

    /**
     * Default for getEmojiUrlCache when "emoji_url_catch" is not stored.
     */
    val emojiUrls = listOf("http://s14.service.example/animatedEmojis/")

    /**
     * Default for getFontUrlCache when "font_url_catch" is not stored.
     */
    val fontUrls = listOf("http://s14.service.example/joke_city/fonts/")

    /**
     * Default for getSupportUrlCache when "support_url_catch" is not stored.
     */
    val supportUrls = listOf("https://support.helpdesk.example:82/api/")

    /**
     * Default for getBackupUrlCache when "backup_url_catch" is not stored.
     */
    val backupUrls = listOf("https://backup.messenger.example")

    /**
     * Default for xmlUrlCache; unlike the other lists, each entry starts with "@" and has no
     * scheme or path.
     */
    val xmlUrls = listOf(
        "@s4.messenger.example", "@chat.service.example", "@chat2.platform.example",
        "@tchat.messenger.example"
    )

    //Caching Url Arrays like xmlUrls
    private const val xmlUrlCatchKey = "xml_url_catch"

    private const val xmppUsernameKey = "xmppUsername"
    private const val xmppUserPassKey = "xmppUserPass"
    /**
     * Both start empty, so the XMPP getters return an empty string until a value is set in this
     * process or found in preferences.
     */
    private var xmppUsername: String = ""
    private var xmppUserPass: String = ""

    private const val xmppProxyKey = "xmppProxy"
    /**
     * In-memory copy of the proxy, used when the preferences file is unavailable or has no entry
     * for the key.
     */
    private var xmppProxy: String = ""

    //Caching Base Url
    private const val baseUrlCatchKey = "base_url_catch"

    //audio video and image config

    private const val minVideoRateKey = "minVideoRate"
    /**
     * Starts at 0 and is lost when the process ends, while a stored preference survives; the other
     * numeric limits below follow the same pattern.
     */
    private var minVideoRate: Int = 0
    /**
     * apply() writes asynchronously, but the field is updated at once; with no preferences only
     * the field changes.
     */
    fun setMinVideoRate(value: Int) {
        getPreferences()?.edit()?.putInt(minVideoRateKey, value)?.apply()
        minVideoRate = value
    }

    // The stored value, or the last one set when there are no preferences
    fun getMinVideoRate(): Int {
        // The field is also returned when preferences exist but the key was never written. For
        // example, a stored 500 gives 500, no entry after setMinVideoRate(300) gives 300, and
        // neither gives 0.
        return getPreferences()?.getInt(minVideoRateKey, minVideoRate) ?: minVideoRate
    }

    private const val maxVideoRateKey = "maxVideoRate"
    private var maxVideoRate: Int = 0
    fun setMaxVideoRate(value: Int) {
        getPreferences()?.edit()?.putInt(maxVideoRateKey, value)?.apply()
        maxVideoRate = value
    }

    // The stored value, or the last one set when there are no preferences
    fun getMaxVideoRate(): Int {
        return getPreferences()?.getInt(maxVideoRateKey, maxVideoRate) ?: maxVideoRate
    }

    private const val minVideoSizeKey = "minVideoSize"
    private var minVideoSize: Int = 0
    fun setMinVideoSize(value: Int) {
        getPreferences()?.edit()?.putInt(minVideoSizeKey, value)?.apply()
        minVideoSize = value
    }

    // The stored value, or the last one set when there are no preferences
    fun getMinVideoSize(): Int {
        return getPreferences()?.getInt(minVideoSizeKey, minVideoSize) ?: minVideoSize
    }

    private const val maxVideoSizeKey = "maxVideoSize"
    private var maxVideoSize: Int = 0
    fun setMaxVideoSize(value: Int) {
        getPreferences()?.edit()?.putInt(maxVideoSizeKey, value)?.apply()
        maxVideoSize = value
    }

    // The stored value, or the last one set when there are no preferences
    fun getMaxVideoSize(): Int {
        return getPreferences()?.getInt(maxVideoSizeKey, maxVideoSize) ?: maxVideoSize
    }

    private const val minImageSizeKey = "minImageSize"
    private var minImageSize: Int = 0
    fun setMinImageSize(value: Int) {
        getPreferences()?.edit()?.putInt(minImageSizeKey, value)?.apply()
        minImageSize = value
    }

    // The stored value, or the last one set when there are no preferences
    fun getMinImageSize(): Int {
        return getPreferences()?.getInt(minImageSizeKey, minImageSize) ?: minImageSize
    }

    private const val maxImageSizeKey = "maxImageSize"
    private var maxImageSize: Int = 0
    fun setMaxImageSize(value: Int) {
        getPreferences()?.edit()?.putInt(maxImageSizeKey, value)?.apply()
        maxImageSize = value
    }

    // The stored value, or the last one set when there are no preferences
    fun getMaxImageSize(): Int {
        return getPreferences()?.getInt(maxImageSizeKey, maxImageSize) ?: maxImageSize
    }

    private const val parallelFrescoLoadingKey = "parallelFrescoLoading"
    /**
     * Stored as an Int like the size and rate limits, and read through the same fallback rule.
     */
    private var parallelFrescoLoading: Int = 0
    fun setParallelFrescoLoading(value: Int) {
        getPreferences()?.edit()?.putInt(parallelFrescoLoadingKey, value)?.apply()
        parallelFrescoLoading = value
    }
    // The stored value, or the last one set when there are no preferences
    fun getParallelFrescoLoading(): Int {
        return getPreferences()?.getInt(parallelFrescoLoadingKey, parallelFrescoLoading) ?: parallelFrescoLoading
    }




    /**
     * Persists the username and mirrors it in memory so reads still work without a context.
     */
    fun setXmppUsername(value: String) {
        getPreferences()?.edit()?.putString(xmppUsernameKey, value)?.apply()
        xmppUsername = value
    }

    // The stored value, or the last one set when there are no preferences
    fun getXmppUsername(): String = getPreferences()?.getString(xmppUsernameKey, xmppUsername) ?: xmppUsername


    fun setXmppUserPass(value: String) {
        getPreferences()?.edit()?.putString(xmppUserPassKey, value)?.apply()
        xmppUserPass = value
    }

    // The stored value, or the last one set when there are no preferences
    fun getXmppUserPass(): String = getPreferences()?.getString(xmppUserPassKey, xmppUserPass) ?: xmppUserPass


    fun setXmppProxy(value: String) {
        getPreferences()?.edit()?.putString(xmppProxyKey, value)?.apply()
        xmppProxy = value
    }

    // The stored value, or the last one set when there are no preferences
    fun getXmppProxy(): String = getPreferences()?.getString(xmppProxyKey, xmppProxy) ?: xmppProxy



    /**
     * Recomputed on every access, so changing the returned list changes nothing; persist changes
     * with setXmlUrlCache.
     */
    val xmlUrlCache: ArrayList<String>
        get() = loadCachedUrls(xmlUrlCatchKey, xmlUrls)

    /**
     * Reads a JSON array string and decodes it with Gson, using a TypeToken so the generic element
     * type is kept. A missing key or missing preferences gives a fresh ArrayList copy of the
     * default. A stored string that is not valid JSON makes Gson throw instead of falling back.
     */
    fun loadCachedUrls(key: String, default: List<String>): ArrayList<String> =
        getPreferences()?.getString(key, null)?.let {
            GsonHolder.gson.fromJson<ArrayList<String>>(it, object : TypeToken<ArrayList<String>>() {}.type)
        } ?: ArrayList(default)





    /**
     * Writes under the same key that xmlUrlCache reads.
     */
    fun setXmlUrlCache(value: ArrayList<String>) {
        putUrlCache(xmlUrlCatchKey, value)
    }

    /**
     * Stored under "base_url", which getBaseUrl reads before it falls back to ReleaseOptions.
     */
    fun setBaseUrl(value: String) {
        putString("base_url", value)
    }

    fun setBaseUrlCache(value: ArrayList<String>) {
        putUrlCache(baseUrlCatchKey, value)
    }

    fun setSupportUrl(value: String) {
        putString("support_url", value)
    }

    fun setSupportUrlCache(value: ArrayList<String>) {
        putUrlCache("support_url_catch", value)
    }

    fun setUploadUrl(value: String) {
        putString("upload_url", value)
    }


    fun setUploadUrlCache(value: ArrayList<String>) {
        putUrlCache("upload_url_catch", value)
    }


    fun setFontUrl(value: String) {
        putString("font_url", value)
    }

    fun setFontUrlCache(value: ArrayList<String>) {
        putUrlCache("font_url_catch", value)
    }


    fun setEmojiUrl(value: String) {
        putString("emoji_url", value)
    }

    fun setEmojiUrlCache(value: ArrayList<String>) {
        putUrlCache("emoji_url_catch", value)
    }


    fun setBackupUrl(value: String) {
        putString("backup_url", value)
    }

    fun setBackupUrlCache(value: ArrayList<String>) {
        putUrlCache("backup_url_catch", value)
    }

    /**
     * Encodes the list as a JSON string, the form loadCachedUrls decodes.
     */
    fun putUrlCache(key: String, list: ArrayList<String>) {
        getPreferences()?.edit()?.putString(key, GsonHolder.gson.toJson(list))?.apply()
    }

    /**
     * Passing null as the preference default means only a missing key, or missing preferences,
     * yields defaultValue; any stored string, even an empty one, is returned as it is.
     */
    fun getStringOrDefault(key: String, defaultValue: String): String {
        return getPreferences()?.getString(key, null) ?: defaultValue
    }

    // Before the application exists there are no preferences, and every read and write is skipped.
    fun getPreferences(): SharedPreferences? {
        // The context may be null, so every caller must handle a null result; all methods here do
        // so with safe calls.
        return Application.getContext()?.getSharedPreferences("developer_options", Context.MODE_PRIVATE)
    }

    /**
     * Asynchronous write; the in-memory preferences already reflect it on the next read.
     */
    fun putString(key: String, value: String) {
        getPreferences()?.edit()?.putString(key, value)?.apply()
    }

    /**
     * The host is stored first, and apply() updates the in-memory preferences immediately, so any
     * getXmppUrl call made while the connection is recreated already returns the new value.
     */
    fun setXmppUrl(value: String) {
        putString("xmpp_url", value)
        ApiServices.getInstance().recreateConnection("host address changed", false)
    }

    /**
     * Falls back to ReleaseOptions.getHost() when no override is stored.
     */
    fun getXmppUrl(): String {
        return getStringOrDefault("xmpp_url", ReleaseOptions.getHost())
    }

    fun getBaseUrl() =getStringOrDefault("base_url", ReleaseOptions.getDlServerOrDefault())

    /**
     * The default cache is a copy of baseUrls, not the list that getBaseUrl falls back to.
     */
    fun getBaseUrlCache():ArrayList<String> {
        return loadCachedUrls(baseUrlCatchKey, baseUrls)
    }

    fun getUploadUrl() = getStringOrDefault("upload_url", ReleaseOptions.uploadUrl)


    fun getUploadUrlCache(): ArrayList<String> {
        return loadCachedUrls("upload_url_catch", uploadUrls)
    }

    /**
     * The version code is kept as a String, and by default it is ReleaseOptions.appId.
     */
    fun setVersionCode(value: String) {
        putString("version_code", value)
    }

    fun getVersionCode(): String {
        return getStringOrDefault("version_code", ReleaseOptions.appId)
    }

    fun getBackupUrl(): String {
        return getStringOrDefault("backup_url", ReleaseOptions.backupUrl)
    }

    fun getBackupUrlCache(): ArrayList<String> {
        return loadCachedUrls("backup_url_catch", backupUrls)
    }

    fun getEmojiUrl(): String {
        return getStringOrDefault("emoji_url", ReleaseOptions.animatedEmojiUrl)
    }

    fun getEmojiUrlCache(): ArrayList<String> {
        return loadCachedUrls("emoji_url_catch", emojiUrls)
    }

    fun getFontUrl(): String {
        return getStringOrDefault("font_url", ReleaseOptions.fontUrl)
    }

    fun getFontUrlCache(): ArrayList<String> {
        return loadCachedUrls("font_url_catch", fontUrls)
    }

    /**
     * Unlike the snake_case URL keys, this key is camelCase; a value stored under it overrides
     * ReleaseOptions.redirectLinkUrl.
     */
    fun getRedirectLinkUrl(): String {
        return getStringOrDefault("redirectLinkUrl", ReleaseOptions.redirectLinkUrl)
    }

    fun getSupportUrl(): String {
        return getStringOrDefault("support_url", ReleaseOptions.supportApiUrl)
    }

    fun getSupportUrlCache(): ArrayList<String> {
        return loadCachedUrls("support_url_catch", supportUrls)
    }

    /**
     * Same override rule as the other URLs, keyed by "whoAreUUrl".
     */
    fun getWhoAreUUrl(): String {
        return getStringOrDefault("whoAreUUrl", ReleaseOptions.whoAreUUrl)
    }

    /**
     * As an object there is only one instance, so any DeveloperOptionValue compares equal to this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeveloperOptionValue) return false
        return true
    }

    override fun hashCode(): Int {
        // A fixed constant, which is consistent with equals because the single instance only ever
        // equals itself.
        return -434735687
    }

    override fun toString(): String = "DeveloperOptionValue"
}
