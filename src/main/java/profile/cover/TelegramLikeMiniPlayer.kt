/*
 * Shows a compact playback strip driven by MusicPlayerManager's state flow. The strip slides in
 * from the top while the service is active and a title exists, and slides out otherwise. Its
 * buttons call back into the manager (toggle playback, set speed, release) and into the caller's
 * onExpand and onClose; the next state emission then redraws it. Under the strip,
 * TelegramProgressBarUnderCard draws a 2 dp bar that either fills to the playback fraction or,
 * once buffering has lasted 300 ms, shows an indeterminate indicator. SpeedButton holds no state:
 * it reports the next speed in a three-step cycle.
 */
package profile.cover

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.melvono.baham.R
import ir.melvono.baham.services.media.AudioController
import ir.melvono.baham.services.media.MusicPlayerManager
import kotlinx.coroutines.delay

/**
 * TelegramMiniPlayer
 * - Mini player UI with play/pause, speed, title, close, and a thin progress bar at the bottom.
 */
@Composable
fun TelegramMiniPlayer(
    modifier: Modifier = Modifier,
    onExpand: () -> Unit = {},
    onClose: () -> Unit = {},
    manager: MusicPlayerManager
) {
    // collectAsState recomposes this function on every emission, so each read of state below sees
    // the latest snapshot rather than a value captured at first composition.
    val state by manager.stateFlow.collectAsState()
    // isNullOrEmpty hides the strip for both a null and an empty title, even while the service is
    // active.
    val shouldShow = state.isServiceActive && !state.currentTitle.isNullOrEmpty()

    // The target is a Boolean, so the transition runs only when shouldShow flips. Title, position
    // or speed changes while the strip is visible redraw it in place without animating. It enters
    // from one full height above with a spring (damping 0.75 allows a slight overshoot) and a 200
    // ms fade. It leaves upward over 200 ms with a 150 ms fade.
    AnimatedContent(
        targetState = shouldShow,
        transitionSpec = {
            (slideInVertically(spring(dampingRatio = 0.75f, stiffness = 400f)) { -it } + fadeIn(tween(200))) togetherWith
                (slideOutVertically(tween(200)) { -it } + fadeOut(tween(150)))
        }
    ) { visible ->
        if (visible) {
            // The caller's modifier applies only to this outer Column, which holds the strip and
            // the bar. The inner children start from a fresh Modifier, so the caller's padding or
            // size affects both parts together.
            Column(modifier.fillMaxWidth()) {
                // All four corners are 0 dp and both elevations are 0, so the Surface contributes
                // only its theme background colour behind the row.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp),
                    shape = RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = 0.dp),
                    tonalElevation = 0.dp,
                    shadowElevation = 0.dp
                ) {
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .height(40.dp)
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The tap only toggles playback; tapping the title calls onExpand.
                        IconButton(
                            onClick = {
                                manager.togglePlayPause()
                            },
                            modifier = Modifier.size(40.dp)
                        ) {
                            // The icon follows the published isPlaying, not the click itself.
                            // After togglePlayPause it changes only once the manager emits a new
                            // state.
                            val icon = if (state.isPlaying) {
                                painterResource(R.drawable.x_baseline_pause_24)
                            } else {
                                painterResource(R.drawable.ic_play_1)
                            }
                            Icon(
                                painter = icon,
                                contentDescription = if (state.isPlaying) "Pause" else "Play",
                                tint = MaterialTheme.colorScheme.primary
                            )
                        }

                        Spacer(Modifier.width(8.dp))

                        // The label shown is state.speed, and a click sends the next speed in the
                        // cycle to setSpeed. The button shows the new speed only after the manager
                        // publishes it back.
                        SpeedButton(state.speed) { speed -> manager.setSpeed(speed) }

                        // weight(1f) gives the title whatever width the fixed-size buttons leave.
                        // A long title then ellipsizes on one line instead of pushing the close
                        // button off the row.
                        Column(Modifier.weight(1f).clickable { onExpand() }) {
                            // The exiting content stays composed during the slide-out while
                            // reading live state, so the title may already be null here; the
                            // empty-string fallback keeps Text valid.
                            Text(
                                text = state.currentTitle ?: "",
                                modifier = Modifier.fillMaxWidth(),
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Left,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                            Spacer(Modifier.height(2.dp))
                        }

                        // onClose runs before manager.release(). Nothing here hides the strip
                        // directly; it disappears only when the manager's state makes shouldShow
                        // false.
                        IconButton(
                            onClick = {
                                onClose()
                                manager.release()
                            },
                            modifier = Modifier.size(36.dp)
                        ) {
                            Icon(imageVector = Icons.Default.Close, contentDescription = "Close")
                        }
                    }
                }
                // Guards against division by zero while the duration is unknown: a duration of 0
                // gives 0f, and 45_000 of 180_000 ms gives 0.25f. The indeterminate bar follows
                // isBuffering, and the message id as key gives each track a fresh progress animation that
                // starts from 0.
                TelegramProgressBarUnderCard(
                    progress = if (state.duration > 0L) state.currentPosition.toFloat() / state.duration else 0f,
                    visible = state.isBuffering,
                    key = state.currentMessageId
                )
            }
        }
    }
}

/**
 * TelegramProgressBarUnderCard
 * - Call this once under your playing card with the current progress state.
 * - Animates the progress width; shows an indeterminate indicator ~300ms after [visible] turns on.
 */
@Composable
fun TelegramProgressBarUnderCard(
    progress: Float,              // 0f..1f
    visible: Boolean = false,     // show the indeterminate indicator
    key: Any? = null
) {
    // Animate progress for smoothness
    val animatedProgress = remember(key) { Animatable(0f) }

    // A change to key or progress cancels any running animation and starts a 100 ms tween toward
    // the new target. coerceIn clamps the target, so 1.2f animates to 1f and -0.1f to 0f. A new
    // key also gives a fresh Animatable at 0, so the bar grows from empty for the new track.
    LaunchedEffect(key, progress) {
        animatedProgress.animateTo(progress.coerceIn(0f, 1f), animationSpec = tween(100))
    }

    // Local flag: turns on ~300ms after visible becomes true, off right away otherwise
    var innerVisible by remember { mutableStateOf(false) }
    // Changing visible or key cancels the previous coroutine. If buffering ends within 300 ms, the
    // pending delay is cancelled and the indicator never appears, so brief stalls do not flicker.
    // innerVisible is not keyed, so a key change while it is already on keeps it on during the new
    // wait.
    LaunchedEffect(visible, key) {
        if (!visible) {
            innerVisible = false
        } else {
            delay(300)
            innerVisible = true
        }
    }

    // Layout is forced to left-to-right, so CenterStart and the fraction fill grow from the left
    // edge even under a right-to-left locale.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Box(
            Modifier
                .fillMaxWidth()
                .height(2.dp)
        ) {
            // The full-width surfaceVariant track stays visible behind either the indeterminate
            // indicator or the partial fill.
            Box(
                Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(MaterialTheme.colorScheme.surfaceVariant)
            )
            // The indeterminate indicator and the determinate fill never show together. While
            // buffering is shown, the animated fraction keeps updating but is not drawn.
            if (innerVisible) {
                LinearProgressIndicator(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    color = MaterialTheme.colorScheme.primary,
                    trackColor = Color.Transparent
                )
            } else {
                // fillMaxWidth takes the animated fraction of the parent width, so 0.25f on a 360
                // dp bar fills the left 90 dp.
                Box(
                    Modifier
                        .align(Alignment.CenterStart)
                        .fillMaxWidth(animatedProgress.value)
                        .fillMaxHeight()
                        .background(MaterialTheme.colorScheme.primary)
                )
            }
        }
    }
}

/**
 * SpeedButton
 * - Single button to cycle playback speeds (1x -> 1.5x -> 2x)
 */
@Composable
fun SpeedButton(
    currentSpeed: AudioController.AudioSpeed,
    onSpeedClick: (AudioController.AudioSpeed) -> Unit
) {
    // Because this when is used as a value and has no else branch, adding an AudioSpeed constant
    // will not compile until a label is given for it here and in nextSpeed.
    val label = when (currentSpeed) {
        AudioController.AudioSpeed.X1 -> "1x"
        AudioController.AudioSpeed.X1_5 -> "1.5x"
        AudioController.AudioSpeed.X2 -> "2x"
    }
    // Each click moves one step: X1 to X1_5, X1_5 to X2, and X2 wraps back to X1.
    val nextSpeed = when (currentSpeed) {
        AudioController.AudioSpeed.X1 -> AudioController.AudioSpeed.X1_5
        AudioController.AudioSpeed.X1_5 -> AudioController.AudioSpeed.X2
        AudioController.AudioSpeed.X2 -> AudioController.AudioSpeed.X1
    }
    // True for 1.5x and 2x. These get a filled primary background with a bold onPrimary label,
    // while 1x gets a transparent background with an onSurfaceVariant label.
    val isSpeedUp = currentSpeed != AudioController.AudioSpeed.X1

    // At 28 by 18 dp, zero content padding is what leaves room for a 10 sp label such as "1.5x"
    // inside the button.
    Button(
        onClick = { onSpeedClick(nextSpeed) },
        modifier = Modifier.width(28.dp).height(18.dp),
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (isSpeedUp) MaterialTheme.colorScheme.primary else Color.Transparent,
            contentColor = if (isSpeedUp) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant
        ),
        elevation = ButtonDefaults.buttonElevation(defaultElevation = 0.dp, pressedElevation = 0.dp),
        border = BorderStroke(
            0.5.dp,
            if (isSpeedUp) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.primary
        ),
        contentPadding = PaddingValues(0.dp)
    ) {
        Text(
            text = label,
            fontSize = 10.sp,
            fontWeight = if (isSpeedUp) FontWeight.Bold else FontWeight.Normal,
            textAlign = TextAlign.Center
        )
    }
}
