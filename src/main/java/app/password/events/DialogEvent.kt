/*
 * Closed set of dialog states, extending UiState: shake on empty input, or dismiss.
 */
package app.password.events

import app.paging.adapter.UiState

sealed class DialogEvent: UiState() {
  data object ShakeEmptyInput : DialogEvent()
  data object Dismiss: DialogEvent()
}
