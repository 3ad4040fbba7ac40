/*
 * Pairs an integer icon reference with a title for one specification entry.
 */
package app.profile.model

data class SpecificationsUiModel(
    val iconRes: Int,
    val title: String
)
