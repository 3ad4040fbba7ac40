package app.range

import ir.melvono.baham.data.database.entity.TableRange

/** The stored range [start, end] with the update time it was last checked at. */
fun TableRange.toRangeUpdate() = RangeUpdate(updateAt, start, end)
