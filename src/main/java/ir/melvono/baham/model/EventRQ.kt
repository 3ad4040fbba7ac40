package ir.melvono.baham.model

import ir.melvono.baham.data.database.orm.annotation.ColumnIndex
import ir.melvono.baham.ui.notification.domin.models.EventContentState
import ir.melvono.baham.ui.notification.domin.models.EventType
import ir.melvono.baham.ui.notification.domin.models.SimpleUserUi
import java.util.Date

/**
 * One row of EventDao.queryRankedEvents: events grouped per post, with up to two users (JSON
 * text) and the group's user count. Fields are bound by column position.
 */
data class EventRQ(
    @ColumnIndex(index = 0) val type: EventType? = null,
    @ColumnIndex(index = 1) val users: List<SimpleUserUi>? = null,
    @ColumnIndex(index = 2) val userCount: Int = 0,
    @ColumnIndex(index = 3) val lastEventTime: Date? = null,
    @ColumnIndex(index = 4) val seenDate: Date? = null,
    @ColumnIndex(index = 5) val contentType: EventContentState? = null,
    @ColumnIndex(index = 6) val eventId: Long? = null
)
