/*
 * Draws the top section of a sticker detail screen: the sticker image or a looping animation
 * beside a column that holds the name, a price chip, an optional coin-balance card and an optional
 * description. StickerHeader composes the other two functions. PriceChip and CoinBalanceCard read
 * only their arguments and theme values and keep no state of their own. PriceChip picks one of
 * three price layouts from the sticker's flags, and it checks isFree before hasDiscount. Sizes
 * come from AppDimens and colors from the app theme.
 */
package sticker.detail.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import image.StickerImage as GlideImage
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ui.compose.components.BahamAnimation
import image.StickerImage
import ir.melvono.baham.R
import ir.melvono.baham.ui.shop.sticker.detail.domain.model.StickerType
import ir.melvono.baham.util.utils.AppUtils2
import app.shop.model.CoinBalanceUiModel as CoinBalance
import app.shop.model.StickerDetailUiModel as StickerInfo
import app.ui.theme.AppDimens
import app.ui.theme.appColors

/**
 * Takes the sticker model and an optional coin balance. A null balance leaves out both the balance
 * card and the spacer above it, so no empty gap appears in the column.
 */
@Composable
fun StickerHeader(
    sticker: StickerInfo,
    coinBalance: CoinBalance?,
    modifier: Modifier = Modifier
) {

    // The image box and the spacer keep their own widths. The weighted Column takes all the width
    // that is left, so a long name wraps or ellipsizes inside that space instead of pushing the
    // image aside.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = AppDimens.spacingLarge),
        horizontalArrangement = Arrangement.SpaceEvenly
    ) {

        Box(modifier = Modifier.padding(AppDimens.spacingSmall)) {
            // The sticker type picks the renderer. NORMAL draws a still image through GlideImage,
            // which is the alias this file gives to image.StickerImage. ANIMATED plays the same
            // iconUrl as an animation. Both use stickerSize, so the image slot is the same size
            // for either type.
            when (sticker.type) {
                StickerType.NORMAL -> {
                    GlideImage(
                        data = sticker.iconUrl,
                        modifier = Modifier.size(AppDimens.stickerSize),
                        contentScale = ContentScale.Fit
                    )
                }
                StickerType.ANIMATED -> {
                    // autoPlay and loop are both on, so the animation starts on first composition
                    // and repeats without any user action.
                    sticker.iconUrl.let { url ->
                        BahamAnimation(
                            modifier = Modifier.size(AppDimens.stickerSize),
                            url = url,
                            autoPlay = true,
                            loop = true
                        )
                    }
                }
            }
        }
        Spacer(modifier = Modifier.width(AppDimens.spacingLarge))
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start
        ) {

            // The sticker name is shown as the title and capped at two lines.
            Text(
                text = sticker.name,
                color = MaterialTheme.appColors.onSurface,
                fontWeight = FontWeight.ExtraBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.headlineSmall
            )
            Spacer(modifier = Modifier.height(AppDimens.spacingSmall))
            PriceChip(sticker = sticker)

            // Each optional block adds its own top spacer inside its let. This keeps the spacing
            // even whichever blocks are present.
            coinBalance?.let {
                Spacer(modifier = Modifier.height(AppDimens.spacingSmall))
                CoinBalanceCard(coinBalance = it)
            }


            // takeIf drops empty and whitespace-only descriptions as well as null ones, so a blank
            // string shows nothing. Longer text is cut to three lines with an ellipsis.
            sticker.description?.takeIf { it.isNotBlank() }?.let {
                Spacer(modifier = Modifier.height(AppDimens.spacingSmall))
                Text(
                    text = it,
                    color = MaterialTheme.appColors.onSurfaceVariant,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

/**
 * Shows the balance as a pill: a label built from the balance model, followed by a coin icon
 * inside a tinted circle.
 */
@Composable
fun CoinBalanceCard(
    coinBalance: CoinBalance
) {
    // Horizontal gradient from a faint secondary tint to a fainter primary one. Both colors are
    // semi-transparent, so the page behind shows through.
    val gradient = Brush.horizontalGradient(
        listOf(
            MaterialTheme.appColors.secondary.copy(alpha = 0.2f),
            MaterialTheme.appColors.primary.copy(alpha = 0.1f)
        )
    )
    val shape = RoundedCornerShape(AppDimens.spacingMedium)
    // The gradient and border are drawn by the modifier, so the surface itself stays transparent
    Surface(
        modifier = Modifier
            .background(gradient, RoundedCornerShape(AppDimens.spacingMedium))
            .border(
                1.dp,
                MaterialTheme.appColors.primary.copy(alpha = 0.3f),
                RoundedCornerShape(AppDimens.spacingMedium)
            ),
        shape = shape,
        color = Color.Transparent
    ) {
        Row(
            modifier = Modifier.padding(
                horizontal = AppDimens.spacingMedium,
                vertical = AppDimens.spacingExtraSmall
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // formatLabel builds the text from the balance model and two string resources looked
            // up by raw id. This code only supplies the two strings; the wording comes from
            // formatLabel.
            Text(
                text = coinBalance.formatLabel(
                    stringResource(2131953709),
                    stringResource(2131953710)
                ),
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(modifier = Modifier.width(AppDimens.spacingSmall))
            // clip comes before background, so the tinted fill is drawn as a circle rather than a
            // square.
            Box(
                modifier = Modifier
                    .size(AppDimens.iconContainerSize)
                    .clip(CircleShape)
                    .background(MaterialTheme.appColors.primary.copy(alpha = 0.2f)),
                contentAlignment = Alignment.Center
            ) {
                // contentDescription is null, so accessibility services skip the icon and only the
                // label text is read.
                Icon(
                    painter = painterResource(R.drawable.ic_coin),
                    contentDescription = null,
                    modifier = Modifier.size(AppDimens.spacingLarge),
                    tint = MaterialTheme.appColors.primary
                )
            }
        }
    }
}

/**
 * Price pill whose color and content follow one order of checks: isFree wins over hasDiscount, and
 * hasDiscount wins over the plain price. For example, a sticker with isFree and hasDiscount both
 * true gets the success tint and the membership text, with no discount shown.
 */
@Composable
fun PriceChip(
    sticker: StickerInfo
) {
    val shape = RoundedCornerShape(AppDimens.chipPadding)
    // The background tint must match the branch chosen further down. Both when blocks have to keep
    // the same order of checks, or the pill's color and its text would disagree.
    val containerColor = when {
        sticker.isFree -> MaterialTheme.appColors.success.copy(alpha = 0.15f)
        sticker.hasDiscount -> MaterialTheme.appColors.error.copy(alpha = 0.1f)
        else -> MaterialTheme.appColors.surface
    }
    Surface(
        modifier = Modifier,
        shape = shape,
        color = containerColor
    ) {

        Row(
            modifier = Modifier.padding(
                horizontal = AppDimens.chipPadding,
                vertical = AppDimens.spacingSmall
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            when {
                sticker.isFree -> {
                    Text(
                        text = stringResource(R.string.included_in_your_membership),
                        color = MaterialTheme.appColors.success,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Spacer(modifier = Modifier.width(AppDimens.spacingExtraSmall))

                    // The free layout still shows a coin icon, tinted with the success color to
                    // match the text.
                    Icon(
                        painter = painterResource(R.drawable.ic_coin),
                        contentDescription = null,
                        modifier = Modifier.size(AppDimens.iconSizeSmall),
                        tint = MaterialTheme.appColors.success
                    )
                }
                // Discounted layout: effectivePrice in the error color, then the list price struck
                // through. With price 100 and effectivePrice 80 it reads 80, then a crossed-out
                // 100. Each number is turned into a string before it is passed to localizeDigits.
                sticker.hasDiscount -> {
                    Text(
                        text = AppUtils2.numberFormatter
                            .localizeDigits(sticker.effectivePrice.toString()),
                        color = MaterialTheme.appColors.error,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Spacer(modifier = Modifier.width(AppDimens.spacingSmall))

                    // Original price, struck through
                    Text(
                        text = AppUtils2.numberFormatter
                            .localizeDigits(sticker.price.toString()),
                        color = MaterialTheme.appColors.outline.copy(alpha = 0.7f),
                        textDecoration = TextDecoration.LineThrough,
                        style = MaterialTheme.typography.bodySmall
                    )
                    Spacer(modifier = Modifier.width(AppDimens.spacingExtraSmall))
                    Icon(
                        painter = painterResource(R.drawable.ic_coin),
                        contentDescription = null,
                        modifier = Modifier.size(AppDimens.iconSizeSmall),
                        tint = MaterialTheme.appColors.primary
                    )
                }
                else -> {
                    // Plain price with no discount. The number is turned into its default string
                    // first, and that string is what localizeDigits receives.
                    Text(
                        text = AppUtils2.numberFormatter
                            .localizeDigits(sticker.price.toString()),
                        color = MaterialTheme.appColors.onSurfaceVariant,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Spacer(modifier = Modifier.width(AppDimens.spacingExtraSmall))

                    // The coin icon here is tinted primary, the same as in the discount layout.
                    // Only the free layout uses the success tint.
                    Icon(
                        painter = painterResource(R.drawable.ic_coin),
                        contentDescription = null,
                        modifier = Modifier.size(AppDimens.iconSizeSmall),
                        tint = MaterialTheme.appColors.primary
                    )
                }
            }
        }
    }
}
