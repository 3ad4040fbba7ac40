/*
 * Renders a sticker shop card with an icon, the sticker name and a price line. StickerItemCard
 * picks its size from the ImageSize variant it receives, paints a theme-dependent rounded
 * background and calls onClick on tap. It then delegates the picture to StickerIcon, which plays
 * an animation or shows a static image, and the price line to StickerPriceTag. StickerPriceTag
 * shows one of three layouts: a free badge, a discounted price or a regular price.
 */
package shop.sticker.components

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.theme.Dimens
import app.ui.theme.appColors
import app.ui.theme.appShapes
import app.ui.theme.isAppDarkTheme
import image.StickerImage
import ir.melvono.baham.R
import app.sticker2.StickerShopItemUiModel
import ui.compose.components.BahamAnimation

/**
 * Draws the sticker centered inside a box clipped to the container shape, so an image larger than
 * the box has its overflow cut off at the rounded edge. Because of the equality check below, a
 * caller who passes any modifier at all, even one that sets no size, must size the box itself.
 */
@Composable
fun StickerIcon(
    url: String,
    fallbackUrl: String,
    isAnimated: Boolean,
    iconSize: Dp,
    imageSize: Dp,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .then(
                // Only apply the icon size when the caller did not pass its own modifier
                if (modifier == Modifier) {
                    Modifier.size(iconSize)
                } else {
                    Modifier
                },
            )
            .clip(appShapes().container),
        contentAlignment = Alignment.Center,
    ) {
        // The animated path uses only url, and fallbackUrl is passed only to the static image.
        if (isAnimated) {
            BahamAnimation(
                modifier = Modifier.size(imageSize),
                url = url,
                autoPlay = true,
                loop = true,
            )
        } else {
            StickerImage(
                url,
                fallbackUrl,
                Modifier.size(imageSize),
                contentScale = ContentScale.FillBounds,
            )
        }
    }
}

@Composable
fun StickerItemCard(
    item: StickerShopItemUiModel,
    onClick: () -> Unit,
    padding: ImageSize = ImageSize.FixedWidth(),
    modifier: Modifier = Modifier,
) {
    // The when is exhaustive over the two ImageSize variants. FixedWidth pins the width, while
    // AspectRatio fills the parent width and derives the height as width divided by ratio; for
    // example, 120dp wide with ratio 0.75 gives a height of 160dp.
    val sizeModifier = when (padding) {
        is ImageSize.FixedWidth -> Modifier.width(padding.width)
        is ImageSize.AspectRatio -> Modifier.fillMaxWidth().aspectRatio(padding.ratio)
    }
    val backgroundColor = if (isAppDarkTheme()) {
        MaterialTheme.appColors.cardBackgroundDark
    } else {
        MaterialTheme.appColors.cardBackgroundLight
    }
    // This flag drives both the vertical arrangement and whether the icon is weighted to absorb
    // the leftover height.
    val isAspectRatio = padding is ImageSize.AspectRatio
    // Modifier order matters here. Size comes first, then clip, so the background is drawn with
    // rounded corners. The tap detector sits outside the padding, so taps on the padded margin
    // also count.
    Column(
        modifier = modifier
            .then(sizeModifier)
            .clip(appShapes().container)
            .background(backgroundColor)
            .pointerInput(onClick) {
                // pointerInput is keyed on onClick so the gesture detector restarts with the new
                // lambda when the caller passes a different one; without the key, the first lambda
                // would stay in use.
                detectTapGestures(onTap = { onClick() })
            }
            .padding(padding.padding),
        verticalArrangement = if (isAspectRatio) Arrangement.SpaceEvenly else Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // In the aspect-ratio case the passed modifier is not the bare Modifier, so StickerIcon
        // skips iconSize and the box takes the full width and remaining height, while the image
        // inside stays at imageSize.
        StickerIcon(
            item.iconUrl,
            item.name,
            item.isAnimated,
            padding.iconSize,
            padding.imageSize,
            // Aspect-ratio cards let the icon take the remaining height
            if (isAspectRatio) Modifier.weight(1f).fillMaxWidth() else Modifier,
        )
        Spacer(Modifier.height(Dimens.spacingMedium))
        // The name is limited to one ellipsized line so every card keeps the same text height
        // regardless of name length.
        Text(
            text = item.name,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelMedium,
        )
        Spacer(Modifier.height(Dimens.spacingSmall))
        StickerPriceTag(
            item.hasDiscount,
            item.isFree,
            item.priceText,
            item.discountText,
        )
    }
}

/**
 * Lays out a single row holding one of three price presentations, chosen by the flags below, with
 * the gem icon shown in the discount and regular cases.
 */
@Composable
fun StickerPriceTag(
    hasDiscount: Boolean,
    isFree: Boolean,
    priceText: String,
    discountText: String,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Branch order sets precedence: a free item shows only the badge even if hasDiscount is
        // also true, and priceText and discountText go unused in that case.
        if (isFree) {
            Box(
                modifier = Modifier
                    .clip(appShapes().badge)
                    .background(PriceTagBorderColor)
                    .padding(horizontal = Dimens.spacingMedium, vertical = Dimens.spacingExtraSmall),
            ) {
                Text(
                    text = stringResource(R.string.free),
                    color = StickerTextColor,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        } else if (hasDiscount) {
            // In the discount layout, the gem and discountText are shown in the discount color,
            // followed by priceText struck through at half the alpha of the secondary text color.
            Row(
                horizontalArrangement = Arrangement.spacedBy(Dimens.spacingExtraSmall),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Dimens.spacingExtraSmall),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A null contentDescription marks the gem as decorative, and an unspecified
                    // tint draws the drawable with its own colors instead of the content color.
                    Icon(
                        painter = painterResource(R.drawable.ic_sticker_gem),
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = Color.Unspecified,
                    )
                    Text(
                        text = discountText,
                        color = DiscountTextColor,
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
                Text(
                    text = priceText,
                    color = MaterialTheme.appColors.textSecondary.copy(alpha = 0.5f),
                    textDecoration = TextDecoration.LineThrough,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        } else {
            // The regular layout shows the gem and priceText in the primary text color, with no
            // strike-through.
            Row(
                horizontalArrangement = Arrangement.spacedBy(Dimens.spacingExtraSmall),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_sticker_gem),
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = Color.Unspecified,
                )
                Text(
                    text = priceText,
                    color = MaterialTheme.appColors.textPrimary,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

/**
 * StickerTextColor is the text color of the free badge.
 */
private val StickerTextColor = Color(0xFF4CAF50)
/**
 * PriceTagBorderColor is the same green at 12% alpha and is used as the fill behind the free badge
 * text.
 */
private val PriceTagBorderColor = Color(0xFF4CAF50).copy(alpha = 0.12f)
/**
 * DiscountTextColor is used only for discountText in the discount layout.
 */
private val DiscountTextColor = Color(0xFFFF5722)
