package app.model2

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.itemstate.ItemState
import app.itemstate.ItemState.UpdateState
import app.paging.adapter.UiState
import app.paging.adapter.BaseViewModelFragment
import app.ui.review.NeededReviewAdapter
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder
import ir.melvono.baham.ui.story.admin.needed_review.adapter.UserNeedReviewAdapterAction
import ir.melvono.baham.ui.story.admin.needed_review.state.NeededReviewRequest

class NeededReviewFragment : BaseViewModelFragment(R.layout.recycler_layout) {
    override val viewModelClass: Class<NeededReviewViewModel>
        get() = NeededReviewViewModel::class.java
    override val dataClass: Class<NeededReviewRequest>
        get() = NeededReviewRequest::class.java
    override val screenTitle: String = "NeededReviewFragment"

    /**
     * Every event is cast to UpdateState, so an ApiResult of any other kind throws
     * ClassCastException here.
     */
    override fun handleViewModelEvent(event: UiState, activity: FragmentActivity) {

        bindState(event as UpdateState, activity)
    }
    /**
     * Accept and Reject both send UpdateState for the item at its adapter position; the flag is
     * true for accept and false for reject.
     */
    private val adapter = NeededReviewAdapter { action, position, item ->
        when (action) {
            UserNeedReviewAdapterAction.Accept -> {
                viewModel.onEvent(
                    ItemState.UpdateState(
                        item,
                        true,
                        position
                    )
                )
            }

            UserNeedReviewAdapterAction.Reject -> {
                viewModel.onEvent(
                    ItemState.UpdateState(
                        item,
                        false,
                        position
                    )
                )
            }

            UserNeedReviewAdapterAction.OpenUser -> {
                // Both ids go through toString, so a null userId or username is passed on as the
                // text "null".
                ProfileRequestBuilder(item.userId.toString(), item.userUsername.toString()).build().start(context)
            }
        }
    }

    /**
     * The adapter is bound to the view model's paging manager, so list contents come from the
     * store rather than from this fragment.
     */
    override fun onViewReady(safeActivity: FragmentActivity) {
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        adapter.setPagingData(viewModel.state)

    }

    override fun getResultData(): Void? {
        return null
    }

    /**
     * The when has no branches, so every state is accepted and nothing changes on screen.
     */
    override fun bindState(state: UpdateState, safeActivity: FragmentActivity) {
        when (state) {}

    }


}
