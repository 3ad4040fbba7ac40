/*
 * Lays out an optional buy button and a gift button in one row, each with weight 1f so they share
 * the width equally. When showBuy is false the buy button is not composed at all, and the gift
 * button takes the full row. Both buttons take their state from the sticker model: an installed
 * sticker shows the purchased label with buying disabled, and a free sticker disables gifting.
 */
package sticker.detail.components

import androidx.compose.foundation.layout.Arrangement

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import ui.compose.components.FilledButton

import ir.melvono.baham.R
import ir.melvono.baham.ui.base.compose.components.SizeType
import ir.melvono.baham.ui.base.compose.components.StyleType

import androidx.compose.ui.Alignment

import app.shop.model.StickerDetailUiModel

import app.ui.theme.Dimens

/**
 * Purchase action buttons.
 */
@Composable
fun PurchaseButtons(
    sticker: StickerDetailUiModel,
     showBuy: Boolean = true,
    onBuyClick: () -> Unit,
    onGiftClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Dimens.spacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if(showBuy){
            // The label and the enabled state both follow isInstalled, so an installed sticker
            // shows the purchased text on a button that cannot be clicked.
            val buttonLabel = if (sticker.isInstalled) {
                stringResource(R.string.purchased)
            } else {
                stringResource(R.string.buy)
            }

            FilledButton(
                text = buttonLabel,
                onClick = onBuyClick,
                enabled = !sticker.isInstalled,
                modifier = Modifier.weight(1f),
                    type = StyleType.Neutral,
                size = SizeType.Large
            )
        }

        FilledButton(
            text = stringResource(R.string.gift),
            onClick = onGiftClick,
            enabled = !sticker.isFree,
            modifier = Modifier.weight(1f),
            type = StyleType.Primary,
            size = SizeType.Large
           )
    }
}
