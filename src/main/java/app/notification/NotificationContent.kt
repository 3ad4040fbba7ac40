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
    val imageUrl: String? get() = uPicUri
}
