package ir.melvono.baham.tools.luckywheel.model

import android.graphics.Bitmap
import java.io.Serializable

/**
 * One prize of the lucky wheel as the server sends it: its id and picture address. The wheel
 * screen stores the loaded picture in [icon]; it is not serialized.
 */
class LuckyItem : Serializable {
    @JvmField
    var id: Int = 0

    @JvmField
    var PicLocation: String? = null

    @JvmField
    @Transient
    var icon: Bitmap? = null
}
