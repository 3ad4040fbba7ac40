/*
 * getWindowId2 reads the window id of the View that i_2.a returns for this node, and getLayoutTag
 * delegates to x_2.i.
 */
package app.haze

import android.view.View
import androidx.compose.ui.layout.w_2
import androidx.compose.ui.layout.x_2
import androidx.compose.ui.node.h_2
import androidx.compose.ui.node.i_2
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt

fun h_2.getWindowId2(): Any? {
    val view = i_2.a(this, AndroidCompositionLocals_androidKt.h()) as View
    return view.windowId
}

fun w_2.getLayoutTag(): Long = x_2.i(this)
