/*
 * Builds an AttributionData by copying each argument into the matching field. A rect is reduced to
 * its width and height, and a point to its x and y. Null maps and values are stored as given.
 */
package app.attribution

import android.graphics.PointF
import android.graphics.Rect
import android.net.Uri
import xc.Attribution.AttributionData

object AttributionFactory {
    @JvmStatic
    fun create(
        componentAttribution: Map<*, *>,
        shortcutAttribution: Map<*, *>,
        extras: Map<*, *>?,
        tags: Map<*, *>?,
        rect: Rect?,
        label: String?,
        point: PointF?,
        metadata: Map<*, *>?,
        extra: Any?,
        flag: Boolean,
        uri: Uri?
    ): AttributionData {
        val data = AttributionData()
        // With a null rect or point, those size and coordinate fields are left as the new object
        // holds them.
        if (rect != null) {
            data.width = rect.width()
            data.height = rect.height()
        }
        data.label = label
        if (point != null) {
            data.pointX = point.x
            data.pointY = point.y
        }
        data.extra = extra
        data.flag = flag
        data.uri = uri
        data.extras = extras
        data.metadata = metadata
        data.shortcutAttribution = shortcutAttribution
        data.componentAttribution = componentAttribution
        data.tags = tags
        return data
    }
}
