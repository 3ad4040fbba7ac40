/*
 * Tells DiffUtil how notification rows compare: rows match by eventId, and their contents match on
 * title, description, seen time, user id and image, and event content.
 */
package notification2

import adapter.ViewState
import chatroom.adapter.BaseDiffCallback
import ir.melvono.baham.ui.notification.domin.models.NotificationUi

class NotificationDiffCallback(
    oldList: List<ViewState>,
    newList: List<ViewState>
) : BaseDiffCallback(oldList, newList) {
    /**
     * seenDate is compared by its time value, so two nulls count as equal, distinct objects with
     * the same instant match, and null against a set date differs.
     */
    override fun isSameContent(
        oldItem: Any,
        newItem: Any
    ): Boolean {
        newItem as NotificationUi
        return (oldItem as NotificationUi).run {
            title == newItem.title
                    && description == newItem.description
                    && seenDate?.time == newItem.seenDate?.time
                    && user.userId == newItem.user.userId
                    && user.userImage == newItem.user.userImage
                    && eventContent == newItem.eventContent
        }
    }

    /**
     * Rows with the same eventId count as one row; DiffUtil then calls isSameContent to decide
     * whether that row is rebound.
     */
    override fun isSameItem(oldItem: Any, newItem: Any): Boolean {
        return (oldItem as NotificationUi).eventId == (newItem as NotificationUi).eventId
    }
}
