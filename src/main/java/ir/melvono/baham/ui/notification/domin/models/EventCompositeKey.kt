/*
 * Key whose equality and hash combine user id, event type and content state.
 */
package ir.melvono.baham.ui.notification.domin.models

data class EventCompositeKey(val userId: Long, val type: EventType, val contentType: EventContentState)
