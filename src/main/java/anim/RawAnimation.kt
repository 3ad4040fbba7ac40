package anim

import androidx.annotation.RawRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

/** A Lottie animation from a raw resource, shown in Compose through the library's view. */
@Composable
fun RawAnimation(
    modifier: Modifier = Modifier,
    @RawRes rawRes: Int,
    autoPlay: Boolean,
    reverse: Boolean,
    loop: Boolean,
) {
    // The factory runs once and no update block is given, so changed arguments do not reach a view
    // that already exists.
    AndroidView(modifier = modifier, factory = { context ->
        LottieAnimationView(context).apply {
            setAnimation(rawRes)
            // Without loop, a repeat count of 0 plays the animation once; reverse together with
            // loop plays it back and forth.
            repeatCount = if (loop) LottieDrawable.INFINITE else 0
            repeatMode = if (reverse) LottieDrawable.REVERSE else LottieDrawable.RESTART
            if (autoPlay) playAnimation()
        }
    })
}
