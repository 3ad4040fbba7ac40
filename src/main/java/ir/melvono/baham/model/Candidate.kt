/*
 * Describes one media item (URL, thumbnail, size, duration, deleted flag and type) and derives an
 * aspect ratio with a lower bound.
 */
package ir.melvono.baham.model

import ir.melvono.baham.enums.CandidateType
import java.io.Serializable

class Candidate : Serializable {
    var url: String? = null
    var thumbnail: String? = null
    var width = 0
    var height = 0
    var duration: Long = 0
    var deleted = false
    var type = CandidateType.image

    fun getAspectRatio(): Float {
        var aspect = width.toFloat() / height.toFloat()
        // Ratios below 0.5 are raised to 0.5; for example, 100x400 gives 0.25, which becomes 0.5.
        if (aspect < 0.5f)
            aspect = 0.5f
        return aspect
    }


}
