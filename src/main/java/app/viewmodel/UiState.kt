package app.viewmodel

/**
 * What a screen shows; BaseViewModel holds the current one.
 */
interface UiState {
    val isLoading: Boolean get() = false
}
