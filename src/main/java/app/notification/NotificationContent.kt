package app.notification

import android.content.Intent

/**
 * Payload of a notification that only carries text, the screen it opens and an optional picture.
 */
class NotificationContent(
    val title: String?,
    val body: String?,
    val intent: Intent?,
    val uuid: Int = 0,
    val uPicUri: String? = null
) {
    val message: String? get() = body
    val id: Int get() = uuid
    /** The picture's address; "" when there is none, which the notification builder reads as no picture. */
    val imageUrl: String get() = uPicUri ?: ""
}
