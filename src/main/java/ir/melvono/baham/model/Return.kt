/*
 * Holds an MID and two Story lists whose setters are private to the class.
 */
package ir.melvono.baham.model

import java.io.Serializable

class Return : Serializable {
    var MID: String? = null
    var res: ArrayList<Story>? = null
        private set
    var special_stories: ArrayList<Story>? = null
        private set
}
