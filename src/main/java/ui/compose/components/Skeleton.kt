/*
 * Draws placeholder shapes with a moving diagonal highlight kept in step across skeletons.
 * rememberShimmerProgress registers a listener that copies AnimationTicker's progress into Compose
 * state, and returns a SkeletonEffectHandle that unregisters it on disposal. Skeleton turns that
 * progress into a gradient band sweeping across the display width. The band is shifted by the
 * element's own x position in the root, so neighbouring elements show one continuous band.
 */
package ui.compose.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ir.melvono.baham.util.utils.AppUtils2
import kotlin.math.tan
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot

@Composable
fun Skeleton(
    modifier: Modifier = Modifier,
    shape: Shape = Shape.Rectangle,
    config: SkeletonConfig = SkeletonConfig.EMPTY
) {
    val progress = rememberShimmerProgress()
    val screenWidth = AppUtils2.instance.displaySize.x
    // Holds the element's x position in root coordinates, written by onGloballyPositioned and
    // subtracted from the band position below. It stays 0 until the first layout.
    val width = remember { mutableFloatStateOf(0f) }
    
    Box(
        // Track the element's horizontal position so the shimmer lines up across elements
        modifier.onGloballyPositioned { setProgressValue(width, it.positionInRoot().x) }
            .drawWithCache {
                val diagonalGradientAngleRadian = Math.toRadians(config.shimmerAngle.toDouble())
                // The band half-width scales with the display, not the element. With a ratio of
                // 0.2 on a 1000 px screen it is 200 px.
                val gradientWidth = (config.shimmerWidthRatio * screenWidth)
                // Vertical overshoot so the slanted band covers the element's full height. At 45
                // degrees tan is 1, so it equals the band width, 200 px.
                val heightOffset = tan(diagonalGradientAngleRadian).toFloat() * gradientWidth
                // The band centre moves from -gradientWidth at progress 0 to screenWidth +
                // gradientWidth at progress 1, starting and ending off screen, then shifts into
                // element-local coordinates. For example, with a 1000 px screen, a 200 px band,
                // progress 0.5 and an element at x 300, the result is -200 + 1400 * 0.5 - 300 =
                // 200.
                val horizontalOffset =
                    -(gradientWidth) + (screenWidth + (2f * gradientWidth)) * progress-
                            getProgressValue(width)

                // Transparent at both ends and peaking at 0.6 alpha in the middle, so only the
                // stretch between start and end shows a highlight.
                val brush = Brush.linearGradient(
                    colors = listOf(
                        Color.Transparent,
                        config.highlightColor.copy(alpha = 0.3f),
                        config.highlightColor.copy(alpha = 0.6f),
                        config.highlightColor.copy(alpha = 0.3f),
                        Color.Transparent
                    ),
                    start = Offset(horizontalOffset - gradientWidth, -heightOffset),
                    end = Offset(horizontalOffset + gradientWidth, size.height + heightOffset)
                )

                // Converted to pixels once per cache build. Other shapes use square corners.
                val cornerRadiusPx = when (shape) {
                    is Shape.RoundedRectangle -> shape.cornerRadius.toPx()
                    else -> 0f
                }

                onDrawBehind {
                    when (shape) {
                        is Shape.Rectangle -> {
                            // The base fill is drawn first and the highlight over it, so the band
                            // blends onto the base colour.
                            drawRect(color = config.baseColor)
                            drawRect(brush = brush)
                        }
                        is Shape.Circle -> {
                            // Uses the shorter side so the circle fits. A 40 by 60 element gets
                            // radius 20, centred in the box.
                            val diameter = minOf(size.width, size.height)
                            val radius = diameter / 2f
                            
                            drawCircle(
                                color = config.baseColor,
                                radius = radius
                            )
                            
                            drawCircle(
                                brush = brush,
                                radius = radius
                            )
                        }
                        is Shape.RoundedRectangle -> {
                            drawRoundRect(
                                color = config.baseColor,
                                cornerRadius = CornerRadius(cornerRadiusPx)
                            )
                            
                            drawRoundRect(
                                brush = brush,
                                cornerRadius = CornerRadius(cornerRadiusPx)
                            )
                        }
                    }
                }
            }
    )
}

@Composable
fun SkeletonText(
    modifier: Modifier = Modifier,
    height: Dp = 16.dp,
    cornerRadius: Dp = 4.dp,
    config: SkeletonConfig = SkeletonConfig.EMPTY
) {
    // Fixes the height and rounds the corners; the width comes from the caller's modifier.
    Skeleton(
        modifier = modifier.height(height),
        shape = Shape.RoundedRectangle(cornerRadius),
        config = config
    )
}

@Composable
fun rememberShimmerProgress(): Float {
    val progress = remember { mutableFloatStateOf(0f) }

    // The Unit key registers the listener once, when this enters composition.
    DisposableEffect(Unit) {
        val listener: () -> Unit = {
            resetShimmerProgress(progress)
        }
        
        AnimationTicker.addListener(listener)

        // The handle holds this same listener instance, so disposal can remove it and the ticker
        // stops writing this state.
        SkeletonEffectHandle(listener)
    }

    // This snapshot read makes the caller recompose whenever the listener writes a new value.
    return progress.floatValue
}

fun resetShimmerProgress(progress: MutableFloatState){
    // Copies the ticker's current progress rather than zeroing it.
    setProgressValue(progress,AnimationTicker.animationProgress)
}

fun getProgressValue(progress: MutableFloatState) = progress.floatValue

fun setProgressValue(progress: MutableFloatState, value: Float){
    progress.floatValue = value
}
