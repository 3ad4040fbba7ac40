/*
 * Serializable, Gson-mapped bundle of story extras: a support id, a media position, a list of
 * StoryObjectModel entries and a string under key "sc". Every field defaults to null.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class StoryExtraData : Serializable {
    @SerializedName("storySupportId")
    @Expose
    var storySupportId: String? = null


    @SerializedName("media_position")
    @Expose
    var mediaPosition: DragObjectPosition? = null

    @SerializedName("objects")
    @Expose
    var objects: ArrayList<StoryObjectModel>? = null

    @SerializedName("sc")
    @Expose
    var screenShot: String? = null

}
