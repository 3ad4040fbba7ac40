/*
 * Holds private image-grid helpers. One shows a centred 24dp spinner for a loading row. One places
 * ImageGridItem in a 120dp box with a hard-coded image item. One draws a full-size skeleton
 * placeholder with rounded corners.
 */
package chat.media

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import ir.melvono.baham.ui.chatprofile.media.domain.model.ChatMediaContentType
import app.chat.media2.ChatMediaItem
import app.ui.theme.AppDimens
import ui.compose.components.Shape
import ui.compose.components.Skeleton
import ui.compose.components.SkeletonConfig

@Composable
private fun LazyItemScope.ImageLoadingItem() {
    Box(
        modifier = Modifier.fillMaxWidth().padding(AppDimens.contentPadding),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp), // اندازه لودر
        )
    }
}

@Composable
private fun ImageItemGridPreview() {
    // The arguments are positional, so each value's meaning follows ChatMediaItem's parameter
    // order; the content type is IMAGE.
    val item = ChatMediaItem(
        "1",
        "https://example.com/photo.jpg",
        null,
        null,
        "Ali",
        "photo.jpg",
        null,
        2_000_000L,
        0L,
        System.currentTimeMillis(),
        null,
        null,
        ChatMediaContentType.IMAGE,
        false
    )

    Box(modifier = Modifier.size(120.dp)) {
        // All three callbacks are empty, so interactions with this sample do nothing.
        ImageGridItem(item, {}, {}, {})
    }

}

/**
 * Skeleton placeholder that fills the available space, with rounded
 * corners and a theme-aware highlight color.
 */
@Composable
private fun ProgressIndicatorPreview(){
    // Only the highlight follows the theme; the base stays LightGray in both light and dark
    // themes.
    Skeleton(
        modifier = Modifier.fillMaxSize(),
        shape = Shape.RoundedRectangle(cornerRadius = 8.dp),
        config = SkeletonConfig(
            baseColor = Color.LightGray,
            highlightColor = MaterialTheme.colorScheme.surfaceVariant
        ),
    )
}
