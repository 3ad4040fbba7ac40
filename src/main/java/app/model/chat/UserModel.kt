package app.model.chat

import ir.melvono.baham.model.LikerList

/** A member of a group as its profile lists it, with the member's role there. */
data class UserModel(
    val user: LikerList,
    val isAdmin: Boolean,
    val isOwner: Boolean
)
