/*
 * Tracks one group's id and type. HTTP groups start with their data set; other groups stay unset
 * until dataIsSet is called, and the flag never resets.
 */
package ir.melvono.baham.model

import ir.melvono.baham.enums.GroupType

class LocalGroup(val groupID:String,var type:GroupType) {
    var isDataIsSet:Boolean = false
        private set

    init {
        if (type == GroupType.HTTP)
            isDataIsSet = true
    }
    fun dataIsSet() {
        isDataIsSet = true
    }
}
