/*
 * Opens TicketManagerActivity from a fragment activity and can finish the calling screen.
 */
package app.helpers

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import ir.melvono.baham.ui.ticket.TicketManagerActivity

object TicketNavigator {
    /**
     * fromWithdraw is passed straight through as finishCurrent, so coming from withdrawal closes
     * the current screen.
     */
    fun openTicketManager(activity: FragmentActivity, fromWithdraw: Boolean) {
        if (fromWithdraw) {
            startTicketManager(activity, true)
        } else {
            startTicketManager(activity, false)
        }
    }

    fun startTicketManager(activity: FragmentActivity, finishCurrent: Boolean) {
        activity.startActivity(Intent(activity, TicketManagerActivity::class.java))
        if (finishCurrent) {
            activity.finish()
        }
    }
}
