/*
 * Serializable Gson model for an outgoing post: an optional story, a media list, text, visibility
 * and commenting flags, a support string and an optional location. LocationInfo keeps coordinates
 * beside a location label. Its locationJson getter serializes only the label and the fakeLocation
 * flag, through LocationJson, and returns an empty string if Gson throws.
 */
package ir.melvono.baham.classes

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SendMessageModel
    (@field:SerializedName("story") @field:Expose
     var story: Story? = null,
     @field:SerializedName("media") @field:Expose
     var media: List<PhonePhoto> = ArrayList(),
     @field:SerializedName("text") @field:Expose
     var text: String = "",
     @field:SerializedName("isPublic") @field:Expose
     var isPublic: Boolean = true, @field:SerializedName("commentingOff") @field:Expose
     var commentingOff: Boolean = false, @field:SerializedName("support") @field:Expose
     var support: String? = "",
     @field:SerializedName("locationInfo") @field:Expose
     var locationInfo: LocationInfo? = null) : Serializable {


    class LocationInfo(
        @field:SerializedName("lat") @field:Expose
        var lat: String, @field:SerializedName("long") @field:Expose
        var long: String, @field:SerializedName("location") @field:Expose
        var location: String, @field:SerializedName("fakeLocation") @field:Expose
        var fakeLocation: Boolean
    ) : Serializable {


        val locationJson: String
            get() {
                // Gson failures are swallowed here, so callers must treat an empty string as
                // meaning no location JSON.
                var JsonStr: String
                try {
                    JsonStr = Gson().toJson(LocationJson(location, fakeLocation))

                } catch (ex: Exception) {
                    JsonStr = ""
                }

                return JsonStr

            }
    }

    // Lets locationJson emit the label and fakeLocation without lat and long.
    class LocationJson(
        @field:SerializedName("location") @field:Expose
        var location: String, @field:SerializedName("fakeLocation") @field:Expose
        var fakeLocation: Boolean
    ) : Serializable
}
