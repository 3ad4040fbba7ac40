/*
 * A UI state that asks the view to scroll to a list position.
 */
package app.favorites

import app.paging.adapter.UiState

sealed class FavoriteState : UiState() {
    class ScrollToEffect(val position: Int) : FavoriteState()
}
