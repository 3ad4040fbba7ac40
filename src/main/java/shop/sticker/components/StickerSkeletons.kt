/*
 * Draws the loading placeholders for the sticker shop screens out of the shared Skeleton and
 * SkeletonText composables. Each placeholder takes its shimmer colours from skeletonConfig and its
 * card fill from cardBackground, and both switch on isAppDarkTheme, so the placeholders follow the
 * app theme. The category row lays StickerItemSkeleton cards in a horizontal scroller. The shop
 * skeleton stacks the same cards in a LazyColumn, and the grid skeleton fills a fixed-column
 * LazyVerticalGrid with StickerGridItemSkeleton. The only state held is the category row's
 * remembered scroll position.
 */
package shop.sticker.components

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import ui.compose.components.Skeleton
import ui.compose.components.SkeletonConfig
import ui.compose.components.Shape as SkeletonShape
import ui.compose.components.SkeletonText
import app.ui.theme.AppDimens
import app.ui.theme.appColors
import app.ui.theme.appShapes
import app.ui.theme.isAppDarkTheme

/**
 * Builds one category section: a header row with two text bars, then a horizontally scrollable
 * strip of itemsCount cards, then a faint divider.
 */
@Composable
fun StickerCategoryRowSkeleton(
    modifier: Modifier = Modifier,
    itemsCount: Int = 5,
) {
    // The scroll state is remembered per call site, so the strip keeps its scroll offset across
    // recompositions.
    val scrollState = rememberScrollState()
    // This config is shared only by the header bars, because each StickerItemSkeleton resolves its
    // own config.
    val config = skeletonConfig()
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppDimens.horizontalPadding, vertical = AppDimens.verticalPadding),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SkeletonText(
                modifier = Modifier.width(60.dp),
                height = 14.dp,
                config = config,
            )
            SkeletonText(
                modifier = Modifier.width(100.dp),
                height = 16.dp,
                config = config,
            )
        }

        // Horizontally scrollable row of item placeholders
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(scrollState)
                .padding(
                    start = AppDimens.horizontalPadding,
                    end = AppDimens.horizontalPadding,
                    bottom = AppDimens.horizontalPadding,
                ),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing),
        ) {
            // A count of zero or less runs no iterations, which leaves the header and divider with
            // an empty strip.
            repeat(itemsCount) {
                StickerItemSkeleton()
            }
        }

        // Draws onSurface at 15% alpha, so the line stays faint in both themes.
        Divider(
            modifier = Modifier
                .padding(horizontal = AppDimens.horizontalPadding),
            thickness = 0.5.dp,
            color = MaterialTheme.appColors.onSurface.copy(alpha = 0.15f),
        )
    }
}

/**
 * Fills one cell of StickersGridSkeleton: an image block over two shorter text bars, inside a
 * themed card.
 */
@Composable
fun StickerGridItemSkeleton(
    modifier: Modifier = Modifier,
) {
    val config = skeletonConfig()
    val cardColor = cardBackground()
    // The aspectRatio of 0.8 sets the height from the cell width, so a 120dp-wide cell comes out
    // 150dp tall and the card scales with the column count.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(0.8f)
            .clip(appShapes.card)
            .background(cardColor)
            .padding(AppDimens.itemSpacing),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The weight of 1f gives the image block whatever height is left after the two text bars
        // and spacers, so the text stays at a fixed size while the image stretches.
        Skeleton(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            shape = SkeletonShape.RoundedRectangle(8.dp),
            config = config,
        )
        Spacer(Modifier.height(AppDimens.spacing))
        SkeletonText(
            modifier = Modifier.fillMaxWidth(0.7f),
            height = 14.dp,
            cornerRadius = 4.dp,
            config = config,
        )
        Spacer(Modifier.height(AppDimens.textSpacing))
        SkeletonText(
            modifier = Modifier.fillMaxWidth(0.4f),
            height = 12.dp,
            cornerRadius = 4.dp,
            config = config,
        )
    }
}

/**
 * A card with a fixed 100dp width; the horizontally scrolling row depends on this, because its
 * items cannot take their width from the scrolling axis.
 */
@Composable
fun StickerItemSkeleton(
    modifier: Modifier = Modifier,
) {
    val config = skeletonConfig()

    Column(
        modifier = modifier
            .width(100.dp)
            .clip(appShapes.card)
            .background(cardBackground())
            .padding(AppDimens.spacing),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Skeleton Image
        Skeleton(
            modifier = Modifier.height(72.dp).fillMaxWidth(),
            shape = SkeletonShape.RoundedRectangle(8.dp),
            config = config,
        )

        Spacer(Modifier.height(AppDimens.imageSpacing))

        // Skeleton Text Lines
        SkeletonText(
            modifier = Modifier.fillMaxWidth(.8f),
            height = 14.dp,
            cornerRadius = 4.dp,
            config = config,
        )
        Spacer(Modifier.height(AppDimens.textSpacing))
        SkeletonText(
            modifier = Modifier.fillMaxWidth(0.5f),
            height = 12.dp,
            cornerRadius = 4.dp,
            config = config,
        )
    }
}

/**
 * A vertical list of itemsCount item cards separated by sectionSpacing. Because the list is lazy,
 * only the visible cards are composed.
 */
@Composable
fun StickerShopSkeleton(
    modifier: Modifier = Modifier,
    itemsCount: Int = 4,
) {
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface),
        contentPadding = PaddingValues(vertical = AppDimens.spacing),
        verticalArrangement = Arrangement.spacedBy(AppDimens.sectionSpacing),
    ) {
        items(itemsCount) {
            StickerItemSkeleton()
        }
    }
}

/**
 * A grid of count placeholders in a fixed number of columns. With the defaults, 9 items in 3
 * columns give three full rows.
 */
@Composable
fun StickersGridSkeleton(
    modifier: Modifier = Modifier,
    columns: Int = 3,
    count: Int = 9,
) {
    // With GridCells.Fixed, the columns split the width left after the padding and spacing
    // equally, and the aspectRatio in each item then sets the row height.
    LazyVerticalGrid(
        columns = GridCells.Fixed(columns),
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(AppDimens.spacing),
        verticalArrangement = Arrangement.spacedBy(AppDimens.spacing),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.spacing),
    ) {
        items(count) {
            StickerGridItemSkeleton()
        }
    }
}

/**
 * Picks the card fill for the current theme; the item and grid skeletons both call this.
 */
@Composable
fun cardBackground(): Color {
    return if (isAppDarkTheme()) {
        Color(0xFF1E1E1E)
    } else {
        Color(0xFFF5F5F5)
    }
}

/**
 * Returns a new SkeletonConfig on every call, with the base and highlight colours chosen by the
 * dark-theme flag.
 */
@Composable
fun skeletonConfig(): SkeletonConfig {
    val isDarkTheme = isAppDarkTheme()
    val config = if (isDarkTheme) {
        SkeletonConfig(baseColor = Color(0xFF2A2A2A), highlightColor = Color(0xFF3A3A3A))
    } else {
        SkeletonConfig(baseColor = Color(0xFFF0F0F0), highlightColor = Color(0xFFFFFFFF))
    }
    return config
}
