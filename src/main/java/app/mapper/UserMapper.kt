package app.mapper

import app.model.chat.UserModel
import ir.melvono.baham.model.LikerList

object UserMapper {
    /** A group member with the role the group's owner id and manager list give it. */
    fun toMember(member: LikerList, isAdmin: Boolean, isOwner: Boolean): UserModel =
        UserModel(member, isAdmin, isOwner)
}
