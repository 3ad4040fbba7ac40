package remote

/** A row as the server sends it, before a repository maps it to its backup table row. */
interface TableRequest {
    fun isHidden(): Boolean
    fun createAt(): Long
    fun updateAt(): Long
    fun sortId(): Long
}
