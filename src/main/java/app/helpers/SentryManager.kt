/*
 * Manages one process-wide Sentry session. start initializes the Sentry Android SDK from the
 * config stored in AppPreferences, at most once. The initialized flag gates stop, setUserInfo and
 * addEventBreadcrumb, which do nothing before start succeeds. stop closes Sentry and clears the
 * flag so that start can initialize again.
 */
package app.helpers

import android.content.Context
import app.preferences.AppPreferences
import io.sentry.Sentry
import io.sentry.SentryAttribute
import io.sentry.SentryAttributes
import io.sentry.SentryLogLevel
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.SentryAndroid
import io.sentry.logger.SentryLogParameters
import io.sentry.protocol.User
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.SentryConfigModel

object SentryManager {

    private var initialized: Boolean = false

    fun start(context: Context) {
        if (initialized)
            return

        // A missing or disabled stored config returns without initializing, and initialized stays
        // false.
        val config = AppPreferences.getInstance().getSentryConfig() ?: return
        if (!config.isEnable)
            return

        SentryAndroid.init(context) { options ->
            configureSentry(config, options)
        }

        initialized = true

        if (!config.isEnable) {
            stop()
        }
    }

    fun stop() {
        if (!initialized)
            return

        Sentry.close()
        initialized = false
    }

    /**
     * True only when this object has started Sentry and Sentry itself reports being enabled.
     */
    fun isRunning(): Boolean = initialized && Sentry.isEnabled()

    fun setUserInfo(
        id: String?,
        phone: String?,
    ) {
        if (!initialized)
            return

        // If both values are null or blank, the user is cleared rather than set. The phone is
        // stored as the user's username.
        if (id.isNullOrBlank() && phone.isNullOrBlank()) {
            Sentry.setUser(null)
            return
        }

        val user = User().apply {
            setId(id)
            setUsername(phone)
        }
        Sentry.setUser(user)
    }

    fun addEventBreadcrumb(
        event: AppEvents,
        message: String,
    ) {
        if (!initialized)
            return

        // Each entry is logged at INFO level and carries the event's value as a category
        // attribute.
        val entries = SentryAttribute.named("category", event.value)
        val attributes = SentryAttributes.of(entries)

        Sentry
            .logger()
            .log(
                SentryLogLevel.INFO,
                SentryLogParameters.create(attributes),
                message,
            )
    }

    private fun configureSentry(
        config: SentryConfigModel,
        options: SentryAndroidOptions,
    ) {
        // The DSN and traces sample rate come from config. Screenshots, view hierarchy and session
        // replay (both rates 0.0) are off, system-event breadcrumbs are off, and network and
        // activity-lifecycle breadcrumbs are on.
        options
            .apply {
                dsn = config.dsn
                isEnabled = true
                setEnableSystemEventBreadcrumbs(false)
                setEnableNetworkEventBreadcrumbs(true)
                isEnableActivityLifecycleBreadcrumbs = true
                isAttachScreenshot = false
                isAttachViewHierarchy = false
                sessionReplay.apply {
                    setOnErrorSampleRate(0.0)
                    setSessionSampleRate(0.0)
                }
                tracesSampleRate = config.sampleRate
            }
    }

}
