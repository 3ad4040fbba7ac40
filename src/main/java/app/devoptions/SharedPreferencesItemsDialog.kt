/*
 * Shows a list of string rows backed by the view model's paginator and passes picks back to
 * whoever opened it. Row actions from the adapter go through handleEvent. Select hands the row
 * title to onItemSelected and closes the dialog, and Copy puts the title into the view model's
 * search text. Selection states are forwarded to onSelectionChanged, and a null listener is
 * skipped.
 */
package app.devoptions

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.SearchBinding
import app.itemlist.ItemAction
import app.itemlist.ItemAdapter
import app.paging.adapter.BaseStateFragment
import app.paging.adapter.UiState
import ir.melvono.baham.R
import ir.melvono.baham.ui.supervision.developerOption.dialogItems.state.SharedPreferencesItemsWithKeyRequest
import states.ListEvent
import states.ListState

class SharedPreferencesItemsDialog : BaseStateFragment(R.layout.bottom_sheet_shared_preferences_items_with_key) {

    override val viewModelClass = SharedPreferencesItemsViewModel::class.java
    override val dataClass = SharedPreferencesItemsWithKeyRequest::class.java

    private val adapter = ItemAdapter { action ->
        handleEvent(action)
    }

    private var onItemSelected: ((String) -> Unit)? = null
    private var onSelectionChanged: ((List<String>) -> Unit)? = null

    fun setOnItemSelected(listener: ((String) -> Unit)?) {
        onItemSelected = listener
    }

    fun setOnSelectionChanged(listener: ((List<String>) -> Unit)?) {
        onSelectionChanged = listener
    }

    override fun setupWithActivity(activity: FragmentActivity) {
        // The casts assume the view model is a SharedPreferencesItemsViewModel and the binding is
        // a SearchBinding; any other type throws ClassCastException.
        adapter.setPagingData((viewModel as SharedPreferencesItemsViewModel).paginator)
        (binding as SearchBinding).listView.adapter = adapter
        (binding as SearchBinding).listView.layoutManager = LinearLayoutManager(activity)
    }

    override fun handleSharedEvent(uiState: UiState, activity: FragmentActivity) {
        // Only ListState.Selection is acted on; any other state falls through unhandled.
        when (uiState) {
            is ListState.Selection -> onSelectionChanged?.invoke(uiState.items)
        }
    }

    private fun handleEvent(event: ItemAction) {
        // Remove is sent as ListEvent.Select, which the view model handles by removing the row at
        // that index.
        when (event) {
            is ItemAction.Select -> {
                onItemSelected?.invoke(event.item.title)
                dismiss()
            }
            is ItemAction.Remove -> viewModel.handleState(ListEvent.Select(event.pos))
            is ItemAction.Copy -> viewModel.handleState(ListEvent.SetSearchText(event.item.title))
        }
    }

    /**
     * isOk is ignored; the dialog closes at once either way.
     */
    override fun finishWithResult(isOk: Boolean) {
        dismissNow()
    }

}
