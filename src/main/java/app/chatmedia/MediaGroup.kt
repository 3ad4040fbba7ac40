/*
 * Groups chat media items under a key and a header text.
 */
package app.chatmedia

import app.chat.media2.ChatMediaItem

data class MediaGroup(val key: String, val headerText: String, val items: List<ChatMediaItem>)
