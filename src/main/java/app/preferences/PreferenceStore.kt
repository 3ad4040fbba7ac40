/*
 * Keeps a fixed set of entry names and typed read and write calls over one private
 * SharedPreferences file named app_preferences. Each private field holds the stored name of one
 * entry, and a matching key function hands that name out. Callers fetch a name first, then pass it
 * to a typed getter or setter here. Writes go through an editor and apply, so readers in this
 * process see the new value at once while the disk write finishes later; only clearStored commits
 * synchronously. Null given to the nullable setters removes the entry, and objects travel as Gson
 * JSON text stored as strings.
 */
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

    /**
     * The string, not the field name, is what lands in the file. Renaming a field is harmless, but
     * changing a string leaves the values saved under the old name unread. Two fields holding the
     * same string would read and write one shared entry.
     */
    private val accountKeyKey = "AccountKey"
    /**
     * A name carries no type; the getter used on it decides. Reading an entry with a getter of
     * another kind, such as getInt on a stored string, makes SharedPreferences throw
     * ClassCastException instead of returning the default, so each name has to keep one kind of
     * value.
     */
    private val addressKey = "Address"
    private val adsAllowedKey = "AdsAllowed"
    private val amazingOfferKey = "AmazingOffer"
    private val apiUrlKey = "ApiUrl"
    private val appModeKey = "AppMode"
    private val appVersionKey = "AppVersion"
    private val attemptCountKey = "AttemptCount"
    private val authKeyKey = "AuthKey"
    private val autoPlayKey = "AutoPlay"
    private val avatarKey = "Avatar"
    private val backupKeyKey = "BackupKey"
    private val badgeCountKey = "BadgeCount"
    private val badgeIconKey = "BadgeIcon"
    private val bannerUrlKey = "BannerUrl"
    private val baseUrlKey = "BaseUrl"
    private val bioKey = "Bio"
    private val birthdayKey = "Birthday"
    private val buildNumberKey = "BuildNumber"
    private val cacheTimeKey = "CacheTime"
    private val categoriesKey = "Categories"
    private val categoryKey = "Category"
    private val channelAccessKey = "ChannelAccess"
    private val channelNameKey = "ChannelName"
    private val chatCountKey = "ChatCount"
    private val chatMethodKey = "ChatMethod"
    private val chatRequestCountKey = "ChatRequestCount"
    private val chatRoomModeKey = "ChatRoomMode"
    private val chatSettingKey = "ChatSetting"
    private val cityIdKey = "CityId"
    private val cityNameKey = "CityName"
    private val cityProvinceKey = "CityProvince"
    private val clientIdKey = "ClientId"
    private val codeVerifierKey = "CodeVerifier"
    private val coinBalanceKey = "CoinBalance"
    private val comeBackItemKey = "ComeBackItem"
    private val configVersionKey = "ConfigVersion"
    private val cookieKey = "Cookie"
    private val countForDateKey = "CountForDate"
    private val countryCodeKey = "CountryCode"
    private val countryNameKey = "CountryName"
    private val countryTagKey = "CountryTag"
    private val coverUrlKey = "CoverUrl"
    private val currentRoomKey = "CurrentRoom"
    private val darkModeKey = "DarkMode"
    private val defaultTabKey = "DefaultTab"
    private val deviceIdKey = "DeviceId"
    private val deviceLabelKey = "DeviceLabel"
    private val deviceTokenKey = "DeviceToken"
    private val displayNameKey = "DisplayName"
    private val displayNumberKey = "DisplayNumber"
    private val domainNameKey = "DomainName"
    private val downloadManagerKey = "DownloadManager"
    private val emailAddressKey = "EmailAddress"
    private val encryptedKeyKey = "EncryptedKey"
    private val extraInfoKey = "ExtraInfo"
    private val favoritesKey = "Favorites"
    private val fcmTokenKey = "FcmToken"
    private val fileHashKey = "FileHash"
    private val filterCountKey = "FilterCount"
    private val frameUrlKey = "FrameUrl"
    private val giftCountKey = "GiftCount"
    private val giftPocketKey = "GiftPocket"
    private val giftUrlKey = "GiftUrl"
    private val groupCountKey = "GroupCount"
    private val groupLimitKey = "GroupLimit"
    private val helpCountKey = "HelpCount"
    private val hiddenKey = "Hidden"
    private val hiddenFlagKey = "HiddenFlag"
    private val historyCountKey = "HistoryCount"
    private val historyListKey = "HistoryList"
    private val homeLogoKey = "HomeLogo"
    private val hostNameKey = "HostName"
    private val identityKey = "Identity"
    private val languageKey = "Language"
    private val languageCodeKey = "LanguageCode"
    private val lastPingKey = "LastPing"
    private val lastReadTimeKey = "LastReadTime"
    private val lastSeenAtKey = "LastSeenAt"
    private val lastSeenTimeKey = "LastSeenTime"
    private val latestVersionKey = "LatestVersion"
    private val latitudeKey = "Latitude"
    private val listOffsetKey = "ListOffset"
    private val localeKey = "Locale"
    private val loggedInKey = "LoggedIn"
    private val loginCountKey = "LoginCount"
    private val loginTypeKey = "LoginType"
    private val longitudeKey = "Longitude"
    private val mapKeyKey = "MapKey"
    private val matchScoreKey = "MatchScore"
    private val maxAttemptsKey = "MaxAttempts"
    private val maxSizeKey = "MaxSize"
    private val messageCountKey = "MessageCount"
    private val minAgeKey = "MinAge"
    private val minVersionKey = "MinVersion"
    private val nicknameKey = "Nickname"
    private val paymentUrlKey = "PaymentUrl"
    private val pendingActionKey = "PendingAction"
    private val phoneCodeKey = "PhoneCode"
    private val phoneNumberKey = "PhoneNumber"
    private val photoUrlKey = "PhotoUrl"
    private val pinnedKey = "Pinned"
    private val pinnedTitleKey = "PinnedTitle"
    private val playCountKey = "PlayCount"
    private val pointsKey = "Points"
    private val policyVersionKey = "PolicyVersion"
    private val pollIdKey = "PollId"
    private val preferredLanguageKey = "PreferredLanguage"
    private val previewEnabledKey = "PreviewEnabled"
    private val primaryColorKey = "PrimaryColor"
    private val profileImageKey = "ProfileImage"
    private val proxyKey = "Proxy"
    private val pushTokenKey = "PushToken"
    private val quizInfoKey = "QuizInfo"
    private val quizModeKey = "QuizMode"
    private val referralCodeKey = "ReferralCode"
    private val referrerKey = "Referrer"
    private val regionCodeKey = "RegionCode"
    private val registrationIdKey = "RegistrationId"
    private val retryDelayKey = "RetryDelay"
    private val retryLimitKey = "RetryLimit"
    private val rewardCodeKey = "RewardCode"
    private val roleKey = "Role"
    private val scoreKey = "Score"
    private val screenNameKey = "ScreenName"
    private val searchFilterKey = "SearchFilter"
    private val searchModeKey = "SearchMode"
    private val searchQueryKey = "SearchQuery"
    private val secondaryEmailKey = "SecondaryEmail"
    private val secretKeyKey = "SecretKey"
    private val secretQuestionKey = "SecretQuestion"
    private val seenTimeKey = "SeenTime"
    private val sentryConfigKey = "SentryConfig"
    private val serverKeyKey = "ServerKey"
    private val sessionCountKey = "SessionCount"
    private val signatureKey = "Signature"
    private val soundEnabledKey = "SoundEnabled"
    private val startTimeKey = "StartTime"
    private val statusKey = "Status"
    private val statusCodeKey = "StatusCode"
    private val statusTextKey = "StatusText"
    private val storeUrlKey = "StoreUrl"
    private val storedIdsKey = "StoredIds"
    private val streamUrlKey = "StreamUrl"
    private val subscriptionStatusKey = "SubscriptionStatus"
    private val subtitleKey = "Subtitle"
    private val supportCodeKey = "SupportCode"
    private val supportEmailKey = "SupportEmail"
    private val supportPhoneKey = "SupportPhone"
    private val supporterTypeKey = "SupporterType"
    private val syncFrequencyKey = "SyncFrequency"
    private val syncIntervalKey = "SyncInterval"
    private val themeNameKey = "ThemeName"
    private val timeoutValueKey = "TimeoutValue"
    private val timezoneKey = "Timezone"
    private val unreadChatsKey = "UnreadChats"
    private val unreadCountKey = "UnreadCount"
    private val updateUrlKey = "UpdateUrl"
    private val uploadCountKey = "UploadCount"
    private val userAgentKey = "UserAgent"
    private val userIdKey = "UserId"
    private val userNoteKey = "UserNote"
    private val userRankKey = "UserRank"
    private val userTokenKey = "UserToken"
    private val verifiedFlagKey = "VerifiedFlag"
    private val vibrateEnabledKey = "VibrateEnabled"
    private val videoQualityKey = "VideoQuality"
    private val waitTimeKey = "WaitTime"
    private val welcomeMessageKey = "WelcomeMessage"
    private val wizardStateKey = "WizardState"
    /**
     * From here the names start a second alphabetical run. The order of the fields has no effect
     * on storage; only their string values matter.
     */
    private val groupLastOrderKey = "GroupLastOrder"
    private val albumPathKey = "AlbumPath"
    private val autoSaveKey = "AutoSave"
    private val avatarFileIdKey = "AvatarFileId"
    /**
     * BirthdayValue is an entry of its own beside Birthday, as CountryNameValue is beside
     * CountryName; writing one never changes the other.
     */
    private val birthdayValueKey = "BirthdayValue"
    private val cachedCountKey = "CachedCount"
    private val chatColorKey = "ChatColor"
    private val chuckerMediaEnabledKey = "ChuckerMediaEnabled"
    private val cityOptionKey = "CityOption"
    private val coinValueKey = "CoinValue"
    private val columnOrderKey = "ColumnOrder"
    private val confirmedKey = "Confirmed"
    private val countryFilterKey = "CountryFilter"
    private val countryFlagKey = "CountryFlag"
    private val countryNameValueKey = "CountryNameValue"
    private val coverTextKey = "CoverText"
    private val defaultCategoriesKey = "DefaultCategories"
    private val goldenFlagKey = "GoldenFlag"
    private val havePasswordKey = "HavePassword"
    private val inviteCodeKey = "InviteCode"
    private val lastMessageKey = "LastMessage"
    private val lastSyncTimeKey = "LastSyncTime"
    private val marketFlavorKey = "MarketFlavor"
    private val mutedKey = "Muted"
    private val onlineKey = "Online"
    private val pingIntervalKey = "PingInterval"
    private val playlistIdKey = "PlaylistId"
    private val playlistUrlKey = "PlaylistUrl"
    private val priorityKey = "Priority"
    private val profileNameKey = "ProfileName"
    private val quizEventCountKey = "QuizEventCount"
    private val rankLevelKey = "RankLevel"
    private val retryCountKey = "RetryCount"
    private val roomNameKey = "RoomName"
    private val rowLimitKey = "RowLimit"
    private val silentKey = "Silent"
    private val stickerKeyKey = "StickerKey"
    private val subjectLineKey = "SubjectLine"
    private val tokenValueKey = "TokenValue"
    private val totalCountKey = "TotalCount"
    private val videoFileKey = "VideoFile"
    /**
     * A new entry needs both a field here and a matching key function below, because the fields
     * are private and the functions are the only way callers get a name.
     */
    private val saltKey = "Salt"

    // The context caches the file, so each use asks the running application for it.
    private val prefs: SharedPreferences
        get() = Application.getContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    /**
     * Each key function returns its field unchanged. The class is open but these functions are
     * not, so a subclass can add names but cannot change the ones returned here.
     */
    fun keyAccountKey() = accountKeyKey
    fun keyAddress() = addressKey
    fun keyAdsAllowed() = adsAllowedKey
    fun keyAmazingOffer() = amazingOfferKey
    fun keyApiUrl() = apiUrlKey
    fun keyAppMode() = appModeKey
    fun keyAppVersion() = appVersionKey
    fun keyAttemptCount() = attemptCountKey
    fun keyAuthKey() = authKeyKey
    fun keyAutoPlay() = autoPlayKey
    fun keyAvatar() = avatarKey
    fun keyBackupKey() = backupKeyKey
    fun keyBadgeCount() = badgeCountKey
    fun keyBadgeIcon() = badgeIconKey
    fun keyBannerUrl() = bannerUrlKey
    fun keyBaseUrl() = baseUrlKey
    fun keyBio() = bioKey
    fun keyBirthday() = birthdayKey
    fun keyBuildNumber() = buildNumberKey
    fun keyCacheTime() = cacheTimeKey
    fun keyCategories() = categoriesKey
    fun keyCategory() = categoryKey
    fun keyChannelAccess() = channelAccessKey
    fun keyChannelName() = channelNameKey
    fun keyChatCount() = chatCountKey
    fun keyChatMethod() = chatMethodKey
    fun keyChatRequestCount() = chatRequestCountKey
    fun keyChatRoomMode() = chatRoomModeKey
    fun keyChatSetting() = chatSettingKey
    fun keyCityId() = cityIdKey
    fun keyCityName() = cityNameKey
    fun keyCityProvince() = cityProvinceKey
    fun keyClientId() = clientIdKey
    fun keyCodeVerifier() = codeVerifierKey
    fun keyCoinBalance() = coinBalanceKey
    fun keyComeBackItem() = comeBackItemKey
    fun keyConfigVersion() = configVersionKey
    fun keyCookie() = cookieKey
    fun keyCountForDate() = countForDateKey
    fun keyCountryCode() = countryCodeKey
    fun keyCountryName() = countryNameKey
    fun keyCountryTag() = countryTagKey
    fun keyCoverUrl() = coverUrlKey
    fun keyCurrentRoom() = currentRoomKey
    fun keyDarkMode() = darkModeKey
    fun keyDefaultTab() = defaultTabKey
    fun keyDeviceId() = deviceIdKey
    fun keyDeviceLabel() = deviceLabelKey
    fun keyDeviceToken() = deviceTokenKey
    fun keyDisplayName() = displayNameKey
    fun keyDisplayNumber() = displayNumberKey
    fun keyDomainName() = domainNameKey
    fun keyDownloadManager() = downloadManagerKey
    fun keyEmailAddress() = emailAddressKey
    fun keyEncryptedKey() = encryptedKeyKey
    fun keyExtraInfo() = extraInfoKey
    fun keyFavorites() = favoritesKey
    fun keyFcmToken() = fcmTokenKey
    fun keyFileHash() = fileHashKey
    fun keyFilterCount() = filterCountKey
    fun keyFrameUrl() = frameUrlKey
    fun keyGiftCount() = giftCountKey
    fun keyGiftPocket() = giftPocketKey
    fun keyGiftUrl() = giftUrlKey
    fun keyGroupCount() = groupCountKey
    fun keyGroupLimit() = groupLimitKey
    fun keyHelpCount() = helpCountKey
    fun keyHidden() = hiddenKey
    fun keyHiddenFlag() = hiddenFlagKey
    fun keyHistoryCount() = historyCountKey
    fun keyHistoryList() = historyListKey
    fun keyHomeLogo() = homeLogoKey
    fun keyHostName() = hostNameKey
    fun keyIdentity() = identityKey
    fun keyLanguage() = languageKey
    fun keyLanguageCode() = languageCodeKey
    fun keyLastPing() = lastPingKey
    fun keyLastReadTime() = lastReadTimeKey
    fun keyLastSeenAt() = lastSeenAtKey
    fun keyLastSeenTime() = lastSeenTimeKey
    fun keyLatestVersion() = latestVersionKey
    fun keyLatitude() = latitudeKey
    fun keyListOffset() = listOffsetKey
    fun keyLocale() = localeKey
    fun keyLoggedIn() = loggedInKey
    fun keyLoginCount() = loginCountKey
    fun keyLoginType() = loginTypeKey
    fun keyLongitude() = longitudeKey
    fun keyMapKey() = mapKeyKey
    fun keyMatchScore() = matchScoreKey
    fun keyMaxAttempts() = maxAttemptsKey
    fun keyMaxSize() = maxSizeKey
    fun keyMessageCount() = messageCountKey
    fun keyMinAge() = minAgeKey
    fun keyMinVersion() = minVersionKey
    fun keyNickname() = nicknameKey
    fun keyPaymentUrl() = paymentUrlKey
    fun keyPendingAction() = pendingActionKey
    fun keyPhoneCode() = phoneCodeKey
    fun keyPhoneNumber() = phoneNumberKey
    fun keyPhotoUrl() = photoUrlKey
    fun keyPinned() = pinnedKey
    fun keyPinnedTitle() = pinnedTitleKey
    fun keyPlayCount() = playCountKey
    fun keyPoints() = pointsKey
    fun keyPolicyVersion() = policyVersionKey
    fun keyPollId() = pollIdKey
    fun keyPreferredLanguage() = preferredLanguageKey
    fun keyPreviewEnabled() = previewEnabledKey
    fun keyPrimaryColor() = primaryColorKey
    fun keyProfileImage() = profileImageKey
    fun keyProxy() = proxyKey
    fun keyPushToken() = pushTokenKey
    fun keyQuizInfo() = quizInfoKey
    fun keyQuizMode() = quizModeKey
    fun keyReferralCode() = referralCodeKey
    fun keyReferrer() = referrerKey
    fun keyRegionCode() = regionCodeKey
    fun keyRegistrationId() = registrationIdKey
    fun keyRetryDelay() = retryDelayKey
    fun keyRetryLimit() = retryLimitKey
    fun keyRewardCode() = rewardCodeKey
    fun keyRole() = roleKey
    fun keyScore() = scoreKey
    fun keyScreenName() = screenNameKey
    fun keySearchFilter() = searchFilterKey
    fun keySearchMode() = searchModeKey
    fun keySearchQuery() = searchQueryKey
    fun keySecondaryEmail() = secondaryEmailKey
    fun keySecretKey() = secretKeyKey
    fun keySecretQuestion() = secretQuestionKey
    fun keySeenTime() = seenTimeKey
    fun keySentryConfig() = sentryConfigKey
    fun keyServerKey() = serverKeyKey
    fun keySessionCount() = sessionCountKey
    fun keySignature() = signatureKey
    fun keySoundEnabled() = soundEnabledKey
    fun keyStartTime() = startTimeKey
    fun keyStatus() = statusKey
    fun keyStatusCode() = statusCodeKey
    fun keyStatusText() = statusTextKey
    fun keyStoreUrl() = storeUrlKey
    fun keyStoredIds() = storedIdsKey
    fun keyStreamUrl() = streamUrlKey
    fun keySubscriptionStatus() = subscriptionStatusKey
    fun keySubtitle() = subtitleKey
    fun keySupportCode() = supportCodeKey
    fun keySupportEmail() = supportEmailKey
    fun keySupportPhone() = supportPhoneKey
    fun keySupporterType() = supporterTypeKey
    fun keySyncFrequency() = syncFrequencyKey
    fun keySyncInterval() = syncIntervalKey
    fun keyThemeName() = themeNameKey
    fun keyTimeoutValue() = timeoutValueKey
    fun keyTimezone() = timezoneKey
    fun keyUnreadChats() = unreadChatsKey
    fun keyUnreadCount() = unreadCountKey
    fun keyUpdateUrl() = updateUrlKey
    fun keyUploadCount() = uploadCountKey
    fun keyUserAgent() = userAgentKey
    fun keyUserId() = userIdKey
    fun keyUserNote() = userNoteKey
    fun keyUserRank() = userRankKey
    fun keyUserToken() = userTokenKey
    fun keyVerifiedFlag() = verifiedFlagKey
    fun keyVibrateEnabled() = vibrateEnabledKey
    fun keyVideoQuality() = videoQualityKey
    fun keyWaitTime() = waitTimeKey
    fun keyWelcomeMessage() = welcomeMessageKey
    fun keyWizardState() = wizardStateKey
    /**
     * These follow the second run of fields in the same order, one function per field.
     */
    fun keyGroupLastOrder() = groupLastOrderKey
    fun keyAlbumPath() = albumPathKey
    fun keyAutoSave() = autoSaveKey
    fun keyAvatarFileId() = avatarFileIdKey
    fun keyBirthdayValue() = birthdayValueKey
    fun keyCachedCount() = cachedCountKey
    fun keyChatColor() = chatColorKey
    fun keyChuckerMediaEnabled() = chuckerMediaEnabledKey
    fun keyCityOption() = cityOptionKey
    fun keyCoinValue() = coinValueKey
    fun keyColumnOrder() = columnOrderKey
    fun keyConfirmed() = confirmedKey
    fun keyCountryFilter() = countryFilterKey
    fun keyCountryFlag() = countryFlagKey
    fun keyCountryNameValue() = countryNameValueKey
    fun keyCoverText() = coverTextKey
    fun keyDefaultCategories() = defaultCategoriesKey
    fun keyGoldenFlag() = goldenFlagKey
    fun keyHavePassword() = havePasswordKey
    fun keyInviteCode() = inviteCodeKey
    fun keyLastMessage() = lastMessageKey
    fun keyLastSyncTime() = lastSyncTimeKey
    fun keyMarketFlavor() = marketFlavorKey
    fun keyMuted() = mutedKey
    fun keyOnline() = onlineKey
    fun keyPingInterval() = pingIntervalKey
    fun keyPlaylistId() = playlistIdKey
    fun keyPlaylistUrl() = playlistUrlKey
    fun keyPriority() = priorityKey
    fun keyProfileName() = profileNameKey
    fun keyQuizEventCount() = quizEventCountKey
    fun keyRankLevel() = rankLevelKey
    fun keyRetryCount() = retryCountKey
    fun keyRoomName() = roomNameKey
    fun keyRowLimit() = rowLimitKey
    fun keySilent() = silentKey
    fun keyStickerKey() = stickerKeyKey
    fun keySubjectLine() = subjectLineKey
    fun keyTokenValue() = tokenValueKey
    fun keyTotalCount() = totalCountKey
    fun keyVideoFile() = videoFileKey
    /**
     * Adding a name to either list changes nothing already stored. Files written earlier simply
     * lack the new entry, so its first read returns the reader's default.
     */
    fun keySalt() = saltKey

    /** Gives the default, which may be null, when nothing is stored under the key. */
    @Suppress("UNCHECKED_CAST")
    fun <T : String?> getString(key: String, default: T): T = (prefs.getString(key, default) ?: default) as T

    /**
     * apply updates the in-memory map at once and writes to disk in the background. A null value
     * removes the entry, since SharedPreferences.Editor treats putString with null as remove.
     */
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    /**
     * Same lookup as getString but with a non-null default, so the result is never null:
     * getRawString(k, "x") returns "x" until something is stored under k.
     */
    fun getRawString(key: String, default: String): String = prefs.getString(key, default) ?: default

    /**
     * Only delegates to putString, so it has the same apply timing and the same removal on null.
     */
    fun putRawString(key: String, value: String?) = putString(key, value)

    /**
     * Returns default only when the key is absent. A stored value of another kind throws rather
     * than falling back.
     */
    fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)

    /** Removes every stored value; returns once they are written. */
    fun clearStored() = prefs.edit().clear().commit()

    /** A null value removes the entry, so the reader's default applies again. */
    fun putInt(key: String, value: Int?) {
        // Each branch opens its own editor and applies it. For example, putInt(k, 3) then
        // getInt(k, 0) gives 3, and a later putInt(k, null) makes getInt(k, 0) give 0 again.
        if (value == null) prefs.edit().remove(key).apply() else prefs.edit().putInt(key, value).apply()
    }

    /**
     * Mirrors getInt for longs. An entry written with putInt is held as an Integer, and this
     * getter throws on it rather than widening it.
     */
    fun getLong(key: String, default: Long): Long = prefs.getLong(key, default)

    fun putLong(key: String, value: Long?) {
        // Same removal rule as putInt: null deletes the entry instead of storing a value, so
        // getLong(k, 7) then returns 7.
        if (value == null) prefs.edit().remove(key).apply() else prefs.edit().putLong(key, value).apply()
    }

    /**
     * A stored false comes back as false, not as default; default shows only when the key is
     * missing.
     */
    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    /**
     * There is no null path here. To bring back a reader's default, the entry has to be removed
     * another way, for example by putString(key, null), which removes a key whatever kind its
     * value has.
     */
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    /** Objects are kept as JSON; a null value removes the entry. */
    fun putObject(key: String, value: Any?) {
        // The JSON goes through putString, so it is stored as a plain string entry. getString on
        // this key returns the JSON text, and getObject parses it back with the class the caller
        // names.
        if (value == null) prefs.edit().remove(key).apply() else putString(key, GsonHolder.gson.toJson(value))
    }

    /**
     * Returns Any?, so the caller casts the result to the class it passed. That class has to match
     * what putObject wrote for the fields to come back.
     */
    fun getObject(key: String, type: Class<*>): Any? {
        // A missing entry reads as the empty default and yields null below. A stored entry that is
        // not a string makes getString throw ClassCastException before any parsing.
        val json = getString(key, "")
        // Text that is not valid JSON for type makes Gson throw here. Nothing catches it, so the
        // exception reaches the caller.
        return if (json.isEmpty()) null else GsonHolder.gson.fromJson(json, type)
    }

    /** The value stored under the key as it is, whatever its kind. */
    fun get(key: String, type: Class<*>): Any? = prefs.all[key]?.let { type.cast(it) }
}
