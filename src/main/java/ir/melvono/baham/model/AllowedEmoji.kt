/*
 * One emoji entry with an id and an enable flag.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AllowedEmoji :Serializable{
    /**
     * Nullable Boolean, so a missing value must be handled apart from false.
     */
    @SerializedName("enable")
    @Expose
    var enable: Boolean? = null
    @SerializedName("emoji")
    @Expose
    var emoji: String? = null
    @SerializedName("id")
    @Expose
    var id: String? = null


}
