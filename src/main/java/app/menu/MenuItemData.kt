package app.menu

/**
 * One entry of a [BottomMenu]: its title, icon and the (row position, action id) it stands for.
 * A checked entry shows a check mark; iconTint and textColor, when given, colour the icon and title.
 */
data class MenuItemData(
    val title: String,
    val checked: Boolean,
    val iconRes: Int,
    val iconTint: Int?,
    val textColor: Int?,
    val itemActionIds: Pair<Int, Int>? = null,
)
