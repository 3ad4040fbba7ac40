/*
 * Row type for the "range" table: a key with start and end bounds, plus updateAt stored under the
 * column maxUpdateAt. The id defaults to null and is the primary-key column.
 */
package ir.melvono.baham.data.database.entity

import ir.melvono.baham.data.database.orm.annotation.Column
import ir.melvono.baham.data.database.orm.annotation.Table

@Table(name = "range", id = "id")
data class TableRange(
    @Column(index = 0, name = "id", primaryKey = true)
    val id: Long? = null,
    @Column(index = 1, name = "key")
    val key: String,
    @Column(index = 2, name = "start")
    val start: Long,
    @Column(index = 3, name = "end")
    val end: Long,
    @Column(index = 4, name = "maxUpdateAt")
    val updateAt: Long
)
