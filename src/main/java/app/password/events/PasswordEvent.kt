/*
 * Closed set of password UI events: initialization, or a password change request.
 */
package app.password.events

import app.paging.adapter.UiEvent

sealed class PasswordEvent: UiEvent() {
  data object Init: PasswordEvent()
  /**
   * oldPass is nullable, unlike both new-password fields.
   */
  data class ChangePassword(
    val newPass: String,
    val repeatNewPass: String,
    val oldPass: String?
  ): PasswordEvent()
}
