package shop.sticker.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

/**
 * Shared content lambdas for the sticker skeleton placeholders.
 */

// Skeleton list item
val skeletonItemLambda: @Composable LazyItemScope.(Int) -> Unit = { index ->
    StickerCategoryRowSkeleton()
}

// Skeleton grid item
val gridSkeletonLambda: @Composable LazyGridItemScope.(Int) -> Unit = { index ->
    StickerGridItemSkeleton()
}
