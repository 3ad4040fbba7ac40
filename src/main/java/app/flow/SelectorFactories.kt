/*
 * Builds Compose AnimatedContent transitions that slide content in and out horizontally. Each
 * transition is an extension on AnimatedContentTransitionScope, and each factory wraps one as a
 * plain lambda. All of them share one 500 ms eased spec, so every slide runs at the same speed.
 */
package app.flow

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.togetherWith
import androidx.compose.ui.unit.IntOffset

/**
 * One tween reused by every slide below, so changing it retimes all transitions together.
 */
val sharedConfig = tween<IntOffset>(500, easing = FastOutSlowInEasing)

/**
 * Returns a lambda so callers can pass the transition where a function value is expected instead
 * of calling the extension themselves.
 */
fun makeEndSelector(): (AnimatedContentTransitionScope<*>) -> ContentTransform = { selector -> selector.endTransform() }

fun AnimatedContentTransitionScope<*>.endTransform(): ContentTransform {
    val directions = AnimatedContentTransitionScope.SlideDirection
    val end = directions.End
    // Both the incoming and outgoing content slide toward End, so the new screen pushes the old
    // one out in one direction.
    val endRequired = slideIntoContainer(end, sharedConfig)
    val endOvershoot = slideOutOfContainer(directions.End, sharedConfig)
    return endRequired togetherWith endOvershoot
}

fun makeStartSelector(): (AnimatedContentTransitionScope<*>) -> ContentTransform = { selector -> selector.startTransform() }

fun AnimatedContentTransitionScope<*>.startTransform(): ContentTransform {
    val directions = AnimatedContentTransitionScope.SlideDirection
    val start = directions.Start
    // This mirrors endTransform with Start, so content moves the opposite way.
    val startRequired = slideIntoContainer(start, sharedConfig)
    val startOvershoot = slideOutOfContainer(directions.Start, sharedConfig)
    return startRequired togetherWith startOvershoot
}

/**
 * The lambda forwards the index it receives, but the transition it gets back is the same as
 * startTransform.
 */
fun makeIndexedSelector(): (AnimatedContentTransitionScope<*>, Int) -> ContentTransform = { selector, index -> selector.indexedTransform(index) }

// The index does not affect the transition; it always starts from the same side.
fun AnimatedContentTransitionScope<*>.indexedTransform(index: Int): ContentTransform {
    val directions = AnimatedContentTransitionScope.SlideDirection
    val start = directions.Start
    val startRequired = slideIntoContainer(start, sharedConfig)
    val startOvershoot = slideOutOfContainer(directions.Start, sharedConfig)
    return startRequired togetherWith startOvershoot
}
