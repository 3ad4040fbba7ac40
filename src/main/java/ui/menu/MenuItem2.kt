/*
 * A menu entry whose label is looked up from its type and whose perform runs the given action.
 */
package ui.menu

import app.ui.viewext.getStringRes

open class MenuItem2(
    val type: Int,
    val icon: Int? = null,
    val textRes: Int? = null,
    val action: () -> Unit
) {
    val label: String
        get() = type.getStringRes()

    open fun perform() {
        action()
    }
}
