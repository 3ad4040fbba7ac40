/*
 * Keeps the dialog's rows in a paginator with page size 100, along with search text and a toggle
 * flag. loadData sends Load, which fills the paginator from the request's strings. Every event and
 * action runs in a coroutine on Dispatchers.IO, so LiveData is written with postValue. Toggle
 * flips the flag and copies it into each row's check, and Submit appends the search text as a
 * checked row.
 */
package app.devoptions

import adapter.PagingData
import adapter.ViewState
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.paging.adapter.BaseViewModel
import app.paging.adapter.UiEvent
import ir.melvono.baham.ui.supervision.developerOption.dialogItems.state.SharedPreferencesItemsWithKeyRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.model.TitleItemModel
import states.ListAction
import states.ListEvent
import states.ListState

class SharedPreferencesItemsViewModel : BaseViewModel() {
    val searchText = MutableLiveData<String>()
    val isProcessing = MutableLiveData(false)
    val paginator = PagingData(pageSize = 100, loadPage = {})

    override fun loadData() {
        handleState(ListEvent.Load)
    }

    override fun handleState(event: UiEvent) {
        viewModelScope.launch(Dispatchers.IO) {
            when (event) {
                is ListEvent.Load -> fetchItemsInternal()
                is ListEvent.Select -> paginator.removeItem(event.index)
                is ListEvent.SetSearchText -> searchText.postValue(event.text)
            }
        }
    }

    fun dispatchAction(action: ListAction) {
        viewModelScope.launch(Dispatchers.IO) {
            when (action) {
                is ListAction.Toggle -> {
                    // A false or unset flag gives true, so false becomes true and true becomes
                    // false.
                    val toggled = isProcessing.value != true
                    isProcessing.postValue(toggled)
                    if (!toggled)
                        // The titles of all rows are sent out as a Selection only when the flag
                        // turns off.
                        pendingEvents.postValue(ListState.Selection(paginator.pages.mapNotNull {
                            (it.getData() as TitleItemModel?)?.title
                        }))
                    // Each DataState row is replaced at its own index by a copy whose check
                    // matches the new flag; other entries are skipped.
                    paginator.pages.forEachIndexed { index, it ->
                        val item = (it as? ViewState.DataState)?.viewModel as TitleItemModel?
                            ?: return@forEachIndexed
                        paginator.insertItem(
                            index,
                            ViewState.DataState(
                                item.copy(check = toggled)
                            )
                        )
                    }
                }
                is ListAction.Submit -> {
                    // searchText must hold a value here, because !! throws otherwise.
                    paginator.addItem(ViewState.DataState(TitleItemModel(searchText.value!!, true)))
                    searchText.postValue("")
                }
            }
        }
    }

    /**
     * request must be a SharedPreferencesItemsWithKeyRequest; each string in its list becomes an
     * unchecked row.
     */
    private suspend fun fetchItemsInternal() = with(request as SharedPreferencesItemsWithKeyRequest) {
        paginator.refreshList(list.map { ViewState.DataState(TitleItemModel(it, false)) })
    }
}
