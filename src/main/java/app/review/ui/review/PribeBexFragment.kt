package ui.review

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.MediaListBinding
import app.paging.adapter.BaseViewModelFragment
import app.paging.adapter.UiState
import app.review2.NeedReviewAdapter
import app.pribebex.mvi.RemainedCountAction
import app.pribebex.mvi.PribeBexIntent
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder
import ir.melvono.baham.ui.story.admin.users_review.adapter.UserNeedReviewAdapterAction
import ir.melvono.baham.ui.story.admin.users_review.state.UserReviewRequest

class PribeBexFragment :
    BaseViewModelFragment<MediaListBinding, PribeBexViewModel>(R.layout.media_list) {
    override val dataClass: Class<*>
        get() = UserReviewRequest::class.java
    override val viewModelClass: Class<*>
        get() = PribeBexViewModel::class.java

    override fun handleViewModelEvent(action: UiState, activity: FragmentActivity) {
        // Every event reaching this screen is assumed to be a RemainedCountAction; any other
        // UiState throws on the cast.
        handleState(action as RemainedCountAction, activity)
    }

    override fun onViewReady(safeActivity: FragmentActivity) {
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        // The adapter shares the view model's paging data, so removals made in the view model show
        // directly in the list.
        adapter.setPagingData(viewModel.getItems)
        binding.imageView.setOnClickListener { activity?.onBackPressed() }
    }

    override val screenTitle: String = "PribeBexFragment"

    private fun showTitle() {
        // Posted to the UI thread because the view model signals from a background dispatcher.
        activity?.runOnUiThread {
            val countInt = adapter.dataItemCount()
            binding.titleView.text = "${getString(R.string.regards_of_review)} $countInt"
        }
    }

    private val adapter: NeedReviewAdapter =
        NeedReviewAdapter { action, position, item ->
            when (action) {
                // All three review actions go to the view model as one intent, which carries the
                // chosen action.
                UserNeedReviewAdapterAction.Accept, UserNeedReviewAdapterAction.Reject, UserNeedReviewAdapterAction.RejectTemp -> {
                    viewModel.onEvent(PribeBexIntent.RejectOrConfirm(item, action))
                }
                UserNeedReviewAdapterAction.OpenUser -> {
                    ProfileRequestBuilder(item.userId, item.userName).build().start(context)
                }
            }
        }

    override val resultData: Void? = null

    fun handleState(state: RemainedCountAction, safeActivity: FragmentActivity) {

        when (state) {
            RemainedCountAction.UpdateRemainedCount -> {
                showTitle()
            }
        }
    }

}
