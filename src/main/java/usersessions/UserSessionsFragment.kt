/*
 * Shows login sessions in a RecyclerView fed by UserSessionsViewModel. When the view is ready, it
 * links the adapter to the view model's paging state and sets a linear layout, then sends
 * GetUserSessions so the view model starts loading.
 */
package usersessions

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseScreen
import app.base.UserSessionRequest
import app.databinding.ImageListBinding3
import app.paging.adapter.BaseViewModelFragment
import app.paging.adapter.UiState
import ir.melvono.baham.R
import ir.melvono.baham.ui.devices.state.UserSessionsRequest
import app.sessions.SessionsAdapter

class UserSessionsFragment : BaseViewModelFragment<UserSessionsViewModel>(R.layout.fragment_user_sessions) {
    override fun getViewModelClass(): Class<UserSessionsViewModel> = UserSessionsViewModel::class.java
    override fun getDataClass(): Class<*> = UserSessionsRequest::class.java

    /**
     * Events that are not BaseScreen reach handleState as null.
     */
    override fun handleViewModelEvent(it: UiState, safeActivity: FragmentActivity) {
        handleState(it as? BaseScreen, safeActivity)
    }
    /**
     * Lazy, so the adapter is built on first use in onViewReady and then reused.
     */
    val adapter by lazy { createAdapter() }

    fun handleState(state: BaseScreen?, safeActivity: FragmentActivity) {
    }

    override fun onViewReady(safeActivity: FragmentActivity) {
        // Linked before the request is sent, so pages produced by the load already have an adapter
        // to reach; the binding must be ImageListBinding3 or the casts below throw.
        adapter.setPagingData(viewModel.sessionState)
        (binding as ImageListBinding3).recyclerView.adapter = adapter
        (binding as ImageListBinding3).recyclerView.layoutManager = LinearLayoutManager(safeActivity)
        viewModel.handleState(UserSessionRequest.GetUserSessions)
    }

    override fun getScreenTitle(): String {
        return "UserSessions"
    }

    private fun createAdapter(): SessionsAdapter {
        return SessionsAdapter()
    }

    override fun getResultData(): android.os.Parcelable = android.os.Bundle.EMPTY
}
