/*
 * Lays items out in rows of three inside a Column and gives every cell an equal weight so the
 * columns line up. Clicks are reported by the item's position in the flat input list, not by row
 * or column. A row with fewer than three items is padded with weighted spacers.
 */
package sticker.detail.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.shop.model.StickerItemUiModel
import app.ui.theme.AppDimens
import ir.melvono.baham.ui.shop.sticker.detail.domain.model.StickerType

/**
 * Sticker grid layout
 */
@Composable
fun StickerGrid(
    items: List<StickerItemUiModel>,
    stickerType: StickerType,
    onItemClick: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(AppDimens.gridSpacing),
        horizontalAlignment = Alignment.Start
    ) {
        // chunked(3) makes the last row shorter when the count is not a multiple of three, and an
        // empty list produces no rows.
        items.chunked(3).forEachIndexed { rowIndex, rowItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(AppDimens.gridSpacing),
                verticalAlignment = Alignment.CenterVertically
            ) {
                rowItems.forEachIndexed { columnIndex, item ->
                    val index = rowIndex * 3 + columnIndex
                    StickerItem(
                        item = item,
                        stickerType = stickerType,
                        onClick = { onItemClick(index) },
                        modifier = Modifier.weight(1f)
                    )
                }
                // Fill empty spaces
                repeat(3 - rowItems.size) {
                    // Each spacer takes one weight share. A two-item last row therefore leaves a
                    // one-third gap instead of stretching its two items to half width each.
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}
