/*
 * Draws a toggle as a rounded track with a white circular thumb that slides between two x offsets
 * over 200 ms. Tapping anywhere on the track reports the inverted checked value, and the caller
 * owns the state and must pass it back for the thumb to move.
 */
package ui.compose.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.theme.AppTheme
import ir.melvono.baham.ui.base.compose.components.SwitchSize

@Composable
fun BahamSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    size: SwitchSize = SwitchSize.Small,
    modifier: Modifier = Modifier,
) {


    // The thumb fills the track height minus padding on both sides, e.g. a 24dp track with 2dp
    // padding gives a 20dp thumb.
    val thumbSize = size.trackHeight - size.thumbPadding * 2
    val thumbOnRtl = size.thumbPadding
    // The checked position leaves the same padding at the far end, e.g. with a 44dp width, 44 - 20
    // - 2 = 22dp.
    val thumbOnLtr = size.trackWidth - thumbSize - size.thumbPadding
    // The raw float is animated and turned back into dp in the offset below.
    val thumbOffset by
        animateFloatAsState(
            targetValue = if (checked) thumbOnLtr.value else thumbOnRtl.value,
            animationSpec = tween(200),
            label = "thumb",
        )
    val trackColor = if (checked) AppTheme.switchCheckedTrackColor() else AppTheme.switchUncheckedTrackColor()
    fun notifyToggled() = onCheckedChange(!checked)
    Box(
        modifier =
            modifier
                .size(size.trackWidth, size.trackHeight)
                .clip(
                    shape = RoundedCornerShape(size.trackHeight / 2),
                ).background(trackColor)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { notifyToggled() },
                ),
        contentAlignment = Alignment.CenterStart,
    ) {
        Box(
            modifier =
                Modifier
                    // Offset follows the layout direction, so in RTL the thumb position is mirrored across the track.
                    .offset(x = thumbOffset.dp)
                    .size(thumbSize)
                    .clip(CircleShape)
                    .background(Color.White),
        )
    }
}
