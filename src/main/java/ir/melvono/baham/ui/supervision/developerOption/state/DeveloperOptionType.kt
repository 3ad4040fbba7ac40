/*
 * Enumerates eight developer-option kinds, MEDIA through LOG, in declaration order.
 */
package ir.melvono.baham.ui.supervision.developerOption.state

enum class DeveloperOptionType {
    MEDIA,
    CATCH,
    USER_INFO,
    APP_INFO,
    DATA_BASE,
    XMPP,
    SERVER,
    LOG
}
