package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.paging.adapter.BaseViewModel
import app.paging.adapter.UiEvent

import app.comment.intent.CommentAction
import app.comment.intent.CommentIntent
import app.comment.intent.CommentListIntent

import app.ui.viewext.getStringRes

import comment.usecase.AddCommentUseCase
import comment.usecase.CommentSync
import comment.usecase.ReactionCommentUseCase

import ir.melvono.baham.R
import ir.melvono.baham.data.database.entity.comment.IdentityComment
import ir.melvono.baham.model.UIEvent
import ir.melvono.baham.ui.comment.domin.model.CommentUi
import ir.melvono.baham.ui.comment.state.CommentRequest
import ir.melvono.baham.ui.notification.domin.models.TextWithAttrs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CommentViewModel : BaseViewModel() {

    var commentService = CommentSync(this.viewModelScope)
    private var commentUpdater = ReactionCommentUseCase()

    private val commentSender = AddCommentUseCase()

    /**
     * The comment being replied to, or null when not replying.
     */
    val selectedComment: MutableLiveData<CommentUi?> = MutableLiveData(null)

    val isLoading = MutableLiveData(false)

    private val commentRequest get() = request as CommentRequest

    fun handleAction(action: CommentListIntent) {
        viewModelScope.launch(Dispatchers.Main) {
            when (action) {
                is CommentListIntent.ScrollToLastComment -> {
                    showLoadingBriefly()
                }

                is CommentListIntent.CancelReplay -> {
                    selectedComment.value = null
                }
            }
        }
    }

    /**
     * Processes the [CommentIntent.LoadChildCommentsIntent] event asynchronously.
     *
     * @param event The [CommentIntent.LoadChildCommentsIntent] object containing the details of the child comments to load.
     */
    private suspend fun processSend(event: CommentIntent.LoadChildCommentsIntent) {
        event.loadMoreModel.apply {
            // A parentId that is not a Long becomes null in the filter.
            val filter =
                IdentityComment(null, commentRequest.postId, parentId as? Long).toFilterBuilder().build()
            val query = toQuery(filter)
            try {
                commentService.repository.load(this, query)
            } catch (e: Exception) {
                uiEvents.postValue(UIEvent.ToastErrorHandle(e))
            }
        }
    }

    /**
     * Processes the [CommentIntent.SendCommentIntent] event asynchronously.
     *
     * @param event The [CommentIntent.SendCommentIntent] object containing the details of the request to send a comment.
     */
    private suspend fun processEdit(event: CommentIntent.SendCommentIntent) {
        try {
            uiEvents.postValue(UIEvent.LoadingDialog(true, getStringRes(R.string.sending)))
            val textWithAttrs = TextWithAttrs(event.text, event.textAttrs?.attrs ?: emptyList())
            val sticker = event.sticker
            val sent = commentSender.dispatch(
                AddCommentUseCase.AddCommentUseCaseRequest(
                    textWithAttrs, sticker, commentRequest.postId, this@CommentViewModel.selectedComment.value
                )
            )
            // The reply target is cleared only after a successful send, so on failure the user
            // keeps the comment they were replying to.
            this@CommentViewModel.selectedComment.value = null
            pendingEvents.postValue(CommentAction.CommentSent)
            // When the sent comment has replies, the direction records are reloaded.
            // So they are when the list has no range open yet (a post with no comments): its live
            // insert falls in no range, and the reloaded last page holds the sent comment.
            if (sent.getReplayCount() > 0 || commentService.pager.flow.value.isEmpty()) {
                commentService.pager.directionRepository.reloadRecords()
            }
        } catch (e: Exception) {
            uiEvents.postValue(UIEvent.ErrorHandle(e, event))
            // Waits 100 ms after posting the error before the finally block hides the loading
            // dialog.
            delay(100)
        } finally {
            // Runs on success and on failure, so the "sending" dialog shown at the start is always
            // dismissed.
            uiEvents.postValue(UIEvent.LoadingDialog(false))
        }
    }

    /**
     * Processes an update reaction event asynchronously.
     *
     * @param event The update reaction event to be processed.
     */
    private suspend fun processDelete(event: CommentIntent.UpdateReaction) {
        val model = event.commentUi
        val filter = IdentityComment(null, commentRequest.postId, model.commentId).toFilterBuilder().build()
        try {
            commentUpdater.dispatch(
                ReactionCommentUseCase.ReactionCommentUseCaseRequest(
                    model, event.reaction, filter
                )
            )
        } catch (e: Exception) {
            uiEvents.postValue(UIEvent.ToastErrorHandle(e))
        }
    }

    private suspend fun showLoadingBriefly() {
        try {
            // A second scroll request while loading is running returns here, so only one fetch
            // runs at a time.
            if (isLoading.value == true) return
            isLoading.value = true
            commentService.pager.directionRepository.reloadRecords()
            // Holds the loading indicator for 1600 ms after the fetch returns, so the spinner
            // stays visible even when the fetch is instant.
            delay(1600)
            isLoading.value = false
        } catch (e: Exception) {
            uiEvents.postValue(UIEvent.ToastErrorHandle(e))
            isLoading.value = false
        }
    }

    private suspend fun syncComment() {
        //------------------- init filter off query
        val headerFilter =
            IdentityComment(null, commentRequest.postId, null).toFilterBuilder().build()
        // The item filter uses parent id 0L, while the header filter uses a null parent id.
        val itemFilter =
            IdentityComment(null, commentRequest.postId, 0L).toFilterBuilder().build()
        // Both filters must be set before paging loads, because loading reads them from the
        // service.
        itemFilter.identity.childRequestId = commentRequest.childRequestId
        val pagingRequest = commentRequest.getDirectionRequest()
        commentService.assignFilter(itemFilter, headerFilter)
        try {
            // A failed initial load posts an error event that carries the init intent for retry.
            commentService.requestData(pagingRequest)
        } catch (e: Exception) {
            uiEvents.postValue(UIEvent.ErrorHandle(e, CommentIntent.InitIntent))
        }
    }

    fun onBackPressed() {
        // Back first cancels a pending reply; only when no reply is selected does it send
        // BackPress.
        if (selectedComment.value != null) {
            selectedComment.value = null
        } else {
            pendingEvents.postValue(CommentAction.BackPress)
        }
    }

    override fun loadData() {
        // Refreshing repeats the initial load through the same event path.
        handleState(CommentIntent.InitIntent)
    }

    override fun handleState(event: UiEvent) {
        // Each event launches its own coroutine on the dispatcher, so events can run concurrently
        // and finish out of order.
        viewModelScope.launch(Dispatchers.Main) {
            when (event) {
                is CommentIntent.InitIntent -> {
                    syncComment()
                }

                is CommentIntent.LoadChildCommentsIntent -> {
                    processSend(event)
                }

                is CommentIntent.SendCommentIntent -> {
                    processEdit(event)
                }

                is CommentIntent.UpdateReaction -> {
                    processDelete(event)
                }
            }
        }
    }


}
