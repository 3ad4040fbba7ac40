package navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedContentTransitionScope.SlideDirection
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.navigation3.scene.Scene

private const val DURATION = 300

/** A pushed screen slides in from the end side over the one it covers. */
fun <T : Any> navTransitionSpec(): AnimatedContentTransitionScope<Scene<T>>.() -> ContentTransform = {
    slideIntoContainer(SlideDirection.Start, tween(DURATION)) togetherWith
        (slideOutOfContainer(SlideDirection.Start, tween(DURATION), targetOffset = { it / 4 }) + fadeOut(tween(DURATION)))
}

/** A popped screen slides out to the end side, uncovering the one below. */
fun <T : Any> navPopTransitionSpec(): AnimatedContentTransitionScope<Scene<T>>.() -> ContentTransform = {
    (slideIntoContainer(SlideDirection.End, tween(DURATION), initialOffset = { it / 4 }) + fadeIn(tween(DURATION))) togetherWith
        slideOutOfContainer(SlideDirection.End, tween(DURATION))
}

/** The back gesture plays the pop transition. */
fun <T : Any> navPredictivePopTransitionSpec(): AnimatedContentTransitionScope<Scene<T>>.(Int) -> ContentTransform = {
    navPopTransitionSpec<T>().invoke(this)
}
