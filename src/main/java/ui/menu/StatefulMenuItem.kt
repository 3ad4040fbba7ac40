/*
 * A menu item with no text resource that also holds a separate state callback.
 */
package ui.menu

class StatefulMenuItem(
    type: Int,
    icon: Int? = null,
    val state: () -> Unit,
    action: () -> Unit
) :
    MenuItem2(type, icon, action = action) {

}
