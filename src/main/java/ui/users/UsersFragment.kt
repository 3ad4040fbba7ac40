/*
 * Shows a vertical list of users backed by the view model's paging data, and starts other screens
 * in response to taps and view-model states. The base fragment supplies viewModel and binding.
 * onViewReady gives the adapter UsersViewModel.uiState and attaches the adapter to the itemList
 * RecyclerView. Tapping a row starts that user's profileRequest, and a ShowPost state from the
 * view model starts the post request it carries.
 */
package ui.users

import adapters.ItemAdapter
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SearchListBinding
import app.paging.adapter.BaseViewModelFragment
import app.paging.adapter.UiState
import contract.UsersUiState
import ir.melvono.baham.R
import ir.melvono.baham.ui.notification.domin.models.SimpleUserUi
import ir.melvono.baham.ui.users.state.UsersRequest

class UsersFragment : BaseViewModelFragment<UsersViewModel>(R.layout.fragment_users) {

    override fun getScreenTitle(): String =
        "UsersFragment"

    override fun getViewModelClass(): Class<UsersViewModel> =
        UsersViewModel::class.java

    override fun getDataClass(): Class<*> =
        UsersRequest::class.java

    /**
     * Returns the shared empty Bundle, so this screen passes back no result data.
     */
    override fun getResultData(): android.os.Parcelable = android.os.Bundle.EMPTY

    //--------------------------------------------------------------------------
    // Adapter
    //--------------------------------------------------------------------------

    private val adapter = ItemAdapter { openProfile(it) }

    //--------------------------------------------------------------------------
    // lifecycle
    //--------------------------------------------------------------------------

    override fun onViewReady(safeActivity: FragmentActivity) {
        // Rows are laid out top to bottom and not reversed.
        val manager = LinearLayoutManager(safeActivity, RecyclerView.VERTICAL, false)
        adapter.setPagingData((viewModel as UsersViewModel).uiState)
        (binding as SearchListBinding).itemList.layoutManager = manager
        (binding as SearchListBinding).itemList.adapter = adapter
    }

    /**
     * Casting to UsersUiState throws if the base class delivers any other state type; ShowPost is
     * the only case handled here.
     */
    override fun handleViewModelEvent(
        state: UiState,
        safeActivity: FragmentActivity
    ) = when (val usersState = state as UsersUiState) {
        is UsersUiState.ShowPost -> usersState.request.start(safeActivity)
    }

    //--------------------------------------------------------------------------
    // send to profile
    //--------------------------------------------------------------------------

    private fun openProfile(it: SimpleUserUi) =
        it.profileRequest.start(requireContext())
}
