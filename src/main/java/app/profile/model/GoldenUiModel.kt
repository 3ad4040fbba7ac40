/*
 * Carries golden-membership display data: status flag, user name, optional remaining days and
 * messages.
 */
package app.profile.model

data class GoldenUiModel(
    val userName: String,
    val remindDay: Int?,
    val remindDayMessage: String,
    val isGoldenUser: Boolean,
    val message: String?
)
