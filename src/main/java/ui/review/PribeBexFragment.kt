/*
 * Shows a paged list of users waiting for review. onViewReady connects a NeedReviewAdapter to the
 * view model's paging data and sets the back button. Accept, reject and temporary-reject taps go
 * to the view model as one RejectOrConfirm intent. Open taps start the user's profile. View model
 * events arrive through handleViewModelEvent, and UpdateRemainedCount rewrites the title with the
 * adapter's current item count.
 */
package ui.review

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import ir.melvono.baham.R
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
    BaseViewModelFragment<PribeBexViewModel>(R.layout.fragment_needed_users_review) {
    /**
     * The view model casts its request to UserReviewRequest to read the review type, so this class
     * must match.
     */
    override fun getDataClass(): Class<*> = UserReviewRequest::class.java
    override fun getViewModelClass() = PribeBexViewModel::class.java

    override fun handleViewModelEvent(state: UiState, activity: FragmentActivity) {
        // Only RemainedCountAction states are expected here; any other UiState type makes this
        // cast throw.
        handleState(state as RemainedCountAction, activity)
    }

    override fun onViewReady(activity: FragmentActivity) {
        (binding as MediaListBinding).recyclerView.layoutManager = LinearLayoutManager(context)
        (binding as MediaListBinding).recyclerView.adapter = adapter
        // The adapter was built when the fragment was constructed, so it exists before the view is
        // ready.
        adapter.setPagingData(viewModel.getItems)
        (binding as MediaListBinding).imageView.setOnClickListener { activity.onBackPressed() }
    }

    override fun getScreenTitle() = "PribeBexFragment"

    private fun showTitle() {
        activity?.runOnUiThread {
            // The count is read at event time, so it reflects rows already removed after a review
            // action.
            val countInt = adapter.dataItemCount()
            (binding as MediaListBinding).titleView.text = "${getString(R.string.regards_of_review)} $countInt"
        }
    }

    /**
     * The callback reads viewModel and context when a row is tapped, not when the adapter is
     * built.
     */
    private val adapter: NeedReviewAdapter =
        NeedReviewAdapter { action, position, item ->
            when (action) {
                UserNeedReviewAdapterAction.Accept, UserNeedReviewAdapterAction.Reject, UserNeedReviewAdapterAction.RejectTemp -> {
                    // All three decisions share one intent, and the chosen action travels with the
                    // item.
                    viewModel.handleState(PribeBexIntent.RejectOrConfirm(item, action))
                }
                UserNeedReviewAdapterAction.OpenUser -> {
                    // Builds a profile request from the row's user id and name and starts it from
                    // this fragment's context.
                    ProfileRequestBuilder(item.userId, item.userName).build().start(context)
                }
            }
        }

    /**
     * The screen returns no result data, only an empty bundle.
     */
    override fun getResultData(): Parcelable = Bundle.EMPTY

    fun handleState(state: RemainedCountAction, safeActivity: FragmentActivity) {

        when (state) {
            RemainedCountAction.UpdateRemainedCount -> {
                showTitle()
            }
        }
    }

}
