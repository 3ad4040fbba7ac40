package app.chatmedia

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.chat.media2.ChatMediaItem
import chat.media.AudioItemRow
import chat.media.FileItemRow
import chat.media.ImageItemGrid
import chat.media.ImageMediaGroup
import chat.media.VideoItemGrid
import chat.media.VideoMediaGroup
import ir.melvono.baham.R
import ir.melvono.baham.ui.chatprofile.media.MediaDownloadState
import ir.melvono.baham.ui.chatprofile.media.domain.model.ChatMediaContentType
import ir.melvono.baham.util.date.PersianDate

/**
 * The media of one kind in a chat: images and videos in grids under a header per month (Persian
 * calendar), music and files as rows; a spinner while the first page loads, a text when there is none.
 * [onAction] asks for the next page, [onSecondaryAction] loads again, [onMediaSelected] plays or opens an
 * item, [onTitleChanged] cancels the download of the item with that id, [onMediaDownload] downloads an item,
 * [onMediaShare] saves it in the gallery, [bindGroupItem] opens the picture at that index of the list in the
 * viewer, [onMediaMenu] shows the item in the chat; [onMediaLongPress] and [onMediaDelete] have no view here.
 */
@Composable
fun ChatMediaList(
    state: ChatMediaUiState,
    onAction: () -> Unit,
    onSecondaryAction: () -> Unit,
    onMediaSelected: (ChatMediaItem) -> Unit,
    onTitleChanged: (String) -> Unit,
    onMediaLongPress: (ChatMediaItem) -> Unit,
    onMediaDownload: (ChatMediaItem) -> Unit,
    onMediaShare: (ChatMediaItem) -> Unit,
    bindGroupItem: (ChatMediaItem, List<ChatMediaItem>, Int) -> Unit,
    onMediaDelete: (ChatMediaItem) -> Unit,
    onMediaMenu: (ChatMediaItem) -> Unit,
) {
    val items = state.items
    fun downloadState(item: ChatMediaItem) = state.downloadStates[item.mediaId] as? MediaDownloadState ?: MediaDownloadState.IDLE
    fun progress(item: ChatMediaItem) = state.downloadProgresses[item.mediaId] as? Float ?: 0f
    val months = items.groupBy { PersianDate(it.timestamp).let { d -> "%d/%02d".format(d.year, d.month) } }
    when {
        items.isEmpty() && state.isLoading -> CircularProgressIndicator(Modifier.padding(32.dp))
        items.isEmpty() -> Text(stringResource(R.string.no_content_found), Modifier.padding(16.dp).clickable(onClick = onSecondaryAction))
        state.mediaType == ChatMediaContentType.IMAGE -> ImageItemGrid(
            months.map { (month, list) -> ImageMediaGroup(month, month, list) }, items, state.isLoading, state.hasMore,
            onAction, bindGroupItem, onMediaMenu, onMediaShare
        )
        state.mediaType == ChatMediaContentType.VIDEO -> VideoItemGrid(
            months.map { (month, list) -> VideoMediaGroup(month, month, list) }, state.isLoading, state.hasMore, state.isSecretChat,
            items.associate { it.mediaId to downloadState(it) }, items.associate { it.mediaId to progress(it) },
            onAction, onMediaDownload, onTitleChanged, onMediaSelected, onMediaMenu, onMediaShare
        )
        else -> LazyColumn {
            items(items, key = { it.mediaId }) { item ->
                if (state.mediaType == ChatMediaContentType.AUDIO)
                    AudioItemRow(item, downloadState(item), progress(item), { onMediaSelected(item) }, onMediaMenu, onMediaShare)
                else
                    FileItemRow(item, downloadState(item), progress(item), { onMediaSelected(item) }, onMediaMenu, onMediaShare)
            }
        }
    }
}
