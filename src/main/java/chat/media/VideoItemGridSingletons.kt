/*
 * Builds fixed composable lambdas for a video media grid: sample VideoGridItem cells in idle,
 * downloading, downloaded and secret states, a centered loading spinner for lazy list items, and a
 * rounded skeleton bar. Each lambda is created once, when the object initializes, and forwards to
 * a private composable. Callers passing separator or itemContent therefore get the same lambda
 * instance every time. The sample cells share one layout: a fixed 120 dp box around VideoGridItem
 * with no-op callbacks. Only the sample item, download state, progress and secret flag change
 * between them.
 */
package chat.media

import androidx.compose.foundation.layout.Box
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
import app.ui.theme.AppDimens
import app.chat.media2.ChatMediaItem
import ir.melvono.baham.ui.chatprofile.media.MediaDownloadState
import ir.melvono.baham.ui.chatprofile.media.domain.model.ChatMediaContentType
import ui.compose.components.Shape
import ui.compose.components.Skeleton
import ui.compose.components.SkeletonConfig

/**
 * Singleton objects for reusable composable lambdas of the video grid
 */
internal object VideoItemGridSingletons {
    /**
     * Held in a val, so the lambda object is allocated once rather than at each call site, and its
     * reference stays stable across recompositions.
     */
    private val idleVideoItemLambda: @Composable () -> Unit =
        {
            VideoItemGridSingletons.idleVideoItem()
        }

    /**
     * Renders separatorItem, which draws a full-width rounded skeleton bar rather than a thin
     * line.
     */
    val separator: @Composable () -> Unit =
        {
            VideoItemGridSingletons.separatorItem()
        }

    private val downloadingVideoItemLambda: @Composable () -> Unit =
        {
            VideoItemGridSingletons.downloadingVideoItem()
        }

    private val downloadedVideoItemLambda: @Composable () -> Unit =
        {
            VideoItemGridSingletons.downloadedVideoItem()
        }

    private val secretVideoItemLambda: @Composable () -> Unit =
        {
            VideoItemGridSingletons.secretVideoItem()
        }

    /**
     * Typed with a LazyItemScope receiver so it can be passed directly as the content of a lazy
     * list item. It draws the centered spinner from videoGridItem.
     */
    val itemContent: @Composable LazyItemScope.() -> Unit =
        {
            videoGridItem()
        }

    /**
     * Idle video item showcase
     */
    @Composable
    private fun idleVideoItem() {
        // Sample item built from positional arguments. The timestamp argument reads the clock each
        // time this composable runs, so it changes on every recomposition.
        val item =
            ChatMediaItem(
                "1",
                "https://example.com/video.mp4",
                null,
                null,
                "Ali",
                "video.mp4",
                null,
                10_000_000L,
                60000L,
                System.currentTimeMillis(),
                null,
                null,
                ChatMediaContentType.VIDEO,
                false,
            )
        // IDLE is paired with progress 0f. The empty callbacks below make the cell display-only,
        // since clicks and menu actions do nothing.
        val state = MediaDownloadState.IDLE
        Box(
            modifier = Modifier.size(120.dp),
        ) {
            VideoGridItem(
                item = item,
                state = state,
                progress = 0f,
                isSecret = false,
                onClick = {},
                onShowInChat = {},
                saveInGallery = {},
            )
        }
    }

    /**
     * Downloading video item showcase
     */
    @Composable
    private fun downloadingVideoItem() {
        val item =
            ChatMediaItem(
                "2",
                "https://example.com/video2.mp4",
                null,
                null,
                "Sara",
                "video2.mp4",
                null,
                20_000_000L,
                120000L,
                System.currentTimeMillis(),
                null,
                null,
                ChatMediaContentType.VIDEO,
                false,
            )
        // The only sample with a nonzero progress, 0.45f, so the DOWNLOADING state has a partial
        // value to render.
        val state = MediaDownloadState.DOWNLOADING
        Box(
            modifier = Modifier.size(120.dp),
        ) {
            VideoGridItem(
                item = item,
                state = state,
                progress = 0.45f,
                isSecret = false,
                onClick = {},
                onShowInChat = {},
                saveInGallery = {},
            )
        }
    }

    /**
     * Downloaded video item showcase
     */
    @Composable
    private fun downloadedVideoItem() {
        // Unlike the other samples, this item passes a non-null path string as its eleventh
        // argument, alongside its DOWNLOADED state.
        val item =
            ChatMediaItem(
                "3",
                "https://example.com/video3.mp4",
                null,
                null,
                "Reza",
                "video3.mp4",
                null,
                15_000_000L,
                90000L,
                System.currentTimeMillis(),
                "/storage/video3.mp4",
                null,
                ChatMediaContentType.VIDEO,
                false,
            )
        val state = MediaDownloadState.DOWNLOADED
        Box(
            modifier = Modifier.size(120.dp),
        ) {
            VideoGridItem(
                item = item,
                state = state,
                progress = 0f,
                isSecret = false,
                onClick = {},
                onShowInChat = {},
                saveInGallery = {},
            )
        }
    }

    /**
     * Secret chat video item showcase
     */
    @Composable
    private fun secretVideoItem() {
        // Passes null as the fifth argument, where the other samples pass a string.
        val item =
            ChatMediaItem(
                "4",
                "https://example.com/secret_video.mp4",
                null,
                null,
                null,
                "secret.mp4",
                null,
                5_000_000L,
                30000L,
                System.currentTimeMillis(),
                null,
                null,
                ChatMediaContentType.VIDEO,
                false,
            )
        val state = MediaDownloadState.DOWNLOADED
        Box(
            modifier = Modifier.size(120.dp),
        ) {
            // The only sample with isSecret = true. Its state is DOWNLOADED, so the secret flag is
            // what sets it apart from downloadedVideoItem, apart from the item data.
            VideoGridItem(
                item = item,
                state = state,
                progress = 0f,
                isSecret = true,
                onClick = {},
                onShowInChat = {},
                saveInGallery = {},
            )
        }
    }

    /**
     * Loading indicator shown as a grid item
     */
    @Composable
    private fun LazyItemScope.videoGridItem() {
        // fillMaxWidth plus the shared screen padding centers the 24 dp spinner horizontally
        // across the whole list row.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(AppDimens.screenPadding),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp))
        }
    }

    /**
     * Skeleton placeholder item
     */
    @Composable
    private fun separatorItem() {
        // highlightColor follows the current MaterialTheme color scheme while baseColor stays
        // fixed at LightGray, so only the highlight adapts to the active theme.
        val skeletonConfig =
            SkeletonConfig(
                baseColor = Color.LightGray,
                highlightColor = MaterialTheme.colorScheme.surfaceVariant,
            )
        Skeleton(
            modifier = Modifier.fillMaxWidth(),
            shape = Shape.RoundedRectangle(cornerRadius = 8.dp),
            config = skeletonConfig,
        )
    }
}
