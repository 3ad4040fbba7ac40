/*
 * Renders one audio entry of a chat media list as a row with a 48 dp thumbnail, a title and
 * subtitle column, and a long-press popup menu. The caller's MediaDownloadState drives three
 * things: the integer code and progress given to MediaThumbnail, the subtitle text, and whether
 * the save option appears. A tap on the row or on the thumbnail runs the same onClick. A long
 * press only sets local state that opens the menu, and each menu action closes the menu before
 * running its callback.
 */
package chat.media

import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ir.melvono.baham.R
import ir.melvono.baham.ui.chatprofile.media.MediaDownloadState
import ui.compose.components.PopupMenu
import ui.compose.components.PopupMenuItem
import app.chat.media2.ChatMediaItem
import app.ui.theme.Dimens
import thumbnail.MediaThumbnail
import thumbnail.ThumbnailSource

@Composable
fun AudioItemRow(
    item: ChatMediaItem,
    downloadState: MediaDownloadState,
    progress: Float,
    onClick: () -> Unit,
    onShowInChat: (ChatMediaItem) -> Unit,
    saveInGallery: (ChatMediaItem) -> Unit,
    modifier: Modifier = Modifier
) {
    // State code passed on to MediaThumbnail
    val thumbnailState = when (downloadState) {
        // DOWNLOADED and PAUSED share code 0, so the thumbnail cannot tell them apart. Only
        // buildSubtitle still receives the distinction.
        MediaDownloadState.IDLE -> 2
        MediaDownloadState.DOWNLOADING -> 3
        MediaDownloadState.DOWNLOADED, MediaDownloadState.PAUSED -> 0
        MediaDownloadState.PLAYING -> 1
    }
    // The thumbnail gets progress only while downloading and 0f otherwise, but buildSubtitle below
    // still receives the raw value. For example, PAUSED with progress 0.4 gives the thumbnail 0f
    // and the subtitle 0.4.
    val displayProgress = if (downloadState == MediaDownloadState.DOWNLOADING) progress else 0f
    // Menu visibility is remembered across recompositions and resets to hidden when the row leaves
    // the composition. A long press sets it; dismissal or any menu action clears it.
    var isMenuVisible by remember { mutableStateOf(false) }
    // Without a thumbnailUrl, audioArt is null and MediaThumbnail receives no image source.
    val audioArt = item.thumbnailUrl?.let { ThumbnailSource.Url(it) }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .combinedClickable(
                onLongClick = { isMenuVisible = true },
                onClick = onClick
            )
            .padding(horizontal = Dimens.spaceLarge, vertical = Dimens.spaceMedium),
        horizontalArrangement = Arrangement.spacedBy(Dimens.spaceMedium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The thumbnail has its own clickable with no ripple and a remembered interaction source,
        // and it calls the same onClick as the row.
        MediaThumbnail(
            Modifier
                .size(48.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClick
                ),
            -1168773,
            -1168773,
            -1,
            -1,
            thumbnailState,
            displayProgress,
            audioArt
        )

        // Weight 1f gives the text column all the width left after the thumbnail. Long text is
        // then ellipsized on one line instead of widening the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            // A null fileName falls back to a localized placeholder title.
            Text(
                text = item.fileName ?: stringResource(R.string.audio_unknown_title),
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )

            Text(
                text = item.buildSubtitle(downloadState, progress),
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.bodySmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }

        // The list is rebuilt on every recomposition, so the save entry follows the current
        // downloadState and isSecret. Show in chat is always present and first.
        val popupItems = buildList {
            add(
                PopupMenuItem(
                    iconRes = R.drawable.ic_show_in_chat,
                    title = stringResource(R.string.menu_show_in_chat),
                    onClick = {
                        isMenuVisible = false
                        onShowInChat(item)
                    }
                )
            )
            // Save in gallery is offered only for non-secret items that have already left the IDLE
            // and DOWNLOADING states, so it shows for DOWNLOADED, PAUSED and PLAYING.
            if (!item.isSecret &&
                downloadState != MediaDownloadState.IDLE &&
                downloadState != MediaDownloadState.DOWNLOADING
            ) {
                add(
                    PopupMenuItem(
                        iconRes = R.drawable.ic_save,
                        title = stringResource(R.string.menu_save_in_gallery),
                        onClick = {
                            isMenuVisible = false
                            saveInGallery(item)
                        }
                    )
                )
            }
        }

        // Dismissing the menu outside any item only hides it and calls neither callback.
        PopupMenu(
            expanded = isMenuVisible,
            onDismissRequest = { isMenuVisible = false },
            items = popupItems
        )
    }
}
