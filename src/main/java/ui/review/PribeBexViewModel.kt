/*
 * Runs the paged review list. NeededReviewLoader fills a paging manager that items exposes, and
 * each intent runs in its own coroutine on Dispatchers.Default. Init starts a load without reset,
 * and a load error asks for a reset reload. A RejectOrConfirm sends the decision through
 * ReviewActionUseCase. On success the row is removed, and an empty list triggers a reset reload;
 * otherwise the user's in-progress flags are cleared and the row is put back at its index. Every
 * load and every action ends by posting UpdateRemainedCount.
 */
package ui.review

import admin.review.NeededReviewLoader
import admin.review.ReviewActionUseCase
import androidx.lifecycle.viewModelScope
import app.paging.adapter.BaseViewModel
import app.paging.adapter.UiIntent
import app.pribebex.mvi.RemainedCountAction
import app.pribebex.mvi.PribeBexIntent
import adapter.PagingData
import adapter.ViewState
import ir.melvono.baham.model.UIEvent
import ir.melvono.baham.ui.story.admin.users_review.state.UserReviewRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PribeBexViewModel : BaseViewModel() {

    private val eventChannel = ReviewActionUseCase()
    /**
     * Lazy, so the type is read from request once, on first use, and that request must already be
     * set.
     */
    private val reviewUserType by lazy { userType }

    private val items: PagingData
    /**
     * Same object as repository.pagingManager, which handleAction also uses directly.
     */
    val getItems get() = items

    private val userType
        get() = (request as UserReviewRequest).type

    val repository = NeededReviewLoader(viewModelScope)

    init {
        // Runs after repository is set up because repository is declared above this block.
        items = repository.pagingManager
    }

    private suspend fun loadItems(isReset: Boolean) {
        repository.execute(
            NeededReviewLoader.Request(
                isReset,
                errorAction = { emitRefresh() },
                reviewUserType
            )
        )
        // postValue because this runs on a background dispatcher and not on the main thread.
        pendingEvents.postValue(RemainedCountAction.UpdateRemainedCount)
    }

    private fun emitRefresh() {
        // Goes through handleState, so the reload runs in a new coroutine and not inside the
        // failing call.
        handleState(PribeBexIntent.RequestPribeBexIntent(true))
    }

    /*
            User events
         */

    private suspend fun checkUserAccess() {
        loadItems(false)
    }

    /**
     * Results: success removes the row; a false result or an exception resets the flags and
     * redraws the row. Every path then posts a count update.
     */
    private suspend fun handleAction(intent: PribeBexIntent.RejectOrConfirm) {
        val user = intent.user
        try {
            val afterAction =
                eventChannel.execute(ReviewActionUseCase.Request(user, intent.action, reviewUserType))
            if (afterAction) {
                // Rows are matched by equality of the DataState's viewModel with the acted-on
                // user.
                val index =
                    items.pages.indexOfFirst { (it as? ViewState.DataState)?.viewModel == user }
                if (index > -1)  /// User is in current list
                    repository.pagingManager.removeItem(index)
                if (repository.pagingManager.pages.isEmpty()) /// No item is left
                    // A reset reload fetches the next batch once the last row has been removed.
                    handleState(PribeBexIntent.RequestPribeBexIntent(true))
            } else {
                // The three in-progress flags are cleared so the row is drawn with its buttons
                // usable again.
                user.isAccepting = false
                user.isRejectingTemp = false
                user.isRejecting = false
                val currentList = ArrayList(items.pages)
                val index =
                    currentList.indexOfFirst { (it as? ViewState.DataState)?.viewModel == user }
                // This branch assumes the user is still on the current page list; if it is not
                // found, index is -1 and no row is redrawn.
                if (index > -1)
                    // The row's own element is inserted back at the same index so the list shows
                    // the changed flags.
                    items.insertItem(index, items.pages[index], null)
            }
        } catch (e: Exception) {
            // The exception is turned into a toast event for the UI before the row is restored.
            uiEvents.postValue(UIEvent.ToastErrorHandle(e))
            user.isAccepting = false
            user.isRejectingTemp = false
            user.isRejecting = false
            val currentList = ArrayList(items.pages)
            var index = -1
            var position = 0
            // The same first-match search as indexOfFirst, written as a loop with a position
            // counter.
            for (it in currentList) {
                if ((it as? ViewState.DataState)?.viewModel == user) {
                    index = position
                    break
                }
                position++
            }
            // Same lookup as the loop above: index stays -1 when the user was removed meanwhile,
            // and then no row is redrawn.
            if (index > -1)
                items.insertItem(index, items.pages[index], null)
        }
        // Reached after success, a false result or an exception, so the title count always
        // refreshes.
        pendingEvents.postValue(RemainedCountAction.UpdateRemainedCount)

    }


    override fun loadData() = handleState(PribeBexIntent.Init)

    override fun handleState(event: UiIntent) {
        // Each intent starts its own coroutine, so actions on different rows can run at the same
        // time.
        viewModelScope.launch(Dispatchers.Default) {
            when (event) {
                is PribeBexIntent.Init -> checkUserAccess()
                is PribeBexIntent.RejectOrConfirm -> {
                    handleAction(event)
                }
                is PribeBexIntent.RequestPribeBexIntent -> loadItems(event.isReset)
            }
        }
    }


}
