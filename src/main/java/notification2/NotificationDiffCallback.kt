package notification2

import chatroom.adapter.BaseDiffCallback
import ir.melvono.baham.ui.notification.domin.models.NotificationUi

class NotificationDiffCallback(
    private val oldList: List<NotificationUi>,
    private val newList: List<NotificationUi>
) : BaseDiffCallback<NotificationUi>(oldList, newList) {
    /**
     * seenDate is compared by its time value, so two null dates count as equal.
     */
    override fun isContentSame(
        oldItem: NotificationUi,
        newItem: NotificationUi
    ): Boolean {
        return oldItem.run {
            title == newItem.title
                    && description == newItem.description
                    && seenDate?.time == newItem.seenDate?.time
                    && user.userId == newItem.user.userId
                    && user.userImage == newItem.user.userImage
                    && eventContent == newItem.eventContent
        }
    }

    /**
     * Items are the same entry when eventId matches; isContentSame then decides whether the row
     * rebinds.
     */
    override fun isSameItem(oldItem: NotificationUi, newItem: NotificationUi): Boolean {
        return oldItem.eventId == newItem.eventId
    }
}
