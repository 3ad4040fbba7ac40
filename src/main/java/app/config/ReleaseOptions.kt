/*
 * Holds the app's release-time endpoints and tunables in one object, and persists most of them
 * through delegated properties. Each delegated property is built by a cache helper from a
 * load/store/default triple of functions, which come from one of five private holder objects. Each
 * load reads its own preference key with an empty-string fallback (0L for the delay), and the
 * default function supplies the built-in value from the constants at the bottom. Two properties
 * have private setters, so they can only be changed through the matching public methods. One of
 * those methods also asks the chat service to rebuild its connection.
 */
package app.config

import app.chat.ApiServices
import app.helpers.DebugFlags
import app.preferences.AppPreferences
import app.preferences.createLongCache
import app.preferences.createStringArrayCache
import app.preferences.createStringCache
import ir.melvono.baham.util.Public_Data

data object ReleaseOptions {
    @JvmField
    var appId = "13508"

    @JvmField
    var supportApiUrl: String = "https://support.api-host.example:82/api/"

    @JvmField
    var animatedEmojiUrl = "http://s14.cdn-host.example/animatedEmojis/"

    /**
     * Download server address. It is written only through updateDlServer because the setter is
     * private, and read by callers through getDlServerOrDefault.
     */
    var dlServer: String by createStringCache(
        DownloadServer::loadDlServer,
        DownloadServer::storeDlServer,
        DownloadServer::defaultDlServer
    )
        /**
         * The private setter keeps all outside writes going through updateDlServer, so there is a
         * single entry point if validation is ever added there.
         */
        private set

    /**
     * Unlike the per-kind upload URLs further down, this default is a fixed constant
     * (MEDIA_BASE_URL_DEFAULT) rather than the shared server path.
     */
    var uploadUrl: String by createStringCache(
        AppInfo::loadUploadUrl,
        AppInfo::storeUploadUrl,
        AppInfo::defaultUploadUrl
    )

    var fontUrl: String by createStringCache(
        AppInfo::loadFontUrl,
        AppInfo::storeFontUrl,
        AppInfo::defaultFontUrl
    )

    var backupUrl: String by createStringCache(
        AppInfo::loadBackupUrl,
        AppInfo::storeBackupUrl,
        AppInfo::defaultBackupUrl
    )

    /**
     * Chat host. The private setter means it can only change through setHostAddress, which pairs
     * every change with a connection rebuild.
     */
    var xmppHost: String by createStringCache(
        ChatConfig::loadXmppHost,
        ChatConfig::storeXmppHost,
        ChatConfig::defaultXmppHost
    )
        private set

    var redirectLinkUrl: String by createStringCache(
        AppInfo::loadRedirectLinkUrl,
        AppInfo::storeRedirectLinkUrl,
        AppInfo::defaultRedirectLinkUrl
    )

    var whoAreUUrl: String by createStringCache(
        AppInfo::loadWhoAreUUrl,
        AppInfo::storeWhoAreUUrl,
        AppInfo::defaultWhoAreUUrl
    )

    var channelLogoUrl: String by createStringCache(
        AppInfo::loadChannelLogoUrl,
        AppInfo::storeChannelLogoUrl,
        AppInfo::defaultChannelLogoUrl
    )

    var groupLogoUrl: String by createStringCache(
        AppInfo::loadGroupLogoUrl,
        AppInfo::storeGroupLogoUrl,
        AppInfo::defaultGroupLogoUrl
    )

    var postPictureUrl: String by createStringCache(
        AppInfo::loadPostPictureUrl,
        AppInfo::storePostPictureUrl,
        AppInfo::defaultPostPictureUrl
    )

    var groupLinkUrl: String by createStringCache(
        AppInfo::loadGroupLinkUrl,
        AppInfo::storeGroupLinkUrl,
        AppInfo::defaultGroupLinkUrl
    )

    var ipFinderUrl: String by createStringCache(
        AppInfo::loadIpFinderUrl,
        AppInfo::storeIpFinderUrl,
        AppInfo::defaultIpFinderUrl
    )

    var appLinkHostNameUrl: String by createStringCache(
        AppInfo::loadAppLinkHostNameUrl,
        AppInfo::storeAppLinkHostNameUrl,
        AppInfo::defaultAppLinkHostNameUrl
    )

    /**
     * The six per-kind upload URLs (private, group, channel, post, profile, story) are stored
     * under separate keys. Their defaults all resolve to the same server path, so they differ only
     * once one of them is stored.
     */
    var privateUploadUrl: String by createStringCache(
        AppInfo::loadPrivateUploadUrl,
        AppInfo::storePrivateUploadUrl,
        AppInfo::defaultPrivateUploadUrl
    )

    var groupUploadUrl: String by createStringCache(
        AppInfo::loadGroupUploadUrl,
        AppInfo::storeGroupUploadUrl,
        AppInfo::defaultGroupUploadUrl
    )

    var channelUploadUrl: String by createStringCache(
        AppInfo::loadChannelUploadUrl,
        AppInfo::storeChannelUploadUrl,
        AppInfo::defaultChannelUploadUrl
    )

    var postUploadUrl: String by createStringCache(
        AppInfo::loadPostUploadUrl,
        AppInfo::storePostUploadUrl,
        AppInfo::defaultPostUploadUrl
    )

    var profileUploadUrl: String by createStringCache(
        AppInfo::loadProfileUploadUrl,
        AppInfo::storeProfileUploadUrl,
        AppInfo::defaultProfileUploadUrl
    )

    var storyUploadUrl: String by createStringCache(
        AppInfo::loadStoryUploadUrl,
        AppInfo::storeStoryUploadUrl,
        AppInfo::defaultStoryUploadUrl
    )

    var stickerBaseUrl: String by createStringCache(
        AppInfo::loadStickerBaseUrl,
        AppInfo::storeStickerBaseUrl,
        AppInfo::defaultStickerBaseUrl
    )

    var animatedEmojiBaseUrl: String by createStringCache(
        AppInfo::loadAnimatedEmojiBaseUrl,
        AppInfo::storeAnimatedEmojiBaseUrl,
        AppInfo::defaultAnimatedEmojiBaseUrl
    )

    /**
     * Array-typed property built with the string-array cache helper. Its load and store functions
     * in MediaConfig still deal in a single string under one preference key.
     */
    var mediaOldDomains: Array<String> by createStringArrayCache(
        MediaConfig::loadMediaOldDomains,
        MediaConfig::storeMediaOldDomain,
        MediaConfig::defaultMediaOldDomains
    )

    var mediaNewDomain: String by createStringCache(
        MediaConfig::loadMediaNewDomain,
        MediaConfig::storeMediaNewDomain,
        MediaConfig::defaultMediaNewDomain
    )

    var locationSearchUrl: String by createStringCache(
        LocationConfig::loadLocationSearchUrl,
        LocationConfig::storeLocationSearchUrl,
        LocationConfig::defaultLocationSearchUrl
    )

    var locationReverseUrl: String by createStringCache(
        LocationConfig::loadLocationReverseUrl,
        LocationConfig::storeLocationReverseUrl,
        LocationConfig::defaultLocationReverseUrl
    )

    /**
     * Delay is a Long in milliseconds per its default's name. It is persisted with getLong/putLong
     * rather than as a string, and its built-in value is 10000, which is 10 seconds.
     */
    var checkPvMsgDelay: Long by createLongCache(
        AppInfo::loadCheckPvMsgDelay,
        AppInfo::storeCheckPvMsgDelay,
        AppInfo::defaultCheckPvMsgDelay
    )

    /**
     * Payment link, backed by the paymentLink preference key.
     */
    var paymentLink: String by createStringCache(
        AppInfo::loadPaymentLink,
        AppInfo::storePaymentLink,
        AppInfo::defaultPaymentLink
    )

    /**
     * Plain accessor for the chat host, giving callers a method form of the value whose setter is
     * private.
     */
    fun getHost() =
        xmppHost

    /**
     * The only way outside code can change dlServer. Whatever is passed is handed straight to the
     * delegate's setter without checks.
     */
    fun updateDlServer(value: String) {
        dlServer = value
    }

    /**
     * Outside debug builds, the stored dlServer is ignored and the constant is returned. For
     * example, after updateDlServer with some other address, a release build with DEBUG false
     * still gets DOWNLOAD_SERVER_DEFAULT, while a debug build gets the stored address.
     */
    fun getDlServerOrDefault(): String {
        return if (DebugFlags.DEBUG) dlServer else DOWNLOAD_SERVER_DEFAULT
    }


    /**
     * Changes the chat host and requests a connection rebuild, skipping both when nothing changed.
     */
    fun setHostAddress(value: String) {
        // Comparing against the current value first avoids a needless reconnect, and a needless
        // preference write, when the same host is set again.
        if (value == xmppHost)
            return

        // The host is written before the reconnect is requested, so anything that reads getHost
        // while that call runs already sees the new value.
        xmppHost = value

        // Passes a reason string and false to recreateConnection on the shared ApiServices
        // instance.
        ApiServices.getInstance().recreateConnection("host address changed", false)
    }

    /**
     * Load/store/default functions for most of the string properties plus the delay. Each
     * preference key string equals the property name, and changing a key string would leave
     * earlier stored values unread.
     */
    private object AppInfo {
        /**
         * Each load passes an empty string as the preference fallback, so a key that was never
         * stored reads as empty. The separate default function is handed to the delegate alongside
         * it.
         */
        fun loadUploadUrl(): String {
            return AppPreferences.getInstance().getString("uploadUrl", "")
        }
        fun storeUploadUrl(value: String) {
            AppPreferences.getInstance().putString("uploadUrl", value)
        }
        fun defaultUploadUrl(): String {
            return MEDIA_BASE_URL_DEFAULT
        }

        fun loadFontUrl(): String {
            return AppPreferences.getInstance().getString("fontUrl", "")
        }

        fun storeFontUrl(value: String) {
            AppPreferences.getInstance().putString("fontUrl", value)
        }

        fun defaultFontUrl(): String {
            return FONTS_URL_DEFAULT
        }

        fun loadBackupUrl(): String {
            return AppPreferences.getInstance().getString("backupUrl", "")
        }

        fun storeBackupUrl(value: String) {
            AppPreferences.getInstance().putString("backupUrl", value)
        }

        fun defaultBackupUrl(): String {
            return BACKUP_URL_DEFAULT
        }

        fun loadRedirectLinkUrl(): String {
            return AppPreferences.getInstance().getString("redirectLinkUrl", "")
        }

        fun storeRedirectLinkUrl(value: String) {
            AppPreferences.getInstance().putString("redirectLinkUrl", value)
        }

        fun defaultRedirectLinkUrl(): String {
            return REDIRECT_LINK_URL_DEFAULT
        }

        fun loadWhoAreUUrl(): String {
            return AppPreferences.getInstance().getString("whoAreUUrl", "")
        }

        fun storeWhoAreUUrl(value: String) {
            AppPreferences.getInstance().putString("whoAreUUrl", value)
        }

        fun defaultWhoAreUUrl(): String {
            return WHO_AM_I_URL_DEFAULT
        }

        fun loadChannelLogoUrl(): String {
            return AppPreferences.getInstance().getString("channelLogoUrl", "")

        }

        fun storeChannelLogoUrl(value: String) {
            AppPreferences.getInstance().putString("channelLogoUrl", value)
        }

        fun defaultChannelLogoUrl(): String {
            return CHANNEL_LOGO_URL_DEFAULT
        }

        fun loadGroupLogoUrl(): String {
            return AppPreferences.getInstance().getString("groupLogoUrl", "")

        }

        fun storeGroupLogoUrl(value: String) {
            AppPreferences.getInstance().putString("groupLogoUrl", value)
        }

        fun defaultGroupLogoUrl(): String {
            return GROUP_LOGO_URL_DEFAULT
        }

        fun loadPostPictureUrl(): String {
            return AppPreferences.getInstance().getString("postPictureUrl", "")

        }

        fun storePostPictureUrl(value: String) {
            AppPreferences.getInstance().putString("postPictureUrl", value)
        }

        fun defaultPostPictureUrl(): String {
            return POST_PICTURE_URL_DEFAULT
        }

        fun loadGroupLinkUrl(): String {
            return AppPreferences.getInstance().getString("groupLinkUrl", "")

        }

        fun storeGroupLinkUrl(value: String) {
            AppPreferences.getInstance().putString("groupLinkUrl", value)
        }

        fun defaultGroupLinkUrl(): String {
            return GROUP_LINK_URL_DEFAULT
        }

        fun loadIpFinderUrl(): String {
            return AppPreferences.getInstance().getString("ipFinderUrl", "")
        }

        /**
         * The parameter is named differently from its siblings, but it is stored the same way
         * under its own key.
         */
        fun storeIpFinderUrl(ipFinderUrl: String) {
            AppPreferences.getInstance().putString("ipFinderUrl", ipFinderUrl)
        }

        fun defaultIpFinderUrl(): String {
            return IP_FINDER_URL_DEFAULT
        }

        fun loadAppLinkHostNameUrl(): String {
            return AppPreferences.getInstance().getString("appLinkHostNameUrl", "")
        }

        fun storeAppLinkHostNameUrl(value: String) {
            AppPreferences.getInstance().putString("appLinkHostNameUrl", value)
        }

        fun defaultAppLinkHostNameUrl(): String {
            return APP_LINK_HOST_DEFAULT
        }

        fun loadPrivateUploadUrl(): String {
            return AppPreferences.getInstance().getString("privateUploadUrl", "")


        }

        fun storePrivateUploadUrl(value: String) {
            AppPreferences.getInstance().putString("privateUploadUrl", value)
        }

        fun defaultPrivateUploadUrl(): String {
            return PRIVATE_MEDIA_BASE_URL_DEFAULT
        }

        fun loadGroupUploadUrl(): String {
            return AppPreferences.getInstance().getString("groupUploadUrl", "")

        }

        fun storeGroupUploadUrl(value: String) {
            AppPreferences.getInstance().putString("groupUploadUrl", value)
        }

        fun defaultGroupUploadUrl(): String {
            return GROUP_MEDIA_BASE_URL_DEFAULT
        }

        fun loadChannelUploadUrl(): String {
            return AppPreferences.getInstance().getString("channelUploadUrl", "")

        }

        fun storeChannelUploadUrl(value: String) {
            AppPreferences.getInstance().putString("channelUploadUrl", value)
        }

        fun defaultChannelUploadUrl(): String {
            return CHANNEL_MEDIA_BASE_URL_DEFAULT
        }

        fun loadPostUploadUrl(): String {
            return AppPreferences.getInstance().getString("postUploadUrl", "")
        }

        fun storePostUploadUrl(value: String) {
            AppPreferences.getInstance().putString("postUploadUrl", value)
        }

        fun defaultPostUploadUrl(): String {
            return POST_MEDIA_BASE_URL_DEFAULT
        }

        fun loadProfileUploadUrl(): String {
            return AppPreferences.getInstance().getString("profileUploadUrl", "")

        }

        fun storeProfileUploadUrl(value: String) {
            AppPreferences.getInstance().putString("profileUploadUrl", value)
        }

        fun defaultProfileUploadUrl(): String {
            return PROFILE_MEDIA_BASE_URL_DEFAULT
        }

        fun loadStoryUploadUrl(): String {
            return AppPreferences.getInstance().getString("storyUploadUrl", "")

        }

        fun storeStoryUploadUrl(value: String) {
            AppPreferences.getInstance().putString("storyUploadUrl", value)
        }

        fun defaultStoryUploadUrl(): String {
            return STORY_MEDIA_BASE_URL_DEFAULT
        }

        fun loadStickerBaseUrl(): String {
            return AppPreferences.getInstance().getString("stickerBaseUrl", "")
        }

        fun storeStickerBaseUrl(value: String) {
            AppPreferences.getInstance().putString("stickerBaseUrl", value)
        }

        fun defaultStickerBaseUrl(): String {
            return STICKER_BASE_URL_DEFAULT
        }

        fun loadAnimatedEmojiBaseUrl(): String {
            return AppPreferences.getInstance().getString("animatedEmojiBaseUrl", "")
        }

        fun storeAnimatedEmojiBaseUrl(value: String) {
            AppPreferences.getInstance().putString("animatedEmojiBaseUrl", value)
        }

        fun defaultAnimatedEmojiBaseUrl(): String {
            return ANIMATED_EMOJI_BASE_URL_DEFAULT
        }

        /**
         * The fallback here is 0L, while the built-in value of 10000 ms is supplied separately by
         * defaultCheckPvMsgDelay.
         */
        fun loadCheckPvMsgDelay(): Long {
            return AppPreferences.getInstance().getLong("checkPvMsgDelay", 0L)
        }

        fun storeCheckPvMsgDelay(value: Long) {
            AppPreferences.getInstance().putLong("checkPvMsgDelay", value)
        }

        fun defaultCheckPvMsgDelay(): Long {
            return CHECK_PV_MESSAGE_DELAY_DEFAULT_MILLIS
        }

        fun loadPaymentLink(): String {
            return AppPreferences.getInstance().getString("paymentLink", "")
        }

        fun storePaymentLink(value: String) {
            AppPreferences.getInstance().putString("paymentLink", value)
        }

        fun defaultPaymentLink(): String {
            return ""
        }
    }

    /**
     * Persistence for the chat host under the xmppHost key. Its default is a literal returned
     * inline rather than one of the named constants below.
     */
    private object ChatConfig {
        fun loadXmppHost(): String {
            return AppPreferences.getInstance().getString("xmppHost", "")
        }

        fun storeXmppHost(value: String) {
            AppPreferences.getInstance().putString("xmppHost", value)
        }

        fun defaultXmppHost(): String = "@chat2.app-link.example"
    }

    /**
     * The default here is the same DOWNLOAD_SERVER_DEFAULT that getDlServerOrDefault returns
     * outside debug builds, so release builds see that constant whatever is stored.
     */
    private object DownloadServer {
        fun loadDlServer(): String {
            return AppPreferences.getInstance().getString("dlServer", "")
        }

        fun storeDlServer(value: String) {
            AppPreferences.getInstance().putString("dlServer", value)
        }

        fun defaultDlServer(): String {
            return DOWNLOAD_SERVER_DEFAULT
        }
    }

    /**
     * Persistence for the media domain properties. Both use the same getString/putString calls as
     * the other holders.
     */
    private object MediaConfig {
        // The stored value is a single string; the delegate converts it to and from the array
        fun loadMediaOldDomains() = AppPreferences.getInstance().getString("mediaOldDomains", "")

        fun defaultMediaOldDomains() =
            OLD_MEDIA_DOMAINS_DEFAULT

        /**
         * Written as an expression body, so it returns whatever putString returns rather than Unit
         * by declaration.
         */
        fun storeMediaOldDomain(value: String) = AppPreferences.getInstance().putString("mediaOldDomains", value)

        fun loadMediaNewDomain() = AppPreferences.getInstance().getString("mediaNewDomain", "")

        fun defaultMediaNewDomain() = NEW_MEDIA_DOMAIN_DEFAULT

        fun storeMediaNewDomain(value: String) = AppPreferences.getInstance().putString("mediaNewDomain", value)
    }

    /**
     * Persistence for the two location URLs under their own keys. Both built-in defaults are
     * defined by the constants below.
     */
    private object LocationConfig {
        fun loadLocationSearchUrl(): String {
            return AppPreferences.getInstance().getString("locationSearchUrl", "")
        }

        fun storeLocationSearchUrl(value: String) {
            AppPreferences.getInstance().putString("locationSearchUrl", value)
        }

        fun defaultLocationSearchUrl(): String {
            return LOCATION_SEARCH_URL_DEFAULT
        }

        fun loadLocationReverseUrl(): String {
            return AppPreferences.getInstance().getString("locationReverseUrl", "")
        }

        fun storeLocationReverseUrl(value: String) {
            AppPreferences.getInstance().putString("locationReverseUrl", value)
        }

        fun defaultLocationReverseUrl(): String {
            return LOCATION_REVERSE_URL_DEFAULT
        }
    }

    /**
     * These six are getters rather than stored vals, so Public_Data.server_path is read again on
     * every access instead of being captured once when the object initialises. A later change to
     * that path therefore shows up in the defaults.
     */
    private val PRIVATE_MEDIA_BASE_URL_DEFAULT: String get() = Public_Data.server_path
    private val GROUP_MEDIA_BASE_URL_DEFAULT: String get() = Public_Data.server_path
    private val CHANNEL_MEDIA_BASE_URL_DEFAULT: String get() = Public_Data.server_path
    private val POST_MEDIA_BASE_URL_DEFAULT: String get() = Public_Data.server_path
    private val PROFILE_MEDIA_BASE_URL_DEFAULT: String get() = Public_Data.server_path
    private val STORY_MEDIA_BASE_URL_DEFAULT: String get() = Public_Data.server_path
    private const val MEDIA_BASE_URL_DEFAULT = "http://media.cdn-host.example/service.php"
    /**
     * The getter builds a new three-element array on each access, so a caller that modifies the
     * returned default cannot change what later calls receive.
     */
    private val OLD_MEDIA_DOMAINS_DEFAULT: Array<String>
        get() = arrayOf("legacy-one.example", "app-site.example", "legacy-two.example")
    private const val NEW_MEDIA_DOMAIN_DEFAULT = "cdn-host.example"
    /**
     * Milliseconds, so 10000L equals 10 seconds.
     */
    private const val CHECK_PV_MESSAGE_DELAY_DEFAULT_MILLIS = 10000L
    private const val CHANNEL_LOGO_URL_DEFAULT = "http://s4.cdn-host.example/joke_city/ChanelLogo/"
    private const val GROUP_LOGO_URL_DEFAULT = "http://s4.cdn-host.example/joke_city/GroupsLogo/"
    private const val POST_PICTURE_URL_DEFAULT = "http://s4.cdn-host.example/joke_city/messagepictures/"
    private const val BACKUP_URL_DEFAULT = "https://backup.cdn-host.example"
    /**
     * Shared by DownloadServer.defaultDlServer and getDlServerOrDefault, so editing it changes
     * both the stored property's default and the value release builds always use.
     */
    private const val DOWNLOAD_SERVER_DEFAULT =
        "https://hru.cdn-host.example/joke_city/v29/index.php"
    private const val APP_LINK_HOST_DEFAULT = "http://app-site.example/"
    private const val FONTS_URL_DEFAULT = "http://s14.cdn-host.example/joke_city/fonts/"
    private const val WHO_AM_I_URL_DEFAULT = "https://hru.cdn-host.example:443/joke_city/v29/index.php"
    private const val GROUP_LINK_URL_DEFAULT = "http://app-site.example/grouplink/"
    private const val LOCATION_SEARCH_URL_DEFAULT = ""
    private const val LOCATION_REVERSE_URL_DEFAULT = ""
    private const val REDIRECT_LINK_URL_DEFAULT = "http://link.app-link.example/redirect"
    private const val IP_FINDER_URL_DEFAULT = "http://myip.cdn-host.example"
    private const val STICKER_BASE_URL_DEFAULT = "http://s4.cdn-host.example/stickers/"
    private const val ANIMATED_EMOJI_BASE_URL_DEFAULT = "http://s14.cdn-host.example/animatedEmojis/"

}
