package app.menu

/** Receives the entry picked in a row's [BottomMenu]. */
interface MenuActionListener {
    fun onMenuItemClick(position: Int, item: MenuItemData?)
}
