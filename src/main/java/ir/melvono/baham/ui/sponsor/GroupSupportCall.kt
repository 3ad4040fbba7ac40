package ir.melvono.baham.ui.sponsor

import app.api.GroupSupportSender
import app.api.RemoteCall
import app.api.TextHolder

/** The group-support request (view count and the user's note for the group) as a call a screen subscribes to. */
object GroupSupportCall {
    @JvmStatic
    fun create(gid: String?, viewCount: String?, message: String?): RemoteCall<TextHolder?> =
        RemoteCall("group_support") { GroupSupportSender(viewCount, gid, message)() }
}
