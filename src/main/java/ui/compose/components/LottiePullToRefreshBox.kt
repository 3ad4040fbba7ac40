/*
 * Wraps Material3 pull-to-refresh so that an animation in the indicator slot follows the gesture.
 * The pull's distance fraction feeds a derived progress value. Two effects push that value into a
 * StoryController, which the indicator's animation reports back through a shared mutable state.
 * Until that report arrives, every controller call is skipped. The indicator box itself slides,
 * scales and fades using the same clamped fraction.
 */
package ui.compose.components

import androidx.annotation.RawRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ir.melvono.baham.R

/**
 * A thin wrapper around [PullToRefreshBox] that plays a Lottie animation in the indicator slot.
 * It handles the pull progress for you: while the user pulls, the animation scrubs up to
 * [pullFrames]; while refreshing it plays from [loopFrame] to [endFrame]; once refreshing
 * finishes, the animation is paused and reset to its start.
 */
@Composable
fun LottiePullToRefreshBox(
    refreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    @RawRes animationRes: Int = R.raw.refresh,
    size: Dp = 48.dp,
    pullFrames: Int = 90,
    loopFrame: Int = 111,
    endFrame: Int = 175,
    colorFilter: ColorFilter = ColorFilter.tint(
        MaterialTheme.colorScheme.primary,
        BlendMode.SrcIn
    ),
    content: @Composable () -> Unit
) {
    val pullState = rememberPullToRefreshState()
    // Holds the controller that the animation hands back through onController. It stays null until
    // then, so the effects below do nothing before the first report.
    val controller: MutableState<StoryController?> = remember { mutableStateOf(null) }
    // The derived state recomputes from pullState.distanceFraction. Because remember has no keys,
    // the pullFrames and endFrame values are those from the first composition.
    val progress = remember {
        derivedStateOf { computeProgress(pullState, pullFrames, endFrame) }
    }
    val progressValue by progress

    // Keyed on both progress and refreshing, so every pull step updates the frame. While
    // refreshing, scrubbing is skipped so that the seek started by the next effect is not
    // overwritten.
    LaunchedEffect(progressValue, refreshing) {
        if (!refreshing) {
            controller.value?.setProgress(progress.floatValueOf())
        }
    }

    // Also runs on first composition. With refreshing false it pauses and rewinds, so the
    // animation starts at frame zero and returns there after each refresh.
    LaunchedEffect(refreshing) {
        if (refreshing) {
            controller.value?.seekTo(loopFrame, endFrame)
        } else {
            controller.value?.pause()
            controller.value?.setProgress(0f)
        }
    }

    PullToRefreshBox(
        isRefreshing = refreshing,
        onRefresh = onRefresh,
        modifier = modifier,
        state = pullState,
        indicator = {
            LottiePullToRefreshContent(
                state = pullState,
                refreshing = refreshing,
                size = size,
                animationRes = animationRes,
                colorFilter = colorFilter,
                controller = controller
            )
        },
        content = {
            Box(modifier = Modifier.fillMaxWidth()) {
                content()
            }
        }
    )
}

/**
 * Maps the pull onto the first pullFrames of the timeline, normalised by endFrame. With the
 * defaults, a full pull (fraction 1) gives 90 / 175 ≈ 0.514, and a half pull gives ≈ 0.257.
 */
private fun computeProgress(
    state: PullToRefreshState,
    pullFrames: Int,
    endFrame: Int
): Float {
    val fraction = state.distanceFraction.coerceIn(0f, 1f)
    // A zero pull returns 0 before any division takes place.
    if (fraction <= 0f) return 0f
    val progress = (fraction * pullFrames) / endFrame
    return progress.coerceIn(0f, 1f)
}

/**
 * Reads the state's value at the moment of the call, from inside the effect.
 */
private fun State<Float>.floatValueOf(): Float = value

@Composable
private fun BoxScope.LottiePullToRefreshContent(
    state: PullToRefreshState,
    refreshing: Boolean,
    size: Dp,
    @RawRes animationRes: Int,
    colorFilter: ColorFilter,
    controller: MutableState<StoryController?>,
) {
    // Clamping to 0..1 keeps an overscroll from pushing the indicator past its full offset, scale
    // and opacity.
    val progress = state.distanceFraction.coerceIn(0f, 1f)
    // While refreshing, the indicator stays visible even after the pull distance drops back to
    // zero.
    val isVisible = progress > 0f || refreshing

    Box(
        modifier = Modifier
            .align(Alignment.TopCenter)
            .graphicsLayer { applyLottieGraphicsLayer(progress, isVisible) }
            .shadow(8.dp, CircleShape)
            .size(size)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.surface),
        contentAlignment = Alignment.Center
    ) {
        // Each controller the animation reports replaces the shared value that the parent's
        // effects drive.
        BahamAnimationControlled(
            modifier = Modifier.size(size),
            rawRes = animationRes,
            colorFilter = colorFilter,
            onController = { controller.value = it }
        )

    }
}

private fun GraphicsLayerScope.applyLottieGraphicsLayer(
    progress: Float,
    isVisible: Boolean
) {
    // At progress 0 the box stays at its top-centre position at scale 0.6. At 0.5 it moves 80 px
    // down at scale 0.8, and at 1 it moves 160 px down at full scale.
    translationY = 160f * progress
    val scale = 0.6f + (0.4f * progress)
    scaleX = scale
    scaleY = scale
    // A visible indicator is at least 20% opaque; for example, while refreshing with no pull,
    // alpha is 0.2. A hidden indicator is fully transparent.
    alpha = if (isVisible) progress.coerceAtLeast(0.2f) else 0f
}
