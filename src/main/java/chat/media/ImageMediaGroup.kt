/*
 * Holds chat media items grouped under one keyed header text.
 */
package chat.media

import app.chat.media2.ChatMediaItem

data class ImageMediaGroup(
    val key: String,
    val headerText: String,
    val items: List<ChatMediaItem>
)
