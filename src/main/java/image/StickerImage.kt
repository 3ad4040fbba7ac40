/*
 * Displays a sticker through Glide's Compose image, adding the fallback as an error request only
 * when one is given.
 */
package image

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage

/** A still sticker loaded from [data]; when that load fails, [fallbackUrl] is loaded instead. */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun StickerImage(
    data: String?,
    fallbackUrl: String? = null,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.Fit
) {
    // The error request is a clone of the main request, so it keeps that request's options and
    // only changes what it loads. Without a fallback the builder passes through unchanged.
    GlideImage(
        model = data,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = contentScale,
        requestBuilderTransform = { if (fallbackUrl != null) it.error(it.clone().load(fallbackUrl)) else it }
    )
}
