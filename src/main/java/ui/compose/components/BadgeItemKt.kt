/*
 * Renders a small Material 3 badge whose colours come from a style type. BadgeItem asks
 * resolveTypeColors for a container and content colour pair, and when muted it keeps the container
 * colour but replaces the text colour with the neutral colour. The title is shown as small body
 * text and is also set as the badge's accessibility description.
 */
package ui.compose.components

import androidx.compose.material3.Badge
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.semantics
import app.ui.theme.AppTheme
import ir.melvono.baham.ui.base.compose.components.StyleType
import androidx.compose.ui.semantics.contentDescription

@Composable
fun BadgeItem(
    title: String,
    modifier: Modifier = Modifier,
    muted: Boolean = false,
    type: StyleType = StyleType.Success
) {
    val (containerColor, contentColor) = resolveTypeColors(type)

    // When muted, the text ignores the type's content colour and uses the neutral colour.
    val textColor = if (muted) AppTheme.neutralColor() else contentColor

    Badge(
        modifier = modifier.semantics(mergeDescendants = false) {
            contentDescription = title
        }, containerColor = containerColor, contentColor = textColor,
    ) {
        Text(text = title, style = MaterialTheme.typography.bodySmall)
    }
}

@Composable
fun resolveTypeColors(type: StyleType) = with(MaterialTheme.colorScheme) {
    when (type) {
        StyleType.Primary -> primary to onPrimary
        StyleType.Secondary -> secondary to onSecondary
        // Neutral and Success choose the text colour from the background's luminance: below 0.5, a
        // dark colour, gets white text, otherwise black.
        StyleType.Neutral -> AppTheme.neutralColor() to (
                if (AppTheme.neutralColor().luminance() < 0.5f) Color.White else Color.Black)

        StyleType.Success -> AppTheme.successColor() to (
                if (AppTheme.successColor().luminance() < 0.5f) Color.White else Color.Black)

        // Danger and Info use white text whatever the brightness of their colour.
        StyleType.Danger -> AppTheme.dangerColor() to Color.White
        StyleType.Info -> AppTheme.infoColor() to Color.White
    }
}
