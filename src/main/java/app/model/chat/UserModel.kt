package app.model.chat

/** A member of a group as its profile lists it, with the member's role there: the member row that the members tab draws. */
typealias UserModel = user.ui.UserUI
