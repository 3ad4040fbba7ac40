/*
 * Builds the one navigation action that leaves the ticket list, carrying the ticket's id to its
 * chat.
 */
package com.example.myquizesupport.ui.support

import android.os.Bundle
import androidx.navigation.NavDirections
import ir.shahab_zarrin.support.R

/** Where the ticket list leads: a ticket's chat. */
class SupportFragmentDirections private constructor() {
    private data class ActionToTicketDetail(val ticketIdNumber: String?) : NavDirections {
        override val actionId: Int = R.id.action_to_ticket_detail
        /**
         * The Bundle is built anew on each read, from the ticket id the action holds.
         */
        override val arguments: Bundle get() = Bundle().apply { putString("ticketIdNumber", ticketIdNumber) }
    }

    companion object {
        fun actionToTicketDetail(ticketIdNumber: String?): NavDirections = ActionToTicketDetail(ticketIdNumber)
    }
}
