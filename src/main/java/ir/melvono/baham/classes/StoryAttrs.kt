/*
 * Serializable holder for a story's background color, text size, text style and text color;
 * toString renders it as Gson JSON.
 */
package ir.melvono.baham.classes

import com.google.gson.Gson
import ir.melvono.baham.enums.TextStyle
import java.io.Serializable

class StoryAttrs : Serializable {

    var bgColor: Int = 0
    var textSize: Float = 0.toFloat()
    var textStyle: TextStyle = TextStyle.BOLD
    var textColor: Int = 0xFFFFFFFF.toInt()

    override fun toString(): String {
        return Gson().toJson(this)
    }
}
