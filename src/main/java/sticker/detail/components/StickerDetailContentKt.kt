/*
 * Renders the sticker pack detail screen from a StickerStoreState snapshot and holds no state
 * itself. Every user action becomes a StickerStoreEvent sent through onIntent. The full-screen
 * spinner or error view replaces the content only while no sticker has loaded. Once a sticker is
 * present, later loading is shown as an overlay above the list instead. The list stacks the
 * header, purchase buttons and item grid, and a big preview dialog opens when the state asks for
 * it.
 */
package sticker.detail.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.sticker.detail.StickerStoreEvent
import app.sticker.detail.StickerStoreState
import app.ui.theme.AppDimens
import ui.compose.components.ErrorState
import ui.compose.components.loadingIndicator
import ui.compose.components.loadingOverlay

@Composable
fun StickerDetailContent(
    state: StickerStoreState,
    onIntent: (StickerStoreEvent) -> Unit,
    modifier: Modifier = Modifier
) {
    Box(modifier.fillMaxSize()) {
        // Read once into a local so every branch and the overlay check below see the same value,
        // and the null checks can narrow it.
        val sticker = state.sticker
        // Branch order matters: with no sticker, loading wins over error. Once a sticker exists it
        // wins over both, so an error while old data is present keeps showing that data. With no
        // loading, no error and no sticker, nothing is drawn.
        when {
            state.isLoading && sticker == null -> loadingIndicator()
            state.error != null && sticker == null -> ErrorState(
                message = state.error
            ) {
                // Retry from the error view is sent as a Refresh event.
                onIntent(StickerStoreEvent.Refresh)
            }

            sticker != null -> {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = AppDimens.spacing)
                ) {
                    item {
                        StickerHeader(
                            sticker = sticker,
                            coinBalance = state.coinBalance
                        )
                    }

                    item {
                        Spacer(Modifier.height(AppDimens.spacing))
                    }

                    item {
                        PurchaseButtons(
                            sticker = sticker,
                            showBuy = !state.hasInitialGiftUser,
                            onBuyClick = { onIntent(StickerStoreEvent.BuySticker) },
                            onGiftClick = { onIntent(StickerStoreEvent.GiftSticker) }
                        )
                    }

                    item {
                        Spacer(Modifier.height(AppDimens.spacing))
                    }

                    item {
                        StickerGrid(
                            items = sticker.items,
                            stickerType = sticker.type,
                            onItemClick = { index ->
                                onIntent(StickerStoreEvent.SelectStickerItem(index))
                            }
                        )
                    }
                }

                if (state.showBigPreview && state.selectedStickerIndex != null) {
                    // getOrNull covers a stale index. For example, index 5 with three items gives
                    // null, so no dialog is shown rather than an exception.
                    val selectedSticker = sticker.items.getOrNull(state.selectedStickerIndex)
                    if (selectedSticker != null) {
                        // Dismissing only sends CloseBigPreview; the dialog goes away once the new
                        // state stops meeting the condition above.
                        BigStickerPreview(
                            item = selectedSticker,
                            stickerType = sticker.type,
                            onDismiss = { onIntent(StickerStoreEvent.CloseBigPreview) }
                        )
                    }
                }
            }
        }

        // This sits after the when, so the overlay draws over the loaded list during a reload,
        // while the first load uses the full-screen indicator instead.
        if (state.isLoading && sticker != null) {
            loadingOverlay()
        }
    }
}
