/*
 * Serializable, Gson-mapped record of a trimmed video: output location plus start, end, time and
 * duration values as longs.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VideoTrimInfo : Serializable {
    @Expose
    @SerializedName("outputUri")
    var outputUri: String? = null

    /**
     * endPosition is read from and written to the JSON key "story", not "endPosition".
     */
    @Expose
    @SerializedName("story")
    var endPosition: Long = 0

    @Expose
    @SerializedName("startPosition")
    var startPosition: Long = 0

    @Expose
    @SerializedName("timeVideo")
    var timeVideo: Long = 0

    @Expose
    @SerializedName("duration")
    var duration: Long = 0

}
