/*
 * Shows a paged list of items waiting for review and turns each row's accept, reject or open
 * action into a request. The adapter callback wraps accept and reject as an UpdateState carrying
 * the item, true or false, and the row position, and passes it to the view model's handleState.
 * Open starts a profile screen from the item's id and username. onViewReady binds the recycler to
 * this adapter and feeds it the view model's paging state. Events coming back from the view model
 * are cast to UpdateState before bindState runs.
 */
package app.model2

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import app.databinding.RecyclerLayoutBinding
import ir.melvono.baham.R
import androidx.recyclerview.widget.LinearLayoutManager
import app.itemstate.ItemState
import app.itemstate.ItemState.UpdateState
import app.paging.adapter.UiState
import app.paging.adapter.BaseViewModelFragment
import app.ui.review.NeededReviewAdapter
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder
import ir.melvono.baham.ui.story.admin.needed_review.adapter.UserNeedReviewAdapterAction
import ir.melvono.baham.ui.story.admin.needed_review.state.NeededReviewRequest

class NeededReviewFragment : BaseViewModelFragment<NeededReviewViewModel>(R.layout.fragment_needed_review) {
    override fun getViewModelClass(): Class<NeededReviewViewModel> = NeededReviewViewModel::class.java
    override fun getDataClass(): Class<*> = NeededReviewRequest::class.java
    override fun getScreenTitle(): String = "NeededReviewFragment"

    override fun handleViewModelEvent(event: UiState, activity: FragmentActivity) {

        bindState(event as UpdateState, activity)
    }
    private val adapter = NeededReviewAdapter { action, position, item ->
        when (action) {
            UserNeedReviewAdapterAction.Accept -> {
                // true marks acceptance; the view model sends it as the report flag together with
                // the item.
                viewModel.handleState(
                    ItemState.UpdateState(
                        item,
                        true,
                        position
                    )
                )
            }

            UserNeedReviewAdapterAction.Reject -> {
                viewModel.handleState(
                    ItemState.UpdateState(
                        item,
                        false,
                        position
                    )
                )
            }

            UserNeedReviewAdapterAction.OpenUser -> {
                // Kotlin's toString on a null id or username gives the text "null" rather than
                // failing.
                ProfileRequestBuilder(item.userId.toString(), item.userUsername.toString()).build().start(context)
            }
        }
    }

    override fun onViewReady(safeActivity: FragmentActivity) {
        (binding as RecyclerLayoutBinding).recyclerView.layoutManager = LinearLayoutManager(context)
        (binding as RecyclerLayoutBinding).recyclerView.adapter = adapter
        // The adapter reads the view model's paging manager directly, so removals and refreshes
        // made there show up in the list.
        adapter.setPagingData(viewModel.state)

    }

    /**
     * No result goes back to the caller, only an empty bundle.
     */
    override fun getResultData(): Parcelable = Bundle.EMPTY

    fun bindState(state: UpdateState, safeActivity: FragmentActivity) {
        when (state) {}

    }


}
