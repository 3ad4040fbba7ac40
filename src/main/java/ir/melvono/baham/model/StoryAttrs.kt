/*
 * Style options for a story's text and background. Unset fields stay null, text defaults to white
 * and horizontally centered, and toString gives Gson's JSON of all fields.
 */
package ir.melvono.baham.model

import android.graphics.Color
import android.view.Gravity

import com.google.gson.Gson

import ir.melvono.baham.enums.TextStyle

import java.io.Serializable

open class StoryAttrs : Serializable {
    var gravity: Int? = null
    var textSize = 0f
    var textStyle: TextStyle? = null
    var bgColor: Int? = null
    var colorAngle: Int? = null
    var font: String? = null
    var bgColors = ""
    var textColor = Color.WHITE
    var textGravity: Int = Gravity.CENTER_HORIZONTAL
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
