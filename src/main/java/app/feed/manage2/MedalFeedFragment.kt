/*
 * Variant of the manage screen that loads posts from getUnconfirmedMedalsPost, with the same
 * swipe-to-delete and undo. It skips the count request, so the toolbar title is not updated.
 */
package app.feed.manage2

import android.os.Bundle
import androidx.recyclerview.widget.ItemTouchHelper
import app.api.ApiService
import ir.melvono.baham.R
import ir.melvono.baham.enums.MyFragmentsType
import ir.melvono.baham.model.mToast

class MedalFeedFragment : ManageFeedFragment() {
    override fun getLogTag(): String = TAG10

    public override fun resetToNew() {
        type = MyFragmentsType.Medal
    }

    /**
     * Passes Limit to the API. Like the parent, it sets type to Manage, even though resetToNew
     * sets Medal.
     */
    public override fun loadMessages(Limit: String, offset: String?) {
        if (isEmptyOrHeaderOnly()) {
            ItemTouchHelper(swipeCallback).attachToRecyclerView(listView)
            type = MyFragmentsType.Manage
            ApiService.getUnconfirmedMedalsPost(Limit).enqueue(this, onSuccess, onError)
        } else mToast.ShowToast(activity, android.R.drawable.ic_dialog_alert, getString(R.string.Dataisstillloading))
    }

    /**
     * Disables the count request both at creation and after a bulk delete, since
     * handleDeleteResponse also calls this method.
     */
    override fun fetchInitialData() {
        // no-op
    }

    companion object {
        @JvmField
        val TAG10: String = MedalFeedFragment::class.java.simpleName

        fun newInstance(): MedalFeedFragment {
            val fragment = MedalFeedFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }
}
