/*
 * Holds at most one subscription and converts it to the list-based MucRoomsResult. toResult wraps
 * it in a one-element list and leaves subscriptions null when there is none.
 */
package ir.melvono.baham.model

import java.io.Serializable

class MucRoomsMonoResult {

    class Subscriptions : Serializable {
        var subscription: MucRoomsResult.Subscription? = null
    }

    var subscriptions: Subscriptions? = null
        private set

    fun toResult(): MucRoomsResult = MucRoomsResult().apply {
        if (this@MucRoomsMonoResult.subscriptions?.subscription != null) {
            val sub = MucRoomsResult.Subscriptions().apply {
                this.subscription = this@MucRoomsMonoResult.subscriptions!!.subscription!!.run {
                    arrayListOf(
                        this
                    )
                }
            }
            subscriptions = sub
        }

    }
}
