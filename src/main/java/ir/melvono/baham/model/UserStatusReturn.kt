/*
 * Serializable status of another user: chat and follow state, last seen time, and enums for
 * account and last-seen visibility.
 */
package ir.melvono.baham.model

import ir.melvono.baham.model.newV.FollowTypeServer
import java.io.Serializable

class UserStatusReturn : Serializable {
    val ChatStatus: Int? = null
    val followStatus: FollowTypeServer? = null
    var lastTime: String? = null
    var accountStatus: AccountStatus = AccountStatus.Active
    var lastTimeStatus: LastTimeStatus = LastTimeStatus.show
}
