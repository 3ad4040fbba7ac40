package app.model2

import androidx.lifecycle.viewModelScope
import app.itemstate.ItemState
import app.paging.adapter.BaseViewModel
import app.paging.adapter.ScreenState
import app.review.NeededItemsUseCase
import app.review.ReviewReportSender
import ir.melvono.baham.model.ResItem
import observable.ObservableValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NeededReviewViewModel : BaseViewModel() {
    private val repository = ReviewReportSender()
    /**
     * Loads run in viewModelScope, so they are cancelled when this view model is cleared.
     */
    val store=NeededItemsUseCase(viewModelScope)
    val state = store.pagingManager
    val loading=ObservableValue(false)
    var initial=true
    override fun loadData() {
        handleState(ItemState.Init)
    }
    override fun handleState(event: ScreenState) {
        // Every event runs in its own coroutine on Dispatchers.Default, so two quick decisions can
        // be handled at the same time.
        viewModelScope.launch(Dispatchers.Default) {
            when (event) {
                is ItemState.Init-> {
                    handleEventInternal()
                }

                is ItemState.UpdateState -> handleItem(
                    event.item,
                    event.obj,
                    event.position
                )
            }
        }
    }

    private suspend fun handleEventInternal() {
        runLoad()
    }


    private suspend fun runLoad() {
        store.loadWithParam(
            NeededItemsUseCase.NeededItem(
                0,
                false,
                {

                },
            )
        )
    }

    private suspend fun handleItem(item: ResItem, flag: Boolean, position: Int) {
        repository.sendReport(item, flag).onSuccess {
            // When the report leaves at most one item, the list is set to loading and reloaded
            // from the start.
            if(store.pagingManager.pages.size<=1){
                store.pagingManager.refresh()
                handleEventInternal();
            } else {
                // Otherwise the handled item leaves the list from where it is now: an earlier
                // decision may have moved it from the position it was tapped at.
                store.pagingManager.removeItem(withContext(Dispatchers.Main) {
                    store.pagingManager.pages.indexOfFirst { it.getData() == item }
                })
            }
        }

    }



}
