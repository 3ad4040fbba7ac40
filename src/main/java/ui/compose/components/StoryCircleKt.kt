/*
 * Draws a circular story avatar: a sweep-gradient disc a little larger than a circular card, so
 * that its rim shows as a ring. When hasUnseenStory is true the ring uses theme colours and a
 * small dot in the danger colour appears at the top-start corner. Otherwise the ring is grey and
 * there is no dot. The card shows imageRes cropped to fill, or a light grey placeholder when no
 * image source is set. Taps anywhere in the outer box go to onClick.
 */
package ui.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.theme.AppTheme

@Composable
fun StoryCircle(
    imageUrl: String? = null,
    @DrawableRes imageRes: Int? = null,
    modifier: Modifier = Modifier,
    hasUnseenStory: Boolean = true,
    onClick: () -> Unit = {},
    size: Dp = 64.dp,
    ringSpacing: Dp = 2.dp
) {
    // A sweep gradient spreads its colours around the centre, so the order of this list is the
    // order of colours around the ring.
    val gradient = if (hasUnseenStory) {
        Brush.sweepGradient(
            listOf(
                AppTheme.accentColor(),
                AppTheme.infoColor(),
                AppTheme.successColor(),
                AppTheme.dangerColor(),
                AppTheme.neutralColor(),
                AppTheme.successColor(),
                AppTheme.highlightColor(),
                AppTheme.emphasisColor(),
                AppTheme.infoColor(),
            )
        )
    } else {
        Brush.sweepGradient(
            listOf(
                Color.Gray,
                Color.LightGray,
            )
        )
    }

    // The box adds ringSpacing on each side of the card; with the defaults it is 64.dp + 2 × 2.dp
    // = 68.dp across.
    Box(
        modifier = modifier
            .size(size + ringSpacing * 2)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // Gradient disc behind the card; the uncovered edge shows as the ring
        Canvas(modifier = Modifier.matchParentSize()) {
            // The radius equals half the outer box, for example 32.dp + 2.dp = 34.dp, so the disc
            // fills the box and extends 2.dp beyond the card.
            drawCircle(
                brush = gradient,
                radius = size.toPx() / 2 + ringSpacing.toPx()
            )
        }
        Card(modifier = Modifier.size(size), shape = CircleShape) {
            // When both are set, a drawable resource takes precedence over imageUrl.
            when {
                imageRes != null -> {
                    Image(
                        painterResource(imageRes),
                        "Story",
                        Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }

                imageUrl != null -> {}
                else -> {
                    // When neither source is given, the card is filled with a plain light grey
                    // placeholder.
                    Box(
                        Modifier.fillMaxSize().background(Color.LightGray),
                        contentAlignment = Alignment.Center
                    ) {}
                }
            }
        }
        if (hasUnseenStory) {
            // Small dot marking an unseen story
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .size(12.dp)
                    .background(AppTheme.dangerColor(), CircleShape)
                    .border(1.5.dp, Color.White, CircleShape)
            )
        }
    }
}
