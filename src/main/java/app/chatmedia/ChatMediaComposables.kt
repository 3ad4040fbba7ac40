/*
 * Supplies ready-made composable lambdas that draw ChatMediaList in two fixed states, one empty
 * and one loading images, plus a lazy-list row with a centered spinner. Both list renderings pass
 * the same do-nothing callbacks, which are held as private fields, so the list can be drawn with
 * no screen logic attached. The public lambda fields wrap the composable functions below, so
 * callers can hold them as values and invoke them inside a composition.
 */
package app.chatmedia

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.chat.media2.ChatMediaItem
import app.ui.theme.AppDimens
import ir.melvono.baham.ui.chatprofile.media.domain.model.ChatMediaContentType

object ChatMediaComposables {

    /**
     * Needs a LazyItemScope receiver, so it can only be invoked inside a lazy list item block.
     */
    val headerLambda: @Composable LazyItemScope.() -> Unit = { MediaGroupHeader() }
    val imageLambda: @Composable () -> Unit = { imagePreview() }
    val contentLambda: @Composable () -> Unit = { chatMediaContentPreview() }

    /**
     * These are shared no-op handlers. Each field is created once with the object, so both
     * previews pass the same instances and ignore user actions.
     */
    private val onAction: () -> Unit = { }
    private val onSecondaryAction: () -> Unit = { }
    private val onMediaSelected: (ChatMediaItem) -> Unit = { _ -> }
    private val onTitleChanged: (String) -> Unit = { _ -> }
    private val onMediaLongPress: (ChatMediaItem) -> Unit = { _ -> }
    private val onMediaDownload: (ChatMediaItem) -> Unit = { _ -> }
    private val onMediaShare: (ChatMediaItem) -> Unit = { _ -> }
    /**
     * Receives an item, a list of items and an index, and discards all three.
     */
    private val bindGroupItem: (ChatMediaItem, List<ChatMediaItem>, Int) -> Unit = { _, _, _ -> }
    private val onMediaDelete: (ChatMediaItem) -> Unit = { _ -> }
    private val onMediaMenu: (ChatMediaItem) -> Unit = { _ -> }

    @Composable
    fun chatMediaContentPreview() {
        // Only isEmpty is set here, and every other ChatMediaUiState field keeps its default
        // value.
        ChatMediaList(
                state = ChatMediaUiState(isEmpty = true),
                onAction = onAction,
                onSecondaryAction = onSecondaryAction,
                onMediaSelected = onMediaSelected,
                onTitleChanged = onTitleChanged,
                onMediaLongPress = onMediaLongPress,
                onMediaDownload = onMediaDownload,
                onMediaShare = onMediaShare,
                bindGroupItem = bindGroupItem,
                onMediaDelete = onMediaDelete,
                onMediaMenu = onMediaMenu,
        )
    }

    @Composable
    fun LazyItemScope.MediaGroupHeader() {
        // Centered progress indicator shown as a list item
        Box(
            modifier =
                    Modifier
                            .fillMaxWidth()
                            .padding(AppDimens.listPadding), contentAlignment = Alignment.Center
        ) {
            // The fixed 24dp size keeps the spinner small inside the full-width padded row.
            CircularProgressIndicator(modifier = Modifier.size(24.dp))
        }
    }

    @Composable
    fun imagePreview() {
        // Only the media type and the loading flag are set, and the other state fields keep their
        // defaults.
        ChatMediaList(
                state = ChatMediaUiState(mediaType = ChatMediaContentType.IMAGE, isLoading = true, ),
                onAction = onAction,
                onSecondaryAction = onSecondaryAction,
                onMediaSelected = onMediaSelected,
                onTitleChanged = onTitleChanged,
                onMediaLongPress = onMediaLongPress,
                onMediaDownload = onMediaDownload,
                onMediaShare = onMediaShare,
                bindGroupItem = bindGroupItem,
                onMediaDelete = onMediaDelete,
                onMediaMenu = onMediaMenu,
        )
    }
}
