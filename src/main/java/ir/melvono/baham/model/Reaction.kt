/*
 * Gson-mapped reaction entry with its text, chosen flag, reacting user ids, flags, count and an
 * optional enable flag that stays null when unset.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import media.ImageLocation
import java.io.Serializable

class Reaction : Serializable {

    @Expose
    @com.google.gson.annotations.SerializedName("reaction")
    var reaction: String = ""

    @Expose
    @com.google.gson.annotations.SerializedName("chosen")
    var chosen: Boolean = false

    @Expose
    @com.google.gson.annotations.SerializedName("userIds")
    var userIds: java.util.ArrayList<String>? = null

    @Expose
    @com.google.gson.annotations.SerializedName("flags")
    var flags: String = ""

    @Expose
    @com.google.gson.annotations.SerializedName("count")
    var count: Int = 0

    @Expose
    @com.google.gson.annotations.SerializedName("enable")
    var enable: Boolean? = null

    @Transient
    var imageLocation: ImageLocation? = null


}
