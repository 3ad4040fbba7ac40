/*
 * Keeps the app's settings and the signed-in user's data as key-value entries, using the typed get
 * and put methods inherited from PreferenceStore, with one accessor pair per key and Gson turning
 * lists, maps and model objects into JSON text. Several profile values are also mirrored in
 * @JvmField fields. Their setters write the field and the store together, and some getters return
 * the field when it is non-empty or non-zero and read the store otherwise. setUserId feeds the
 * numeric id into setCacheTime, which in turn sets UserSession.userId, so identity changes reach
 * the session through that path. Per-id entries append an id or name to a key prefix. One lazily
 * built instance is shared through getInstance and current, and clear wipes the store and then
 * resets every field.
 */
package app.preferences

import android.location.Location
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.ChatMethod
import ir.melvono.baham.enums.ComeBackItems
import ir.melvono.baham.enums.DownloadManagerType
import ir.melvono.baham.enums.HelpType
import ir.melvono.baham.enums.mSupporterType
import ir.melvono.baham.model.AmazingOffer
import ir.melvono.baham.model.AppInfo
import ir.melvono.baham.model.CityItem
import ir.melvono.baham.model.GiftPocketRequest
import ir.melvono.baham.model.ProxyInfo
import ir.melvono.baham.model.SentryConfigModel
import ir.melvono.baham.model.User
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.MarketFlavorType
import ir.melvono.baham.ui.game.enums.WizardState
import ir.melvono.baham.ui.game.models.QuizInfoPack
import app.api.GsonHolder
import app.helpers.UserSession
import ir.melvono.baham.util.Application

/**
 * Holds no storage of its own beyond the mirror fields. Each accessor below goes through
 * PreferenceStore's typed get and put methods, keyed either by a key function or by a literal name
 * such as "AutoDarkMode".
 */
class AppPreferences : PreferenceStore() {

    /**
     * In-memory copy of the value setCacheTime stores. getCacheTime trusts it only when it is
     * above 0, so 0 means "read the store". setUserId routes the numeric user id here as well.
     */
    @JvmField var cachedTime: Long = 0L
    /**
     * Mirror used by getUserId. Only setUserIdNumber fills it, so a 0 here makes getUserId fall
     * back to the stored id.
     */
    @JvmField var cachedUserIdNumber: Int = 0
    /**
     * Mirror of the count setAttemptCount stores. getAttemptCount reads the store directly rather
     * than this field.
     */
    @JvmField var cachedAttemptCount: Int = 0
    @JvmField var cachedUnreadChats: Int = 0
    /**
     * Set together with the stored offer by setAmazingOffer and cleared by clear. getAmazingOffer
     * reads the stored object, not this field.
     */
    @JvmField var cachedAmazingOffer: AmazingOffer? = null
    /**
     * The nullable string mirrors start as "". Getters that test with isNullOrEmpty treat null and
     * "" alike and fall back to the store.
     */
    @JvmField var cachedProfileImage: String? = ""
    @JvmField var cachedDeviceLabel: String? = ""
    @JvmField var cachedDisplayName: String? = ""
    @JvmField var cachedBirthday: String = ""
    @JvmField var cachedAddress: String = ""
    /**
     * Text form of the last value given to setUserId, with null mapped to "0". It keeps the text
     * even when that text does not parse as a number.
     */
    @JvmField var cachedUserId: String = "0"
    @JvmField var cachedCountryName: String = ""
    /**
     * getPhoneNumber returns this value exactly as set, while a value read from the store has its
     * leading zeros removed first.
     */
    @JvmField var cachedPhoneNumber: String = ""
    @JvmField var cachedStreamUrl: String = ""
    @JvmField var cachedNote: String = ""
    @JvmField var cachedTitle: String = ""
    @JvmField var cachedLabel: String = ""
    @JvmField var cachedCaption: String = ""
    @JvmField var cachedCategory: String? = ""
    /**
     * Starts as "1", the same default getDefaultTab uses when nothing is stored.
     */
    @JvmField var cachedDefaultTab: String? = "1"
    @JvmField var cachedStatusText: String? = ""

    /** On logout: every stored value goes, and the in-memory copies return to their first values. */
    fun clear() {
        // The fields are reset after the stored values because the cached getters prefer a
        // non-empty field. Without the resets they would keep returning the previous user's data
        // from memory even though the store is empty.
        clearStored()
        // Assigned directly rather than through setCacheTime, so UserSession.userId is not touched
        // here, unlike in clearSession.
        cachedTime = 0L
        cachedUserIdNumber = 0
        cachedAttemptCount = 0
        cachedUnreadChats = 0
        cachedAmazingOffer = null
        cachedProfileImage = ""
        cachedDeviceLabel = ""
        cachedDisplayName = ""
        cachedBirthday = ""
        cachedAddress = ""
        cachedUserId = "0"
        cachedCountryName = ""
        cachedPhoneNumber = ""
        cachedStreamUrl = ""
        cachedNote = ""
        cachedTitle = ""
        cachedLabel = ""
        cachedCaption = ""
        cachedCategory = ""
        cachedDefaultTab = "1"
        cachedStatusText = ""
    }

    fun getUserToken(): String = getString(keyUserToken(), "")

    fun getUnreadCount(): Int = getInt(keyUnreadCount(), 0)

    /**
     * Nothing stored reads as "", for which Gson returns null. The !! then throws, and the catch
     * turns that, like malformed JSON, into an empty list. The ids come from the JSON array
     * setStoredIds writes.
     */
    fun getStoredIds(): List<Long> = try {
        GsonHolder.gson.fromJson<List<Long>>(
            getString(keyStoredIds(), ""),
            object : TypeToken<ArrayList<Long>>() {}.type
        )!!
    } catch (e: Exception) {
        emptyList()
    }

    fun setLoggedIn(value: Boolean) = putBoolean(keyLoggedIn(), value)

    fun setLanguageCode(value: String) = putString(keyLanguageCode(), value)

    fun setRegionCode(value: String?) = putString(keyRegionCode(), value)

    fun getPhoneCode(): String = getString(keyPhoneCode(), "0")

    fun getThemeName(): String = getString(keyThemeName(), "")

    /**
     * Prefers the in-memory value. After a restart cachedTime is 0, so a stored 12345 is read from
     * the store on every call, since this getter does not copy it back into the field.
     */
    fun getCacheTime(): Long {
        val time = cachedTime
        if (time > 0L) {
            return time
        }
        return getLong(keyCacheTime(), 0L)
    }

    /**
     * Writes the same key as setUserId. Unlike it, this also fills cachedUserIdNumber and leaves
     * the cache time and UserSession untouched.
     */
    fun setUserIdNumber(id: Int) {
        cachedUserIdNumber = id
        putInt(keyUserId(), id)
    }

    fun setNickname(value: String) = putString(keyNickname(), value)

    fun setAvatar(value: String?) = putString(keyAvatar(), value)

    /**
     * With nothing stored the default is the current clock, so an unset value reads as now and
     * differs on each call.
     */
    fun getLastSeenTime(): Long = getLong(keyLastSeenTime(), System.currentTimeMillis())

    /**
     * A non-empty cached number wins. Otherwise the stored number has all its leading zeros
     * stripped, for example "00912" becomes "912" and "000" becomes "".
     */
    fun getPhoneNumber(): String {
        if (cachedPhoneNumber.isNotEmpty()) {
            return cachedPhoneNumber
        }
        var number = getString(keyPhoneNumber(), "")
        // Stored numbers may carry leading zeros; strip them all
        while (number.startsWith("0")) {
            number = number.substring(1)
        }
        return number
    }

    /**
     * Both null and "" in the field fall back to the stored name.
     */
    fun getDisplayName(): String? {
        val name: CharSequence? = cachedDisplayName
        if (!name.isNullOrEmpty()) {
            return cachedDisplayName
        }
        return getString(keyDisplayName(), "")
    }

    /**
     * Example: "42" sets cachedUserId to "42", stores 42 and passes 42 to setCacheTime, so
     * UserSession.userId becomes "42". For "abc", toInt throws, the catch leaves id at 0 and 0 is
     * stored, while cachedUserId keeps "abc". For null, 0 is stored and the field becomes "0".
     */
    fun setUserId(value: String?) {
        cachedUserId = value ?: "0"
        val key = keyUserId()
        var id = 0
        if (value != null) {
            try {
                id = value.toInt()
            } catch (e: Exception) {
            }
        }
        // Same key setUserIdNumber writes, but cachedUserIdNumber is not updated here. getUserId
        // therefore keeps returning a non-zero field value left by an earlier setUserIdNumber
        // call.
        putInt(key, id)
        // UserSession reads the id (and isSubscribed) from the cache time, as sign-up stores it.
        setCacheTime(id.toLong())
    }

    fun setSessionCount(count: Int) = putInt(keySessionCount(), count)

    fun setScore(score: Int?) = putInt(keyScore(), score)

    fun getRegistrationId(): String = getString(keyRegistrationId(), "")

    fun getCountryName(): String {
        if (cachedCountryName.isNotEmpty()) {
            return cachedCountryName
        }
        return getString(keyCountryName(), "")
    }

    fun getBirthday(): String {
        if (cachedBirthday.isNotEmpty()) {
            return cachedBirthday
        }
        return getString(keyBirthday(), "")
    }

    /**
     * getComeBackItem parses this text back with valueOf, so it has to match an entry name exactly
     * or that read throws.
     */
    fun setComeBackItem(value: ComeBackItems) = putString(keyComeBackItem(), value.toString())

    fun setPushToken(value: String) = putString(keyPushToken(), value)

    fun setFcmToken(value: String) = putString(keyFcmToken(), value)

    fun getLanguage(): String = getString(keyLanguage(), "")

    /**
     * Example: a stored country code "+44" becomes "44" and a stored number "07700" becomes
     * "7700", giving "+447700".
     */
    fun getFullPhone(): String = String.format("+%s%s", getCountryCode(), getPhoneNumber())

    fun getProfileImage(): String? {
        val image: CharSequence? = cachedProfileImage
        if (!image.isNullOrEmpty()) {
            return cachedProfileImage
        }
        return getString(keyProfileImage(), "")
    }

    /**
     * Serialized as a JSON array, which getFavorites reads back as a list of strings.
     */
    fun setFavorites(value: ArrayList<*>) = putString(keyFavorites(), GsonHolder.gson.toJson(value))

    fun setSecretKey(value: String) = putString(keySecretKey(), value)

    fun setServerKey(value: String) = putString(keyServerKey(), value)

    /**
     * Goes through the setters, so each cached field and its stored value are emptied together,
     * and setCacheTime(0) sets UserSession.userId to "0". Unlike clear, every other stored value
     * stays.
     */
    fun clearSession() {
        setCacheTime(0L)
        setProfileImage("")
        setDeviceLabel("")
        setDisplayName("")
        setBirthday("")
        setAddress("")
        setLoggedIn(false)
    }

    fun getLoginType(): String = getString(keyLoginType(), "")

    fun getBio(): String = getString(keyBio(), "")

    fun getAddress(): String {
        if (cachedAddress.isNotEmpty()) {
            return cachedAddress
        }
        return getString(keyAddress(), "")
    }

    fun setStatus(value: String) = putString(keyStatus(), value)

    fun setRole(role: Int) = putInt(keyRole(), role)

    fun setAppVersion(value: String) = putString(keyAppVersion(), value)

    fun getGroupCount(): Int = getInt(keyGroupCount(), 0)

    fun getSearchFilter(): String = getString(keySearchFilter(), "")

    /**
     * Per-id values share one key prefix with the id appended, as do the other id-taking getters
     * and setters here. This setting is text, reading "false" when unset.
     */
    fun getChatSetting(id: Long): String = getString(keyChatSetting() + id, "false")

    fun getStatusText(): String = getString(keyStatusText(), "")

    fun setCountryCode(value: String) = putString(keyCountryCode(), value)

    fun setCityId(value: String?) = putString(keyCityId(), value)

    fun setGiftCount(count: Int) = putInt(keyGiftCount(), count)

    fun getUserNote(id: Long): String = getString(keyUserNote() + id, "0")

    fun getCoverUrl(): String = getString(keyCoverUrl(), "")

    fun getHiddenFlag(id: Long): String = getString(keyHiddenFlag() + id, "false")

    fun getLastPing(): String = getString(keyLastPing(), "0")

    fun setBackupKey(value: String?) = putString(keyBackupKey(), value)

    fun setCityName(value: String?) = putString(keyCityName(), value)

    fun setSearchQuery(value: String) = putString(keySearchQuery(), value)

    fun getMessageCount(id: Long): String = getString(keyMessageCount() + id, "0")

    /** The user's access to a channel, by channel id; only 1 lets the user send content to it. */
    fun getChannelAccess(id: Long): Int = getInt(keyChannelAccess() + id, 0)

    fun getVideoQuality(): String = getString(keyVideoQuality(), "")

    fun getReferrer(): String = getString(keyReferrer(), "")

    fun getPoints(): Int = getInt(keyPoints(), 0)

    fun setEmailAddress(value: String?) = putString(keyEmailAddress(), value)

    fun setCityProvince(value: String?) = putString(keyCityProvince(), value)

    fun setLoginCount(count: Int) = putInt(keyLoginCount(), count)

    fun isAutoPlay(): Boolean = getBoolean(keyAutoPlay(), true)

    fun getStoreUrl(): String = getString(keyStoreUrl(), "")

    fun getRewardCode(): String = getString(keyRewardCode(), "")

    fun getBadgeCount(): Int? = getInt(keyBadgeCount(), 0)

    fun setSupportCode(value: String) = putString(keySupportCode(), value)

    fun setCurrentRoom(value: String?) = putString(keyCurrentRoom(), value)

    fun setCountryTag(value: String) = putString(keyCountryTag(), value)

    /**
     * Reads the stored object through getObject; cachedAmazingOffer is not consulted.
     */
    fun getAmazingOffer(): AmazingOffer? =
        getObject(keyAmazingOffer(), AmazingOffer::class.java) as AmazingOffer?

    fun getGiftUrl(): String = getString(keyGiftUrl(), "")

    fun getBannerUrl(): String = getString(keyBannerUrl(), "")

    fun getLatestVersion(): String = getString(keyLatestVersion(), "0")

    /**
     * Stored as text; getSupportCodeNumber parses it back.
     */
    fun setSupportCodeNumber(code: Int) = setSupportCode(code.toString())

    /**
     * A null location passes null for both coordinates. getLocation reads the same two keys back
     * as text.
     */
    fun setLocation(location: Location?) {
        putObject(keyLatitude(), location?.latitude)
        putObject(keyLongitude(), location?.longitude)
    }

    fun setMapKey(value: String) = putString(keyMapKey(), value)

    fun getLastSeenAt(): Long? = getLong(keyLastSeenAt(), 0L)

    fun getTimezone(): String = getString(keyTimezone(), "0")

    fun getBadgeIcon(): String = getString(keyBadgeIcon(), "")

    fun getFileHash(): String = getString(keyFileHash(), "")

    fun setCategories(value: String?) = putString(keyCategories(), value)

    /**
     * Keeps cachedDeviceLabel in step with the store.
     */
    fun setDeviceLabel(value: String?) {
        cachedDeviceLabel = value
        putString(keyDeviceLabel(), value)
    }

    fun setSupportEmail(value: String) = putString(keySupportEmail(), value)

    fun getChatRequestCount(): Int? = getInt(keyChatRequestCount(), 1)

    fun getDeviceToken(): String = getString(keyDeviceToken(), "0")

    fun getProxy(): ProxyInfo? = getObject(keyProxy(), ProxyInfo::class.java) as ProxyInfo?

    fun getConfigVersion(): String = getString(keyConfigVersion(), "")

    fun setPollId(value: String) = putString(keyPollId(), value)

    fun setVibrateEnabled(enabled: Boolean) = putBoolean(keyVibrateEnabled(), enabled)

    fun setStreamUrl(value: String) {
        cachedStreamUrl = value
        putString(keyStreamUrl(), value)
    }

    fun getCookie(): String = getString(keyCookie(), "")

    fun getCoinBalance(): Int = getInt(keyCoinBalance(), 0)

    fun getPrimaryColor(): String = getRawString(keyPrimaryColor(), "0")

    fun getMaxSize(): Int = getInt(keyMaxSize(), 1)

    /**
     * Stores the type's text. getDownloadManager compares the stored text with Custom's type.
     */
    fun setDownloadManager(value: DownloadManagerType) = putString(keyDownloadManager(), value.type)

    fun setCountForDate(id: Long, count: Int) = putInt(keyCountForDate() + id, count)

    /**
     * Uses a key separate from setUnreadCount's. getUnreadChats reads the store, not the field.
     */
    fun setUnreadChats(count: Int) {
        cachedUnreadChats = count
        putInt(keyUnreadChats(), count)
    }

    /**
     * Unset reads as the current time.
     */
    fun getWaitTime(): Long = getLong(keyWaitTime(), System.currentTimeMillis())

    fun getGiftPocket(): GiftPocketRequest? =
        getObject(keyGiftPocket(), GiftPocketRequest::class.java) as GiftPocketRequest?

    fun getSyncInterval(): Long = getLong(keySyncInterval(), 0L)

    fun setUserToken(value: String) = putString(keyUserToken(), value)

    fun setGroupLimit(limit: Int?) = putInt(keyGroupLimit(), limit)

    fun setApiUrl(value: String) = putString(keyApiUrl(), value)

    fun getScreenName(): String = getString(keyScreenName(), "")

    fun getUpdateUrl(): String = getString(keyUpdateUrl(), "0")

    fun getStartTime(): Long = getLong(keyStartTime(), 0L)

    fun isLoggedIn(): Boolean = getBoolean(keyLoggedIn(), false)

    fun setHostName(value: String?) = putString(keyHostName(), value)

    fun setUnreadCount(count: Int) = putInt(keyUnreadCount(), count)

    fun setAccountKey(value: String?) = putString(keyAccountKey(), value)

    fun getAuthKey(): String = getString(keyAuthKey(), "")

    fun getPreferredLanguage(): String = getString(keyPreferredLanguage(), "0")

    fun getAppMode(): String = getString(keyAppMode(), "0")

    /**
     * True once the field or the stored cache time is positive. Because setUserId feeds the id
     * into the cache time, any numeric id above 0 makes this true.
     */
    fun isTimeCached(): Boolean = getCacheTime() > 0L

    fun setPhoneCode(value: String?) = putString(keyPhoneCode(), value)

    fun setThemeName(value: String) = putString(keyThemeName(), value)

    /**
     * Writes the JSON array that getStoredIds parses.
     */
    fun setStoredIds(value: List<*>) = putString(keyStoredIds(), GsonHolder.gson.toJson(value))

    fun getAdsAllowed(): String = getString(keyAdsAllowed(), "false")

    fun getSearchMode(): String = getString(keySearchMode(), "")

    /**
     * The key ends in the type's text, or "null" for a null type. setHelpCount takes a String
     * type, so a writer must pass the same text as HelpType's toString to reach this entry.
     */
    fun getHelpCount(type: HelpType?): Int = getInt(keyHelpCount() + type, 70)

    fun getPlayCount(): Int = getInt(keyPlayCount(), 0)

    fun setLastSeenTime(time: Long) = putLong(keyLastSeenTime(), time)

    fun setPhoneNumber(value: String) {
        cachedPhoneNumber = value
        putString(keyPhoneNumber(), value)
    }

    /**
     * The order is field, then store, then UserSession.userId as text. For example, after
     * setCacheTime(0), getCacheTime reads the stored 0 and isTimeCached is false.
     */
    fun setCacheTime(time: Long) {
        cachedTime = time
        putLong(keyCacheTime(), time)
        UserSession.userId = time.toString()
    }

    fun getPolicyVersion(): String = getString(keyPolicyVersion(), "0")

    fun getDisplayNumber(): String = getString(keyDisplayNumber(), "")

    fun getQuizMode(): Int = getInt(keyQuizMode(), 0)

    /**
     * Stores "" in all three entries, so getCityItem returns null afterwards.
     */
    fun clearCity() {
        setCityId("")
        setCityName("")
        setCityProvince("")
    }

    fun setRegistrationId(value: String) = putString(keyRegistrationId(), value)

    fun setCountryName(value: String) {
        cachedCountryName = value
        putString(keyCountryName(), value)
    }

    fun setDisplayName(value: String?) {
        cachedDisplayName = value
        putString(keyDisplayName(), value)
    }

    fun getMaxAttempts(): Int? = getInt(keyMaxAttempts(), 2)

    /**
     * Stored as 1 or 0 by setDarkMode. With nothing stored, the default 1 makes dark mode on.
     */
    fun isDarkMode(): Boolean = getInt(keyDarkMode(), 1) == 1
    /**
     * Literal key name shared with setAutoDarkMode; the two strings have to stay equal.
     */
    fun isAutoDarkMode(): Boolean = getBoolean("AutoDarkMode", false)
    fun setAutoDarkMode(enabled: Boolean) = putBoolean("AutoDarkMode", enabled)

    /**
     * One entry per quiz key, written by setQuizInfo under the same prefix. A null key yields the
     * suffix "null".
     */
    fun getQuizInfo(quizKey: String?): QuizInfoPack? =
        getObject(keyQuizInfo() + quizKey, QuizInfoPack::class.java) as QuizInfoPack?

    fun setCityItem(item: CityItem?) {
        setCityId(item?.id)
        setCityName(item?.city)
        setCityProvince(item?.province)
    }

    fun setLanguage(value: String) = putString(keyLanguage(), value)

    fun setBio(value: String?) = putString(keyBio(), value)

    fun setBirthday(value: String) {
        cachedBirthday = value
        putString(keyBirthday(), value)
    }

    fun getLocale(): String = getString(keyLocale(), "true")

    fun getFrameUrl(): String = getString(keyFrameUrl(), "")

    fun getReferralCode(): String = getString(keyReferralCode(), "")

    fun setGroupCount(count: Int) = putInt(keyGroupCount(), count)

    fun setLoginType(value: String) = putString(keyLoginType(), value)

    fun setChatSetting(id: Long, value: String?) = putString(keyChatSetting() + id, value)

    fun setProfileImage(value: String?) {
        cachedProfileImage = value
        putString(keyProfileImage(), value)
    }

    fun getEncryptedKey(): String = getString(keyEncryptedKey(), "false")

    fun getSignature(): String = getString(keySignature(), "")

    fun getRetryDelay(): String = getString(keyRetryDelay(), "0")

    fun setUserNote(id: Long, value: String) = putString(keyUserNote() + id, value)

    fun setSearchFilter(value: String) = putString(keySearchFilter(), value)

    fun setHiddenFlag(id: Long, value: String?) = putString(keyHiddenFlag() + id, value)

    fun setAddress(value: String) {
        cachedAddress = value
        putString(keyAddress(), value)
    }

    fun getPinnedTitleValue(): String = getString(keyPinnedTitle(), "")

    fun getHomeLogo(): AppInfo.HomeLogo? =
        getObject(keyHomeLogo(), AppInfo.HomeLogo::class.java) as AppInfo.HomeLogo?

    fun getSecretQuestion(): String = getString(keySecretQuestion(), "")

    fun setMessageCount(id: Long, value: String) = putString(keyMessageCount() + id, value)

    fun setCoverUrl(value: String) = putString(keyCoverUrl(), value)

    fun setReferrer(value: String) = putString(keyReferrer(), value)

    fun setStatusText(value: String?) {
        cachedStatusText = value
        putString(keyStatusText(), value)
    }

    /**
     * Returns null, not "", when no id is stored.
     */
    fun getDeviceId(): String? = getString(keyDeviceId(), null)

    fun getUserRank(): Int = getInt(keyUserRank(), 0)

    fun getDefaultTab(): String = getString(keyDefaultTab(), "1")

    fun setAutoPlay(enabled: Boolean) = putBoolean(keyAutoPlay(), enabled)

    fun setVideoQuality(value: String) = putString(keyVideoQuality(), value)

    fun setRewardCode(value: String) = putString(keyRewardCode(), value)

    fun setLastPing(value: String) = putString(keyLastPing(), value)

    fun getMinAge(): Int? = getInt(keyMinAge(), 22)

    fun getCategory(): String = getString(keyCategory(), "0")

    /**
     * Reads the JSON map setAllowedReactions wrote under the same "AllowReactions-type-id" key,
     * where each map key is the reaction's position in the list.
     */
    fun getAllowedReactions(type: AreaType?, id: String?): ArrayList<String?> {
        var list: ArrayList<String?>?
        try {
            val json = getString("AllowReactions-$type-$id", "")
            val map: HashMap<Int, String> = GsonHolder.gson.fromJson(
                json,
                TypeToken.getParameterized(HashMap::class.java, Int::class.javaObjectType, String::class.java).type
            )
            // Map keys are the positions of the reactions in the list
            val reactions = arrayOfNulls<String>(map.size)
            // Example: {"0":"like","1":"love"} gives an array of 2 filled to [like, love]. With
            // {"0":"a","2":"b"}, index 2 is past the end and throws. That case, malformed JSON and
            // nothing stored all reach the catch and return an empty list.
            for ((index, reaction) in map) {
                reactions[index] = reaction
            }
            list = ArrayList(reactions.toList())
        } catch (e: Exception) {
            e.printStackTrace()
            list = null
        }
        return list ?: ArrayList()
    }

    fun setWelcomeMessage(value: String?) = putString(keyWelcomeMessage(), value)

    fun setStoreUrl(value: String) = putString(keyStoreUrl(), value)

    fun setBannerUrl(value: String) = putString(keyBannerUrl(), value)

    fun setPoints(points: Int) = putInt(keyPoints(), points)

    fun getIdentity(): String = getString(keyIdentity(), "false")

    fun getPaymentUrl(): String = getString(keyPaymentUrl(), "")

    fun getChatCount(chatId: String): String = getString(keyChatCount() + chatId, "0")

    /**
     * Updates the in-memory offer and the stored one together.
     */
    fun setAmazingOffer(offer: AmazingOffer?) {
        cachedAmazingOffer = offer
        putObject(keyAmazingOffer(), offer)
    }

    /**
     * Literal key names, not key functions.
     */
    fun setLastPoll(value: String?) = putString("LastPoll", value)

    fun setRating(value: String?) = putString("Rating", value)

    fun setGiftUrl(value: String) = putString(keyGiftUrl(), value)

    fun setBadgeIcon(value: String) = putString(keyBadgeIcon(), value)

    fun setBadgeCount(count: Int?) = putInt(keyMinAge(), count)

    fun getVerifiedFlag(): String = getString(keyVerifiedFlag(), "true")

    fun getAttemptCount(): Int = getInt(keyAttemptCount(), 0)

    fun getSecondaryEmail(): String = getString(keySecondaryEmail(), "")

    fun setLastSeenAt(time: Long?) = putLong(keyLastSeenAt(), time)

    fun setTimezone(value: String) = putString(keyTimezone(), value)

    fun setProxy(info: ProxyInfo?) = putObject(keyProxy(), info)

    fun setLatestVersion(value: String) = putString(keyLatestVersion(), value)

    /**
     * Defaults to the text "daily" rather than a number.
     */
    fun getSyncFrequency(): String = getString(keySyncFrequency(), "daily")

    fun getRetryLimit(): Int = getInt(keyRetryLimit(), 0)

    fun getMatchScore(): String = getString(keyMatchScore(), "0")

    fun setChatRequestCount(count: Int?) = putInt(keyChatRequestCount(), count)

    fun setDeviceToken(value: String?) = putString(keyDeviceToken(), value)

    fun setPrimaryColor(value: String?) = putRawString(keyPrimaryColor(), value)

    fun setFileHash(value: String) = putString(keyFileHash(), value)

    fun getBaseUrl(): String = getString(keyBaseUrl(), "")

    fun getBuildNumber(): String = getString(keyBuildNumber(), "0")

    fun getSentryConfig(): SentryConfigModel? =
        getObject(keySentryConfig(), SentryConfigModel::class.java) as SentryConfigModel?

    fun setCookie(value: String) = putString(keyCookie(), value)

    fun setCoinBalance(balance: Int) = putInt(keyCoinBalance(), balance)

    fun setSyncInterval(interval: Long) = putLong(keySyncInterval(), interval)

    fun setConfigVersion(value: String) = putString(keyConfigVersion(), value)

    fun getClientId(): String = getString(keyClientId(), "")

    fun getUserAgent(): String = getString(keyUserAgent(), "")

    fun getSubscriptionStatus(): String = getString(keySubscriptionStatus(), "0")

    fun setWaitTime(time: Long) = putLong(keyWaitTime(), time)

    fun setGiftPocket(request: GiftPocketRequest?) = putObject(keyGiftPocket(), request)

    fun setStartTime(time: Long) = putLong(keyStartTime(), time)

    fun setMaxSize(size: Int) = putInt(keyMaxSize(), size)

    fun getDomainName(): String = getString(keyDomainName(), "")

    fun getMinVersion(): String = getString(keyMinVersion(), "0")

    /**
     * Unlike getStoredIds there is no !!, so nothing stored gives Gson's null, which is returned
     * as null. Any exception while parsing also yields null.
     */
    fun getHistoryList(): ArrayList<User>? = try {
        GsonHolder.gson.fromJson<ArrayList<User>>(
            getString(keyHistoryList(), ""),
            object : TypeToken<ArrayList<User>>() {}.type
        )
    } catch (e: Exception) {
        null
    }

    fun setScreenName(value: String) = putString(keyTimezone(), value)

    fun setUpdateUrl(value: String?) = putString(keyUpdateUrl(), value)

    /**
     * value.toString() turns null into the text "null". After setAppMode(null), getAppMode
     * therefore returns "null" rather than its default "0".
     */
    fun setAppMode(value: String?) = putString(keyAppMode(), value.toString())

    // Rotates the come-back screen: chat room, then quiz, then hot videos
    fun advanceComeBackItem() {
        // Trace: Quiz goes to HotVideos. ChatRoom goes to Quiz when quiz mode is 1, else to
        // HotVideos. Anything else goes to ChatRoom when chat room mode is 1, then to Quiz, then
        // to HotVideos. With both modes 0 it stays on HotVideos.
        val next = when (getComeBackItem()) {
            ComeBackItems.ChatRoom ->
                if (getQuizMode() == 1) ComeBackItems.Quiz else ComeBackItems.HotVideos
            ComeBackItems.Quiz -> ComeBackItems.HotVideos
            else ->
                if (getChatRoomMode() == 1) ComeBackItems.ChatRoom
                else if (getQuizMode() == 1) ComeBackItems.Quiz
                else ComeBackItems.HotVideos
        }
        setComeBackItem(next)
    }

    fun getStatusCode(): String = getString(keyStatusCode(), "0")

    fun getSubtitle(): String = getString(keySubtitle(), "0")

    fun getFilterCount(): Int = getInt(keyFilterCount(), 0)

    fun setAuthKey(value: String?) = putString(keyAuthKey(), value)

    fun setPreferredLanguage(value: String?) = putString(keyPreferredLanguage(), value)

    /**
     * Example: " 12 " stores 12. Text that is not a number, or null, reaches putInt as null. The
     * key is the prefix plus type exactly as given.
     */
    fun setHelpCount(type: String?, value: String?) = putInt(keyHelpCount() + type, value?.trim()?.toIntOrNull())

    fun getSupportPhone(): String = getString(keySupportPhone(), "")

    fun getLastReadTime(chatId: String): Long = getLong(keyLastReadTime() + chatId, 0L)

    fun isPinned(): Boolean = getBoolean(keyPinned(), false)

    fun setAdsAllowed(value: String?) = putString(keyAdsAllowed(), value)

    fun setSearchMode(value: String) = putString(keySearchMode(), value)

    fun setChatRoomMode(mode: Int) = putInt(keyChatRoomMode(), mode)

    fun getHistoryCount(id: Long): Int = getInt(keyHistoryCount() + id, 0)

    /**
     * Any exception thrown by the read is swallowed and 0 is returned.
     */
    fun getSeenTime(): Long {
        var time = 0L
        try {
            time = getLong(keySeenTime(), 0L)
        } catch (e: Exception) {
        }
        return time
    }

    fun isHidden(): Boolean = getBoolean(keyHidden(), false)

    fun setClusterKey(value: String?) = putString(keyPolicyVersion(), value)

    fun setDisplayNumber(value: String) = putString(keyDisplayNumber(), value)

    fun setQuizInfo(quizKey: String?, pack: QuizInfoPack?) = putObject(keyQuizInfo() + quizKey, pack)

    fun getPhotoUrl(): String = getString(keyPhotoUrl(), "")

    fun getTimeoutValue(): String = getString(keyTimeoutValue(), "0")

    fun isSoundEnabled(): Boolean = getBoolean(keySoundEnabled(), false)

    fun setRankValue(count: Int?) = putInt(keyMaxAttempts(), count)

    fun setDarkMode(enabled: Boolean) = putInt(keyDarkMode(), if (enabled) 1 else 0)

    /**
     * As in setAppMode, a null value is stored as the text "null".
     */
    fun setReferralCode(value: String?) = putString(keyReferralCode(), value.toString())

    fun getUploadCount(): Int = getInt(keyUploadCount(), 1)

    fun getExtraInfo(): String = getString(keyExtraInfo(), "")

    fun isPreviewEnabled(): Boolean = getBoolean(keyPreviewEnabled(), false)

    fun setMaxCount(value: String?) = putString(keyPinnedTitle(), value)

    fun setFrameUrl(value: String) = putString(keyFrameUrl(), value)

    fun setRetryDelay(value: String?) = putString(keyRetryDelay(), value.toString())

    /**
     * valueOf throws IllegalArgumentException when the stored text names no ChatMethod entry. With
     * nothing stored it yields XMPP.
     */
    fun getChatMethod(): ChatMethod =
        ChatMethod.valueOf(getString(keyChatMethod(), ChatMethod.XMPP.toString()))

    fun getCodeVerifier(): String = getString(keyCodeVerifier(), "")

    fun getRegionCode(): String = getString(keyRegionCode(), "0")

    fun setDeviceId(value: String?) = putString(keyDeviceId(), value)

    fun setSignature(value: String) = putString(keySignature(), value)

    fun setSecretQuestion(value: String?) = putString(keySecretQuestion(), value.toString())

    fun getChatRoomMode(): Int = getInt(keyChatRoomMode(), 0)

    fun getLanguageCode(): String = getString(keyLanguageCode(), "")

    fun getAvatar(): String = getString(keyAvatar(), "")

    fun setMinAge(age: Int?) = putInt(keyMinAge(), age)

    fun setHomeLogo(logo: AppInfo.HomeLogo?) {
        val key = keyHomeLogo()
        // Reads the url as CharSequence? so that isNullOrEmpty covers a null logo, a null url and
        // an empty url alike.
        val url: CharSequence? = logo?.url
        // A logo without a url is not worth keeping
        putObject(key, if (url.isNullOrEmpty()) null else logo)
    }

    fun setWizardState(value: WizardState) = putString(keyWizardState(), value.toString())

    // Reads the pending action and resets it once it has been seen as "1"
    fun consumePendingAction(): String {
        // Trace: a stored "1" is replaced by "0" and "1" is returned, so the next call returns
        // "0". Any other value is returned and left as it is.
        val value = getString(keyPendingAction(), "0")
        if (value == "1") {
            putString(keyPendingAction(), "0")
        }
        return value
    }

    fun getNickname(): String = getString(keyNickname(), "")

    fun getScore(): Int? = getInt(keyScore(), 0)

    fun setIdentity(value: String?) = putString(keyLocale(), value)

    fun setUserRank(rank: Int) = putInt(keyUserRank(), rank)

    /**
     * getDefaultTab reads the store, not cachedDefaultTab.
     */
    fun setDefaultTab(value: String?) {
        cachedDefaultTab = value
        putString(keyDefaultTab(), value)
    }

    fun getChannelName(): String = getString(keyChannelName(), "")

    fun getSessionCount(): Int = getInt(keySessionCount(), 90)

    fun getFcmToken(): String = getString(keyFcmToken(), "")

    fun setSyncFrequency(value: String?) = putString(keySyncFrequency(), value)

    fun setCategory(value: String?) {
        cachedCategory = value
        putString(keyCategory(), value)
    }

    /**
     * Gson writes the map keys as JSON names, and getAllowedReactions parses them as Int
     * positions. The keys must therefore run from 0 up to the map size minus 1.
     */
    fun setAllowedReactions(map: HashMap<*, *>?, type: AreaType?, id: String?) =
        putString("AllowReactions-$type-$id", GsonHolder.gson.toJson(map))

    /**
     * A non-zero field wins. Only setUserIdNumber fills it, while setUserId writes the same stored
     * key.
     */
    fun getUserId(): Int {
        val id = cachedUserIdNumber
        if (id != 0) {
            return id
        }
        return getInt(keyUserId(), 0)
    }

    fun getPushToken(): String = getString(keyPushToken(), "")

    fun getServerKey(): String = getString(keyServerKey(), "")

    fun setBaseUrl(value: String?) = putString(keyBaseUrl(), value)

    fun setPaymentUrl(value: String) = putString(keyPaymentUrl(), value)

    fun setChatCount(chatId: String, value: String) = putString(keyChatCount() + chatId, value)

    /**
     * When nothing is stored, the fallback follows the same preference as advanceComeBackItem:
     * ChatRoom if chat room mode is 1, else Quiz if quiz mode is 1, else HotVideos. Stored text
     * that names no entry makes valueOf throw.
     */
    fun getComeBackItem(): ComeBackItems {
        val fallback = if (getChatRoomMode() == 1) ComeBackItems.ChatRoom.toString()
        else if (getQuizMode() == 1) ComeBackItems.Quiz.toString()
        else ComeBackItems.HotVideos.toString()
        return ComeBackItems.valueOf(getString(keyComeBackItem(), fallback))
    }

    fun getSecretKey(): String = getString(keySecretKey(), "")

    fun getAppVersion(): String = getString(keyAppVersion(), "")

    fun setClientId(value: String) = putString(keyClientId(), value)

    fun setAttemptCount(count: Int) {
        cachedAttemptCount = count
        putInt(keyAttemptCount(), count)
    }

    fun setSecondaryEmail(value: String) = putString(keySecondaryEmail(), value)

    /**
     * Nothing stored gives Gson's null, which is replaced by an empty list. Only
     * JsonSyntaxException is caught, so other exceptions from the read propagate.
     */
    fun getFavorites(): ArrayList<String> = try {
        GsonHolder.gson.fromJson<ArrayList<String>>(
            getString(keyFavorites(), ""),
            object : TypeToken<ArrayList<String>>() {}.type
        ) ?: ArrayList()
    } catch (e: JsonSyntaxException) {
        ArrayList()
    }

    fun getRole(): Int = getInt(keyRole(), 0)

    fun getGiftCount(): Int = getInt(keyGiftCount(), 1)

    fun setDomainName(value: String?) = putString(keyDomainName(), value)

    fun setRetryLimit(limit: Int) = putInt(keyRetryLimit(), limit)

    fun setMatchScore(value: String?) = putString(keyMatchScore(), value)

    fun getStatus(): String = getString(keyStatus(), "")

    /**
     * Only a non-empty stored city id yields an item, built from the three entries setCityItem
     * writes.
     */
    fun getCityItem(): CityItem? {
        val cityId = getCityId()
        if (!cityId.isNullOrEmpty()) {
            return CityItem(getCityName() ?: "", cityId, getCityProvince() ?: "")
        }
        return null
    }

    fun getSearchQuery(): String = getString(keySearchQuery(), "")

    fun setStatusCode(value: String) = putString(keyStatusCode(), value)

    fun setBuildNumber(value: String?) = putString(keyBuildNumber(), value)

    fun setSentryConfig(model: SentryConfigModel?) = putObject(keySentryConfig(), model)

    /**
     * Every "+" is removed, so "+44" and "44" read the same.
     */
    fun getCountryCode(): String = getString(keyCountryCode(), "98").replace("+", "")

    fun getCityId(): String = getString(keyCityId(), "")

    fun getLoginCount(): Int = getInt(keyLoginCount(), 0)

    fun setSupportPhone(value: String) = putString(keyAuthKey(), value)

    fun setUserAgent(value: String?) = putString(keyUserAgent(), value)

    fun setSubscriptionStatus(value: String) = putString(keySubscriptionStatus(), value)

    /**
     * Only the plus sign and country code, without the phone number getFullPhone appends.
     */
    fun getFullPhonePlus(): String = "+" + getCountryCode()

    fun getCityName(): String = getString(keyCityName(), "")

    fun getCountryTag(): String = getString(keyCountryTag(), "")

    fun setHistoryCount(id: Long, count: Int) = putInt(keyHistoryCount() + id, count)

    fun setMinVersion(value: String?) = putString(keyMinVersion(), value)

    fun setHistoryList(list: ArrayList<*>?) = putObject(keyHistoryList(), list)

    fun getEmailAddress(): String? = getString(keyEmailAddress(), null)

    fun getCityProvince(): String = getString(keyCityProvince(), "")

    fun getSupporterType(): mSupporterType =
        mSupporterType.valueOf(getString(keySupporterType(), mSupporterType.NONE.toString()))

    fun setPhotoUrl(value: String) = putString(keyAdsAllowed(), value)

    fun setSubtitle(value: String?) = putString(keySubtitle(), value)

    fun setFilterCount(count: Int) = putInt(keyFilterCount(), count)

    fun getSupportCode(): String = getString(keySupportCode(), "0")

    fun getCurrentRoom(): String = getString(keyCurrentRoom(), "0")

    fun getSupportEmail(): String = getString(keySupportEmail(), "0")

    fun setUploadCount(count: Int) = putInt(keyMaxSize(), count)

    fun setLastReadTime(chatId: String, time: Long) = putLong(keyLastReadTime() + chatId, time)

    fun setHidden(hidden: Boolean) = putBoolean(keyHidden(), hidden)

    /**
     * Example: " 7 " gives 7. "", "abc" or a number too large for Int give 0.
     */
    fun getSupportCodeNumber(): Int {
        val code = getSupportCode().trim().toIntOrNull()
        if (code != null) {
            return code
        }
        return 0
    }

    /**
     * Always returns a Location. Unset coordinates read as "0" and become 0.0.
     */
    fun getLocation(): Location {
        val location = Location("")
        location.latitude = getString(keyLatitude(), "0").toDouble()
        location.longitude = getString(keyLongitude(), "0").toDouble()
        return location
    }

    fun getStreamUrl(): String {
        if (cachedStreamUrl.isNotEmpty()) {
            return cachedStreamUrl
        }
        return getString(keyStreamUrl(), "")
    }

    fun setChatMethod(value: ChatMethod) = putString(keyChatMethod(), value.toString())

    fun setSeenTime(time: Long) = putLong(keySeenTime(), time)

    fun setSoundEnabled(enabled: Boolean) = putBoolean(keySoundEnabled(), enabled)

    /**
     * The comma-separated default applies when nothing is stored; defaultCategories returns the
     * same value.
     */
    fun getCategories(): String = getString(keyCategories(), "Clip,Top,Supported,New")

    fun isVibrateEnabled(): Boolean = getBoolean(keyVibrateEnabled(), false)

    fun getUnreadChats(): Int = getInt(keyUnreadChats(), 0)

    /**
     * Same key as setChatRoomMode. getComeBackItem and advanceComeBackItem test the stored value
     * for 1.
     */
    fun setChatRoomEnabled(mode: Int) = putInt(keyChatRoomMode(), mode)

    fun setTimeoutValue(value: String?) = putString(keyTimeoutValue(), value)

    fun setPreviewEnabled(enabled: Boolean) = putBoolean(keyPreviewEnabled(), enabled)

    fun getPollId(): String = getString(keyPollId(), "")

    fun getCountForDate(id: Long): Int = getInt(keyCountForDate() + id, 0)

    /** Whether chat screens mask their message list in session recordings; off until set. */
    fun isClarityMaskEnabled(): Boolean = getBoolean("ClarityMaskEnabled", false)

    /** "0" until the stickers were synced once after install; then "1" (setStickerSyncState). */
    fun getStickerSyncVersion(): String = getRawString("StickerSyncState", "0")

    fun setStickerSyncState(value: String) = putString("StickerSyncState", value)

    /** The invite text the server set for sharing the app; empty when none is stored. */
    fun getDescription(): String = getRawString("Description", "")

    /** A private chat's notification event ("2" Disable when muted, "0" Normal), where BadgeUtils.getPvSetting reads it. */
    fun setChatValue(chatId: String, value: String) = putString("PvSetting$chatId", value)

    fun getApiUrl(): String = getString(keyApiUrl(), "")

    fun setPendingAction(value: String?) = putString(keyPendingAction(), value)

    fun setExtraInfo(value: String?) = putString(keyExtraInfo(), value)

    fun setListOffset(offset: Int) = putInt(keyListOffset(), offset)

    /**
     * With nothing stored the default is Custom's type, so Custom comes back. Any other stored
     * text yields Android.
     */
    fun getDownloadManager(): DownloadManagerType {
        val key = keyDownloadManager()
        val custom = DownloadManagerType.Custom
        if (getString(key, custom.type) == custom.type) {
            return custom
        }
        return DownloadManagerType.Android
    }

    fun getGroupLimit(): Int? = getInt(keyGroupLimit(), 0)

    fun getAccountKey(): String = getString(keyAccountKey(), "")

    fun setChannelName(value: String) = putString(keyChannelName(), value)

    fun setCodeVerifier(value: String?) = putString(keyCodeVerifier(), value)

    fun setPlayCount(count: Int) = putInt(keyPlayCount(), count)

    /** The signed-in user's name: what UserSession.userName reads, kept also as the legacy requests' "uname". */
    fun setUserName(value: String?) = setProfileImage(value).also { SecureSharedData.saveData(Application.getContext(), "uname", value) }

    fun setProfileName(value: String?) = putString(keyProfileName(), value)

    fun setConfirmed(value: Int) = putInt(keyConfirmed(), value)

    /** 1 once the account is confirmed (setConfirmed), else 0. */
    fun getActivationState(): Int = getInt(keyConfirmed(), 0)

    fun setHavePassword(value: Int) = putInt(keyHavePassword(), value)

    /** The account's password, which requests send as the session token (UserSession.userToken) and legacy requests as "upw". */
    fun setPassword(value: String?) = setAddress(value.orEmpty()).also { SecureSharedData.saveData(Application.getContext(), "upw", value) }

    fun setCityOption(value: Int) = putInt(keyCityOption(), value)

    fun setCachedCount(value: Int) = putInt(keyCachedCount(), value)

    fun setOnline(value: Boolean) = putBoolean(keyOnline(), value)

    fun setSilent(value: Boolean) = putBoolean(keySilent(), value)

    fun getRankLevel(): Int = getInt(keyRankLevel(), 0)

    fun setRetryCount(value: Int) = putInt(keyRetryCount(), value)

    /**
     * Returns null, not "", when nothing is stored.
     */
    fun getAvatarFileId(): String? = getString(keyAvatarFileId(), null)

    fun getGoldenFlag(): String = getString(keyGoldenFlag(), "0")

    fun setGolden(value: String?) = putString(keyGoldenFlag(), value)

    /** The highest message id of the others' messages, as updateMaxMessageId finds it. */
    fun setLastAction(value: String?) = putRawString("LastAction", value)

    /** The invite code given at sign-up; [callSession] stores it. */
    fun getInviteCode(): String? = getString(keyInviteCode(), null)

    /** The app lock's salt, kept apart from the invite code. */
    fun getSalt(): String? = getString(keySalt(), null)

    fun setSalt(value: String?) = putString(keySalt(), value)

    /** The last order time seen in a group, kept per group id. */
    fun getGroupLastOrder(groupId: String): Long = getLong(keyGroupLastOrder() + groupId, 0L)

    fun setGroupLastOrder(groupId: String, value: Long) = putLong(keyGroupLastOrder() + groupId, value)

    /**
     * Shares its key with getInviteCode, so setting it changes what getInviteCode returns.
     */
    var callSession: String?
        get() = getInviteCode()
        set(value) = putString(keyInviteCode(), value)

    /** The coin balance (the one [setCoinBalance] stores) read as [totalCount] and written as [launchCount]. */
    val totalCount: Int
        get() = getInt(keyCoinBalance(), 0)

    var launchCount: Int
        get() = totalCount
        set(value) = putInt(keyCoinBalance(), value)

    /** A node id written as [videoFile] and read back as [subtitleUrl]. */
    var videoFile: String?
        get() = subtitleUrl
        set(value) = putString(keyVideoFile(), value)

    val subtitleUrl: String?
        get() = getString(keyVideoFile(), null)

    var albumPath: String?
        get() = getString(keyAlbumPath(), null)
        set(value) = putString(keyAlbumPath(), value)

    var coinValue: String?
        get() = getString(keyCoinValue(), null)
        set(value) = putString(keyCoinValue(), value)

    var playlistUrl: String?
        get() = getString(keyPlaylistUrl(), null)
        set(value) = putString(keyPlaylistUrl(), value)

    var roomName: String?
        get() = getString(keyRoomName(), null)
        set(value) = putString(keyRoomName(), value)

    var lastMessage: String?
        get() = getString(keyLastMessage(), null)
        set(value) = putString(keyLastMessage(), value)

    /** Who may send the user private messages (the login's MS_PrivateLock): the value [getPrimaryColor] reads. */
    var subjectLine: String?
        get() = getPrimaryColor()
        set(value) = setPrimaryColor(value)

    /** Who may see the user's pictures (the login's MS_PicLock): the value [getDeviceToken] reads. */
    var playlistId: String?
        get() = getDeviceToken()
        set(value) = setDeviceToken(value)

    var tokenValue: String?
        get() = getString(keyTokenValue(), null)
        set(value) = putString(keyTokenValue(), value)

    var chatColor: String?
        get() = getString(keyChatColor(), null)
        set(value) = putString(keyChatColor(), value)

    var countryFilter: String?
        get() = getString(keyCountryFilter(), null)
        set(value) = putString(keyCountryFilter(), value)

    var stickerKey: String?
        get() = getString(keyStickerKey(), null)
        set(value) = putString(keyStickerKey(), value)

    var countryFlag: String?
        get() = getString(keyCountryFlag(), null)
        set(value) = putString(keyCountryFlag(), value)

    var coverText: String?
        get() = getString(keyCoverText(), null)
        set(value) = putString(keyCoverText(), value)

    var birthdayValue: String?
        get() = getString(keyBirthdayValue(), null)
        set(value) = putString(keyBirthdayValue(), value)

    /** The newest sticker pack's id the server gave ("0" until it gives one), which the sticker menu compares with [getCurrentRoom]. */
    var pingInterval: String?
        get() = getString(keyPingInterval(), "0")
        set(value) = putString(keyPingInterval(), value)

    /**
     * Reads its own key, not the one getCountryName and setCountryName use.
     */
    val countryNameValue: String?
        get() = getString(keyCountryNameValue(), null)

    /**
     * Alias for getCategories, including its default list.
     */
    val defaultCategories: String?
        get() = getCategories()

    var lastSyncTime: Long
        get() = getLong(keyLastSyncTime(), 0L)
        set(value) = putLong(keyLastSyncTime(), value)

    var columnOrder: Int
        get() = getInt(keyColumnOrder(), 0)
        set(value) = putInt(keyColumnOrder(), value)

    var rowLimit: Int
        get() = getInt(keyRowLimit(), 0)
        set(value) = putInt(keyRowLimit(), value)

    var priority: Int
        get() = getInt(keyPriority(), 0)
        set(value) = putInt(keyPriority(), value)

    var quizEventCount: Int
        get() = getInt(keyQuizEventCount(), 0)
        set(value) = putInt(keyQuizEventCount(), value)

    val isAutoSave: Boolean
        get() = getBoolean(keyAutoSave(), false)

    var isMuted: Boolean
        get() = getBoolean(keyMuted(), false)
        set(value) = putBoolean(keyMuted(), value)

    var isChuckerMediaEnabled: Boolean
        get() = getBoolean(keyChuckerMediaEnabled(), false)
        set(value) = putBoolean(keyChuckerMediaEnabled(), value)

    /**
     * Matches the stored text to an entry name. An unknown or missing name gives null, where the
     * valueOf-based getters above would throw. Writing null passes null to putString.
     */
    var marketFlavor: MarketFlavorType?
        get() = getString(keyMarketFlavor(), null)?.let { name -> MarketFlavorType.entries.firstOrNull { it.name == name } }
        set(value) = putString(keyMarketFlavor(), value?.name)

    /** When the user may post the next story, in epoch milliseconds; null when none is stored. */
    val expiryTime: String?
        get() = getRawString("ExpiryTime", "").ifEmpty { null }

    companion object {
        /**
         * Built on first access. Kotlin's default lazy is synchronized, so every thread gets the
         * same instance.
         */
        private val sharedInstance: AppPreferences by lazy { AppPreferences() }

        @JvmStatic
        fun getInstance(): AppPreferences = current()

        fun current(): AppPreferences = sharedInstance

        /** The XMPP connection's last state, by its name. */
        const val XMPP_CONNECTION_STATE = "xmpp_connection_state"
    }

    /** The app lock's always-lock flag, as the text "true" or "false"; nothing stores it yet. */
    fun isPremium(): String = getRawString("Premium", "false")

    /** Whether the app lock applies on each visit, as the text "true" or "false"; nothing stores it yet. */
    fun getLockOnVisit(): String = getRawString("LockOnVisit", "false")

    /** Stores [value] under [key] followed by [suffix] (an id, or empty). */
    fun save(key: String, value: String?, suffix: String) = putString(key + suffix, value)
}
