/*
 * Content kinds, each paired with a serverValue string. AUDIO maps to "music" and IMAGE to
 * "picture".
 */
package ir.melvono.baham.ui.chatprofile.media.domain.model

enum class ChatMediaContentType(val serverValue: String) {
    IMAGE("picture"),
    VIDEO("video"),
    AUDIO("music"),
    FILE("file")
}
