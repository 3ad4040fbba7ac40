package app.devoptions

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.SearchBinding
import app.itemlist.ItemAction
import app.itemlist.ItemAdapter
import app.paging.adapter.BaseStateFragment
import ir.melvono.baham.R
import ir.melvono.baham.ui.supervision.developerOption.dialogItems.state.SharedPreferencesItemsWithKeyRequest
import states.ListEvent
import states.ListState

class SharedPreferencesItemsDialog : BaseStateFragment<SearchBinding, ListState>(R.layout.search) {

    override val viewModelClass = SharedPreferencesItemsViewModel::class.java
    override val requestClass = SharedPreferencesItemsWithKeyRequest::class.java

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

    override fun onReady(safeActivity: FragmentActivity) {
        // The adapter is bound to the view model's paginator, so paginator updates drive the list.
        adapter.submitList(viewModel.paginator)
        binding.listView.adapter = adapter
        binding.listView.layoutManager = LinearLayoutManager(safeActivity)
    }

    /**
     * Selection states are passed to the listener; other states are ignored.
     */
    override fun handleState(state: ListState, safeActivity: FragmentActivity) {
        when (state) {
            is ListState.Selection -> onSelectionChanged?.invoke(state.items)
        }
    }

    private fun handleEvent(event: ItemAction) {
        when (event) {
            is ItemAction.Select -> {
                // Picking an item reports its title and closes the dialog, so the listener fires
                // at most once per pick.
                onItemSelected?.invoke(event.item.title)
                dismiss()
            }
            is ItemAction.Remove -> viewModel.sendEvent(ListEvent.Select(event.position))
            is ItemAction.Copy -> viewModel.sendEvent(ListEvent.SetSearchText(event.item.title))
        }
    }

    override fun onFinished(success: Boolean) {
        // Closes synchronously once the flow finishes, whatever the outcome.
        dismissNow()
    }

}
