/*
 * Holds the state of a users list screen: paging data from UsersRepository, a search query, a
 * subtitle and an optional selected post. loadData fills the subtitle and selectedUser from the
 * request type, then handles Load. Load fetches once and starts watching searchQuery, so each
 * debounced, changed query triggers another fetch. Events run in coroutines on
 * Dispatchers.Default, so LiveData is updated with postValue. dispatch turns user actions into
 * search edits, keyboard hiding or a ShowPost state.
 */
package ui.users

import adapter.PagingData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.paging.adapter.BaseViewModel
import app.paging.adapter.UiEvent
import app.ui.viewext.getStringRes
import contract.PostActions
import contract.UsersEvents
import contract.UsersUiState
import ir.melvono.baham.R
import ir.melvono.baham.model.UIEvent
import ir.melvono.baham.ui.feed.message.newMessage.PostRequest
import ir.melvono.baham.ui.notification.domin.models.SimplePostUi
import ir.melvono.baham.ui.users.state.UsersRequest
import ir.melvono.baham.ui.users.state.UsersRequestType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import repository.UsersRepository

class UsersViewModel : BaseViewModel() {

    //////////////////////////////
    var searchText: String? = null
        private set
    private val repository = UsersRepository(viewModelScope)
    //////////////////////////////
    var uiState: PagingData = repository.createPagingData()
        private set

    //////////////////////////////
    var selectedUser = MutableLiveData<SimplePostUi?>(null)
        private set

    var subtitle = MutableLiveData("")
        private set

    //////////////////////////////
    var searchQuery = MutableLiveData<String?>(null)
        private set

    /**
     * Fetches immediately, then collects searchQuery in its own coroutine. drop(1) skips the value
     * LiveData replays when collection starts, and debounce waits for 500 ms without changes. Text
     * of two characters or fewer maps to null. The filter drops a value equal to the last searched
     * text, so retyping "abc" while "abc" is the current search does not fetch again.
     */
    private suspend fun loadWithDelay() {
        handleState(UsersEvents.Fetch(true))
        viewModelScope.launch {
            searchQuery
                .asFlow()
                .drop(1)
                .debounce(500)
                .map {
                    it?.takeIf { text ->
                        text.length > 2
                    }
                }
                .filter { it != searchText }
                .distinctUntilChanged()
                .collect {
                    handleState(UsersEvents.Fetch(true))
                }
        }
        // Runs as soon as the collector is launched, without waiting for any fetch to finish.
        finishSetup()
    }

    private suspend fun fetchUsers(animate: Boolean) {
        // A query of two characters or fewer is stored and passed as null, for example "ab". The
        // collector's filter compares against this stored value.
        searchText = searchQuery.value?.takeIf { it.length > 2 }
        repository.load(
            with((request as UsersRequest).type) {
                UsersRepository.Query(this,
                    searchText,
                    animate,
                    showLoading = { showLoadingState(animate) }
                )
            }
        )
    }

    private fun showLoadingState(show: Boolean) {
        handleState(UsersEvents.Fetch(show))
    }

    /**
     * Each event gets a new coroutine on Dispatchers.Default, so the caller returns at once and
     * two events may run concurrently.
     */
    override fun handleState(event: UiEvent) {
        viewModelScope.launch(Dispatchers.Default) {
            when (event) {
                is UsersEvents.Load -> loadWithDelay()
                is UsersEvents.Fetch -> fetchUsers(event.animate)
            }
        }
    }

    //////////////////////////////
    fun dispatch(action: PostActions) {
        viewModelScope.launch(Dispatchers.Default) {
            when (action) {
                is PostActions.OpenPost -> {
                    // Requires selectedUser to hold a post; loadData sets one only for EventLiker
                    // requests.
                    pendingEvents.postValue(
                        UsersUiState.ShowPost(
                            PostRequest(selectedUser.value!!)
                        )
                    )
                }

                is PostActions.ClearSearch -> searchQuery.postValue("")

                is PostActions.CloseSearch -> {
                    // Read on a background thread, so a postValue that is still pending is not
                    // seen yet.
                    val text = searchQuery.value
                    // Non-empty text is cleared first, so closing takes two steps: "abc" becomes
                    // "", and a second close sets null and hides the keyboard. Null text also
                    // takes the second branch.
                    when {
                        text?.isEmpty() == false -> searchQuery.postValue("")
                        else -> {
                            searchQuery.postValue(null)
                            uiEvents.postValue(UIEvent.HideKeyboard)
                        }
                    }
                }
            }
        }
    }

    //////////////////////////////
    fun onClearSearch() {
        // Null means search is closed, so clearing finishes the screen; otherwise
        // non-empty text is emptied first, then empty text closes search.
        if (searchQuery.value == null)
            finishScreen()
        else if (searchQuery.value?.isEmpty() == false)
            searchQuery.postValue("")
        else
            searchQuery.postValue(null)
    }

    override fun loadData() {
        with((request as UsersRequest).type) {
            when (this) {
                is UsersRequestType.EventFollower -> {
                    selectedUser.postValue(null)
                    subtitle.postValue(R.string.eventfollowersfragmentmessage4.getStringRes())
                }
                is UsersRequestType.EventLiker -> {
                    // postInfo is read from the EventLiker request type through the with receiver.
                    selectedUser.postValue(postInfo)
                    subtitle.postValue(R.string.userlikepagefragment.getStringRes())
                }
            }
            // postValue is asynchronous, so the first fetch may start before selectedUser and
            // subtitle hold their new values.
            handleState(UsersEvents.Load)
        }
    }
}
