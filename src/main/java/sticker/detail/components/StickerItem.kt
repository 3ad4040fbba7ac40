/*
 * Draws one square, clipped, clickable tile for a sticker. A static Glide image or a looping
 * animation is chosen by sticker type, and the item's emoji is laid over the bottom when it is
 * present. The file-level OptIn is needed because GlideImage is marked experimental.
 */
@file:OptIn(com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi::class)

package sticker.detail.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.bumptech.glide.integration.compose.GlideImage
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import app.shop.model.StickerItemUiModel
import app.ui.theme.AppDimens
import app.ui.theme.appColors
import app.ui.theme.appShapes
import app.ui.theme.isAppDarkTheme
import image.StickerImage
import ir.melvono.baham.ui.shop.sticker.detail.domain.model.StickerType
import ui.compose.components.BahamAnimation

/**
 * Single sticker item
 */
@Composable
fun StickerItem(
    item: StickerItemUiModel,
    stickerType: StickerType,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // aspectRatio(1f) makes the height follow the width the caller gives, such as a weighted
    // StickerGrid cell. clip runs before background so the fill is painted in the item shape.
    // indication = null, together with its own remembered interaction source, removes the tap
    // ripple.
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .clip(appShapes.itemShape)
            .background(if (isAppDarkTheme()) MaterialTheme.appColors.highlight else MaterialTheme.appColors.itemBackground)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        when (stickerType) {
            StickerType.NORMAL -> {
                // ContentScale.Fit keeps the whole image visible inside the padded square and
                // leaves empty margins around non-square stickers.
                GlideImage(
                    model = item.bigUrl,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(AppDimens.stickerPadding),
                    contentDescription = null,
                    contentScale = ContentScale.Fit
                )
            }

            StickerType.ANIMATED -> {
                // This branch loads the same bigUrl as the static one, but plays it as an
                // animation that starts on its own and loops.
                BahamAnimation(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(AppDimens.stickerPadding),
                    url = item.bigUrl, autoPlay = true, loop = true)
            }
        }

        // Emoji overlay
        if (!item.emoji.isNullOrBlank()) {
            // Passing item.emoji as non-null text works because isNullOrBlank's contract
            // smart-casts it after the check above. Blank strings are skipped as well as null
            // ones.
            Text(
                text = item.emoji,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(AppDimens.gridSpacing),
                color = MaterialTheme.appColors.highlight,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
