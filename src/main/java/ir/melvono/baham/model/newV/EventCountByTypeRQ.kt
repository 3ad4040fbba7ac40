/*
 * Row holding an event type and its count, with ColumnIndex marking positions 0 and 1; the
 * defaults allow a no-argument constructor.
 */
package ir.melvono.baham.model.newV

import ir.melvono.baham.data.database.orm.annotation.ColumnIndex
import ir.melvono.baham.ui.notification.domin.models.EventType

data class EventCountByTypeRQ(
    @ColumnIndex(index = 0)  val type: EventType? = null,
    @ColumnIndex(index = 1)val count: Int = 0
)
