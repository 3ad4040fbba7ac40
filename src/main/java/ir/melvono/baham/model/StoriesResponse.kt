/*
 * Response read by Gson; the JSON key return maps to _return, since return is a Kotlin keyword.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class StoriesResponse : ServerJson(), Serializable {
    @SerializedName("return")
    @Expose
    val _return: Return? = null

}
