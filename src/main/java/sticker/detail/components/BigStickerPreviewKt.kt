/*
 * Shows one sticker item full-screen in a dialog over a near-black backdrop, as a still image or a
 * looping animation depending on the sticker type. BigStickerPreview opens the Dialog and passes
 * its dismiss callback down to StickerPreviewBody. There, three things call that same onDismiss: a
 * tap on the backdrop, the close button, and the dialog's own dismiss request. The preview keeps
 * no visibility state of its own, so the caller must stop composing it when onDismiss fires.
 */
package sticker.detail.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import image.StickerImage as GlideImage
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.shop.model.StickerItemUiModel
import app.ui.theme.AppDimens
import ui.compose.components.BahamAnimation
import image.StickerImage
import ir.melvono.baham.ui.shop.sticker.detail.domain.model.StickerType

@Composable
internal fun BigStickerPreview(
    item: StickerItemUiModel,
    stickerType: StickerType,
    onDismiss: () -> Unit
) {
    // Turning off usePlatformDefaultWidth lets the dialog content span the whole window instead of
    // the platform's narrower dialog width, so the fillMaxSize backdrop below really covers the
    // screen.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) { StickerPreviewBody(onDismiss, stickerType, item) }
}

@Composable
private fun StickerPreviewBody(
    onDismiss: () -> Unit,
    stickerType: StickerType,
    item: StickerItemUiModel
) {
    // Tapping anywhere on the dimmed backdrop closes the preview, without a ripple
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.9f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onDismiss
            ),
        contentAlignment = Alignment.Center
    ) {
        // Both branches use the same full-width, padded layout, so the sticker takes the same
        // space whether it is static or animated.
        when (stickerType) {
            StickerType.NORMAL -> {
                // GlideImage is this file's import alias for image.StickerImage. FillBounds
                // stretches the bigUrl image to its bounds without keeping the aspect ratio.
                GlideImage(
                    item.bigUrl,
                    null,
                    Modifier
                        .fillMaxWidth()
                        .padding(AppDimens.previewPadding),
                    contentScale = ContentScale.FillBounds
                )
            }

            StickerType.ANIMATED -> {
                // The animated variant plays the same bigUrl, starting on its own and looping
                // until the dialog closes.
                BahamAnimation(
                    Modifier
                        .fillMaxWidth()
                        .padding(AppDimens.previewPadding),
                    url = item.bigUrl,
                    loop = true,
                    autoPlay = true,
                )
            }
        }
        // It is declared after the sticker in the Box, so it draws on top at the top-end corner.
        // The button takes its own click, so the tap does not also reach the backdrop, though both
        // end in onDismiss.
        IconButton(
            onClick = onDismiss,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(AppDimens.spacing)
        ) {
            Icon(imageVector = Icons.Default.Close, contentDescription = null)
        }
    }
}
