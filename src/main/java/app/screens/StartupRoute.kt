/*
 * Defines the startup UI event, a single route whose string form is "Init".
 */
package app.screens

import app.paging.adapter.UiEvent

sealed class StartupRoute : UiEvent() {
    data object InitRoute : StartupRoute() {
        override fun toString(): String {
            return "Init"
        }
    }
}
