package ui.compose.components

/**
 * Tab data model.
 *
 * @param title tab title
 * @param badge optional badge count of the tab
 */
data class BahamTabItem(
    val title: String,
    val badge: Int? = null,
)
