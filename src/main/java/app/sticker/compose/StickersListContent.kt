/*
 * Shows a sticker search state as a loading skeleton, an error with retry, an empty message, or a
 * grid of stickers. StickersListContent picks one of these from the state and a column count from
 * screen width. It then maps the stickers to UI models for StickersGrid. StickersGrid turns each
 * tap into a SendStickerIntent through the same onIntent callback that retry uses.
 */
package app.sticker.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import app.shop.sticker.StickerSearchIntent
import app.shop.sticker.StickersState
import app.sticker2.StickerShopItemUiModel
import app.sticker2.toShopItemUiModel
import app.ui.theme.AppDimens
import ir.melvono.baham.R
import ir.melvono.baham.model.Sticker
import ir.melvono.baham.model.UiText
import shop.sticker.components.StickersGridSkeleton
import ui.compose.components.EmptyState
import ui.compose.components.ErrorState

@Composable
fun StickersGrid(
    items: List<StickerShopItemUiModel>,
    columns: Int,
    onIntent: (StickerSearchIntent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered against onIntent, so the click handler keeps its identity across recompositions
    // until the callback itself changes.
    val onStickerClick = remember(onIntent) { { s: Sticker -> onIntent(StickerSearchIntent.SendStickerIntent(s)) } }
    LazyVerticalGrid(
        columns = GridCells.Fixed(columns),
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(AppDimens.pagePadding),
        verticalArrangement = Arrangement.spacedBy(AppDimens.pagePadding),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.pagePadding)
    ) {
        items(
            count = items.size,
            key = { i -> items[i].id }
        ) { i ->
            val item = items[i]
            // Each cell reuses one click lambda while its sticker stays equal, sparing
            // StickerGridItem needless recomposition.
            val onClick = remember(item.sticker) { { onStickerClick(item.sticker) } }
            StickerGridItem(item = item, onClick = onClick)
        }
    }
}

@Composable
fun StickersListContent(
    state: StickersState,
    onIntent: (StickerSearchIntent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Wider screens get an extra column
    val columns = if (LocalConfiguration.current.screenWidthDp > 600) 4 else 3
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // Branches are tried in order, so stickers already loaded win over loading or error; for
        // example, isLoading with five stickers still shows the grid.
        when {
            state.isLoading && state.stickers.isEmpty() -> {
                // The skeleton uses the real grid's column count: 3 at exactly 600dp, 4 from
                // 601dp.
                StickersGridSkeleton(columns = columns)
            }

            state.error != null && state.stickers.isEmpty() -> {
                ErrorState(
                    message = state.error,
                    onRetry = remember(onIntent) { { onIntent(StickerSearchIntent.ClearSearchIntent) } }
                )
            }

            // Reached only with an empty list, no loading and no error, since the two earlier
            // branches catch those cases.
            !state.isLoading && state.stickers.isEmpty() -> {
                EmptyState(UiText.StringResource(R.string.string_empty_list))
            }

            else -> {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    StickersGrid(
                        items = state.stickers.map { it.toShopItemUiModel() },
                        columns = columns,
                        onIntent = onIntent
                    )
                }
            }
        }
    }
}
