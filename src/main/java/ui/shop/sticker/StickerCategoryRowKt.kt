/*
 * Draws one sticker-shop category as a tappable header, a horizontally scrolling row of sticker
 * cards and a faint divider. StickerCategoryRow builds the layout: it hands the category title and
 * onCategoryClick to CategoryHeader, then creates one StickerCategoryItemOptimized per sticker in
 * list order. Each of those wraps the sticker's click into a remembered lambda for
 * StickerItemCard. The row's scroll position lives in a state that this row remembers.
 */
package ui.shop.sticker

import ir.melvono.baham.R

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ir.melvono.baham.model.Sticker
import shop.sticker.components.StickerItemCard
import app.sticker2.StickerCategoryUiModel
import app.sticker2.StickerShopItemUiModel
import app.ui.theme.AppDimens
import app.ui.theme.appColors

@Composable
fun CategoryHeader(
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.appColors
    // pointerInput comes before padding, so the padded area is also tappable. Because it is keyed
    // on onClick, a new onClick instance restarts the tap detector.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .pointerInput(onClick) { detectTapGestures(onTap = { onClick() }) }
            .padding(AppDimens.horizontalPadding, AppDimens.verticalPadding),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium
        )
        // The label and arrow are grouped so SpaceBetween sets them together at the end opposite
        // the title.
        Row(
            horizontalArrangement = Arrangement.spacedBy(AppDimens.iconSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.sticker_see_all),
                color = colors.primary,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.labelLarge
            )
            // The arrow has no content description; the "see all" text beside it carries the
            // meaning.
            Icon(
                painter = painterResource(R.drawable.ic_arrow_right),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = colors.primary
            )
        }
    }
}

@Composable
fun StickerCategoryItemOptimized(
    sticker: StickerShopItemUiModel,
    onStickerClick: (Sticker) -> Unit,
) {
    // Keyed on the sticker only, so the click lambda is reused across recompositions.
    val onClick = remember(sticker.sticker) { { onStickerClick(sticker.sticker) } }
    StickerItemCard(
        sticker,
        onClick,
    )
}

@Composable
fun StickerCategoryRow(
    category: StickerCategoryUiModel,
    onCategoryClick: () -> Unit,
    onStickerClick: (Sticker) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The scroll offset survives recomposition but is lost when this row leaves composition.
    val scrollState = rememberScrollState()
    Column(
        modifier = modifier.fillMaxWidth()
    ) {
        CategoryHeader(category.title, onCategoryClick, modifier)

        // horizontalScroll is applied before padding, so the padding is part of the scrolled
        // content: the first and last cards start and end inset, but they scroll out to the edges.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(scrollState)
                .padding(
                    start = AppDimens.horizontalPadding,
                    end = AppDimens.horizontalPadding,
                    bottom = AppDimens.horizontalPadding
                ),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing),
        ) {
            // All cards are composed eagerly, not lazily. With an empty sticker list, the header
            // and divider still show above and below an empty row.
            category.stickers.forEach { stickerShopItemUiModel ->
                StickerCategoryItemOptimized(stickerShopItemUiModel, onStickerClick)
            }
        }

        // The divider is inset by the same horizontal padding so it lines up with the header and
        // cards.
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = AppDimens.horizontalPadding),
            thickness = 0.5.dp,
            color = MaterialTheme.appColors.outline.copy(alpha = 0.15f)
        )
    }
}
