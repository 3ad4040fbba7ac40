/*
 * Holds the content of one outgoing post (story, media list, text, visibility, commenting switch,
 * support value, location, poll and message attributes) and maps each field to a JSON key through
 * Gson annotations. Every class here is Serializable, so a whole instance can be handed on in one
 * piece. LocationInfo carries coordinates, a place label and a fakeLocation flag. Its locationJson
 * property reduces these to the label and the flag by copying them into a LocationJson and
 * serialising that.
 */
package ir.melvono.baham.model

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so an instance built with no arguments is public, has commenting
 * on, carries no media and has empty text. Support defaults to an empty string, while story,
 * location, poll and messageAttrs default to null.
 */
class SendMessageModel(@SerializedName("story")
                       @Expose
                       var story: Story? = null,
                       @SerializedName("media")
                       @Expose
                       var media: List<PhonePhoto> = ArrayList(),
                       @SerializedName("text")
                       @Expose
                       var text: String = "",
                       @SerializedName("isPublic")
                       @Expose
                       var isPublic: Boolean = true,
                       @SerializedName("commentingOff")
                       @Expose
                       var commentingOff: Boolean = false,
                       @SerializedName("support")
                       @Expose
                       var support: String? = "",
                       @SerializedName("locationInfo")
                       @Expose
                       var locationInfo: LocationInfo? = null,
                       @SerializedName("poll")
                       @Expose
                       var poll: String? = null,
                       @SerializedName("messageAttrs")
                       @Expose
                       var messageAttrs: String? = null) : Serializable{

    class LocationInfo(@SerializedName("lat")
                       @Expose
                       var lat: String, @SerializedName("long")
                       @Expose
                       var long: String, @SerializedName("location")
                       @Expose
                       var location: String, @SerializedName("fakeLocation")
                       @Expose
                       var fakeLocation: Boolean): Serializable {
        /**
         * Recomputed on each read with a new Gson instance, and lat and long are left out. For
         * location "Park" with fakeLocation true this yields
         * {"location":"Park","fakeLocation":true}.
         */
        val locationJson: String get() {
            try {
                return Gson().toJson(LocationJson(location,fakeLocation))
            }catch (ex:Exception){}
            return ""
        }
    }
    class LocationJson(@SerializedName("location")
                       @Expose
                       var location: String, @SerializedName("fakeLocation")
                       @Expose
                       var fakeLocation: Boolean): Serializable
}
