/*
 * Shows a developer-options screen as a vertical list and reacts to effects sent by its view
 * model. The base fragment passes each UiState to handleViewModelEvent, which forwards only
 * DebugEffect values to handleState. Each effect there starts an activity, starts a
 * shared-preferences request, or shows a dialog that takes its item callbacks from the effect. The
 * adapter reads its click throttle from the view model and calls showActionsMenu for per-item
 * actions.
 */
package app.chat.settings

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ListBinding
import app.paging.adapter.BaseViewModelFragment
import app.paging.adapter.UiState
import app.devoptions.SharedPreferencesItemsDialog
import app.ui.viewext.intDpToPx
import action.popup.ActionPopup
import ui.menu.MenuItem2
import ir.melvono.baham.ui.supervision.developerOption.dialogItems.state.SharedPreferencesItemsWithKeyRequest
import ir.melvono.baham.ui.supervision.developerOption.state.DeveloperOptionRequest
import ir.melvono.baham.ui.supervision.sharePreference.state.SharePreferenceRequest
import ir.melvono.baham.ui.supervision.xmpp.XmppServerActivity
import ir.melvono.baham.ui.test.MucSubActivity
import ir.melvono.baham.ui.test.PubSubActivity
import optionlist.DeveloperOptionAdapter
import debug.DebugEffect

// 2131558693 is the fragment's layout resource
class DeveloperOptionFragment : BaseViewModelFragment<DebugSettingsViewModel>(
    2131558693
) {

    override fun getViewModelClass() = DebugSettingsViewModel::class.java
    override fun getDataClass(): Class<*> = DeveloperOptionRequest::class.java

    /**
     * Built on first access, which setupRecycler makes, so viewModel is read at that point and not
     * when the fragment is constructed.
     */
    private val adapter by lazy {
        DeveloperOptionAdapter(this, ::showActionsMenu).apply {
            setClickThrottle(viewModel.getClickThrottle())
        }
    }

    override fun handleViewModelEvent(state: UiState, activity: FragmentActivity) {
        // Any other UiState reaching this fragment is ignored.
        if (state is DebugEffect) handleState(state, activity)
    }

    override fun onViewReady(safeActivity: FragmentActivity) {
        setupRecycler(safeActivity)
    }

    override fun getScreenTitle() = "DeveloperOptionFragment"

    /**
     * No data is handed back; the shared empty Bundle serves as the result.
     */
    override fun getResultData(): Parcelable = Bundle.EMPTY

    private fun handleState(event: DebugEffect, safeActivity: FragmentActivity) {
        when (event) {
            is DebugEffect.OldSelectServer -> {
                // This effect and XmppConnectivity open the same activity.
                openActivity(XmppServerActivity::class.java)
            }

            is DebugEffect.MucTest -> {
                openActivity(MucSubActivity::class.java)
            }

            is DebugEffect.PublishSubscriber -> {
                openActivity(PubSubActivity::class.java)
            }

            is DebugEffect.OpenSharePrefs -> {
                SharePreferenceRequest().start(safeActivity)
            }

            is DebugEffect.ShowServerList -> {
                (SharedPreferencesItemsWithKeyRequest(event.key).show(childFragmentManager) as SharedPreferencesItemsDialog)
                    .apply {
                        // The effect's onClick becomes the item-selected callback and its
                        // onLongClick becomes the selection-changed callback; the cast above
                        // throws if show returns another dialog type.
                        setOnItemSelected(event.onClick)
                        setOnSelectionChanged(event.onLongClick)
                    }
            }

            is DebugEffect.XmppConnectivity -> {
                openActivity(XmppServerActivity::class.java)
            }
        }
    }

    private fun setupRecycler(activity: FragmentActivity) {
        with((binding as ListBinding).recyclerView) {
            val columns = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            layoutManager = columns
            adapter = this@DeveloperOptionFragment.adapter
            // The list's size is declared independent of adapter content, which lets RecyclerView
            // skip relayout on item changes.
            setHasFixedSize(true)
            // A null animator turns off item change animations.
            itemAnimator = null
        }
    }

    private fun openActivity(cls: Class<*>) {
        // requireContext throws if the fragment is no longer attached.
        val intent = Intent(requireContext(), cls)
        startActivity(intent)
    }

    private fun showActionsMenu(actions: List<MenuItem2>, v: View) {
        // The popup matches the anchor's width and sits 4dp below it, converted to pixels.
        ActionPopup(
            requireActivity(),
            anchorView = v,
            xOffset = 0,
            yOffset = 4.intDpToPx(),
            actions = actions,
            popUpWidth = v.width
        )
    }
}
