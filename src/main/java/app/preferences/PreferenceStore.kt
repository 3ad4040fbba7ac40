package app.preferences

import android.content.Context
import android.content.SharedPreferences
import app.api.GsonHolder
import ir.melvono.baham.util.Application

/**
 * The storage behind AppPreferences: one private SharedPreferences file, so every value outlives
 * a restart. Each declared field holds the name a value is stored under; the debug screen lists them.
 */
open class PreferenceStore {

    private val accountKey = "AccountKey"
    private val address = "Address"
    private val adsAllowed = "AdsAllowed"
    private val amazingOffer = "AmazingOffer"
    private val apiUrl = "ApiUrl"
    private val appMode = "AppMode"
    private val appVersion = "AppVersion"
    private val attemptCount = "AttemptCount"
    private val authKey = "AuthKey"
    private val autoPlay = "AutoPlay"
    private val avatar = "Avatar"
    private val backupKey = "BackupKey"
    private val badgeCount = "BadgeCount"
    private val badgeIcon = "BadgeIcon"
    private val bannerUrl = "BannerUrl"
    private val baseUrl = "BaseUrl"
    private val bio = "Bio"
    private val birthday = "Birthday"
    private val buildNumber = "BuildNumber"
    private val cacheTime = "CacheTime"
    private val categories = "Categories"
    private val category = "Category"
    private val channelName = "ChannelName"
    private val chatCount = "ChatCount"
    private val chatMethod = "ChatMethod"
    private val chatRequestCount = "ChatRequestCount"
    private val chatRoomMode = "ChatRoomMode"
    private val chatSetting = "ChatSetting"
    private val cityId = "CityId"
    private val cityName = "CityName"
    private val cityProvince = "CityProvince"
    private val clientId = "ClientId"
    private val codeVerifier = "CodeVerifier"
    private val coinBalance = "CoinBalance"
    private val comeBackItem = "ComeBackItem"
    private val configVersion = "ConfigVersion"
    private val cookie = "Cookie"
    private val countForDate = "CountForDate"
    private val countryCode = "CountryCode"
    private val countryName = "CountryName"
    private val countryTag = "CountryTag"
    private val coverUrl = "CoverUrl"
    private val currentRoom = "CurrentRoom"
    private val darkMode = "DarkMode"
    private val defaultTab = "DefaultTab"
    private val deviceId = "DeviceId"
    private val deviceLabel = "DeviceLabel"
    private val deviceToken = "DeviceToken"
    private val displayName = "DisplayName"
    private val displayNumber = "DisplayNumber"
    private val domainName = "DomainName"
    private val downloadManager = "DownloadManager"
    private val emailAddress = "EmailAddress"
    private val encryptedKey = "EncryptedKey"
    private val extraInfo = "ExtraInfo"
    private val favorites = "Favorites"
    private val fcmToken = "FcmToken"
    private val fileHash = "FileHash"
    private val filterCount = "FilterCount"
    private val frameUrl = "FrameUrl"
    private val giftCount = "GiftCount"
    private val giftPocket = "GiftPocket"
    private val giftUrl = "GiftUrl"
    private val groupCount = "GroupCount"
    private val groupLimit = "GroupLimit"
    private val helpCount = "HelpCount"
    private val hidden = "Hidden"
    private val hiddenFlag = "HiddenFlag"
    private val historyCount = "HistoryCount"
    private val historyList = "HistoryList"
    private val homeLogo = "HomeLogo"
    private val hostName = "HostName"
    private val identity = "Identity"
    private val language = "Language"
    private val languageCode = "LanguageCode"
    private val lastPing = "LastPing"
    private val lastReadTime = "LastReadTime"
    private val lastSeenAt = "LastSeenAt"
    private val lastSeenTime = "LastSeenTime"
    private val latestVersion = "LatestVersion"
    private val latitude = "Latitude"
    private val listOffset = "ListOffset"
    private val locale = "Locale"
    private val loggedIn = "LoggedIn"
    private val loginCount = "LoginCount"
    private val loginType = "LoginType"
    private val longitude = "Longitude"
    private val mapKey = "MapKey"
    private val matchScore = "MatchScore"
    private val maxAttempts = "MaxAttempts"
    private val maxSize = "MaxSize"
    private val messageCount = "MessageCount"
    private val minAge = "MinAge"
    private val minVersion = "MinVersion"
    private val nickname = "Nickname"
    private val paymentUrl = "PaymentUrl"
    private val pendingAction = "PendingAction"
    private val phoneCode = "PhoneCode"
    private val phoneNumber = "PhoneNumber"
    private val photoUrl = "PhotoUrl"
    private val pinned = "Pinned"
    private val pinnedTitle = "PinnedTitle"
    private val playCount = "PlayCount"
    private val points = "Points"
    private val policyVersion = "PolicyVersion"
    private val pollId = "PollId"
    private val preferredLanguage = "PreferredLanguage"
    private val previewEnabled = "PreviewEnabled"
    private val primaryColor = "PrimaryColor"
    private val profileImage = "ProfileImage"
    private val proxy = "Proxy"
    private val pushToken = "PushToken"
    private val quizInfo = "QuizInfo"
    private val quizMode = "QuizMode"
    private val referralCode = "ReferralCode"
    private val referrer = "Referrer"
    private val regionCode = "RegionCode"
    private val registrationId = "RegistrationId"
    private val retryDelay = "RetryDelay"
    private val retryLimit = "RetryLimit"
    private val rewardCode = "RewardCode"
    private val role = "Role"
    private val score = "Score"
    private val screenName = "ScreenName"
    private val searchFilter = "SearchFilter"
    private val searchMode = "SearchMode"
    private val searchQuery = "SearchQuery"
    private val secondaryEmail = "SecondaryEmail"
    private val secretKey = "SecretKey"
    private val secretQuestion = "SecretQuestion"
    private val seenTime = "SeenTime"
    private val sentryConfig = "SentryConfig"
    private val serverKey = "ServerKey"
    private val sessionCount = "SessionCount"
    private val signature = "Signature"
    private val soundEnabled = "SoundEnabled"
    private val startTime = "StartTime"
    private val status = "Status"
    private val statusCode = "StatusCode"
    private val statusText = "StatusText"
    private val storeUrl = "StoreUrl"
    private val storedIds = "StoredIds"
    private val streamUrl = "StreamUrl"
    private val subscriptionStatus = "SubscriptionStatus"
    private val subtitle = "Subtitle"
    private val supportCode = "SupportCode"
    private val supportEmail = "SupportEmail"
    private val supportPhone = "SupportPhone"
    private val supporterType = "SupporterType"
    private val syncFrequency = "SyncFrequency"
    private val syncInterval = "SyncInterval"
    private val themeName = "ThemeName"
    private val timeoutValue = "TimeoutValue"
    private val timezone = "Timezone"
    private val unreadChats = "UnreadChats"
    private val unreadCount = "UnreadCount"
    private val updateUrl = "UpdateUrl"
    private val uploadCount = "UploadCount"
    private val userAgent = "UserAgent"
    private val userId = "UserId"
    private val userNote = "UserNote"
    private val userRank = "UserRank"
    private val userToken = "UserToken"
    private val verifiedFlag = "VerifiedFlag"
    private val vibrateEnabled = "VibrateEnabled"
    private val videoQuality = "VideoQuality"
    private val waitTime = "WaitTime"
    private val welcomeMessage = "WelcomeMessage"
    private val wizardState = "WizardState"

    private val prefs: SharedPreferences by lazy {
        Application.getContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
    }

    fun keyAccountKey() = accountKey
    fun keyAddress() = address
    fun keyAdsAllowed() = adsAllowed
    fun keyAmazingOffer() = amazingOffer
    fun keyApiUrl() = apiUrl
    fun keyAppMode() = appMode
    fun keyAppVersion() = appVersion
    fun keyAttemptCount() = attemptCount
    fun keyAuthKey() = authKey
    fun keyAutoPlay() = autoPlay
    fun keyAvatar() = avatar
    fun keyBackupKey() = backupKey
    fun keyBadgeCount() = badgeCount
    fun keyBadgeIcon() = badgeIcon
    fun keyBannerUrl() = bannerUrl
    fun keyBaseUrl() = baseUrl
    fun keyBio() = bio
    fun keyBirthday() = birthday
    fun keyBuildNumber() = buildNumber
    fun keyCacheTime() = cacheTime
    fun keyCategories() = categories
    fun keyCategory() = category
    fun keyChannelName() = channelName
    fun keyChatCount() = chatCount
    fun keyChatMethod() = chatMethod
    fun keyChatRequestCount() = chatRequestCount
    fun keyChatRoomMode() = chatRoomMode
    fun keyChatSetting() = chatSetting
    fun keyCityId() = cityId
    fun keyCityName() = cityName
    fun keyCityProvince() = cityProvince
    fun keyClientId() = clientId
    fun keyCodeVerifier() = codeVerifier
    fun keyCoinBalance() = coinBalance
    fun keyComeBackItem() = comeBackItem
    fun keyConfigVersion() = configVersion
    fun keyCookie() = cookie
    fun keyCountForDate() = countForDate
    fun keyCountryCode() = countryCode
    fun keyCountryName() = countryName
    fun keyCountryTag() = countryTag
    fun keyCoverUrl() = coverUrl
    fun keyCurrentRoom() = currentRoom
    fun keyDarkMode() = darkMode
    fun keyDefaultTab() = defaultTab
    fun keyDeviceId() = deviceId
    fun keyDeviceLabel() = deviceLabel
    fun keyDeviceToken() = deviceToken
    fun keyDisplayName() = displayName
    fun keyDisplayNumber() = displayNumber
    fun keyDomainName() = domainName
    fun keyDownloadManager() = downloadManager
    fun keyEmailAddress() = emailAddress
    fun keyEncryptedKey() = encryptedKey
    fun keyExtraInfo() = extraInfo
    fun keyFavorites() = favorites
    fun keyFcmToken() = fcmToken
    fun keyFileHash() = fileHash
    fun keyFilterCount() = filterCount
    fun keyFrameUrl() = frameUrl
    fun keyGiftCount() = giftCount
    fun keyGiftPocket() = giftPocket
    fun keyGiftUrl() = giftUrl
    fun keyGroupCount() = groupCount
    fun keyGroupLimit() = groupLimit
    fun keyHelpCount() = helpCount
    fun keyHidden() = hidden
    fun keyHiddenFlag() = hiddenFlag
    fun keyHistoryCount() = historyCount
    fun keyHistoryList() = historyList
    fun keyHomeLogo() = homeLogo
    fun keyHostName() = hostName
    fun keyIdentity() = identity
    fun keyLanguage() = language
    fun keyLanguageCode() = languageCode
    fun keyLastPing() = lastPing
    fun keyLastReadTime() = lastReadTime
    fun keyLastSeenAt() = lastSeenAt
    fun keyLastSeenTime() = lastSeenTime
    fun keyLatestVersion() = latestVersion
    fun keyLatitude() = latitude
    fun keyListOffset() = listOffset
    fun keyLocale() = locale
    fun keyLoggedIn() = loggedIn
    fun keyLoginCount() = loginCount
    fun keyLoginType() = loginType
    fun keyLongitude() = longitude
    fun keyMapKey() = mapKey
    fun keyMatchScore() = matchScore
    fun keyMaxAttempts() = maxAttempts
    fun keyMaxSize() = maxSize
    fun keyMessageCount() = messageCount
    fun keyMinAge() = minAge
    fun keyMinVersion() = minVersion
    fun keyNickname() = nickname
    fun keyPaymentUrl() = paymentUrl
    fun keyPendingAction() = pendingAction
    fun keyPhoneCode() = phoneCode
    fun keyPhoneNumber() = phoneNumber
    fun keyPhotoUrl() = photoUrl
    fun keyPinned() = pinned
    fun keyPinnedTitle() = pinnedTitle
    fun keyPlayCount() = playCount
    fun keyPoints() = points
    fun keyPolicyVersion() = policyVersion
    fun keyPollId() = pollId
    fun keyPreferredLanguage() = preferredLanguage
    fun keyPreviewEnabled() = previewEnabled
    fun keyPrimaryColor() = primaryColor
    fun keyProfileImage() = profileImage
    fun keyProxy() = proxy
    fun keyPushToken() = pushToken
    fun keyQuizInfo() = quizInfo
    fun keyQuizMode() = quizMode
    fun keyReferralCode() = referralCode
    fun keyReferrer() = referrer
    fun keyRegionCode() = regionCode
    fun keyRegistrationId() = registrationId
    fun keyRetryDelay() = retryDelay
    fun keyRetryLimit() = retryLimit
    fun keyRewardCode() = rewardCode
    fun keyRole() = role
    fun keyScore() = score
    fun keyScreenName() = screenName
    fun keySearchFilter() = searchFilter
    fun keySearchMode() = searchMode
    fun keySearchQuery() = searchQuery
    fun keySecondaryEmail() = secondaryEmail
    fun keySecretKey() = secretKey
    fun keySecretQuestion() = secretQuestion
    fun keySeenTime() = seenTime
    fun keySentryConfig() = sentryConfig
    fun keyServerKey() = serverKey
    fun keySessionCount() = sessionCount
    fun keySignature() = signature
    fun keySoundEnabled() = soundEnabled
    fun keyStartTime() = startTime
    fun keyStatus() = status
    fun keyStatusCode() = statusCode
    fun keyStatusText() = statusText
    fun keyStoreUrl() = storeUrl
    fun keyStoredIds() = storedIds
    fun keyStreamUrl() = streamUrl
    fun keySubscriptionStatus() = subscriptionStatus
    fun keySubtitle() = subtitle
    fun keySupportCode() = supportCode
    fun keySupportEmail() = supportEmail
    fun keySupportPhone() = supportPhone
    fun keySupporterType() = supporterType
    fun keySyncFrequency() = syncFrequency
    fun keySyncInterval() = syncInterval
    fun keyThemeName() = themeName
    fun keyTimeoutValue() = timeoutValue
    fun keyTimezone() = timezone
    fun keyUnreadChats() = unreadChats
    fun keyUnreadCount() = unreadCount
    fun keyUpdateUrl() = updateUrl
    fun keyUploadCount() = uploadCount
    fun keyUserAgent() = userAgent
    fun keyUserId() = userId
    fun keyUserNote() = userNote
    fun keyUserRank() = userRank
    fun keyUserToken() = userToken
    fun keyVerifiedFlag() = verifiedFlag
    fun keyVibrateEnabled() = vibrateEnabled
    fun keyVideoQuality() = videoQuality
    fun keyWaitTime() = waitTime
    fun keyWelcomeMessage() = welcomeMessage
    fun keyWizardState() = wizardState

    /** Gives the default, which may be null, when nothing is stored under the key. */
    @Suppress("UNCHECKED_CAST")
    fun <T : String?> getString(key: String, default: T): T = (prefs.getString(key, default) ?: default) as T

    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun getRawString(key: String, default: String): String = prefs.getString(key, default) ?: default

    fun putRawString(key: String, value: String?) = putString(key, value)

    fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)

    /** A null value removes the entry, so the reader's default applies again. */
    fun putInt(key: String, value: Int?) {
        if (value == null) prefs.edit().remove(key).apply() else prefs.edit().putInt(key, value).apply()
    }

    fun getLong(key: String, default: Long): Long = prefs.getLong(key, default)

    fun putLong(key: String, value: Long?) {
        if (value == null) prefs.edit().remove(key).apply() else prefs.edit().putLong(key, value).apply()
    }

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    /** Objects are kept as JSON; a null value removes the entry. */
    fun putObject(key: String, value: Any?) {
        if (value == null) prefs.edit().remove(key).apply() else putString(key, GsonHolder.gson.toJson(value))
    }

    fun getObject(key: String, type: Class<*>): Any? {
        val json = getString(key, "")
        return if (json.isEmpty()) null else GsonHolder.gson.fromJson(json, type)
    }

    /** The value stored under the key as it is, whatever its kind. */
    fun get(key: String, type: Class<*>): Any? = prefs.all[key]?.let { type.cast(it) }
}
