/*
 * Wraps a MireDex2 object in a composable so its drawing shows on a Compose Canvas. The object is
 * built once per set of four colors, and the effects below push the icon type, image and progress
 * into it. After each push, and whenever MireDex2 invokes its callback, a shared counter is
 * incremented to trigger a redraw.
 */
package miredex

import android.graphics.Color

import androidx.annotation.ColorInt
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext

import ir.melvono.baham.tools.AppTools
import ir.melvono.baham.util.tg.MireDex2

@Composable
fun MireDex(
    modifier: Modifier=Modifier,
    @ColorInt color1: Int = Color.GRAY,
    @ColorInt color2: Int = Color.GRAY,
    @ColorInt color3: Int = Color.WHITE,
    @ColorInt color4: Int = Color.WHITE,
    iconType: Int=2,
    counterUpdate: Float=0f,
    icon: RadialIcon?=null
) {
    // Every increment of this state invalidates the Canvas, because onDraw reads it.
    val counter = remember { mutableIntStateOf(0) }
    // Clamps out-of-range input, so 1.4 becomes 1 and -0.2 becomes 0.
    val progress=counterUpdate.coerceIn(0f, 1f)
    val context = LocalContext.current
    // Changing any of the four colors builds a new object, and the effects keyed on mireDex then
    // reapply the image and progress to it.
    val mireDex = remember(color1,color2,color3,color4) {
        AppTools.initialize(context.applicationContext)
        MireDex2{counter.intValue++}
            .apply {
                setColors(color1,color2,color3,color4)
                setProgressColor(color3)
                setCircleColor(color1)
                setIcon(iconType, false, false)
            }
    }
    // Keyed only on iconType; a rebuilt object gets its icon from the apply block.
    androidx.compose.runtime.LaunchedEffect(iconType) {
        mireDex.setIcon(iconType, true, true)
        counter.intValue++
    }


    androidx.compose.runtime.LaunchedEffect(icon, mireDex) {
        when (icon) {
            null -> mireDex.clearImage()
            is RadialIcon.Image -> mireDex.setImage(icon.image)
        }
        counter.intValue++
    }
    androidx.compose.runtime.LaunchedEffect(progress, mireDex) {
        mireDex.setProgress(progress,true)
        counter.intValue++
    }
    // The bounds are reset on every draw, so they follow the current canvas size.
    Canvas(modifier, onDraw = {
        // reading the counter makes the canvas redraw whenever the progress invalidates itself
        counter.intValue
        val canvas=drawContext.canvas
        mireDex.setProgressRect(0,0,size.width.toInt(),size.height.toInt())

        mireDex.draw(canvas.nativeCanvas)
    })

}
