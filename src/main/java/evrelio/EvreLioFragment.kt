/*
 * Lists the users tied to a medal by reusing MessageListFragment's list handling. Each load reads
 * userID and medalID from the hosting activity's intent and asks ApiService for that medal's
 * users, passing results to the base class's onSuccess and onError handlers.
 */
package evrelio

import android.os.Bundle
import app.api.ApiService
import app.messages.MessageListFragment
import ir.melvono.baham.enums.MyFragmentsType

class EvreLioFragment : MessageListFragment() {
    private var userId: String? = null
    private var medalId: String? = null
    /**
     * If the fragment is detached or the intent is null, both fields keep their earlier values,
     * which are null on the first load; an exception while reading is printed and leaves them as
     * well.
     */
    private fun readIntentExtras() {
        activity?.let { activity ->
            if (activity.intent != null) {
                try {
                    userId = activity.intent?.getStringExtra("userID")
                    medalId = activity.intent?.getStringExtra("medalID")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun resetToNew() {
        type = MyFragmentsType.EvreLio
    }
    override fun loadMessages(Limit: String, lastId: String?) {
        readIntentExtras()
        ApiService.getMedalUsers(
            userId,
            medalId,
            Limit
        ).subscribe(
            this,
            onSuccess,
            onError
        )
    }

    override fun getLogTag(): String = TAG

    companion object {
        private val TAG = EvreLioFragment::class.java.simpleName
        fun newInstance(): EvreLioFragment {
            val args = Bundle()
            val fragment = EvreLioFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
