/*
 * Distinguishes the two notification item actions, PROFILE and DETAIL.
 */
package ir.melvono.baham.ui.notification.adapter

enum class NotificationItemAdapterAction {
    PROFILE,
    DETAIL
}
