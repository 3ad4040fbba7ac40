/*
 * Renders the sticker shop's top level, choosing between a loading skeleton, an error screen with
 * retry, an empty message and the category list, all from a StickerCategoryState. The loading and
 * error screens appear only when no categories are held, so a reload or failure with data already
 * loaded keeps the list on screen. User actions leave through onIntent: retry sends
 * LoadCategories, a row tap sends OpenCategory and a sticker tap sends OpenStickerDetail.
 */
package ui.shop.sticker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.sticker.category.StickerCategoryIntent
import app.sticker.category.StickerCategoryState
import app.sticker2.StickerCategoryUiModel
import app.ui.theme.AppDimens
import ir.melvono.baham.R
import ir.melvono.baham.model.Sticker
import ir.melvono.baham.model.UiText
import shop.sticker.components.StickerShopSkeleton
import ui.compose.components.EmptyState
import ui.compose.components.ErrorState

/**
 * محتوای مغازه ردهٔ اول: (ShopSkeleton | EmptyStateWithRetry | EmptyState | CategoriesList)
 */
@Composable
internal fun StickerShopContent(
    state: StickerCategoryState,
    onIntent: (StickerCategoryIntent) -> Unit,
    modifier: Modifier = Modifier,
) = Box(modifier = modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
    // The first matching branch wins, so with an empty list, loading takes precedence over an
    // error, and an error takes precedence over the plain empty message.
    when {
        state.isLoading && state.categories.isEmpty() -> {
            StickerShopSkeleton()
        }

        state.error != null && state.categories.isEmpty() -> {
            ErrorState(
                message = state.error,
                onRetry = { onIntent(StickerCategoryIntent.LoadCategories) }
            )
        }

        // Reached only when the list is empty, no load is running and no error is set.
        !state.isLoading && state.categories.isEmpty() -> EmptyState(
            message = UiText.StringResource(R.string.empty)
        )

        else -> {
            // Any non-empty list lands here, even while loading or with an error set.
            CategoriesList(categories = state.categories, onIntent = onIntent)
        }
    }
}

/**
 * فهرست دسته‌بندی‌های استیکر در یک LazyColumn.
 */
@Composable
private fun CategoriesList(
    categories: List<StickerCategoryUiModel>,
    onIntent: (StickerCategoryIntent) -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered against onIntent, so every row receives the same lambda instance across
    // recompositions until onIntent changes.
    val onStickerClick = remember(onIntent) { { s: Sticker -> onIntent(StickerCategoryIntent.OpenStickerDetail(s)) } }
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface),
        contentPadding = PaddingValues(vertical = AppDimens.listVerticalPadding),
        verticalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing)
    ) {
        // Keying by category id keeps each row's state attached to its category when the list
        // reorders; ids must be unique, or LazyColumn throws.
        items(
            count = categories.size,
            key = { categories[it].id }
        ) { index ->
            val item = categories[index]
            // OpenCategory receives the id converted to a string, together with the title.
            StickerCategoryRow(
                category = item,
                onCategoryClick = {
                    onIntent(StickerCategoryIntent.OpenCategory(item.id.toString(), item.title))
                },
                onStickerClick = onStickerClick
            )
        }
    }
}
