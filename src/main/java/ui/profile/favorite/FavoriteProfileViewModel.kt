/*
 * Drives a screen where the user picks favorite items from categories, up to a limit, and is asked
 * whether to save when leaving with changed picks. loadData copies the request's items into
 * currentItems and keeps their ids. The Init intent then loads category headers and the limit, and
 * selects the first header after a pause. Each category's page is fetched once, cached in pages by
 * id, and re-marked against currentItems on later visits, while id -1 shows the current picks.
 * Search text longer than two characters runs a delayed query, and shorter text restores the
 * current category.
 */
package ui.profile.favorite

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.favorites.FavoriteIntent
import app.favorites.FavoriteState
import app.favorites.ItemsAction
import app.paging.adapter.ActionQueueViewModel
import app.paging.adapter.UiEvent
import app.paging.adapter.ScreenState
import app.profile.favorite.applySelection
import app.profile.favorite.toEdit
import app.profile.favorite.toUiModel
import app.ui.viewext.getStringRes
import ir.melvono.baham.R
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.UIEvent
import ir.melvono.baham.ui.profile.fav.domin.model.EditFavoriteUiModel
import ir.melvono.baham.ui.profile.fav.state.EditFavoriteRequest
import ir.melvono.baham.ui.profile.newProfile.domin.model.FavoriteUiModel
import ir.melvono.baham.util.utils.AppUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import profile.favorite.CategorySelectionUseCase
import profile.favorite.CategorySelectionUseCase.SelectionResult
import profile.favorite.FavoriteCountUseCase
import profile.favorite.FavoriteCountUseCase.FavoriteCountResult
import profile.favorite.FavoriteListUseCase
import profile.favorite.FavoriteListUseCase.FavoriteListResult

class FavoriteProfileViewModel() :
    ActionQueueViewModel() {

    private val loader = CategorySelectionUseCase()
    private val searcher = FavoriteListUseCase()
    private val saver = FavoriteCountUseCase()

    /**
     * Ids of the picks as loadData received them; hasNoChanges compares against these.
     */
    private var originalIds = ArrayList<Long>()
    /**
     * The setter updates selectedCount only when the whole list is replaced; add and remove in
     * applyToggle bypass it, so applyToggle sets the count itself.
     */
    var currentItems = ArrayList<FavoriteUiModel>()
        set(value) {
            field = value
            selectedCount.value = value.size
        }
    /**
     * Stays 30 until a successful Init result replaces it with selectedLimit.
     */
    var maxSelection = 30
        private set
    /**
     * Id of the shown category; -1 means the user's current picks rather than a fetched page.
     */
    var selectedId = 0L
    /**
     * Position in items of the highlighted header, kept so its flag can be cleared when another
     * header is chosen.
     */
    private var selectedIndex = 0
    private var loadJob: Job? = null
    private var searchJob: Job? = null
    var query: String? = null
        private set
    /**
     * Entries are only added, in storeSearchPage, so each category is fetched at most once per
     * view model.
     */
    private val pages = HashMap<Long, List<EditFavoriteUiModel?>>()

    /**
     * Four empty models shown while a page or search is loading.
     */
    private val defaultItems = AppUtils2.appUtils.createRepeatedList(EditFavoriteUiModel.createEmpty(), 4)
    /**
     * A one-element list holding null, shown by showDisplayedItems when there is nothing to show.
     */
    private val emptyItems = AppUtils2.appUtils.createRepeatedList(null, 1)
    val selectedCount = MutableLiveData(0)
    val items = MutableLiveData(
        defaultItems
    )
    val displayedItems = MutableLiveData<List<EditFavoriteUiModel?>>(
        defaultItems
    )
    val loading = MutableLiveData(false)
    val submitting = MutableLiveData(false)

    fun onQueryChanged(text: String?) {
        query = text
        handleState(FavoriteIntent.RequestFilterFavoriteList(query))
    }

    /**
     * When hasNoChanges is true, a dialog offers Save or finishing with false; otherwise the
     * screen finishes with false at once.
     */
    override fun finishScreen() {
        viewModelScope.launch(Dispatchers.Main) {
            if (hasNoChanges()) {
                val message = getStringRes(R.string.msg_is_favorite_did_not_save)
                val yes = getStringRes(R.string.save_change)
                val no = getStringRes(R.string.dis_message)
                uiEvents.value =
                    UIEvent.Dialog(
                        getStringRes(R.string.information), message, yes,
                        { handleState(FavoriteIntent.Save) }, no,
                        { uiEvents.value = UIEvent.Finish(false) }, true
                    )
            } else {
                uiEvents.value = UIEvent.Finish(false)
            }
        }
    }


    /**
     * An already selected item is always allowed, so it can be removed. A new pick is refused once
     * the count reaches maxSelection: with 30 of 30 picked it returns false.
     */
    fun canSelectMore(isAlreadySelected: Boolean, showToast: Boolean): Boolean {
        return when {
            isAlreadySelected -> true
            currentItems.size >= maxSelection -> {
                if (showToast) {
                    uiEvents.value = UIEvent.Toast(R.string.str115, ToastType.Alert)
                }
                false
            }
            else -> true
        }
    }

    /**
     * Unlike the SelectedCategory path, a cached page is returned without applySelection, and an
     * unfetched category gives an empty list.
     */
    fun resolveVisibleItems(): List<EditFavoriteUiModel?> {
        return if (selectedId == -1L) {
            currentItems.toEdit(true)
        } else {
            pages[selectedId] ?: emptyList()
        }
    }

    fun onAction(action: ItemsAction) {
        viewModelScope.launch(Dispatchers.Main) {
            when (action) {
                is ItemsAction.MyItemsSelectedAction -> {
                    // Switches to the header at position 0 only when there are picks and the -1
                    // view is not already shown.
                    if ((selectedCount.value ?: 0) > 0 && selectedId != -1L) {
                        handleState(FavoriteIntent.SelectedCategory(items.value!![0]!!, 0))
                    }
                }
                is ItemsAction.SaveAction -> handleState(FavoriteIntent.Save)
            }
        }
    }

    override fun loadData() {
        // A null data list becomes empty. This must run before Init, which passes
        // currentItems.size to the loader.
        currentItems = ArrayList((request as EditFavoriteRequest).data.orEmpty())
        originalIds = ArrayList(currentItems.map { it.id })
    }

    override fun handleState(event: ScreenState) {
        viewModelScope.launch(Dispatchers.Main) {
            when (event) {
                is FavoriteIntent.Init -> {
                    loading.value = true
                    val result = loader.loadCategorySelection(currentItems.size)
                    loadFavorites(result, event)
                    finishSetup()
                }
                is FavoriteIntent.ToggleFavorite -> {
                    applyToggle(event.favorite.toUiModel())
                }
                is FavoriteIntent.Save -> {
                    loading.value = true
                    val result = saver.reportFavoriteCount(currentItems)
                    showSaveResult(result, event)
                }
                is FavoriteIntent.SelectedCategory -> {
                    selectedId = event.category.id
                    // Cancels a pending fetch so a late result for the previous category cannot
                    // replace this one's items.
                    loadJob?.cancel()

                    val current = items.value
                    // Moves the highlight. Going from 0 to 2 sets current[2] true and current[0]
                    // false, then reassigns the same list so observers are notified.
                    if (!current.isNullOrEmpty() && event.selectedPos != selectedIndex) {
                        current[event.selectedPos]?.isSelected = true
                        if (selectedIndex >= 0) {
                            current[selectedIndex]?.isSelected = false
                        }
                        items.value = current
                    }
                    selectedIndex = event.selectedPos
                    pendingEvents.value = FavoriteState.ScrollToEffect(event.selectedPos)

                    if (event.category.id == -1L) {
                        showDisplayedItems(currentItems.toEdit(true))
                    } else if (pages.containsKey(event.category.id)) {
                        // Picks may have changed since the fetch, so the cached page is re-marked
                        // against currentItems and its null entries are dropped.
                        val items = pages[event.category.id]?.filterNotNull()?.applySelection(currentItems)
                        showDisplayedItems(items)
                    } else {
                        displayedItems.value = defaultItems
                        // The 400 ms pause lets quick header switches cancel the job before any
                        // request is sent.
                        loadJob = launch {
                            delay(400)
                            val result = searcher.loadFavorites(event.category.id, selectedItem = currentItems)
                            storeSearchPage(event.category.id, result, event)
                        }
                    }
                }
                is FavoriteIntent.RequestFilterFavoriteList -> {
                    // Cancelling here with the 300 ms delay below means typing "abcd" quickly
                    // sends a single request.
                    searchJob?.cancel()
                    when {
                        // "ab" falls to the else branch, and "abc" starts a search.
                        event.searchText != null && event.searchText!!.length > 2 -> {
                            submitting.value = true
                            searchJob = viewModelScope.launch {
                                try {
                                    delay(300)
                                    loading.value = true
                                    displayedItems.value = defaultItems
                                    val result = searcher.loadFavorites(query = event.searchText, selectedItem = currentItems)
                                    showSearchResult(result, event)
                                } finally {
                                    if (loading.value == true) {
                                        loading.value = false
                                    }
                                }
                            }
                        }
                        else -> {
                            submitting.value = false
                            // Short or cleared text brings back the selected category's list.
                            showDisplayedItems(resolveVisibleItems())
                        }
                    }
                }
            }
        }
    }

    /**
     * On failure the triggering event goes to ErrorHandle with the error. On success the headers
     * and the limit are stored, and the first header is selected through handleState after 400 ms.
     */
    private suspend fun loadFavorites(result: SelectionResult, event: UiEvent) {
        loading.value = false
        when (result) {
            is SelectionResult.Failure -> uiEvents.value = UIEvent.ErrorHandle(result.e, event)
            is SelectionResult.Success -> {
                items.value = result.data
                maxSelection = result.selectedLimit
                // result.data must be non-empty; the first entry becomes the initial category.
                selectedId = result.data[0].id
                delay(400)
                handleState(FavoriteIntent.SelectedCategory(result.data[0], 0))
            }
        }
    }

    private fun storeSearchPage(
        id: Long, result: FavoriteListResult,
        event: UiEvent
    ){
        when (result) {
            is FavoriteListResult.Failure -> uiEvents.value = UIEvent.ErrorHandle(result.e, event)
            is FavoriteListResult.Success -> {
                // A copy is cached, so later reads of pages do not depend on the result object.
                pages[id] = result.data.toList()
                showDisplayedItems(result.data)
            }
        }

    }

    /**
     * Search results are not cached in pages, and failures are shown as a toast rather than
     * through ErrorHandle.
     */
    private fun showSearchResult(
        result: FavoriteListResult,
        event: UiEvent
    ) {
        when (result) {
            is FavoriteListResult.Failure -> uiEvents.value = UIEvent.ToastErrorHandle(result.e)
            is FavoriteListResult.Success -> {
                showDisplayedItems(result.data)
            }
        }
    }

    /**
     * A null list and an empty list both become emptyItems.
     */
    private fun showDisplayedItems(items: List<EditFavoriteUiModel?>?) {
        if (items.orEmpty().isNotEmpty()) {
            displayedItems.value = items
        } else {
            displayedItems.value = emptyItems
        }
    }

    /**
     * Only a successful save finishes with true.
     */
    private fun showSaveResult(result: FavoriteCountResult, event: UiEvent) {
        loading.value = false
        when (result) {
            is FavoriteCountResult.Success -> uiEvents.value = UIEvent.Finish(true)
            is FavoriteCountResult.Failure -> uiEvents.value = UIEvent.ErrorHandle(result.e, event)
        }
    }


    // True when the current selection differs from the one loaded at start.
    private fun hasNoChanges(): Boolean {
        // Original [1,2] with current [2,1] gives false; current [1,3] or [1] gives true.
        return currentItems.size != originalIds.size || currentItems.any { it.id !in originalIds }
    }

    /**
     * contains and remove depend on FavoriteUiModel equality. The loader then rebuilds the headers
     * from whether any picks remain and returns the new list with the highlighted index.
     */
    private suspend fun applyToggle(model: FavoriteUiModel) {
        if (currentItems.contains(model)) {
            currentItems.remove(model)
        } else {
            currentItems.add(model)
        }
        selectedCount.value = currentItems.size
        val result = loader.toggleSelectedHeader(
            items.value!!, currentItems.size > 0, selectedId, selectedIndex
        )
        items.value = result.first
        selectedIndex = result.second
    }

}
