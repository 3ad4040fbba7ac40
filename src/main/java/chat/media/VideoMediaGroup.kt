/*
 * Groups video media items under one key and a header text for display.
 */
package chat.media

import app.chat.media2.ChatMediaItem

data class VideoMediaGroup(
    val key: String,
    val headerText: String,
    val items: List<ChatMediaItem>
)
