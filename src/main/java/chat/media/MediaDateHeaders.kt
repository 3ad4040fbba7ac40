/*
 * Draws the given text in a full-width padded row whose background follows the app theme.
 */
package chat.media

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.ui.theme.AppDimens
import app.ui.theme.appColors
import app.ui.theme.isAppDarkTheme

@Composable
fun MediaDateHeader(
    text: String,
    modifier: Modifier = Modifier
) {
    // Background is applied before padding, so the color fills the padded area too; in dark theme
    // a fixed color replaces the theme background.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                if (isAppDarkTheme()) Color(0xFF1E1E1E)
                else MaterialTheme.appColors.background
            )
            .padding(horizontal = AppDimens.horizontalPadding, vertical = AppDimens.verticalPadding)
    ) {
        // Text color stays onBackground in both themes, even over the fixed dark background.
        Text(
            text = text,
            color = MaterialTheme.appColors.onBackground,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
