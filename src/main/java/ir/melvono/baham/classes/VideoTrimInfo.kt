/*
 * Serializable, Gson-mappable bean holding a video's trim settings: output URI, start and end
 * positions, duration and timeVideo.
 */
package ir.melvono.baham.classes

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VideoTrimInfo : Serializable {
    @Expose
    @SerializedName("outputUri")
    var outputUri: String? = null

    @Expose
    @SerializedName("startPosition")
    var startPosition: Long = 0
    @Expose
    @SerializedName("timeVideo")
    var timeVideo: Long = 0

    /**
     * endPosition is read and written under the JSON key "story".
     */
    @Expose
    @SerializedName("story")
    var endPosition: Long = 0

    @Expose
    @SerializedName("duration")
    var duration: Long = 0
}
