/*
 * Maps one row of the "event" table for the annotation-based ORM, and each constructor property
 * carries its column index and name. Three columns are flagged as primary key: event_type, user_id
 * and extra_data. The id column is flagged unique but not primary. The contentType property is
 * stored under the column name extra_data.
 */
package ir.melvono.baham.data.database.entity

import ir.melvono.baham.data.database.orm.annotation.Column
import ir.melvono.baham.data.database.orm.annotation.Table
import ir.melvono.baham.ui.notification.domin.models.EventContentState
import ir.melvono.baham.ui.notification.domin.models.EventType
import java.util.Date

@Table(name = "event", id = "id")
data class TableEvent(
    @Column(index = 0, name = "id", uninque = true, primaryKey = false) var id: Long,
    @Column(index = 1, name = "seen_date", primaryKey = false) var seenDate: Date?,
    @Column(index = 2, name = "event_type", primaryKey = true) var type: EventType,
    @Column(index = 3, name = "create_at", primaryKey = false) var createAt: Date,
    @Column(index = 4, name = "user_id", primaryKey = true) var userId: Long,
    @Column(index = 5, name = "post_id", primaryKey = false) var postId: Long,
    @Column(index = 6, name = "extra_data", primaryKey = true) var contentType: EventContentState
)
