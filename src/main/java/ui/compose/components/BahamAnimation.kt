package ui.compose.components

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

@Composable
fun BahamAnimation(
    modifier: Modifier = Modifier,
    url: String? = null,
    rawRes: Int? = null,
    size: String = "60_60",
    autoPlay: Boolean = true,
    loop: Boolean = false,
    startFrame: Int = 0,
    reverse: Boolean = false,
    onFinish: (() -> Unit)? = null
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // The finish lambda given to load reads this state, so it calls the newest onFinish without
    // restarting the load effect.
    val currentOnFinish = rememberUpdatedState(onFinish)

    // Cache key changes only when url or rawRes change.
    val cacheModel = remember(url, rawRes) {
        url ?: "raw://$rawRes"
    }

    // A new key creates a new controller, which also restarts the lifecycle effect below, so the
    // old controller is unobserved and paused.
    val animationController = remember(cacheModel) {
        LottieAnimationController(context)
    }

    DisposableEffect(lifecycleOwner, animationController) {
        val observer = LifecycleEventObserver { _, event ->
            when(event){
                Lifecycle.Event.ON_RESUME -> animationController.startDrawable()
                Lifecycle.Event.ON_PAUSE -> animationController.stopDrawable()
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Playback is started when the effect first runs, not only when an ON_RESUME event
        // arrives.
        animationController.play()

        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            animationController.pause()
        }
    }

    // This effect runs again whenever the source, filter or playback options change, and each run
    // passes every option to load as given.
    DisposableEffect(cacheModel, size, autoPlay, loop, startFrame, reverse) {
        animationController.load(
            url = url,
            rowId = rawRes,
            filter = size,
            animate = autoPlay,
            loop = loop,
            firstFrame = startFrame,
            showFrame = reverse
        ) {
            currentOnFinish.value?.invoke()
        }
        onDispose { }
    }


    // The size is set both on layout changes and on every draw, so the controller has the current
    // size before it draws.
    Canvas(
        modifier = modifier.onSizeChanged { newSize ->
            animationController.setSize(
                newSize.width.toFloat(),
                newSize.height.toFloat()
            )
        }
    ) {
        // The String parameter "size" shadows DrawScope.size here.
        animationController.setSize(this.size.width, this.size.height)

        drawContext.canvas.nativeCanvas.let{ nativeCanvas ->
            animationController.draw(nativeCanvas)
        }
    }

}


@Composable
fun BahamAnimationRaw(
    rawRes: Int,
    modifier: Modifier = Modifier,
    size: String = "60_60",
    autoPlay: Boolean = true,
    loop: Boolean = false,
){

    // Only these arguments are forwarded, so startFrame is 0, reverse is false and there is no
    // onFinish callback.
    BahamAnimation(
        modifier = modifier,
        rawRes = rawRes,
        size = size,
        autoPlay = autoPlay,
        loop = loop
    )
}




/**
 * Animation whose controller is handed to the caller through [onController].
 */
@Composable
fun BahamAnimationControlled(
    modifier: Modifier = Modifier,
    url: String? = null,
    rawRes: Int? = null,
    size: String = "60_60",
    startFrame: Int = 0,
    loop: Boolean = false,
    colorFilter: ColorFilter? = null,
    onController: (StoryController) -> Unit
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val currentOnController = rememberUpdatedState(onController)

    val cacheModel = remember(url, rawRes) {
        url ?: "raw://$rawRes"
    }

    // This uses the same keying as BahamAnimation, so a different url or rawRes creates a new
    // animator.
    val animator = remember(cacheModel) {
        LottieAnimator(context)
    }

    // Lifecycle
    DisposableEffect(lifecycleOwner, animator) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> animator.start()
                Lifecycle.Event.ON_PAUSE -> animator.stop()
                else -> {}
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)
        // The animator is started right away when the effect first runs.
        animator.start()

        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            animator.pause()
        }
    }

    DisposableEffect(cacheModel, size, startFrame, loop, colorFilter) {
        animator.loadImage(
            cacheModel = url,
            rawRes = rawRes,
            size = size,
            startFrame = startFrame,
            loop = loop,
            colorFilter = colorFilter
        )
        // Each reload hands the caller a new StoryController that wraps the same animator.
        currentOnController.value(StoryController(animator))
        onDispose { }
    }

    Canvas(
        modifier = modifier.onSizeChanged {
            animator.setSize(
                it.width.toFloat(),
                it.height.toFloat()
            )
        }
    ) {
        // The String parameter "size" shadows DrawScope.size here.
        animator.setSize(this.size.width, this.size.height)
        // The draw call receives the Android canvas behind this DrawScope.
        drawContext.canvas.nativeCanvas.let(animator::draw)
    }
}
