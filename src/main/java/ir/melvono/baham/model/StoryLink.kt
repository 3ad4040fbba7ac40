/*
 * Gson-mapped, Serializable link record of four nullable strings under the keys link, title, bg
 * and textColor. Nothing here validates or parses them.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class StoryLink : Serializable {

    @SerializedName("link")
    @Expose
    var link: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("bg")
    @Expose
    var bg: String? = null

    @SerializedName("textColor")
    @Expose
    var textColor: String? = null
}
