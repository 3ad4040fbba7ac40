/*
 * Loads special stories page by page and keeps the accumulated list in storiesLiveData.
 * loadStories requests the page at offset loadedCount and lets only one request run at a time. The
 * response handler appends the page, advances the offset and recomputes hasMore; the error handler
 * emits ShowConfirmDialog. Clicks arrive through onAction and leave as ShowStory. STORY_DELETED
 * events remove the matching story and shrink the offset.
 */
package quametro

import androidx.lifecycle.MutableLiveData
import app.api.TextHolder
import app.api.ApiService
import app.api.RemoteCall
import app.paging.adapter.BaseViewModel
import app.paging.adapter.ScreenState
import androidx.lifecycle.viewModelScope
import ir.melvono.baham.model.Story
import ir.melvono.baham.model.UserStoriesResponse
import events.EventBus
import observable.ObservableValue
import storiesui.StoriesAction
import storiesui.StoriesState
import storiesui.StoriesUiEvent

class StoriesViewModel : BaseViewModel(), EventBus.EventListener {
    val storiesLiveData = MutableLiveData<ArrayList<Story>>()
    /**
     * Offset sent to getSpecialStories: the number of stories received so far, minus any removed
     * by STORY_DELETED.
     */
    private var loadedCount = 0
    var hasMore = true
        private set
    val emptyLiveData = ObservableValue(false)
    val loadingLiveData = ObservableValue(false)
    override fun handleState(
        event: ScreenState,
    ) =
        when (event) {
            is StoriesUiEvent.LoadStories -> loadStories()
            else -> Unit
        }

    private fun loadStories() {
        // Returns early while a request is in flight, so overlapping scroll or retry triggers send
        // only one request.
        if (loadingLiveData.get() == true) return
        loadingLiveData.set(true)
        RemoteCall.launch(
            ApiService.getSpecialStories(loadedCount),
            viewModelScope, ::onStoriesResponse,
            ::onStoriesError
        )
    }

    private fun onStoriesResponse(response: TextHolder) {
        try {
            loadingLiveData.set(false)
            // A null value becomes ShowError with the raw text, or an empty string if that is
            // null; loadedCount and hasMore stay unchanged.
            if (response.value == null) {
                pendingEvents.value = StoriesState.ShowError(response.text ?: "")
            } else
                ((response.value as UserStoriesResponse?)?._return?.res
                    ?: arrayListOf<Story>()).let { res ->
                        emptyLiveData.set(res.isEmpty() && loadedCount == 0)
                        loadedCount += res.size
                        // A full page means more may follow: 25 stories keep paging on, while 24
                        // or fewer stop it.
                        hasMore = res.size >= 25
                        // Appends to the existing list instance and reassigns it so observers
                        // fire.
                        storiesLiveData.value = (storiesLiveData.value ?: arrayListOf())
                            .apply { addAll(res) }
                    }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onStoriesError(it: Throwable) {
        try {
            loadingLiveData.set(false)
            // Kept true so the end-of-list scroll check can request the same page again.
            hasMore = true
            pendingEvents.value = StoriesState.ShowConfirmDialog

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onAction(action: StoriesAction) {
        when (action) {
            is StoriesAction.StoryClicked -> {
                pendingEvents.value = StoriesState.ShowStory(action.story, action.ids)
            }
        }
    }

    /**
     * args[0] must be the deleted story's id as a Long; a missing or differently typed argument
     * throws and is only logged.
     */
    override fun onEvent(event: Int, data: Int, vararg args: Any?) {
        try {
            when (event) {
                EventBus.STORY_DELETED -> {
                    (args[0] as Long).let { id ->
                        storiesLiveData.value?.firstOrNull { it.id == id }
                            ?.let { story ->
                                storiesLiveData.value?.let { list ->
                                    if (list.remove(story) && loadedCount > 0) loadedCount--
                                    // Reassigned to notify observers; loadedCount is
                                    // decreased, so the next offset no longer counts the removed
                                    // story.
                                    storiesLiveData.value= list
                                }
                            }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun loadData() {}

}
