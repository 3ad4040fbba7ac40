/*
 * Builds a user's status for the UI from the server's status reply: whether the request failed,
 * whether the account is deleted, who blocked whom, and the last-seen text. execute passes the
 * absolute id, so a negative id asks for the same user as its positive. buildUserStatus picks one
 * outcome in priority order. Only when the last time may be shown does formatLastSeen turn the
 * server's time into a date string.
 */
package chat.send

import android.util.Log
import app.api.ApiService
import app.chat.ChatStanzaListener
import app.paging.adapter.BaseUseCase
import app.ui.viewext.getStringRes
import ir.melvono.baham.R
import ir.melvono.baham.model.AccountStatus
import ir.melvono.baham.model.LastTimeStatus
import ir.melvono.baham.model.UserStatusResponse
import ir.melvono.baham.model.UserStatusUi
import ir.melvono.baham.model.newV.FollowTypeServer
import ir.melvono.baham.util.utils.AppUtils2
import kotlinx.coroutines.coroutineScope
import java.util.Calendar
import kotlin.math.abs

class UserStatusUseCase : BaseUseCase<Long, UserStatusUi>() {
    override suspend fun execute(input: Long): UserStatusUi = coroutineScope {
        buildUserStatus(abs(input))
    }

    fun formatLastSeen(lastUpdate: Long, userIdentifier: Long): String {
        val c = Calendar.getInstance().time
        // Whole minutes between now and lastUpdate in either direction; for example, 150000 ms
        // apart gives 2.
        val diff = abs(c.time - lastUpdate) / 1000 / 60
        val dMin = diff.toInt()
        // A date is shown only for a positive time that is at least two minutes in the past. A
        // future time, zero, or anything under two minutes old yields the empty-time string and
        // passes this user's id to reportStatusError.
        return if (lastUpdate <= c.time && lastUpdate > 0 && dMin >= 2) {
            AppUtils2.getDateFormatter().format(AppUtils2.getDateConverter().convert(lastUpdate))
        } else {
            reportStatusError(false, userIdentifier)
            getStringRes(R.string.EmptyServerTime)
        }
    }

    fun reportStatusError(emitMessage: Boolean, userIdentifier: Long) {
        ChatStanzaListener.setTargetUser(if (emitMessage) null else userIdentifier.toString())
    }

    private suspend fun buildUserStatus(userIdentifier: Long): UserStatusUi {
        val result = ApiService.getUserStatus(userIdentifier.toString()).executeSuspend()
        val response = result.value as UserStatusResponse?
        // A failed request or an empty body counts as a server error
        val yourDeactivated = if (!result.checked && result.value != null) response?.error == 1 else true
        // This is read even when serverError is true, so it can be set without any other status.
        val yourBlockedWith = response?._return?.ChatStatus == 3

        var userLastStatus = ""
        var blockMe = false
        var blockUser = false
        var deactivatedUser = false
        val serverError = yourDeactivated
        if (!yourDeactivated) {
            val accountStatus = response?._return?.accountStatus
            val lastTimeStatus = response?._return?.lastTimeStatus
            val followStatusServer = response?._return?.followStatus
            // Only the first matching case applies: a deleted account hides the block state and
            // last seen, and any block hides last seen.
            when {
                accountStatus == AccountStatus.Deleted -> deactivatedUser = true
                followStatusServer == FollowTypeServer.I_BLOCKED_USER ||
                        followStatusServer == FollowTypeServer.BLOCKED_EACH_OTHER -> blockUser = true
                followStatusServer == FollowTypeServer.USER_BLOCKED_ME -> blockMe = true
                lastTimeStatus == LastTimeStatus.show -> {
                    val lastTimeStr = response?._return?.lastTime
                    val serverTimestamp = lastTimeStr?.toLongOrNull() ?: 0L
                    // lastTime is in seconds and is scaled to milliseconds. An unparsable value
                    // becomes 0, which formatLastSeen turns into the empty-time string.
                    userLastStatus = formatLastSeen(
                        serverTimestamp * 1000,
                        userIdentifier
                    )
                }
                else -> {
                    userLastStatus = getStringRes(R.string.Last_Seen_Hidden)
                }
            }
        }

        Log.d(" GetUserStatus", "ServerTime: $userLastStatus")
        return UserStatusUi(
            serverError,
            userLastStatus,
            deactivatedUser,
            blockUser,
            blockMe,
            yourBlockedWith
        )
    }
}
