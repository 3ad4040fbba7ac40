package app.api

import app.preferences.AppPreferences

/**
 * Whether the roster accepts every presence subscription: once the user has gone online in the
 * chat room ("Online" is set), anyone may see their presence; until then requests are rejected.
 */
class SubscriptionSettings {
    fun isAcceptAll(): Boolean = AppPreferences.getInstance().run { getBoolean(keyOnline(), false) }
}
