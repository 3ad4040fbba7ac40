/*
 * Gson-mapped server reply carrying three string lists; each list starts empty, so a reply that
 * omits a key leaves that list empty.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StoryConfigResponse {
    @SerializedName("fonts")
    @Expose
    val fonts: ArrayList<String> = ArrayList()


    @SerializedName("available_objects")
    @Expose
    val availableObjects: ArrayList<String> = ArrayList()


    @SerializedName("gradient_backgrounds")
    @Expose
    val gradientBackgrounds: ArrayList<String> = ArrayList()
}
