/*
 * Draws circular floating action buttons in two variants, filled and outlined, that share one
 * color lookup and one size table. Both call resolveFabTypeColors with the style to get an accent
 * color and a matching foreground color. Both call fabSize to get a diameter that sets both height
 * and width. The filled button uses the pair as background and icon color. The outlined button
 * uses only the accent color, for its border, content and icon, on a transparent background.
 * resolveFabTypeColors reads MaterialTheme, so it can only run inside composition.
 */
package ui.compose.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Color.Companion.Black
import androidx.compose.ui.graphics.Color.Companion.Transparent
import androidx.compose.ui.graphics.Color.Companion.White
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ir.melvono.baham.ui.base.compose.components.SizeType
import ir.melvono.baham.ui.base.compose.components.StyleType
import app.ui.theme.danger
import app.ui.theme.info
import app.ui.theme.neutral
import app.ui.theme.success

@Composable
fun FilledFab(
    icon: Int,
    onClick: () -> Unit,
    style: StyleType = StyleType.Primary,
    size: SizeType = SizeType.Large,
    modifier: Modifier = Modifier,
) {
    // The first color becomes the background and the second the icon color; for example, Primary
    // gives scheme.primary behind an onPrimary icon.
    val (containerColor, contentColor) = resolveFabTypeColors(style)
    // Height and width both get this one value, so the button stays square and CircleShape draws
    // it as a circle; Large gives 64.dp.
    val buttonSize = size.fabSize()

    FloatingActionButton(
        onClick = onClick, modifier = modifier.height(buttonSize).width(buttonSize), shape = CircleShape,
        containerColor = containerColor, contentColor = contentColor,
    ) {
        // The tint repeats contentColor, so the icon matches the button's foreground color.
        Icon(
            painter = painterResource(icon),
            contentDescription = "Add",
            modifier = Modifier.padding(5.dp),
            tint = contentColor
        )
    }
}

@Composable
fun OutlinedFab(
    icon: Int,
    onClick: () -> Unit,
    style: StyleType = StyleType.Primary,
    size: SizeType = SizeType.Large,
    modifier: Modifier = Modifier,
) {
    // The border modifier comes after height and width, so the 2.dp ring is drawn on the already
    // sized circle.
    val borderSize = 2.dp
    // The foreground color is discarded, because on a transparent background the accent color has
    // to be visible by itself.
    val (color, _) = resolveFabTypeColors(style)
    val buttonSize = size.fabSize()
    FloatingActionButton(
        onClick = onClick,
        modifier = modifier
            .height(buttonSize)
            .width(buttonSize)
            .border(
                width = borderSize, color = color, shape = CircleShape
            ),
        shape = CircleShape,
        containerColor = Transparent,
        contentColor = color
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = "Add",
            modifier = Modifier.padding(5.dp),
            tint = color
        )
    }
}

@Composable
fun resolveFabTypeColors(style: StyleType): Pair<Color, Color> {

    val scheme = MaterialTheme.colorScheme

    // The when is a returned expression with no else branch, so every StyleType value needs its
    // own branch here.
    return when (style) {

        StyleType.Primary -> {
            scheme.primary to scheme.onPrimary
        }

        StyleType.Secondary -> {
            scheme.secondary to scheme.onSecondary
        }

        StyleType.Neutral -> {
            // The foreground is chosen by luminance: a background darker than 0.5 gets White and a
            // lighter one gets Black.
            neutral to
                    if (neutral.luminance() < 0.5f) White else Black
        }

        StyleType.Success -> {
            success to
                    if (success.luminance() < 0.5f) White else Black
        }

        StyleType.Danger -> {
            // Danger and Info always get White, without the luminance check.
            danger to White
        }

        StyleType.Info -> {
            info to White
        }
    }
}

/**
 * fabSize is a plain extension rather than a composable, so it can be called outside composition;
 * the table is Large 64.dp, Medium 48.dp, Small 32.dp.
 */
fun SizeType.fabSize(): Dp {
    return when (this) {
        SizeType.Large -> 64.dp
        SizeType.Medium -> 48.dp
        SizeType.Small -> 32.dp
    }
}
