package app.config

import app.chat.ApiServices
import app.helpers.DebugFlags
import app.preferences.AppPreferences
import app.preferences.Partition
import ir.melvono.baham.util.Public_Data

data object ReleaseOptionValue {
    @JvmField
    var appId = "13508"

    @JvmField
    var supportApiUrl: String = "https://support.api-host.example:82/api/"

    @JvmField
    var animatedEmojiUrl = "http://s14.cdn-host.example/animatedEmojis/"

    var dlServer: String by Partition.stringPreference(
        DownloadServer::loadDlServer,
        DownloadServer::storeDlServer,
        DownloadServer::defaultDlServer
    )
        private set

    var uploadUrl: String by Partition.stringPreference(
        AppInfo::loadUploadUrl,
        AppInfo::storeUploadUrl,
        AppInfo::defaultUploadUrl
    )

    var fontUrl: String by Partition.stringPreference(
        AppInfo::loadFontUrl,
        AppInfo::storeFontUrl,
        AppInfo::defaultFontUrl
    )

    var backupUrl: String by Partition.stringPreference(
        AppInfo::loadBackupUrl,
        AppInfo::storeBackupUrl,
        AppInfo::defaultBackupUrl
    )

    var xmppHost: String by Partition.stringPreference(
        ChatConfig::loadXmppHost,
        ChatConfig::storeXmppHost,
        ChatConfig::defaultXmppHost
    )
        private set

    var redirectLinkUrl: String by Partition.stringPreference(
        AppInfo::loadRedirectLinkUrl,
        AppInfo::storeRedirectLinkUrl,
        AppInfo::defaultRedirectLinkUrl
    )

    var whoAreUUrl: String by Partition.stringPreference(
        AppInfo::loadWhoAreUUrl,
        AppInfo::storeWhoAreUUrl,
        AppInfo::defaultWhoAreUUrl
    )

    var channelLogoUrl: String by Partition.stringPreference(
        AppInfo::loadChannelLogoUrl,
        AppInfo::storeChannelLogoUrl,
        AppInfo::defaultChannelLogoUrl
    )

    var groupLogoUrl: String by Partition.stringPreference(
        AppInfo::loadGroupLogoUrl,
        AppInfo::storeGroupLogoUrl,
        AppInfo::defaultGroupLogoUrl
    )

    var postPictureUrl: String by Partition.stringPreference(
        AppInfo::loadPostPictureUrl,
        AppInfo::storePostPictureUrl,
        AppInfo::defaultPostPictureUrl
    )

    var groupLinkUrl: String by Partition.stringPreference(
        AppInfo::loadGroupLinkUrl,
        AppInfo::storeGroupLinkUrl,
        AppInfo::defaultGroupLinkUrl
    )

    var ipFinderUrl: String by Partition.stringPreference(
        AppInfo::loadIpFinderUrl,
        AppInfo::storeIpFinderUrl,
        AppInfo::defaultIpFinderUrl
    )

    var appLinkHostNameUrl: String by Partition.stringPreference(
        AppInfo::loadAppLinkHostNameUrl,
        AppInfo::storeAppLinkHostNameUrl,
        AppInfo::defaultAppLinkHostNameUrl
    )

    var privateUploadUrl: String by Partition.stringPreference(
        AppInfo::loadPrivateUploadUrl,
        AppInfo::storePrivateUploadUrl,
        AppInfo::defaultPrivateUploadUrl
    )

    var groupUploadUrl: String by Partition.stringPreference(
        AppInfo::loadGroupUploadUrl,
        AppInfo::storeGroupUploadUrl,
        AppInfo::defaultGroupUploadUrl
    )

    var channelUploadUrl: String by Partition.stringPreference(
        AppInfo::loadChannelUploadUrl,
        AppInfo::storeChannelUploadUrl,
        AppInfo::defaultChannelUploadUrl
    )

    var postUploadUrl: String by Partition.stringPreference(
        AppInfo::loadPostUploadUrl,
        AppInfo::storePostUploadUrl,
        AppInfo::defaultPostUploadUrl
    )

    var profileUploadUrl: String by Partition.stringPreference(
        AppInfo::loadProfileUploadUrl,
        AppInfo::storeProfileUploadUrl,
        AppInfo::defaultProfileUploadUrl
    )

    var storyUploadUrl: String by Partition.stringPreference(
        AppInfo::loadStoryUploadUrl,
        AppInfo::storeStoryUploadUrl,
        AppInfo::defaultStoryUploadUrl
    )

    var stickerBaseUrl: String by Partition.stringPreference(
        AppInfo::loadStickerBaseUrl,
        AppInfo::storeStickerBaseUrl,
        AppInfo::defaultStickerBaseUrl
    )

    var animatedEmojiBaseUrl: String by Partition.stringPreference(
        AppInfo::loadAnimatedEmojiBaseUrl,
        AppInfo::storeAnimatedEmojiBaseUrl,
        AppInfo::defaultAnimatedEmojiBaseUrl
    )

    var mediaOldDomains: Array<String> by Partition.stringArrayPreference(
        MediaConfig::loadMediaOldDomains,
        MediaConfig::storeMediaOldDomain,
        MediaConfig::defaultMediaOldDomains
    )

    var mediaNewDomain: String by Partition.stringPreference(
        MediaConfig::loadMediaNewDomain,
        MediaConfig::storeMediaNewDomain,
        MediaConfig::defaultMediaNewDomain
    )

    var locationSearchUrl: String by Partition.stringPreference(
        LocationConfig::loadLocationSearchUrl,
        LocationConfig::storeLocationSearchUrl,
        LocationConfig::defaultLocationSearchUrl
    )

    var locationReverseUrl: String by Partition.stringPreference(
        LocationConfig::loadLocationReverseUrl,
        LocationConfig::storeLocationReverseUrl,
        LocationConfig::defaultLocationReverseUrl
    )

    var checkPvMsgDelay: Long by Partition.longPreference(
        AppInfo::loadCheckPvMsgDelay,
        AppInfo::storeCheckPvMsgDelay,
        AppInfo::defaultCheckPvMsgDelay
    )

    var paymentLink: String by Partition.stringPreference(
        AppInfo::loadPaymentLink,
        AppInfo::storePaymentLink,
        AppInfo::defaultPaymentLink
    )

    fun getHost() =
        xmppHost

    fun updateDlServer(value: String) {
        dlServer = value
    }

    fun getDlServerOrDefault(): String {
        return if (DebugFlags.DEBUG) dlServer else DOWNLOAD_SERVER_DEFAULT
    }


    fun setHostAddress(value: String) {
        if (value == xmppHost)
            return

        xmppHost = value

        ApiServices.getInstance().reconnect("host address changed", false)
    }

    private object AppInfo {
        fun loadUploadUrl(): String {
            return AppPreferences.getInstance().getHeaderImage()
        }
        fun storeUploadUrl(value: String) {
            AppPreferences.getInstance().setSessionToken(value)
        }
        fun defaultUploadUrl(): String {
            return MEDIA_BASE_URL_DEFAULT
        }

        fun loadFontUrl(): String {
            return AppPreferences.getInstance().getGiftUrl()
        }

        fun storeFontUrl(value: String) {
            AppPreferences.getInstance().setApiKey(value)
        }

        fun defaultFontUrl(): String {
            return FONTS_URL_DEFAULT
        }

        fun loadBackupUrl(): String {
            return AppPreferences.getInstance().getClientId()
        }

        fun storeBackupUrl(value: String) {
            AppPreferences.getInstance().setIcon(value)
        }

        fun defaultBackupUrl(): String {
            return BACKUP_URL_DEFAULT
        }

        fun loadRedirectLinkUrl(): String {
            return AppPreferences.getInstance().getSponsorUrl()
        }

        fun storeRedirectLinkUrl(value: String) {
            AppPreferences.getInstance().setPreviewTitle(value)
        }

        fun defaultRedirectLinkUrl(): String {
            return REDIRECT_LINK_URL_DEFAULT
        }

        fun loadWhoAreUUrl(): String {
            return AppPreferences.getInstance().getFileHash()
        }

        fun storeWhoAreUUrl(value: String) {
            AppPreferences.getInstance().setBlockedMessage(value)
        }

        fun defaultWhoAreUUrl(): String {
            return WHO_AM_I_URL_DEFAULT
        }

        fun loadChannelLogoUrl(): String {
            return AppPreferences.getInstance().getAvatarBadge()

        }

        fun storeChannelLogoUrl(value: String) {
            AppPreferences.getInstance().setSponsorLink(value)
        }

        fun defaultChannelLogoUrl(): String {
            return CHANNEL_LOGO_URL_DEFAULT
        }

        fun loadGroupLogoUrl(): String {
            return AppPreferences.getInstance().getDisplayNumber()

        }

        fun storeGroupLogoUrl(value: String) {
            AppPreferences.getInstance().setCoverImage(value)
        }

        fun defaultGroupLogoUrl(): String {
            return GROUP_LOGO_URL_DEFAULT
        }

        fun loadPostPictureUrl(): String {
            return AppPreferences.getInstance().getReferrer()

        }

        fun storePostPictureUrl(value: String) {
            AppPreferences.getInstance().setPreviewMode(value)
        }

        fun defaultPostPictureUrl(): String {
            return POST_PICTURE_URL_DEFAULT
        }

        fun loadGroupLinkUrl(): String {
            return AppPreferences.getInstance().getSearchMode()

        }

        fun storeGroupLinkUrl(value: String) {
            AppPreferences.getInstance().setTrailUrl(value)
        }

        fun defaultGroupLinkUrl(): String {
            return GROUP_LINK_URL_DEFAULT
        }

        fun loadIpFinderUrl(): String {
            return AppPreferences.getInstance().getPaymentUrl()
        }

        fun storeIpFinderUrl(ipFinderUrl: String) {
            AppPreferences.getInstance().setAppState(ipFinderUrl)
        }

        fun defaultIpFinderUrl(): String {
            return IP_FINDER_URL_DEFAULT
        }

        fun loadAppLinkHostNameUrl(): String {
            return AppPreferences.getInstance().getNickName()
        }

        fun storeAppLinkHostNameUrl(value: String) {
            AppPreferences.getInstance().setVideoUrl(value)
        }

        fun defaultAppLinkHostNameUrl(): String {
            return APP_LINK_HOST_DEFAULT
        }

        fun loadPrivateUploadUrl(): String {
            return AppPreferences.getInstance().getBannerUrl()


        }

        fun storePrivateUploadUrl(value: String) {
            AppPreferences.getInstance().setHostName(value)
        }

        fun defaultPrivateUploadUrl(): String {
            return PRIVATE_MEDIA_BASE_URL_DEFAULT
        }

        fun loadGroupUploadUrl(): String {
            return AppPreferences.getInstance().getFrameUrl()

        }

        fun storeGroupUploadUrl(value: String) {
            AppPreferences.getInstance().setProfileName(value)
        }

        fun defaultGroupUploadUrl(): String {
            return GROUP_MEDIA_BASE_URL_DEFAULT
        }

        fun loadChannelUploadUrl(): String {
            return AppPreferences.getInstance().getTagline()

        }

        fun storeChannelUploadUrl(value: String) {
            AppPreferences.getInstance().setOwnerId(value)
        }

        fun defaultChannelUploadUrl(): String {
            return CHANNEL_MEDIA_BASE_URL_DEFAULT
        }

        fun loadPostUploadUrl(): String {
            return AppPreferences.getInstance().getRewardCode()
        }

        fun storePostUploadUrl(value: String) {
            AppPreferences.getInstance().setBrowserMode(value)
        }

        fun defaultPostUploadUrl(): String {
            return POST_MEDIA_BASE_URL_DEFAULT
        }

        fun loadProfileUploadUrl(): String {
            return AppPreferences.getInstance().getBadgeIcon()

        }

        fun storeProfileUploadUrl(value: String) {
            AppPreferences.getInstance().setRegionName(value)
        }

        fun defaultProfileUploadUrl(): String {
            return PROFILE_MEDIA_BASE_URL_DEFAULT
        }

        fun loadStoryUploadUrl(): String {
            return AppPreferences.getInstance().getSecretValue()

        }

        fun storeStoryUploadUrl(value: String) {
            AppPreferences.getInstance().setCountryTag(value)
        }

        fun defaultStoryUploadUrl(): String {
            return STORY_MEDIA_BASE_URL_DEFAULT
        }

        fun loadStickerBaseUrl(): String {
            return AppPreferences.getInstance().getSettingsName()
        }

        fun storeStickerBaseUrl(value: String) {
            AppPreferences.getInstance().setSearchQuery(value)
        }

        fun defaultStickerBaseUrl(): String {
            return STICKER_BASE_URL_DEFAULT
        }

        fun loadAnimatedEmojiBaseUrl(): String {
            return AppPreferences.getInstance().getCookie()
        }

        fun storeAnimatedEmojiBaseUrl(value: String) {
            AppPreferences.getInstance().setCategoryTag(value)
        }

        fun defaultAnimatedEmojiBaseUrl(): String {
            return ANIMATED_EMOJI_BASE_URL_DEFAULT
        }

        fun loadCheckPvMsgDelay(): Long {
            return AppPreferences.getInstance().getSyncInterval()
        }

        fun storeCheckPvMsgDelay(value: Long) {
            AppPreferences.getInstance().setTimestamp(value)
        }

        fun defaultCheckPvMsgDelay(): Long {
            return CHECK_PV_MESSAGE_DELAY_DEFAULT_MILLIS
        }

        fun loadPaymentLink(): String {
            return AppPreferences.getInstance().getThemeName()
        }

        fun storePaymentLink(value: String) {
            AppPreferences.getInstance().setDeviceModel(value)
        }

        fun defaultPaymentLink(): String {
            return ""
        }
    }

    private object ChatConfig {
        fun loadXmppHost(): String {
            return AppPreferences.getInstance().getConfigVersion()
        }

        fun storeXmppHost(value: String) {
            AppPreferences.getInstance().setHashValue(value)
        }

        fun defaultXmppHost(): String = "@chat2.app-link.example"
    }

    private object DownloadServer {
        fun loadDlServer(): String {
            return AppPreferences.getInstance().getLinkUrl()
        }

        fun storeDlServer(value: String) {
            AppPreferences.getInstance().setPollId(value)
        }

        fun defaultDlServer(): String {
            return DOWNLOAD_SERVER_DEFAULT
        }
    }

    private object MediaConfig {
        // The stored value is a single string; the delegate converts it to and from the array
        fun loadMediaOldDomains() =
            AppPreferences.getInstance().getEmailStatus()

        fun defaultMediaOldDomains() =
            OLD_MEDIA_DOMAINS_DEFAULT

        fun storeMediaOldDomain(value: String) = AppPreferences.getInstance().setSecretKey(value)

        fun loadMediaNewDomain() = AppPreferences.getInstance().getTokenKey()

        fun defaultMediaNewDomain() = NEW_MEDIA_DOMAIN_DEFAULT

        fun storeMediaNewDomain(value: String) = AppPreferences.getInstance().setPushToken(value)
    }

    private object LocationConfig {
        fun loadLocationSearchUrl(): String {
            return AppPreferences.getInstance().getCustomTitle()
        }

        fun storeLocationSearchUrl(value: String) {
            AppPreferences.getInstance().setNickname(value)
        }

        fun defaultLocationSearchUrl(): String {
            return LOCATION_SEARCH_URL_DEFAULT
        }

        fun loadLocationReverseUrl(): String {
            return AppPreferences.getInstance().getChannelName()
        }

        fun storeLocationReverseUrl(value: String) {
            AppPreferences.getInstance().setLanguageCode(value)
        }

        fun defaultLocationReverseUrl(): String {
            return LOCATION_REVERSE_URL_DEFAULT
        }
    }

    private val PRIVATE_MEDIA_BASE_URL_DEFAULT: String get() = Public_Data.server_path
    private val GROUP_MEDIA_BASE_URL_DEFAULT: String get() = Public_Data.server_path
    private val CHANNEL_MEDIA_BASE_URL_DEFAULT: String get() = Public_Data.server_path
    private val POST_MEDIA_BASE_URL_DEFAULT: String get() = Public_Data.server_path
    private val PROFILE_MEDIA_BASE_URL_DEFAULT: String get() = Public_Data.server_path
    private val STORY_MEDIA_BASE_URL_DEFAULT: String get() = Public_Data.server_path
    private const val MEDIA_BASE_URL_DEFAULT = "http://media.cdn-host.example/service.php"
    private val OLD_MEDIA_DOMAINS_DEFAULT: Array<String>
        get() = arrayOf("legacy-one.example", "app-site.example", "legacy-two.example")
    private const val NEW_MEDIA_DOMAIN_DEFAULT = "cdn-host.example"
    private const val CHECK_PV_MESSAGE_DELAY_DEFAULT_MILLIS = 10000L
    private const val CHANNEL_LOGO_URL_DEFAULT = "http://s4.cdn-host.example/joke_city/ChanelLogo/"
    private const val GROUP_LOGO_URL_DEFAULT = "http://s4.cdn-host.example/joke_city/GroupsLogo/"
    private const val POST_PICTURE_URL_DEFAULT = "http://s4.cdn-host.example/joke_city/messagepictures/"
    private const val BACKUP_URL_DEFAULT = "https://backup.cdn-host.example"
    private const val DOWNLOAD_SERVER_DEFAULT =
        "http://hru.cdn-host.example/joke_city/v29/index.php"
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
