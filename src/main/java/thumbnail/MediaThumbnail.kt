/*
 * Draws a media item's round thumbnail in Compose: optional art loaded with Glide and cropped to
 * fill a circle, with a control drawn over it that depends on state. State 1 shows a pause icon on
 * a filled circle, and every other state goes to DownloadProgressButton with the colors and
 * progress.
 */
package thumbnail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import download.DownloadProgressButton
import ir.melvono.baham.R

/** Where a media item's art comes from. */
sealed class ThumbnailSource {
    /**
     * This is the only source kind; a null art draws nothing under the control.
     */
    data class Url(val url: String) : ThumbnailSource()
}

/**
 * Round media thumbnail: the art, if any, under the download button's states (0 play, 1 playing,
 * 2 download, 3 downloading with progress).
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun MediaThumbnail(
    modifier: Modifier,
    backgroundColor: Int,
    progressBackgroundColor: Int,
    iconColor: Int,
    progressColor: Int,
    state: Int,
    progress: Float,
    art: ThumbnailSource?
) {
    // Clipping the outer box to a circle also crops the square image loaded inside it.
    Box(modifier.clip(CircleShape), contentAlignment = Alignment.Center) {
        if (art is ThumbnailSource.Url) {
            GlideImage(model = art.url, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        if (state == 1) {
            // This circle fills the whole box in backgroundColor, so it is drawn over the art.
            Box(Modifier.fillMaxSize().background(Color(backgroundColor), CircleShape), contentAlignment = Alignment.Center) {
                Icon(painterResource(R.drawable.ic_pause_black_24dp), contentDescription = null, tint = Color(iconColor))
            }
        } else {
            // States 0, 2 and 3, and any value other than 1, are handled here.
            DownloadProgressButton(Modifier.fillMaxSize(), backgroundColor, progressBackgroundColor, iconColor, progressColor, state, progress)
        }
    }
}
