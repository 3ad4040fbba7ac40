/*
 * Tracks whether a group's data is loaded: HTTP groups start loaded, and other groups stay
 * unloaded until dataIsSet() is called.
 */
package ir.melvono.baham.classes

import ir.melvono.baham.enums.GroupType

class LocalGroup(
    val groupID: String,
    var type: GroupType
) {
    var isDataIsSet: Boolean = false
        private set

    init {
        if (type === GroupType.HTTP) isDataIsSet = true
    }

    fun dataIsSet() {
        isDataIsSet = true
    }

}
