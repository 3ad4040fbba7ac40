/*
 * Outcome of an add-emoji call: a success flag and an optional server or error message.
 */
package app.sticker

data class AddEmojiResult(
    val success: Boolean,
    val message: String?
)
