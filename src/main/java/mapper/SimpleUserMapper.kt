package mapper

import ir.melvono.baham.data.database.entity.user.TableUser2
import ir.melvono.baham.ui.notification.domin.models.SimpleUserUi

/** The stored user row as the notification screens show it; the stored color is a decimal string. */
fun TableUser2.toSimpleUser(): SimpleUserUi = SimpleUserUi(
    userId = userId,
    userName = userName,
    userImage = userImage,
    bio = userBio,
    userColor = userColor?.toIntOrNull(),
    actionType = actionType,
)
