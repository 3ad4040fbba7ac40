/*
 * Renders one file entry of a chat's media list as a row with a download button, the file name, a
 * subtitle and a long-press menu. The caller owns all download data and actions. The row maps the
 * given MediaDownloadState to a status code and progress for DownloadProgressButton, and it passes
 * taps and menu choices to the callbacks. The only state kept here is whether the menu is open: a
 * long press sets it, and dismissal or any menu choice clears it.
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
import download.DownloadProgressButton
import ir.melvono.baham.R
import ir.melvono.baham.ui.chatprofile.media.MediaDownloadState
import app.chat.media2.ChatMediaItem
import app.ui.theme.AppDimens
import ui.compose.components.PopupMenu
import ui.compose.components.PopupMenuItem

@Composable
fun FileItemRow(
    item: ChatMediaItem,
    downloadState: MediaDownloadState,
    downloadProgress: Float,
    onClick: () -> Unit,
    onShowInChat: (ChatMediaItem) -> Unit,
    saveInGallery: (ChatMediaItem) -> Unit,
    modifier: Modifier = Modifier
) {
    // Kept across recompositions, so the menu stays open until it is dismissed; each row has its
    // own flag.
    var expanded by remember { mutableStateOf(false) }
    val isDownloading = downloadState == MediaDownloadState.DOWNLOADING
    // Progress is forced to 0 outside DOWNLOADING, so a leftover value from a finished or paused
    // download never reaches the button.
    val actualProgress = if (isDownloading) { downloadProgress } else
        { 0f }
    // Status code passed to the download button
    val status = when (downloadState) {
        // The when has no else, so it must name every MediaDownloadState. DOWNLOADED, PLAYING and
        // PAUSED all map to the same code, so the button cannot tell them apart.
        MediaDownloadState.DOWNLOADED, MediaDownloadState.PLAYING, MediaDownloadState.PAUSED -> 5
        MediaDownloadState.IDLE -> 2
        MediaDownloadState.DOWNLOADING -> 3
    }

    // A tap anywhere on the row runs onClick; a long press only opens the menu.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .combinedClickable(
                onLongClick = { expanded = true },
                onClick = onClick
            )
            .padding(horizontal = AppDimens.contentPadding, vertical = AppDimens.itemSpacing),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The button has its own clickable with no indication and a remembered interaction source,
        // so a tap on it runs the same onClick without a ripple.
        DownloadProgressButton(
            Modifier
                .size(48.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClick
                ),
            0xFFEE2A7B.toInt(),
            0xFFEE2A7B.toInt(),
            -1,
            -1,
            status,
            actualProgress
        )
        // Weight 1f gives the text column all the width left beside the button, so long names are
        // cut with an ellipsis instead of widening the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(
                text = item.fileName ?: stringResource(id = R.string.label_file),
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyLarge
            )
            // Unlike the button, the subtitle gets the raw downloadProgress in every state;
            // buildSubtitle decides how to use it.
            Text(text = item.buildSubtitle(downloadState, downloadProgress),
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        PopupMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            items = buildList {
                // Show in chat is always offered. Each menu item closes the menu before calling
                // back.
                add(
                    PopupMenuItem(
                        iconRes = R.drawable.baseline_reply_24,
                        title = stringResource(R.string.title_show_in_chat),
                        onClick = { expanded = false
                            onShowInChat(item) }
                    )
                )

                // Saving is offered only for non-secret items whose state is DOWNLOADED, PLAYING
                // or PAUSED, the values the exhaustive when above leaves after IDLE and
                // DOWNLOADING.
                if (!item.isSecret && downloadState != MediaDownloadState.IDLE && downloadState != MediaDownloadState.DOWNLOADING) {
                    add(
                        PopupMenuItem(
                            iconRes = R.drawable.baseline_photo_24,
                            title = stringResource(R.string.save_to_gallery),
                            onClick = { expanded = false
                                saveInGallery(item) }
                        )
                    )
                }
            }
        )

    }


}
