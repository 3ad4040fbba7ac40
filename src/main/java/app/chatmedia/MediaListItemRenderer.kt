/*
 * Draws one chat media row for each index. It reads the item and takes its download state,
 * progress and selection from ChatMediaUiState, then shows the row above a divider. Each row
 * action closes over that item and forwards it, or its mediaId, to the matching callback. invoke
 * routes the four-argument call into the composable renderItem.
 */
package app.chatmedia

import androidx.compose.material3.x1_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import b3.j_2
import app.ui.theme.AppTheme
import c0.e_2
import app.chat.media2.ChatMediaItem
import ir.melvono.baham.ui.chatprofile.media.MediaDownloadState

internal class MediaListItemRenderer(
    private val items: List<ChatMediaItem>,
    private val uiState: ChatMediaUiState,
    private val onItemPlayRequested: (ChatMediaItem) -> Unit,
    private val onMediaIdSelected: (String) -> Unit,
    private val onItemSaveRequested: (ChatMediaItem) -> Unit,
    private val onItemDeleteRequested: (ChatMediaItem) -> Unit,
    private val onItemCancelRequested: (ChatMediaItem) -> Unit,
    private val onItemRetryRequested: (ChatMediaItem) -> Unit
) : Function4<e_2, Int, Composer, Int, Unit> {

    @Composable
    fun renderItem(scope: e_2, index: Int) {
        // An index outside items throws, so the caller's item count must equal items.size.
        val item = items[index]
        // Missing map entries fall back to IDLE and 0f, so an untracked item still renders.
        val downloadState = uiState.downloadStates[item.mediaId] ?: MediaDownloadState.IDLE
        val progress = uiState.progresses[item.mediaId] ?: 0f
        val isSelected = uiState.selectedId == item.mediaId

        MediaItemRowInternal(
            item = item,
            downloadState = downloadState,
            progress = progress,
            isSelected = isSelected,
            onPlay = { onItemPlayRequested(item) },
            onSelect = { onMediaIdSelected(item.mediaId) },
            onSave = { onItemSaveRequested(item) },
            onDelete = { onItemDeleteRequested(item) },
            onCancel = { onItemCancelRequested(item) },
            onRetry = { onItemRetryRequested(item) }
        )
        x1_2.c(
            thickness = j_2.g(0.5f),
            color = AppTheme.dividerColor()
        )
    }

    override fun invoke(
        scope: e_2,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        // A composable lambda is compiled to (Composer, Int) -> Unit, so it can run with the given composer.
        val content: @Composable () -> Unit = { renderItem(scope, index) }
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, 0)
    }
}
