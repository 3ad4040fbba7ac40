/*
 * Fragment screen that shows the view model's entries in a vertical RecyclerView. It gives its
 * base class the view model class, SharePreferenceRequest as the data class and a new
 * SharePreferenceRequest as the result. View model states are cast to SharePreferenceState and
 * passed to handleState.
 */
package ui.sharepref

import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import ir.melvono.baham.R
import app.databinding.FragmentSharePreferenceBinding
import app.paging.adapter.BaseViewModelFragment
import app.paging.adapter.UiState
import app.stickerlist.adapter.StickerListAdapter
import state.SharePreferenceState
import ir.melvono.baham.ui.supervision.sharePreference.state.SharePreferenceRequest

class SharePreferenceFragment : BaseViewModelFragment<SharePreferenceViewModel>(R.layout.fragment_share_preference) {

    override fun getViewModelClass() = SharePreferenceViewModel::class.java

    override fun getDataClass(): Class<*> = SharePreferenceRequest::class.java

    override fun handleViewModelEvent(state: UiState, activity: FragmentActivity) {

        // Any UiState that is not a SharePreferenceState makes this cast throw a
        // ClassCastException.
        handleState(state as SharePreferenceState, activity)
    }

    override fun getResultData(): Parcelable = SharePreferenceRequest()

    override fun onViewReady(activity: FragmentActivity) {
        with(binding as FragmentSharePreferenceBinding) {
            val adapter = StickerListAdapter()

            // The adapter is bound to the same cache object that the view model fills, rather than
            // to a copy of the rows.
            adapter.setPagingData((viewModel as SharePreferenceViewModel).cache)

            list.adapter = adapter
            list.layoutManager = LinearLayoutManager(activity)
        }
    }

    override fun getScreenTitle() = "SharePreferenceFragment"

    fun handleState(state: SharePreferenceState, safeActivity: FragmentActivity) {

    }

}
