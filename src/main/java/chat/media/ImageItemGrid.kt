/*
 * Renders chat images as a scrolling grid: each date group gets a sticky header followed by rows
 * of three square thumbnails, with a spinner at the end while more items load. ImageItemGrid owns
 * the list state, and isNearEnd reads that state to decide when to ask for more items.
 * buildGridContent turns the groups into keyed lazy items, and ImageGridRow lays each chunk of up
 * to three items into a row. ImageGridItem draws one thumbnail and a long-press menu, and sends a
 * tap to the viewer with the item's position in the flat list.
 */
package chat.media

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder

import app.chat.media2.ChatMediaItem

import util.MediaUrls

import ui.compose.components.PopupMenu
import ui.compose.components.PopupMenuItem

/** Corner radius of each grid cell. */
private val IMAGE_CELL_CORNER_RADIUS = 8.dp
/** Number of trailing list items that count as "near end" (load more zone). */
private const val LOAD_MORE_TRAILING_ROW_COUNT = 3

/**
 * Grouped image grid: a sticky date header per group followed by rows of three images.
 * Requests more items when the list is scrolled near its end.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ImageItemGrid(
    groupedItems: List<ImageMediaGroup>,
    allFlatItems: List<ChatMediaItem>,
    isPaginating: Boolean,
    canLoadMore: Boolean,
    onLoadMore: () -> Unit,
    onImageClick: (ChatMediaItem, List<ChatMediaItem>, Int) -> Unit,
    onShowInChat: (ChatMediaItem) -> Unit,
    saveInGallery: (ChatMediaItem) -> Unit,
    modifier: Modifier = Modifier
) {
    // This state is shared with isNearEnd, so the paging check always reads the positions of the
    // list being drawn here.
    val gridState = rememberLazyListState()

    // derivedStateOf recomputes as the layout changes, but it only reports a new value when the
    // near-end result flips, so ordinary scrolling does not restart the effect below.
    val shouldLoadMore = remember {
        derivedStateOf {
            isNearEnd(gridState)
        }
    }
    // The effect is keyed on the flag alone, so onLoadMore fires once for each change to near-end,
    // and only if canLoadMore is true at that moment.
    LaunchedEffect(shouldLoadMore.value) {
        if (shouldLoadMore.value && canLoadMore) onLoadMore()
    }

    // The bottom padding is 80 dp plus the navigation bar inset, so the last row can scroll clear
    // of the system bar and anything drawn over the list's bottom edge.
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        state = gridState,
        contentPadding = PaddingValues(
            bottom = 80.dp + WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
        ),
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        buildGridContent(
            groupedMedia = groupedItems,
            isPaginating = isPaginating,
            viewerMedia = allFlatItems,
            onMediaClick = onImageClick,
            onShowInChat = onShowInChat,
            onSaveInGallery = saveInGallery
        )
    }
}

/**
 * The item count includes headers and the loading item, not just image rows. For example, with 20
 * items the check is true once index 17 or later is visible, and an empty list always gives false.
 */
private fun isNearEnd(gridState: LazyListState): Boolean {
    val layoutInfo = gridState.layoutInfo
    val visibleItems = layoutInfo.visibleItemsInfo
    val lastVisibleItem = visibleItems.lastOrNull()
    val count = layoutInfo.totalItemsCount
    return lastVisibleItem != null && count > 0 && lastVisibleItem.index >= count - LOAD_MORE_TRAILING_ROW_COUNT
}

@OptIn(ExperimentalFoundationApi::class)
private fun LazyListScope.buildGridContent(
    groupedMedia: List<ImageMediaGroup>,
    isPaginating: Boolean,
    viewerMedia: List<ChatMediaItem>,
    onMediaClick: (ChatMediaItem, List<ChatMediaItem>, Int) -> Unit,
    onShowInChat: (ChatMediaItem) -> Unit,
    onSaveInGallery: (ChatMediaItem) -> Unit
) {
    // Group keys go into the lazy item keys, so they must be unique across groups, because a lazy
    // list rejects duplicate keys.
    groupedMedia.forEach { group ->
        stickyHeader(key = "header_${group.key}") {
            MediaDateHeader(text = group.headerText)
        }
        // A group of 7 items becomes rows of 3, 3 and 1, and each row key uses its row index
        // within the group.
        val rows = group.items.chunked(3)
        rows.forEachIndexed { rowIndex, rowItems ->
            item(key = "row_${group.key}_$rowIndex") {
                ImageGridRow(
                    rowItems = rowItems,
                    viewerMedia = viewerMedia,
                    onMediaClick = onMediaClick,
                    onShowInChat = onShowInChat,
                    onSaveInGallery = onSaveInGallery
                )
            }
        }
    }

    // The spinner is the last list item, so it also counts toward the near-end check while paging
    // is in progress.
    if (isPaginating) {
        item(key = "loading_more") {
            CircularProgressIndicator(
                modifier = Modifier.padding(32.dp),
                strokeWidth = 2.dp
            )
        }
    }
}

@Composable
private fun ImageGridRow(
    rowItems: List<ChatMediaItem>,
    viewerMedia: List<ChatMediaItem>,
    onMediaClick: (ChatMediaItem, List<ChatMediaItem>, Int) -> Unit,
    onShowInChat: (ChatMediaItem) -> Unit,
    onSaveInGallery: (ChatMediaItem) -> Unit,
    modifier: Modifier = Modifier
) {
    // Rows are always laid out left to right; each cell gets the original direction back.
    val layoutDirection = LocalLayoutDirection.current
    // Forcing left-to-right keeps the cells in list order even in right-to-left locales.
    CompositionLocalProvider(
        LocalLayoutDirection provides LayoutDirection.Ltr
    ) {
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            rowItems.forEach { mediaItem ->
                val globalIndex = remember(mediaItem.mediaId, viewerMedia) {
                    // The index is the item's position in the flat viewer list, matched by
                    // mediaId. If the item is missing, -1 is clamped to 0, so the viewer opens at
                    // the first item.
                    viewerMedia.indexOfFirst { it.mediaId == mediaItem.mediaId }.coerceAtLeast(0)
                }
                // The original direction is restored inside each cell, so the cell's own content,
                // such as its popup menu, follows the locale.
                CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
                    ImageGridItem(
                        mediaItem = mediaItem,
                        onClick = { onMediaClick(mediaItem, viewerMedia, globalIndex) },
                        onShowInChat = onShowInChat,
                        onSaveInGallery = onSaveInGallery,
                        modifier = Modifier.weight(1f, fill = true)
                    )
                }
            }
            // A short final row gets filler spacers (two for a single image), so each cell still
            // takes a third of the width and stays the same square size.
            repeat(3 - rowItems.size) {
                Spacer(modifier = Modifier.weight(1f, fill = true))
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class, ExperimentalGlideComposeApi::class)
@Composable
internal fun ImageGridItem(
    mediaItem: ChatMediaItem,
    onClick: () -> Unit,
    onShowInChat: (ChatMediaItem) -> Unit,
    onSaveInGallery: (ChatMediaItem) -> Unit,
    modifier: Modifier = Modifier
) {
    // The full URL is rebuilt only when mediaUrl changes, not on every recomposition.
    val imageUrl = remember(mediaItem.mediaUrl) { MediaUrls.build(mediaItem.mediaUrl, MediaUrls.baseUrl) }
    // Each cell has its own menu state, so opening one cell's menu does not open any other.
    var isMenuExpanded by remember { mutableStateOf(false) }

    // The cell is square and clipped to rounded corners, and the faint tint shows through until
    // the image loads. A tap opens the viewer and a long press opens the menu.
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(IMAGE_CELL_CORNER_RADIUS))
            .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.07f))
            .combinedClickable(
                onLongClick = { isMenuExpanded = true },
                onClick = onClick
            )
    ) {
        // Crop fills the square cell, and the empty placeholder leaves the tinted background
        // visible while the image loads.
        GlideImage(
            model = imageUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            loading = placeholder {
                Box(modifier = Modifier.fillMaxSize())
            }
        )

        // Every action closes the menu before it runs its callback.
        val menuItems = buildList {
            add(
                PopupMenuItem(
                    iconRes = 2131231832,
                    title = stringResource(2131954137),
                    onClick = {
                        isMenuExpanded = false
                        onShowInChat(mediaItem)
                    }
                )
            )
            // Saving to the gallery is offered only for items that are not secret, so secret items
            // get just the first action.
            if (!mediaItem.isSecret) {
                add(
                    PopupMenuItem(
                        iconRes = 2131231907,
                        title = stringResource(2131954013),
                        onClick = {
                            isMenuExpanded = false
                            onSaveInGallery(mediaItem)
                        }
                    )
                )
            }
        }
        // The menu is placed inside the cell's Box, so it opens relative to the cell that was
        // long-pressed.
        PopupMenu(
            expanded = isMenuExpanded,
            onDismissRequest = { isMenuExpanded = false },
            items = menuItems
        )
    }
}
