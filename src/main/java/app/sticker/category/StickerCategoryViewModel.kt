/*
 * Drives the sticker category screen: handleIntent routes each intent either to category loading
 * or to a one-shot effect. loadCategories first refreshes the coin preferences from the API and
 * then fetches the list into state. Navigation effects read giftUser from the current state, so
 * updateGiftUser must run first for a recipient to be passed along.
 */
package app.sticker.category

import app.api.ApiService
import app.preferences.AppPreferences
import app.viewmodel.BaseViewModel
import app.viewmodel.UiEffect
import ir.ListUseCase
import app.sticker2.StickerCategoryUiModel
import ir.melvono.baham.model.Sticker
import ir.melvono.baham.model.User
import ir.melvono.baham.model.toUiText

class StickerCategoryViewModel : BaseViewModel(StickerCategoryState()) {
    /**
     * Casts the base state to StickerCategoryState so reducers can call copy; this relies on the
     * initial state passed to BaseViewModel.
     */
    private fun updateState(f: StickerCategoryState.() -> StickerCategoryState) = reduce { (this as StickerCategoryState).f() }
    private val currentState get() = stateValue as StickerCategoryState

    private val repository = ListUseCase()

    fun handleIntent(intent: StickerCategoryIntent) {
        when (intent) {
            StickerCategoryIntent.LoadCategories -> loadCategories()
            is StickerCategoryIntent.OpenCategory -> openCategory(intent.categoryId, intent.title)
            is StickerCategoryIntent.OpenStickerDetail -> openStickerDetail(intent.sticker)
            StickerCategoryIntent.OpenStickerList -> openStickerList()
            StickerCategoryIntent.Back -> emitEffect(UiEffect.NavigateBack)
        }
    }

    fun loadCategories() {
        launchSafe {
            // Refresh settings before loading categories
            fetchSettings()

            repository.fetchAll()
                .onSuccess { categories ->
                    AppPreferences.getInstance().setCurrentRoom(AppPreferences.getInstance().pingInterval)
                    // Entries that are not StickerCategoryUiModel are dropped, and any earlier
                    // error is cleared.
                    updateState { copy(categories = categories.filterIsInstance<StickerCategoryUiModel>(), error = null) }
                }
                .onFailure { error ->
                    handleServerError(error)
                }
        }
    }

    /**
     * Reads the user's coins ("coins,free coins"), trimmed: the first value becomes the coin
     * balance only when it parses as a number, and the second the free coins.
     */
    private suspend fun fetchSettings() {
        try {
            val stickerId = ApiService.getMyCoins().executeSuspend().text
            // A null response text skips all preference updates.
            stickerId?.let {
                // For example, "120, 5" stores a balance of 120 and passes "5" to setScreenName,
                // while "abc" leaves the balance unchanged and, having only one part, touches
                // nothing else.
                val parts = it.split(",")
                if (parts.isNotEmpty()) {
                    // A rejected first value leaves the stored balance unchanged.
                    if (parts[0].trim().toIntOrNull() != null)
                        AppPreferences.getInstance().setCoinBalance(parts[0].trim().toInt())
                    // With a single value there are no free coins, so the stored ones are kept.
                    if (parts.size > 1)
                        AppPreferences.getInstance().setScreenName(parts[1].trim())
                }
            }
        } catch (e: Exception) {
            // Settings are optional; failures are ignored
        }
    }

    fun openCategory(categoryId: String, title: String) {
        // Passes the current giftUser, which stays null until updateGiftUser receives a non-null
        // user.
        emitEffect(NavigationEvent.NavigateToCategory(categoryId, title, currentState.giftUser))
    }

    private fun openStickerDetail(sticker: Sticker) {
        emitEffect(NavigationEvent.NavigateToStickerDetail(sticker, currentState.giftUser))
    }

    fun updateGiftUser(user: User?) {
        // A null user is ignored, so an earlier recipient stays in state.
        user?.let {
            updateState { copy(giftUser = it) }
        }
    }

    fun openStickerList() {
        // Uses a fixed list URL and neither reads nor changes state.
        emitEffect(NavigationEvent.ShareLink("http://stickers.example/sticker/list/"))
    }

    override fun onError(error: Exception) {
        // The error is kept in state for rendering and also emitted once as a ShowError effect.
        updateState { copy(error = error.toUiText()) }
        emitEffect(UiEffect.ShowError(error.toUiText()))
    }

    override fun setLoading(loading: Boolean) {
        updateState { copy(isLoading = loading) }
    }
}
