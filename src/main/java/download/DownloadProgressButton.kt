/*
 * Draws one circle whose fill and content follow state. In state 3 the fill switches to
 * progressBackgroundColor, and a progress ring is drawn inside the circle under the icon. The icon
 * depends on state alone, and any value other than 0, 2 or 3, including 1 and 4, shows the check
 * mark. The caller's modifier sets the size; the circle and the ring fill it.
 */
package download

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Round media button: state 0 plays, 2 downloads, 3 is downloading (progress ring, tap cancels),
 * 5 is done. Colors are ARGB ints.
 */
@Composable
fun DownloadProgressButton(
    modifier: Modifier,
    backgroundColor: Int,
    progressBackgroundColor: Int,
    iconColor: Int,
    progressColor: Int,
    state: Int,
    progress: Float
) {
    // Only state 3 uses the progress background; every other state uses backgroundColor.
    val background = if (state == 3) progressBackgroundColor else backgroundColor
    Box(modifier.background(Color(background), CircleShape), contentAlignment = Alignment.Center) {
        if (state == 3) {
            // progress is clamped to the range 0 to 1, so 1.4 draws a full ring and -0.2 an empty
            // one. The ring fills the circle less 2dp of padding on each side.
            CircularProgressIndicator(
                progress = { progress.coerceIn(0f, 1f) },
                modifier = Modifier.fillMaxSize().padding(2.dp),
                color = Color(progressColor),
                strokeWidth = 2.dp
            )
        }
        // Drawn after the ring, so it sits on top. A null contentDescription means screen readers
        // do not announce the icon.
        Icon(
            imageVector = when (state) {
                0 -> Icons.Filled.PlayArrow
                2 -> Icons.Filled.KeyboardArrowDown
                3 -> Icons.Filled.Close
                else -> Icons.Filled.Check
            },
            contentDescription = null,
            tint = Color(iconColor)
        )
    }
}
