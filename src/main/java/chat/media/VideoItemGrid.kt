/*
 * Renders a scrolling grid of video tiles, three per row, under sticky date headers, with paging,
 * per-tile download controls and a long-press menu. VideoItemGrid turns each group into one sticky
 * header followed by rows of up to three items. It passes the shared download-state and progress
 * maps to VideoGridRow, which looks up each tile's entry by mediaId. A tile tap goes through
 * onDownloadedAction, which chooses play, download or cancel from the tile's state and the
 * isSecret flag. VideoGridItem holds only its own menu-open flag, and more data is requested when
 * scrolling nears the end of the list.
 */
package chat.media

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import ir.melvono.baham.R
import ir.melvono.baham.ui.chatprofile.media.MediaDownloadState
import app.chat.media2.ChatMediaItem
import app.helpers.ThumbnailConfig
import ui.compose.components.PopupMenuItem
import ui.compose.components.PopupMenu
import app.ui.theme.AppDimens
import download.DownloadProgressButton

/**
 * Shared background for every VideoTitle overlay drawn on top of a thumbnail.
 */
private val overlayColor = Color.Black.copy(alpha = 0.62f)

/**
 * All data and loading flags come in from the caller, and every user action leaves through a
 * callback; the only state kept here is the scroll position and the derived load-more flag.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun VideoItemGrid(
    groupedItems: List<VideoMediaGroup>,
    isLoadingMore: Boolean,
    canLoadMore: Boolean,
    isSecret: Boolean,
    downloadStates: Map<String, MediaDownloadState>,
    downloadProgresses: Map<String, Float>,
    onLoadMore: () -> Unit,
    onDownload: (ChatMediaItem) -> Unit,
    onCancelDownload: (String) -> Unit,
    onPlayVideo: (ChatMediaItem) -> Unit,
    onShowInChat: (ChatMediaItem) -> Unit,
    saveInGallery: (ChatMediaItem) -> Unit,
    modifier: Modifier = Modifier
) {
    val listState = rememberLazyListState()

    // True once the last visible item is within the last three items of the list
    val shouldLoadMore by remember {
        // derivedStateOf makes shouldLoadMore change only when this boolean result flips, not on
        // every scroll frame, so the effect below restarts only on a flip.
        derivedStateOf {
            val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
            val totalItems = listState.layoutInfo.totalItemsCount
            // totalItemsCount counts headers, rows and the loading item together; with 20 entries,
            // a last visible index of 17 gives 17 >= 17, which is true, while 16 gives false. The
            // null and zero checks keep an empty or unmeasured list from triggering a load.
            lastVisibleItem != null && totalItems > 0 && lastVisibleItem.index >= totalItems - 3
        }
    }

    // Keyed only on shouldLoadMore, so onLoadMore is called at most once per change to true, and
    // canLoadMore is read at that moment; it also runs on first composition, so a list short
    // enough to be near its end at once loads straight away.
    LaunchedEffect(shouldLoadMore) {
        if (shouldLoadMore && canLoadMore) {
            onLoadMore()
        }
    }

    // The bottom padding of 80dp plus the navigation bar inset lets the last row scroll clear of
    // that area.
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(
            bottom = 80.dp + WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
        ),
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        // Header and row keys are built from group.key, so each group key must be unique across
        // groupedItems, because LazyColumn rejects duplicate keys.
        groupedItems.forEach { group ->
            stickyHeader(key = "header_" + group.key) {
                MediaDateHeader(group.headerText)
            }

            // chunked(3) splits 7 items into rows of 3, 3 and 1 with indices 0, 1 and 2. Because a
            // row key holds only its chunk index, inserting an item changes which items sit under
            // an existing key.
            group.items.chunked(3).forEachIndexed { index, rowItems ->
                item(key = "row_" + group.key + "_" + index) {
                    VideoGridRow(
                        items = rowItems,
                        isSecret = isSecret,
                        downloadStates = downloadStates,
                        downloadProgresses = downloadProgresses,
                        onDownload = onDownload,
                        onCancelDownload = onCancelDownload,
                        onPlayVideo = onPlayVideo,
                        onShowInChat = onShowInChat,
                        saveInGallery = saveInGallery
                    )
                }
            }
        }

        // Appended last, so while it is shown it also counts toward totalItemsCount in the
        // load-more check.
        if (isLoadingMore) {
            item(key = "loading_more") {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            }
        }
    }
}

/**
 * Lays out up to three equal-width tiles; a mediaId missing from the maps is treated as IDLE with
 * progress 0.
 */
@Composable
fun VideoGridRow(
    items: List<ChatMediaItem>,
    isSecret: Boolean,
    downloadStates: Map<String, MediaDownloadState>,
    downloadProgresses: Map<String, Float>,
    onDownload: (ChatMediaItem) -> Unit,
    onCancelDownload: (String) -> Unit,
    onPlayVideo: (ChatMediaItem) -> Unit,
    onShowInChat: (ChatMediaItem) -> Unit,
    saveInGallery: (ChatMediaItem) -> Unit,
    modifier: Modifier = Modifier
) {
    // Read before the Ltr override below, so each tile can be given back the caller's direction.
    val rowLayoutDirection = LocalLayoutDirection.current

    // The row is always laid out left to right; each item keeps the surrounding direction
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            items.forEach { item ->
                val state = downloadStates[item.mediaId] ?: MediaDownloadState.IDLE
                val progress = downloadProgresses[item.mediaId] ?: 0f

                CompositionLocalProvider(LocalLayoutDirection provides rowLayoutDirection) {
                    // The onClick lambda captures this tile's state as looked up above, so a tap
                    // acts on the state from the latest recomposition.
                    VideoGridItem(
                        item = item,
                        state = state,
                        progress = progress,
                        isSecret = isSecret,
                        onClick = {
                            onDownloadedAction(state, isSecret, onPlayVideo, item, onDownload, onCancelDownload)
                        },
                        onShowInChat = onShowInChat,
                        saveInGallery = saveInGallery,
                        modifier = Modifier.weight(1f)
                    )
                }
            }

            // Spacers take the unused slots so a short row keeps its tiles at one-third width; one
            // item gives two spacers. With more than three items, repeat gets a negative count and
            // runs zero times.
            repeat(3 - items.size) {
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}

/**
 * Maps a tile tap to exactly one callback by state. IDLE calls onIdle, or onDownloaded for secret
 * items. DOWNLOADING passes only the mediaId to onDownloading. DOWNLOADED, PLAYING and PAUSED call
 * onDownloaded.
 */
fun onDownloadedAction(
    state: MediaDownloadState,
    isSecret: Boolean,
    onDownloaded: (ChatMediaItem) -> Unit,
    item: ChatMediaItem,
    onIdle: (ChatMediaItem) -> Unit,
    onDownloading: (String) -> Unit
) {
    when (state) {
        MediaDownloadState.IDLE -> {
            // Secret items skip the download step and go straight to the onDownloaded callback.
            if (isSecret)
                onDownloaded(item)
            else
                onIdle(item)
        }

        MediaDownloadState.DOWNLOADING -> {
            onDownloading(item.mediaId)
        }

        MediaDownloadState.DOWNLOADED, MediaDownloadState.PLAYING, MediaDownloadState.PAUSED -> {
            onDownloaded(item)
        }
    }
}

/**
 * Draws a square tile with a thumbnail, a subtitle overlay and a centered download button; a tap
 * runs onClick and a long press opens the menu.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalGlideComposeApi::class)
@Composable
fun VideoGridItem(
    item: ChatMediaItem,
    state: MediaDownloadState,
    progress: Float,
    isSecret: Boolean,
    onClick: () -> Unit,
    onShowInChat: (ChatMediaItem) -> Unit,
    saveInGallery: (ChatMediaItem) -> Unit,
    modifier: Modifier = Modifier
) {
    // Rebuilt only when item.thumbnailUrl changes. A null URL becomes an empty string, and each
    // ".mp4" in it is replaced with ".jpg" before it is passed to buildThumbUrl.
    val thumbnailUrl = remember(item.thumbnailUrl) {
        ThumbnailConfig.buildThumbUrl(
            item.thumbnailUrl.orEmpty().replace(".mp4", ".jpg"),
            ThumbnailConfig.sizePreset1
        )
    }

    // Icon state shown by the download button
    val downloadIconState = when {
        // The secret check has to come before the plain IDLE case, or secret idle tiles would get
        // the same value as other idle tiles.
        isSecret && state == MediaDownloadState.IDLE -> 0
        state == MediaDownloadState.IDLE -> 2
        state == MediaDownloadState.DOWNLOADING -> 3
        else -> 0
    }

    // Progress reaches the button only while downloading; a leftover value in the map for any
    // other state is shown as 0.
    val displayedProgress = when (state) {
        MediaDownloadState.DOWNLOADING -> progress
        else -> 0f
    }

    // Kept per tile with remember, so the flag is lost when LazyColumn disposes a tile that
    // scrolls off screen.
    var showVideoMenu by remember { mutableStateOf(false) }

    // With the weighted width, aspectRatio(1f) makes each tile square. clip comes before
    // background and combinedClickable, so both the tint and the press indication stay inside the
    // rounded corners.
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(8.dp))
            .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.07f))
            .combinedClickable(
                onLongClick = { showVideoMenu = true },
                onClick = onClick
            )
    ) {
        // While loading, the placeholder is an empty box, so the tile's background tint shows
        // through.
        GlideImage(
            model = thumbnailUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            loading = placeholder {
                Box(modifier = Modifier.fillMaxSize())
            }
        )

        // The downloaded icon shows for every state except DOWNLOADING and IDLE.
        VideoTitle(
            text = item.buildSubtitle(state, progress),
            isDownloaded = state != MediaDownloadState.DOWNLOADING && state != MediaDownloadState.IDLE,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(AppDimens.smallSpacing)
        )

        // The button has its own clickable with no indication that calls the same onClick, so a
        // tap on the center is handled here and not by the tile's combinedClickable.
        DownloadProgressButton(
            Modifier
                .align(Alignment.Center)
                .size(40.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClick
                ),
            0x99000000.toInt(),
            0x99000000.toInt(),
            -1,
            -1,
            downloadIconState,
            displayedProgress
        )

        // Rebuilt on each recomposition; "show in chat" is always present, and each item's action
        // closes the menu before calling its callback.
        val list = buildList {
            add(
                PopupMenuItem(
                    iconRes = R.drawable.ic_show_in_chat,
                    title = stringResource(R.string.show_in_chat),
                    onClick = {
                        showVideoMenu = false
                        onShowInChat(item)
                    }
                )
            )
            // Save to gallery is offered only for non-secret items past the download stage,
            // meaning the state is neither IDLE nor DOWNLOADING.
            if (!item.isSecret && state != MediaDownloadState.IDLE && state != MediaDownloadState.DOWNLOADING) {
                add(
                    PopupMenuItem(
                        iconRes = R.drawable.ic_save_gallery,
                        title = stringResource(R.string.save_in_gallery),
                        onClick = {
                            showVideoMenu = false
                            saveInGallery(item)
                        }
                    )
                )
            }
        }

        // Dismissing the menu resets the tile's own flag, so reopening it needs another long
        // press.
        PopupMenu(
            expanded = showVideoMenu, onDismissRequest = { showVideoMenu = false }, items = list
        )
    }
}

/**
 * Draws a rounded label with the translucent overlay background: an optional downloaded icon
 * followed by the text in white.
 */
@Composable
fun VideoTitle(text: String, isDownloaded: Boolean, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(AppDimens.smallSpacing))
            .background(overlayColor)
            .padding(horizontal = AppDimens.horizontalPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (isDownloaded) {
            Icon(
                painterResource(R.drawable.ic_downloaded),
                contentDescription = null,
                modifier = Modifier.size(AppDimens.smallIconSize),
                tint = Color.White
            )
        }
        Text(
            text, color = Color.White, style = MaterialTheme.typography.bodyMedium
        )
    }
}
