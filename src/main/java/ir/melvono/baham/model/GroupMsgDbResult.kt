/*
 * Groups message rows into inserted, deleted and updated lists, each starting empty.
 */
package ir.melvono.baham.model

data class GroupMsgDbResult (
    val inserted: ArrayList<GroupMessages> = ArrayList(),
    val deleted: ArrayList<GroupMessages> = ArrayList(),
    val updated: ArrayList<GroupMessages> = ArrayList()
)
