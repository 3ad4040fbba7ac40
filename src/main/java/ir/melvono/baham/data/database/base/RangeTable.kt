package ir.melvono.baham.data.database.base

/** A synced row that is stored and paged by ranges of its sort id. */
interface RangeTable : TableBackup {
    val id: Long
    val sortId: Long
}
