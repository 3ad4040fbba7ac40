/*
 * One-off notifications sent on eventFlow, unlike the continuously held state.
 */
package ir.melvono.baham.services.media

sealed class PlayerEvent {
    object Reset : PlayerEvent()
    data class TrackChanged(
        val messageId: String?,
        val title: String?
    ) : PlayerEvent()
}
