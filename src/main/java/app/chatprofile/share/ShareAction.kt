/*
 * Sealed Effect hierarchy for share outcomes: a copied-link signal, opening a chooser or a package
 * with a link, or opening a chat with text.
 */
package app.chatprofile.share

import app.viewmodel.Effect

sealed class ShareAction : Effect {
    data object LinkCopied : ShareAction()
    data class OpenChooser(val linkToShare: String) : ShareAction()
    data class OpenApp(val packageName: String, val linkToShare: String) : ShareAction()
    data class OpenPrivateChat(
        val id: String?,
        val name: String?,
        val image: String?,
        val text: String
    ) : ShareAction()

    /**
     * Adds owner fields beyond the private-chat case; ownerId is a non-null Int.
     */
    data class OpenGroupChat(
        val id: String?,
        val name: String?,
        val image: String?,
        val ownerId: Int,
        val ownerName: String?,
        val text: String
    ) : ShareAction()
}
