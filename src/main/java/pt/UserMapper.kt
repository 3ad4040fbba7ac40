package pt

import androidx.compose.ui.graphics.Color
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.util.utils.AppUtils2
import user.ui.UserUI

/** Chat members as the member list shows them. */
object UserMapper {
    /** The member's status text is its bio; a colour that does not parse leaves none. */
    fun mapUser(item: LikerList, isManager: Boolean, isOwner: Boolean): UserUI = UserUI(
        id = item.user_id.toString(),
        name = item.user_username.orEmpty(),
        imageUrl = item.profile_Picture,
        bio = item.StatusM.orEmpty(),
        customColor = AppUtils2.colorConverter.parseColorOrDefault(item.UColor)?.let { Color(it) },
        story = null,
        isChatAdmin = isManager,
        isChatOwner = isOwner
    )
}
