/*
 * Gson maps the server strings "shape" and "graphical" to medal design kinds.
 */
package ir.melvono.baham.model.newV

import com.google.gson.annotations.SerializedName

enum class MedalServerDesignType {
    @SerializedName("shape")
    SHAPE,

    @SerializedName("graphical")
    GRAPHIC
}
