package ir.melvono.baham.data.database.base

/** A row that is kept in step with the server: its creation and last update times. */
interface TableBackup : BaseTable {
    fun createAt(): Long
    fun updateAt(): Long
}
