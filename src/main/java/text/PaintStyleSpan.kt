/*
 * Character span that changes how covered text is painted, based on a partition event. Fill
 * switches the paint to solid fill. A PartitionState switches it to stroke and copies width,
 * miter, join, cap and path effect, with join and cap converted by PaintStrokeMapper. A null
 * paint, or an event that is neither, leaves nothing changed.
 */
package text

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import drawstyle.Fill
import drawstyle.PartitionEvent
import drawstyle.PartitionState

class PaintStyleSpan(val event: PartitionEvent): CharacterStyle(), UpdateAppearance {

    override fun updateDrawState(paint: TextPaint?){
        paint?.apply {
            when(event){
                // Fill is matched by equality as a single value, not by type, and only the style
                // is set. Stroke settings left by an earlier span stay on the paint.
                Fill -> {
                    style = Paint.Style.FILL
                }
                is PartitionState -> {
                    style = Paint.Style.STROKE
                    strokeWidth = event.width()
                    strokeMiter = event.miter()
                    strokeJoin = PaintStrokeMapper.toJoin(event.join())
                    strokeCap = PaintStrokeMapper.toCap(event.cap())
                    // the path effect is carried over to the text paint
                    pathEffect = event.effect()
                }
            }
        }
    }
}
