/*
 * Fetches a server-side set of URLs and settings and writes them into app-wide options,
 * preferences and services. A call to execute first fetches from the server port host. It then
 * checks whether that host resolves to a private IPv4 address; if it does, it fetches again from
 * the first listed domain that resolves to a public address. The shared configApplied flag is set
 * by the first fetch that decodes, and any later execute call returns at once. The loader is a
 * lazy singleton reached through the companion, whose setters route each value to its store.
 */
package app.config2

import android.util.Log
import app.api.ApiService
import app.api.TextHolder
import app.payment.Cache
import app.chat.ChatMediaState
import app.config.ReleaseOptions
import app.paging.adapter.BaseUseCase
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import app.helpers.PushServicesManager
import app.helpers.SentryManager
import app.state.AppState
import app.ui.viewext.ifNotEmpty
import ir.melvono.baham.enums.ChatMethod
import ir.melvono.baham.model.BaseURLs
import ir.melvono.baham.model.SentryConfigModel
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2
import java.net.URL

class ServerConfigLoader private constructor() : BaseUseCase<Unit, Unit>(UseCaseStrategyType.QUEUE) {
    /**
     * Set once a fetch decodes and never reset, so each instance applies at most one round of
     * execute calls that get past the first check.
     */
    private var configApplied = false
    override suspend fun execute(params: Unit) {
        if (configApplied) return
        // The Boolean result is ignored and the fallback still runs, so a successful first fetch
        // can be overwritten by a fallback domain's values when the port host resolves to a
        // private address.
        applyServerConfig(Public_Data.getServerPort())
        applyDomainsCoroutine()
    }

    // When the server port resolves to a private address, switch to the first
    // listed domain that resolves to a public one.
    private suspend fun applyDomainsCoroutine() {

        // An unresolvable host gives false here, so no fallback is tried.
        if (!isPrivateHostSuspend(Public_Data.getServerPort())) return

        val domains = Public_Data.serverUrlList
        for (domain in domains) {
            if (isIpInRangeSuspend(domain)) {
                val canConfigure = applyServerConfig(domain)
                if (canConfigure)
                    ReleaseOptions.whoAreUUrl = domain
                break
            }
        }
    }

    private suspend fun isIpInRangeSuspend(domain: String): Boolean {
        val ipAddress = resolveDomainToIp(domain)
        // A null IP counts as neither private nor public.
        return ipAddress != null && !isPrivateAddress(ipAddress)
    }

    private suspend fun isPrivateHostSuspend(domain: String): Boolean {
        val ipAddress = resolveDomainToIp(domain)
        return ipAddress != null && isPrivateAddress(ipAddress)
    }

    private fun isPrivateAddress(ip: String): Boolean {
        val p = ip.split(".").mapNotNull { it.toIntOrNull() }
        if (p.size != 4) return false
        return p[0] == 10 ||
                (p[0] == 172 && p[1] in 16..31) || (p[0] == 192 && p[1] == 168)
    }

    private suspend fun resolveDomainToIp(domain: String): String? {
        val host = try {
            URL(domain).host
        } catch (e: Exception) {
            e.printStackTrace()
            domain
        }
        Log.d("WhoAreYou", "resolveDomainToIp ($domain) (host: $host): start")

        // The result is returned as the IP text, and callers treat null as unresolved.
        val ip = AppUtils2.partition.pingDomain(host!!).executeSuspend()
        Log.d("WhoAreYou", "resolveDomainToIp ($domain) (host: $host): $ip")
        return ip
    }

    /**
     * Applies a server URL via [apply] only when the value is valid:
     * after trimming it must be non-blank and no longer than 512 characters.
     * Invalid values are logged and ignored.
     */
    private fun applyServerUrl(name: String, value: String?, apply: (String) -> Unit) {
        val url = value?.trim().orEmpty()
        if (url.isBlank() || url.length > MAX_URL_LENGTH) {
            Log.d("WhoAreYou", "ignored config '$name' (length=${url.length})")
            return
        }
        apply(url)
    }

    private suspend fun applyServerConfig(url: String): Boolean {

        // A failed request, a null holder or value, or a cast of the wrong type returns false
        // before any option or the flag is touched.
        val baseUrls = try {
            (ApiService.getWebsitData(url).executeSuspend() as TextHolder?)?.value as BaseURLs? ?: return false
        } catch (e: Exception) {
            return false
        }
        // The flag is set before any value is written, so if a later step throws, execute will not
        // retry.
        configApplied = true
        //appUrls
        applyServerUrl("dlServer", baseUrls.dlServer) { setDownloadServer(it) }
        applyServerUrl("upServer", baseUrls.upServer) { setPrivateAddress(it) }
        applyServerUrl("fontURL", baseUrls.fontURL) { setContactUrl(it) }
        applyServerUrl("chatServer", baseUrls.chatServer) { setUpServer(it) }
        applyServerUrl("backupUrl", baseUrls.backupUrl) { setRedirectUrl(it) }
        applyServerUrl("redirectLinkUrl", baseUrls.redirectLinkUrl) { setIpFinderUrl(it) }
        applyServerUrl("groupLinkURL", baseUrls.groupLinkURL) { setGroupLinkUrl(it) }
        applyServerUrl("groupLogoUrl", baseUrls.groupLogoUrl) { setChannelLogoUrl(it) }
        applyServerUrl("channelLogoUrl", baseUrls.channelLogoUrl) { setBackupUrl(it) }
        applyServerUrl("appLinkHostNameURL", baseUrls.appLinkHostNameURL) { setGroupLogoUrl(it) }
        applyServerUrl("ipFinderURL", baseUrls.ipFinderURL) { setChatPort(it) }
        applyServerUrl("postPictureURL", baseUrls.postPictureURL) { setGroupServer(it) }

        // When the value is null, the stored download manager type is kept.
        baseUrls.DownloadManager?.let {
            BadgeUtils.setDownloadManagerType(it)
        }
        // The value goes through setFontUrl, which stores it with AppPreferences setStatus.
        baseUrls.ContactInviteMessage.ifNotEmpty { setFontUrl(it.toString()) }
        applyServerUrl("privateUploadURL", baseUrls.privateUploadURL) { setUploadHost(it) }
        applyServerUrl("groupUploadURL", baseUrls.groupUploadURL) { setStickerHost(it) }
        applyServerUrl("channelUploadURL", baseUrls.channelUploadURL) { setLinkHost(it) }
        applyServerUrl("postUploadURL", baseUrls.postUploadURL) { setPostUploadUrl(it) }
        applyServerUrl("profileUploadURL", baseUrls.profileUploadURL) { setProfileUploadUrl(it) }
        applyServerUrl("storyUploadURL", baseUrls.storyUploadURL) { setStoryUploadUrl(it) }
        applyServerUrl("Payment_Link", baseUrls.Payment_Link) { setUploadUrlRoot(it) }
        // This is written on every successful fetch, with no check.
        AppPreferences.getInstance().isMuted = baseUrls.EnableClarity
        // setClarityEnabled enables only on the exact text "1".
        baseUrls.xmppGroup.ifNotEmpty { setClarityEnabled(it.toString()) }
        applyServerUrl("stickerBaseURL", baseUrls.stickerBaseURL) { setStickerBaseUrl(it) }
        applyServerUrl("animatedEmojiBaseURL", baseUrls.animatedEmojiBaseURL) { setPushServer(it) }
        applyServerUrl("locationSearchURL", baseUrls.locationSearchURL) { setAppLinkUrl(it) }
        applyServerUrl("locationReverseURL", baseUrls.locationReverseURL) { setPaymentLink(it) }

        // media domain replacement
        baseUrls.mediaDomainReplacement?.let { replacement ->
            replacement.oldDomains?.takeIf { it.isNotEmpty() }?.let {
                // A null or empty list keeps the previous old domains.
                ReleaseOptions.mediaOldDomains = it
            }
            applyServerUrl("mediaNewDomain", replacement.newDomain) { setAnimatedEmojiUrl(it) }
        }

        // A value of zero or less keeps the current delay.
        baseUrls.PvMsgCheckerTime.takeIf { it > 0 }?.let {
            ReleaseOptions.checkPvMsgDelay = it
        }
        MainActivity.setFlag(false)
        BadgeUtils.setChatMethod(baseUrls.chatMethod, Application.getInstance())
        // updateProxy runs on every fetch because it is evaluated first. The proxy check is
        // started on the executor only when it returns true and the chat method is XMPP.
        if (BadgeUtils.updateProxy(baseUrls.proxyInfo) && baseUrls.chatMethod == ChatMethod.XMPP) {
            AppUtils2.executor.execute { startProxyCheck() }
        }

        // configure push services
        baseUrls.pushConfig?.let { pc ->
            PushServicesManager.getOrCreate
                .configure(Application.getInstance(), pc)
        }

        // Sentry: when sentryConfig is absent, fall back to a default SentryConfigModel.
        val sc = baseUrls.sentryConfig ?: SentryConfigModel()
        val appPrefs = AppPreferences.getInstance()
        val prevConfig = appPrefs.getSentryConfig()
        // Only these three fields are compared, so a change in any other field of the config is
        // not saved.
        if (prevConfig == null
            || prevConfig.isEnable != sc.isEnable
            || prevConfig.dsn != sc.dsn
            || prevConfig.sampleRate != sc.sampleRate
        ) {
            // Only disabling is acted on here; enabling just stores the new config.
            if (!sc.isEnable) {
                // Sentry is disabled now — stop it if it is running
                if (SentryManager.isRunning()) {
                    SentryManager.stop()
                }
            }
            appPrefs.setSentryConfig(sc)
        }

        // True is returned even when individual values were ignored as invalid.
        return true
    }

    companion object {
        const val MAX_URL_LENGTH = 512
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls share one instance.
         */
        private val instance by lazy { ServerConfigLoader() }

        fun getInstance() = instance

        /**
         * Each setter writes one store, and the property written does not always match the
         * setter's name (this one writes redirectLinkUrl), so go by the body when tracing where a
         * server field ends up.
         */
        fun setIpFinderUrl(newValue: String) {
            ReleaseOptions.redirectLinkUrl = newValue
        }

        fun setGroupLinkUrl(newValue: String) {
            ReleaseOptions.groupLinkUrl = newValue
        }

        fun setChannelLogoUrl(newValue: String) {
            ReleaseOptions.groupLogoUrl = newValue
        }

        fun setBackupUrl(newValue: String) {
            ReleaseOptions.channelLogoUrl = newValue
        }

        fun setGroupLogoUrl(newValue: String) {
            ReleaseOptions.appLinkHostNameUrl = newValue
        }

        fun setDownloadServer(newValue: String) {
            ReleaseOptions.updateDlServer(newValue)
        }

        fun setPrivateAddress(newValue: String) {
            ReleaseOptions.uploadUrl = newValue
        }

        fun setChatPort(newValue: String) {
            ReleaseOptions.ipFinderUrl = newValue
        }

        fun setGroupServer(newValue: String) {
            ReleaseOptions.postPictureUrl = newValue
        }

        fun setFontUrl(newValue: String) {
            AppPreferences.getInstance().setStatus(newValue)
        }

        fun setUploadHost(newValue: String) {
            ReleaseOptions.privateUploadUrl = newValue
        }

        fun setStickerHost(newValue: String) {
            ReleaseOptions.groupUploadUrl = newValue
        }

        fun setLinkHost(newValue: String) {
            ReleaseOptions.channelUploadUrl = newValue
        }

        fun setPostUploadUrl(newValue: String) {
            ReleaseOptions.postUploadUrl = newValue
        }

        fun setProfileUploadUrl(newValue: String) {
            ReleaseOptions.profileUploadUrl = newValue
        }

        fun setStoryUploadUrl(newValue: String) {
            ReleaseOptions.storyUploadUrl = newValue
        }

        fun setContactUrl(newValue: String) {
            ReleaseOptions.fontUrl = newValue
        }

        fun setUploadUrlRoot(newValue: String) {
            // Both the ReleaseOptions setting and Cache.purchaseUrl are updated, so both stay in
            // step with the same value.
            ReleaseOptions.paymentLink = newValue
            Cache.purchaseUrl = newValue
        }

        fun setClarityEnabled(value: String) {
            // For example, "1" enables, while "true" or "01" disables; both BadgeUtils and
            // ChatMediaState receive the same flag.
            val enabled = value == "1"
            BadgeUtils.storeClarityEnabled(enabled)
            ChatMediaState.setClarity(enabled)
        }

        fun setStickerBaseUrl(newValue: String) {
            ReleaseOptions.stickerBaseUrl = newValue
        }

        fun setPushServer(newValue: String) {
            ReleaseOptions.animatedEmojiBaseUrl = newValue
        }

        fun setAppLinkUrl(newValue: String) {
            ReleaseOptions.locationSearchUrl = newValue
        }

        fun setPaymentLink(newValue: String) {
            ReleaseOptions.locationReverseUrl = newValue
        }

        fun setAnimatedEmojiUrl(newValue: String) {
            ReleaseOptions.mediaNewDomain = newValue
        }

        fun startProxyCheck() {
            // The check is called with a null argument.
            AppState.proxyCheck.check(null)
        }

        fun setUpServer(newValue: String) {
            ReleaseOptions.setHostAddress(newValue)
        }

        fun setRedirectUrl(newValue: String) {
            ReleaseOptions.backupUrl = newValue
        }

        /**
         * Returns the BaseUseCase flow for the shared instance with Unit params.
         */
        fun getSharedPreferences() = instance.asFlow(Unit)
    }
}
