/*
 * Builds a one-line top bar on the theme's surface color. It lays out caller-supplied actions at
 * the start, a centered single-line title in the middle, and either a back arrow or an empty 48.dp
 * gap at the end. The height comes from the caller or falls back to
 * AppDimens.navigationBackground.
 */
package ui.compose.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.theme.AppDimens
import androidx.compose.foundation.layout.statusBarsPadding

@Composable
fun TopBar(
    title: String,
    modifier: Modifier = Modifier,
    height: Dp? = null,
    onNavigationClick: (() -> Unit)? = null,
    actions: @Composable () -> Unit = {},
) {
    // The caller's modifier is widened to full width and kept below the status bar, so the bar
    // always spans its parent.
    Surface(
        modifier = modifier
                .fillMaxWidth()
                .statusBarsPadding(),
        color = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface
    ) {
        // A null height falls back to AppDimens.navigationBackground; passing 56.dp, for example,
        // overrides it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(height ?: AppDimens.navigationBackground),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This inner row has no weight, so the actions take only their own width and the title
            // gets the rest.
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically
            ) {
                actions()
            }

            // With weight(1f), the title fills the width left after the actions and the trailing
            // slot. It is kept to one line with an ellipsis, so a long title does not push the
            // trailing slot off the bar. It is centered within its own span, not within the whole
            // bar.
            Text(
                text = title,
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 4.dp),
                color = MaterialTheme.colorScheme.onSurface, // Text color
                textAlign = TextAlign.Center, // Align text in the center
                overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1,
                style = MaterialTheme.typography.titleLarge
            )
            // Without a callback, a 48.dp spacer holds the trailing slot in place of the button.
            if (onNavigationClick != null) {
                IconButton(
                    onClick = onNavigationClick
                ) {
                    // The AutoMirrored arrow flips direction in right-to-left layouts.
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null
                    )
                }
            } else Spacer(modifier = Modifier.width(48.dp))
        }
    }
}
