package app.mapper

import app.api.GsonHolder
import app.model.chat.UserModel
import ir.melvono.baham.data.database.entity.user.TableUser2
import ir.melvono.baham.model.LikerList

object UserMapper {
    /** A group member with the role the group's owner id and manager list give it. */
    fun toMember(member: LikerList, isAdmin: Boolean, isOwner: Boolean): UserModel =
        pt.UserMapper.mapUser(member, isAdmin, isOwner)

    /**
     * User rows from a parsed user-info reply; each item is read as a user record, and an item
     * that cannot be read gives null.
     */
    fun toUsers(items: List<*>): List<TableUser2?> = items.map { item ->
        try {
            val user = item as? LikerList
                ?: GsonHolder.gson.fromJson(GsonHolder.gson.toJsonTree(item), LikerList::class.java)
            TableUser2(
                user.user_id, user.user_username.orEmpty(), user.Profile_Picture,
                user.StatusM, null, null, null, null, user.UColor
            )
        } catch (e: Exception) {
            null
        }
    }
}
