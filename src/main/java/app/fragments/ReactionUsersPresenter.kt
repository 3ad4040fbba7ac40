/*
 * Loads paged lists of users from one of three sources and passes the gathered list to the view
 * through ListResultCallback. loadUsers picks the source: the user ids held in messageReactions,
 * the poll found in story, or otherwise the reaction users of contentId. Each tab is an entry in
 * pageStates and its rows are kept in usersByPage under the same index. A reply is applied only if
 * the Triple captured when the request started is still the very object at selectedIndex, so
 * resetPage or any earlier reply that replaces it makes later replies be dropped. loadingLiveData
 * and emptyLiveData report progress and an empty result.
 */
package app.fragments

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import app.api.ApiService
import app.api.RemoteCall
import app.api.TextHolder
import app.dialog.BaseListPresenter
import app.helpers.Logger
import observable.ObservableValue
import app.stories.PollViewFactory
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.StoryObjectType
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.model.MessageReactions
import ir.melvono.baham.model.Poll
import ir.melvono.baham.model.PollOption
import ir.melvono.baham.model.Story

class ReactionUsersPresenter : BaseListPresenter<Any>() {
    var messageReactions: MessageReactions? = null

    var selectedIndex = 0
    /**
     * One Triple per page index: first is the page key, cast to String for reaction pages or to
     * PollOption for poll pages; second is how many rows have been fetched and is sent as the
     * paging offset; third is set true by resetPage and then from the size of each reply.
     */
    val pageStates = ArrayList<Triple<Any?, Int, Boolean>>()
    /**
     * Rows gathered so far per page index; the handlers append to it and resetPage swaps in an
     * empty list.
     */
    val usersByPage = HashMap<Int, ArrayList<LikerList>>()
    /**
     * Sent with the reaction and poll requests; when non-empty it also makes onReactionUsersLoaded
     * filter by username and changes how selectMatchingPage treats cached rows.
     */
    var searchQuery = ""

    val emptyLiveData = ObservableValue(false)
    val loadingLiveData = ObservableValue(false)

    var contentId = ""
    var contentType = ""
    var areaType = AreaType.Comments
    val listItems = ArrayList<Any>()

    var story: Story? = null
    /**
     * Only loadPollFromStory assigns it.
     */
    var poll: Poll? = null
        private set

    fun reset() {
    }

    /**
     * Needs an entry in pageStates at selectedIndex whose key is a String, or the indexing or cast
     * throws. Nothing happens when activity is null. The captured pageState is handed to
     * onUsersLoaded so a stale reply can be recognised.
     */
    fun loadReactionUsers(activity: FragmentActivity?) {
        activity?.let { act ->
            val pageState = pageStates[selectedIndex]

            loadingLiveData.value = true
            emptyLiveData.value = false
            Logger.log("getReactionUsers: request: ${pageState.second}")

            ApiService.getReactionUsers(
                    pageState.first as String,
                    contentId,
                    contentType,
                    areaType,
                    pageState.second.toString(),
                    searchQuery
                ).launchInScope(
                viewModelScope,
                { res -> onUsersLoaded(act, this, pageState, res as TextHolder) },
                { error -> onReactionsLoadError(act, this, error) }
            )
        }
    }

    fun loadUsersByReaction(activity: FragmentActivity?) {
        activity?.let { act ->
            val pageState = pageStates[selectedIndex]

            loadingLiveData.value = true
            emptyLiveData.value = false
            Logger.log("getReactionUsers: request: ${pageState.second}")
            val reactionId = pageState.first as String
            var usersList = ""
            // Builds a comma-separated id list from every result whose reaction equals this page's
            // key, cutting each id at its first dash; for example ids 42-7 and 17 give 42,17.
            messageReactions?.results?.forEach {
                if (it.reaction == reactionId) {
                    it.userIds?.forEach { idU ->
                        var id = idU
                        if (usersList.isNotEmpty()) {
                            usersList += ","
                        }
                        if (id.contains("-"))
                            id = id.substring(0, id.indexOf("-"))
                        usersList += id
                    }
                }
            }
            // All ids go in one request with no offset taken from pageState, and the search text
            // is not sent; it is applied to the reply in onReactionUsersLoaded.
            ApiService.getUsersProfileByListWithArea(usersList, contentId, areaType).launchInScope(
                viewModelScope,
                { res -> onReactionUsersLoaded(act, this, pageState, res as TextHolder) },
                { error -> onReactionUsersError(act, this, error) }
            )
        }
    }

    /**
     * messageReactions takes priority over story. The poll path also reads poll for its id and
     * type, so loadPollFromStory has to have set it first.
     */
    fun loadUsers(activity: FragmentActivity?) {
        when {
            messageReactions != null -> {
                loadUsersByReaction(activity)
            }

            story != null -> {
                loadPollOptions(activity)
            }

            else -> {
                loadReactionUsers(activity)
            }
        }

    }

    /**
     * Takes the first story object whose type PollViewFactory reports as a poll; the return leaves
     * the whole method, so later poll objects are ignored. If nothing matches, or the conversion
     * throws and is printed, poll keeps its previous value.
     */
    fun loadPollFromStory() {
        try {
            story?.extraData?.objects?.forEach { obj ->
                if (PollViewFactory.isPollType(obj.type)) {
                    poll = obj.getConfigModel(Poll::class.java)
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears the selected page's rows and offset before loading, so results for the new query
     * start from zero instead of being appended to the old ones.
     */
    fun search(activity: FragmentActivity?, query: String) {
        try {
            searchQuery = query
            resetPage(selectedIndex)
            loadUsers(activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replacing the Triple, not just its values, is what makes an in-flight reply for this page
     * fail the identity check in the handlers. An index outside pageStates is caught and printed,
     * after usersByPage has already received an empty list for it.
     */
    fun resetPage(index: Int) {
        try {
            usersByPage[index] = ArrayList()
            val pageState = pageStates[index]
            pageStates[index] = Triple(pageState.first, 0, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null list is shown as an empty one, and either case sets emptyLiveData to true.
     */
    fun updateUserList(userList: ArrayList<LikerList>?) {
        emptyLiveData.value = userList == null || userList.isEmpty()
        val listener = view as ListResultCallback?
        listener?.onItemsReady(userList ?: ArrayList())
    }

    fun selectMatchingPage(
        activity: FragmentActivity?,
        query: String?,
        optionId: Int? = null
    ) {
        // A page matches by poll option id when optionId is given, by poll option text equal to
        // query, or by a String key equal to a non-empty query; the first match wins.
        val pageIndex = pageStates.indexOfFirst {
            (optionId != null && (it.first as? PollOption)?.id == optionId) ||
                    (it.first as? PollOption)?.text == query ||
                    (!query.isNullOrEmpty() && it.first as? String == query)
        }
        // Nothing to select when no page matches
        if (pageIndex == -1) return

        // With no search active, a page the user returns to keeps its rows; during a search a
        // newly chosen page is reset so it is fetched again for the current query.
        val forceRefresh = searchQuery.isEmpty()
        if (selectedIndex != pageIndex && !forceRefresh) {
            resetPage(pageIndex)
        }

        selectedIndex = pageIndex

        // A non-zero optionId only moves the selection; no request is made.
        if (optionId != null && optionId != 0) {
            loadingLiveData.value = false
            return
        }

        // Loads when the page has no rows yet or a search is active; otherwise the cached rows are
        // shown without a request.
        if (usersByPage[selectedIndex].isNullOrEmpty() || !forceRefresh) {
            loadUsers(activity)
        } else {
            loadingLiveData.value = false
            updateUserList(usersByPage[selectedIndex])
        }
    }

    /**
     * For a seekbar poll the option key is empty and the page key is never cast; for any other
     * type the page key must be a PollOption. A null poll sends a null id and type.
     */
    fun loadPollOptions(activity: FragmentActivity?) {
        activity?.let { act ->
            val pageState = pageStates[selectedIndex]

            loadingLiveData.value = true
            emptyLiveData.value = false
            val type = poll?.type
            val reactionId = if (type == StoryObjectType.seekbar) "" else (pageState.first as PollOption).id.toString()
            ApiService.getPollOptionUsers(
                    poll?.id,
                    type?.value?.toString(),
                    reactionId,
                    pageState.second.toString(),
                    searchQuery
                ).launchInScope(
                viewModelScope,
                { res ->
                    onPollOptionsLoaded(
                        act,
                        type,
                        this,
                        reactionId,
                        pageState,
                        res as TextHolder
                    )
                },
                { error -> onPollLoadError(act, this, error) }
            )
        }
    }

    companion object {
        /**
         * Applies a reaction-users reply to the selected page after checking that the reply still
         * belongs to it.
         */
        private fun onUsersLoaded(
            act: FragmentActivity,
            presenter: ReactionUsersPresenter,
            pageState: Triple<Any?, Int, Boolean>,
            res: TextHolder
        ) {
            try {
                if (!act.isFinishing) {
                    // A reply whose page state is no longer the selected one belongs to a page the
                    // user left, or its state was replaced since the request. It is dropped so it
                    // cannot append to the wrong list.
                    if (presenter.pageStates[presenter.selectedIndex] !== pageState) {
                        Logger.log("unused response detected")
                        presenter.loadingLiveData.value = false
                        return
                    }
                    presenter.loadingLiveData.value = false
                    // A null value is treated as a reply of zero rows.
                    val newUsers = res.value as ArrayList<LikerList>?

                    if (presenter.usersByPage[presenter.selectedIndex] == null) {
                        presenter.usersByPage[presenter.selectedIndex] = ArrayList()
                    }

                    if (!newUsers.isNullOrEmpty()) {
                        presenter.usersByPage[presenter.selectedIndex]?.addAll(newUsers)
                    }

                    // Check if we reached the end
                    val hasMore = (newUsers?.size ?: 0) >= 25
                    // The offset grows by the reply size and the flag is true only for a full
                    // page: 25 rows from offset 0 give (key, 25, true), then 10 more give (key,
                    // 35, false). Replacing the Triple also means another reply still holding the
                    // old one is dropped.
                    val currentState = presenter.pageStates[presenter.selectedIndex]
                    presenter.pageStates[presenter.selectedIndex] =
                        Triple(currentState.first, currentState.second + (newUsers?.size ?: 0), hasMore)

                    Logger.log("getReactionUsers: res: ${newUsers?.size} | ${pageState.second}")
                    presenter.updateUserList(presenter.usersByPage[presenter.selectedIndex])
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Clears the loading flag and asks the view to refresh; nothing is done once the activity
         * is finishing.
         */
        private fun onReactionsLoadError(
            act: FragmentActivity,
            presenter: ReactionUsersPresenter,
            error: Throwable
        ) {
            try {
                if (!act.isFinishing) {
                    presenter.loadingLiveData.value = false
                    (presenter.view as ListResultCallback?)?.onRefresh()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Works like onUsersLoaded, except that when a search query is set only rows whose
         * user_username contains it, ignoring case, are kept.
         */
        private fun onReactionUsersLoaded(
            act: FragmentActivity,
            presenter: ReactionUsersPresenter,
            pageState: Triple<Any?, Int, Boolean>,
            res: TextHolder
        ) {
            try {
                if (!act.isFinishing) {
                    if (presenter.pageStates[presenter.selectedIndex] !== pageState) {
                        Logger.log("unused response detected")
                        presenter.loadingLiveData.value = false
                        return
                    }
                    presenter.loadingLiveData.value = false
                    val newUsers = res.value as ArrayList<LikerList>?

                    if (presenter.usersByPage[presenter.selectedIndex] == null) {
                        presenter.usersByPage[presenter.selectedIndex] = ArrayList()
                    }

                    if (!newUsers.isNullOrEmpty()) {
                        if (presenter.searchQuery.isEmpty()) {
                            presenter.usersByPage[presenter.selectedIndex]?.addAll(newUsers)
                        } else {
                            newUsers.forEach {
                                if (it.user_username.contains(
                                        presenter.searchQuery,
                                        true
                                    )
                                ) {
                                    presenter.usersByPage[presenter.selectedIndex]?.add(it)
                                }
                            }
                        }
                    }

                    // Check if we reached the end
                    val hasMore =  if (newUsers?.size?:0 < 25) false else true
                    // The offset still grows by the full reply size, not by the rows kept after
                    // filtering: 25 rows with 3 matches move the offset by 25 and leave the flag
                    // true.
                    val currentState = presenter.pageStates[presenter.selectedIndex]
                    presenter.pageStates[presenter.selectedIndex] =
                        Triple(currentState.first, currentState.second + (newUsers?.size ?: 0), hasMore)

                    Logger.log("getReactionUsers: res: ${newUsers?.size} | ${pageState.second}")
                    presenter.updateUserList(presenter.usersByPage[presenter.selectedIndex])
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Same handling as onReactionsLoadError, for the path that loads users from
         * messageReactions.
         */
        private fun onReactionUsersError(
            act: FragmentActivity,
            presenter: ReactionUsersPresenter,
            error: Throwable
        ) {
            try {
                if (!act.isFinishing) {
                    presenter.loadingLiveData.value = false
                    (presenter.view as ListResultCallback?)?.onRefresh()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Besides the identity check, a non-seekbar reply is dropped when the selected page's
         * option id differs from the key it was requested with.
         */
        private fun onPollOptionsLoaded(
            act: FragmentActivity,
            type: StoryObjectType?,
            presenter: ReactionUsersPresenter,
            reactionKey: String,
            pageState: Triple<Any?, Int, Boolean>,
            res: TextHolder
        ) {
            try {
                if (!act.isFinishing) {
                    if (presenter.pageStates[presenter.selectedIndex] !== pageState) {
                        Logger.log("unused response detected")
                        presenter.loadingLiveData.value = false
                        return
                    }
                    if (type != StoryObjectType.seekbar) {
                        val pollOption = presenter.pageStates[presenter.selectedIndex].first as PollOption
                        if (pollOption.id.toString() != reactionKey) {
                            Logger.log("unused response detected")
                            presenter.loadingLiveData.value = false
                            return
                        }
                    }
                    presenter.loadingLiveData.value = false
                    val newUsers = res.value as ArrayList<LikerList>?
                    if (type == StoryObjectType.seekbar) {
                        // Each seekbar row gets the text of the poll's first option, or null when
                        // the poll or its options are missing.
                        newUsers?.forEach {
                            it.seekbarEmoji = presenter.poll?.options?.firstOrNull()?.text
                        }
                    }
                    if (presenter.usersByPage[presenter.selectedIndex] == null) {
                        presenter.usersByPage[presenter.selectedIndex] = ArrayList()
                    }

                    if (!newUsers.isNullOrEmpty()) {
                        presenter.usersByPage[presenter.selectedIndex]?.addAll(newUsers)
                    }

                    // Check if we reached the end
                    val hasMore = (newUsers?.size ?: 0) >= 25
                    // Same paging rule as the other handlers: the offset grows by the reply size
                    // and the flag is true only for 25 or more rows.
                    presenter.pageStates[presenter.selectedIndex] =
                        Triple(
                            presenter.pageStates[presenter.selectedIndex].first,
                            presenter.pageStates[presenter.selectedIndex].second + (newUsers?.size
                                ?: 0),
                            hasMore
                        )
                    presenter.updateUserList(presenter.usersByPage[presenter.selectedIndex])
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Same handling as onReactionsLoadError, for poll option requests.
         */
        private fun onPollLoadError(
            act: FragmentActivity,
            presenter: ReactionUsersPresenter,
            error: Throwable
        ) {
            try {
                if (!act.isFinishing) {
                    presenter.loadingLiveData.value = false
                    (presenter.view as ListResultCallback?)?.onRefresh()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
