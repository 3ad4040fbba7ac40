/*
 * Drives a sticker search screen by turning intents into state updates and one-off effects. A
 * search intent records the query and runs a lookup through the use case. It shows loading only
 * when the query changed, and it drops results that arrive for an outdated query. The clear intent
 * re-runs the stored query as a refresh, which toggles isRefreshing instead of isLoading. Every
 * state change goes through a private StickersState copy helper applied by reduce, and failures
 * reach onError. Each search first fetches the coin text and stores it in AppPreferences.
 */
package app.shop.sticker

import androidx.lifecycle.viewModelScope
import app.api.ApiService
import app.api.TextHolder
import app.domain.posts.TopPostsUseCase
import app.preferences.AppPreferences
import app.viewmodel.BaseViewModel
import app.viewmodel.UiEffect
import ir.melvono.baham.model.Sticker
import ir.melvono.baham.model.User
import ir.melvono.baham.model.toUiText
import kotlinx.coroutines.launch

/**
 * Searches stickers by query, pages through the results of the current query
 * and forwards a picked sticker to its detail screen.
 */
class StickerSearchViewModel : BaseViewModel(StickersState()) {
    /**
     * Casts the base state to StickersState, applies the given copy function and hands the result
     * to reduce, so the helpers below never touch the base type.
     */
    private fun updateState(f: StickersState.() -> StickersState) = reduce { (this as StickersState).f() }
    private fun getStateValue() = stateValue as StickersState

    private val repository = TopPostsUseCase()
    /**
     * Holds the latest search text. It stays empty until the first search, and searchWithQuery
     * does nothing while it is empty.
     */
    private var query: String = ""

    fun handleIntent(intent: StickerSearchIntent) {
        when (intent) {
            is StickerSearchIntent.SearchQueryIntent -> {
                // Repeating the same text skips withLoading, so the current stickers stay visible
                // while the same search runs again.
                if (query != intent.query) updateState { withLoading() }
                // Assigned before the coroutine can finish, so the staleness check in
                // searchStickers treats this text as current.
                query = intent.query
                searchStickers(intent.query)
            }
            StickerSearchIntent.ClearSearchIntent -> searchWithQuery()
            is StickerSearchIntent.SendStickerIntent -> sendSticker(intent.sticker)
            StickerSearchIntent.CloseIntent -> {
                AppPreferences.getInstance().setCurrentRoom(AppPreferences.getInstance().pingInterval)
                emitEffect(UiEffect.NavigateBack)
            }
        }
    }

    private fun searchStickers(text: String) {
        viewModelScope.launch {
            loadSettings()
            val result = repository.searchPosts(text)
            // a newer query replaced this one meanwhile; its result is dropped
            if (text != query) return@launch
            // Loading is switched off only for the current query. A dropped result leaves the flag
            // as the newer search set it.
            updateState { withProgress(false) }
            result
                .onSuccess { items -> updateState { withStickers(items.map { it.sticker }) } }
                .onFailure { handleServerError(it) }
        }
    }

    private fun sendSticker(sticker: Sticker) {
        emitEffect(
            StickerEffect.NavigateToStickerDetail(
                sticker = sticker,
                giftUser = (getStateValue() as StickersState).giftUser
            )
        )
    }

    private fun searchWithQuery() {
        if (query.isEmpty()) return

        // isRefreshing is set before the request and cleared again by withStickerList on success,
        // withCleared on failure, or withReset when launchSafe's handler fires.
        updateState { withFinished() }
        launchSafe(errorHandler = { onLoadFailed(it as Exception) }) {
            val result = repository.searchPosts(query)
            result.fold(
                onSuccess = { items -> updateState { withStickerList(items.map { it.sticker }) } },
                onFailure = {
                    updateState { withCleared() }
                    handleServerError(it)
                }
            )
        }
    }

    fun setTitleUser(title: String, user: User?) {
        updateState { withUser(title, user) }
    }

    /**
     * Runs at the start of every searchStickers coroutine, so each search waits for the coin
     * request to finish before querying stickers.
     */
    suspend fun loadSettings() {
        // settings are optional; any failure while loading or storing them is ignored
        try {
            val subscribe: TextHolder = ApiService.getMyCoins().executeSuspend()
            if (subscribe.text != null) {
                // The text is split on commas: the first field is the coins, the optional second the
                // free coins. For example, "42, 5" stores 42 and "5".
                val str = subscribe.text!!.split(",")
                if (str.isNotEmpty()) {
                    // The coins are stored only when they parse as a number; the free coins are
                    // stored whether or not the coins were accepted.
                    if (str[0].trim().toIntOrNull() != null) AppPreferences.getInstance().setCoinBalance(str[0].trim().toInt())
                    if (str.size > 1) AppPreferences.getInstance().setScreenName(str[1].trim())
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun onLoadFailed(error: Exception) {
        updateState { withReset() }
        onError(error as? Exception ?: Exception(error.message))
    }

    /**
     * Empties the list and clears any old error, so a new query never shows results or errors from
     * the previous one.
     */
    private fun StickersState.withLoading() = copy(stickers = emptyList(), isLoading = true, error = null)

    private fun StickersState.withError(e: Exception) = copy(error = e.toUiText())

    private fun StickersState.withFinished() = copy(isRefreshing = true)

    private fun StickersState.withReset() = copy(isRefreshing = false)

    private fun StickersState.withProgress(_isLoading: Boolean) = copy(isLoading = _isLoading)

    private fun StickersState.withUser(_title: String, _giftUser: User?) = copy(title = _title, giftUser = _giftUser)

    /**
     * Unlike withStickerList, this leaves isRefreshing untouched, because it serves the normal
     * search path and not the refresh path.
     */
    private fun StickersState.withStickers(_stickers: List<Sticker>) = copy(stickers = _stickers, error = null)

    private fun StickersState.withStickerList(_stickers: List<Sticker>) =
        copy(stickers = _stickers, isRefreshing = false, error = null)

    private fun StickersState.withCleared() = copy(isRefreshing = false)

    /**
     * The error is kept in state as UiText and is also emitted once as ShowError, so it can be
     * shown both persistently and as a one-time message.
     */
    override fun onError(error: Exception) {
        updateState { withError(error) }
        emitEffect(UiEffect.ShowError(error.toUiText()))
    }

    override fun setLoading(isLoading: Boolean) {
        updateState { withProgress(isLoading) }
    }
}
