/*
 * Events reach handleState, which sends them to loadItems or loadContent. Those set Loading at
 * once and then pick the post path for AreaType.Posts and the group path for any other type. Each
 * path runs its repository call in viewModelScope and writes Items or Error to the shared state on
 * the main thread. Null arguments are filled in before the repositories see them.
 */
package app.feed2

import androidx.lifecycle.viewModelScope
import app.paging.adapter.BaseViewModel
import app.paging.adapter.UiEvent
import ir.melvono.baham.R
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.util.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.FeedEvent
import model.FeedState
import model.LoadResult
import repository.GroupRepository
import repository.PostRepository

/**
 * Loads the items and content of an area from the post or group repository on a background thread
 * and publishes the outcome as [FeedState] on the main thread.
 */
class FeedViewModel : BaseViewModel() {
    private val postRepository = PostRepository()
    private val groupRepository = GroupRepository()

    /** The screen's states go to it as its pending events. */
    private val state get() = pendingEvents

    /** The screen asks for its first page itself once its list is set up. */
    override fun loadData() {
    }

    /**
     * Public, but unlike loadItems it never sets Loading, so calling it directly leaves the
     * previous state showing until the result arrives.
     */
    fun loadGroupItems(id: String?, type: AreaType?, parentId: String?) {

        // The job is cancelled when the ViewModel is cleared, but a new call does not cancel an
        // earlier one, so whichever request finishes last sets the state.
        viewModelScope.launch(Dispatchers.IO) {

            // A null id becomes "" and a null type becomes AreaType.Groups. For example, (null,
            // null, "p") calls getItems("", AreaType.Groups, "p").
            val result = groupRepository.getItems(id ?: "",type ?: AreaType.Groups,parentId)

            // The result is computed on IO, but state is only written from the main dispatcher.
            withContext(Dispatchers.Main) {
                when (result) {
                    is LoadResult.Success -> state.value = FeedState.Items(result.list)
                    is LoadResult.Error -> {
                        // If the error carries no message, the text comes from the general_error
                        // string resource, read through the Application singleton.
                        state.value = FeedState.Error( result.error.message ?:Application.getInstance().resources.getString(R.string.general_error) )
                    }
                }
            }

        }
    }

    fun loadPosts(id: String?, parentId: String?) {
        viewModelScope.launch(Dispatchers.IO) {

            val result = postRepository.getPosts(id ?: "",parentId)

            withContext(Dispatchers.Main) {
                when (result) {
                    is LoadResult.Success -> state.value = FeedState.Items(result.list)
                    is LoadResult.Error -> {
                        state.value =FeedState.Error( result.error.message ?:Application.getInstance().resources.getString(R.string.general_error) )
                    }
                }
            }

        }
    }

    fun loadItems(id: String?, type: AreaType?, parentId: String?) {

        // Loading is set on the calling thread before the launch, so it always precedes that
        // request's Items or Error.
        state.value = FeedState.Loading

        // Only AreaType.Posts goes to the post repository. Every other value, including null,
        // takes the group path.
        when(type){
            AreaType.Posts -> loadPosts(id, parentId)
            else -> loadGroupItems(id, type, parentId)
        }
    }

    fun loadContent(id: String?, type: AreaType?, parentId: String?,contentId:String?) {

        state.value = FeedState.Loading

        when(type){
            AreaType.Posts -> loadPostContent(id, parentId,contentId)
            else -> loadGroupContent(id, type, parentId, contentId)
        }
    }

    fun loadGroupContent(id: String?, type: AreaType?, parentId: String?,contentId:String?) {

        viewModelScope.launch(Dispatchers.IO) {

            // The same null defaults as loadGroupItems apply here, and contentId is passed through
            // unchanged, even when it is null.
            val result = groupRepository.getGroupContent(id ?: "",type ?: AreaType.Groups,parentId,contentId)

            withContext(Dispatchers.Main) {
                when (result) {
                    is LoadResult.Success -> state.value = FeedState.Items(result.list)
                    is LoadResult.Error -> {
                        state.value = FeedState.Error( result.error.message ?:Application.getInstance().resources.getString(R.string.general_error) )
                    }
                }
            }

        }
    }

    fun loadPostContent(id: String?, parentId: String?,contentId:String?) {
        viewModelScope.launch(Dispatchers.IO) {

            val result = postRepository.getPostContent(id ?: "",parentId,contentId)

            withContext(Dispatchers.Main) {
                when (result) {
                    is LoadResult.Success -> state.value = FeedState.Items(result.list)
                    is LoadResult.Error -> {
                        state.value = FeedState.Error( result.error.message ?:Application.getInstance().resources.getString(R.string.general_error) )
                    }
                }
            }

        }
    }


    /**
     * Events other than FeedEvent.LoadItems and FeedEvent.LoadContent are ignored, leaving the
     * state untouched.
     */
    override fun handleState(event: UiEvent) {
        if(event is FeedEvent.LoadItems)
            loadItems(event.id,event.type,event.parentId)
        else if(event is FeedEvent.LoadContent)
            loadContent(event.id,event.type,event.parentId,event.contentId)

    }

    override fun onCleared() {
        // Clean up any resources here if necessary
    }
}
