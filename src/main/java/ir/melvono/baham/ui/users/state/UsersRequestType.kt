/*
 * Closed set of reasons for showing a user list, each parcelable through @Parcelize: followers of
 * an event, or likers of a given post. Both carry an optional seen date.
 */
package ir.melvono.baham.ui.users.state

import android.os.Parcelable
import ir.melvono.baham.ui.notification.domin.models.SimplePostUi
import kotlinx.parcelize.Parcelize
import java.util.Date

sealed class UsersRequestType:Parcelable{


    @Parcelize
    data class EventFollower(val seenDate:Date?):UsersRequestType()

    @Parcelize
    data class EventLiker(val seenDate: Date?,val postInfo:SimplePostUi):UsersRequestType()




}
