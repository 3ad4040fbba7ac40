package app.notification2

import ir.melvono.baham.enums.NotificationEvent

/**
 * Represents a single notification setting option.
 */
data class NotificationOption(
    val iconRes: Int,
    val title: String,
    val description: String,
    val event: NotificationEvent
)
