package ir.melvono.baham.model

import java.io.Serializable

/** One group's entry in the "return" list of [GroupUnreadResponse]. */
class GroupUnreadCount : Serializable
