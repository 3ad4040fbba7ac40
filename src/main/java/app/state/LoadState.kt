/*
 * Load states delivered as UiEvent values; Init is declared here.
 */
package app.state

import app.paging.adapter.UiEvent

internal sealed class LoadState : UiEvent() {
    data object Init : LoadState()
}
