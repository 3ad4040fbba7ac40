package app.helpers

import android.content.Context
import app.preferences.AppPreferences
import io.sentry.SentryLogLevel
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.k2_2
import io.sentry.b5_2
import io.sentry.d5_2
import io.sentry.e5_2
import io.sentry.logger.h_2
import io.sentry.protocol.g0_2
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.SentryConfigModel

object SentryManager {

    private var initialized: Boolean = false

    /**
     * Starts at most once per process; does nothing without a stored config or when it is
     * disabled.
     */
    fun start(context: Context) {
        if (initialized)
            return

        val config = AppPreferences.getInstance().getSentryConfig() ?: return
        if (!config.isEnable)
            return

        k2_2.e(context) { options ->
            configureSentry(config, options)
        }

        // Set after init so the other methods only touch the SDK once it has been set up.
        initialized = true

        // Unreachable in effect, since a disabled config already returned above.
        if (!config.isEnable) {
            stop()
        }
    }

    fun stop() {
        if (!initialized)
            return

        b5_2.n()
        initialized = false
    }

    /**
     * Needs both this flag and the SDK's own enabled state.
     */
    fun isRunning(): Boolean = initialized && b5_2.F()

    fun setUserInfo(
        id: String?,
        phone: String?,
    ) {
        if (!initialized)
            return

        // With neither id nor phone, the user is cleared instead of set to an empty one.
        if (id.isNullOrBlank() && phone.isNullOrBlank()) {
            b5_2.M(null)
            return
        }

        val user = g0_2().apply {
            l(id)
            o(phone)
        }
        b5_2.M(user)
    }

    fun addEventBreadcrumb(
        event: AppEvents,
        message: String,
    ) {
        if (!initialized)
            return

        val entries = d5_2.d("category", event.value)
        val attributes = e5_2.c(entries)

        b5_2
            .H()
            .a(
                SentryLogLevel.INFO,
                h_2.a(attributes),
                message,
            )
    }

    private fun configureSentry(
        config: SentryConfigModel,
        options: SentryAndroidOptions,
    ) {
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
                    // Both replay rates are zero, so no session replay is recorded.
                    L(0.0)
                    I(0.0)
                }
                // Trace sampling follows the stored config; the error DSN does as well.
                tracesSampleRate = config.sampleRate
            }
    }

}
