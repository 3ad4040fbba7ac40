/*
 * Shows a modal bottom sheet for sharing a link to in-app chats or to other apps, backed by
 * ChatListViewModel. The outer composable collects the view model's ShareState and passes it to
 * the stateless ShareBottomSheetContent. User taps go back as ChatListIntent values. Results
 * arrive as one-shot ShareAction effects, which the outer composable turns into a clipboard write,
 * an activity launch or a send intent, and then it dismisses the sheet. The first search is
 * started with the link itself each time linkToShare changes.
 */
package app.chatprofile.share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import app.list.AppItem
import app.ui.viewext.getStringRes
import app.viewmodel.CollectEffects

import ir.melvono.baham.R
import ir.melvono.baham.model.ChatItem
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity

import sharesheet.ShareAppItem
import sharesheet.ShareChatItem

/**
 * Every ShareAction branch calls onDismissRequest after its work, so a successful action always
 * closes the sheet as well as the normal swipe or outside-tap dismissal.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BahamShareBottomSheet(
    linkToShare: String,
    onDismissRequest: () -> Unit,
    viewModel: ChatListViewModel = viewModel()
) {
    val context = LocalContext.current
    // skipPartiallyExpanded opens the sheet straight to full height, with no half-open stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The collected value is cast with "as", so any state that is not a ShareState throws
    // ClassCastException during composition.
    val shareState = viewModel.stateFlow.collectAsStateWithLifecycle().value as ShareState


    // Keyed on linkToShare, so the SearchIntent is sent once per distinct link, and again if the
    // caller passes a new link, not on every recomposition.
    LaunchedEffect(linkToShare) {
        viewModel.handleIntent(ChatListIntent.SearchIntent(linkToShare))
    }

    // Effects are handled one at a time as the view model emits them, separately from the rendered
    // state.
    CollectEffects(viewModel.effects) {
        when (it) {
            is ShareAction.LinkCopied -> {
                // The clipboard text comes from the current ShareState's linkToShare, not from the
                // linkToShare parameter.
                val clipboard =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = android.content.ClipData.newPlainText(
                    "label",
                    shareState.linkToShare
                )
                clipboard.setPrimaryClip(clip)
                onDismissRequest()
            }

            is ShareAction.OpenGroupChat -> {
                // The target activity reads these string keys, so the key names must match what
                // Group_MSG_Activity expects.
                val i = Intent(context, Group_MSG_Activity::class.java)
                i.putExtra("ID", it.id)
                i.putExtra("GroupName", it.name)
                i.putExtra("GroupLogo", it.image)
                i.putExtra("OwnerID", it.ownerId)
                i.putExtra("public", it.ownerName)
                i.putExtra("Text", it.text)
                context.startActivity(i)
                onDismissRequest()
            }

            is ShareAction.OpenPrivateChat -> {
                val i = Intent(context, PrivateMessage_Activity::class.java)
                i.putExtra("userid", it.id)
                i.putExtra("User_Name", it.name)
                // A null image is sent as an empty string so the extra is always present.
                i.putExtra("ProfilePic", it.image ?: "")
                i.putExtra("Text", it.text)
                context.startActivity(i)
                onDismissRequest()
            }

            is ShareAction.OpenApp -> {
                // setPackage limits the ACTION_SEND intent to the one app the user picked, so no
                // system chooser appears.
                val sendIntent: Intent = Intent(Intent.ACTION_SEND).apply {
                    putExtra(Intent.EXTRA_TEXT, it.linkToShare)
                    type = "text/plain"
                    setPackage(it.packageName)
                }
                context.startActivity(sendIntent)
                onDismissRequest()
            }

            is ShareAction.OpenChooser -> {
                // The same plain-text send intent as OpenApp, but with no package, so it is
                // wrapped in a system chooser below.
                val sendIntent: Intent = Intent(Intent.ACTION_SEND).apply {
                    putExtra(Intent.EXTRA_TEXT, it.linkToShare)
                    type = "text/plain"
                }
                // The chooser title is read through getStringRes, because this code runs in an
                // effect callback and not in a composable scope.
                val shareIntent = Intent.createChooser(sendIntent, getStringRes(R.string.Share))
                ContextCompat.startActivity(context, shareIntent, null)
                onDismissRequest()
            }
        }
    }


    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.surface,
        dragHandle = {}
    ) {
        // Each UI callback is mapped to exactly one ChatListIntent. Search typing goes through
        // DebounceSearchIntent, while the first search above uses the immediate SearchIntent.
        ShareBottomSheetContent(
            state = shareState,
            onDismiss = { viewModel.handleIntent(ChatListIntent.RefreshIntent) },
            onSearchChange = { viewModel.handleIntent(ChatListIntent.DebounceSearchIntent(it)) },
            onChatClick = { viewModel.handleIntent(ChatListIntent.ChatItemClickIntent(it)) },
            onContactClick = { viewModel.handleIntent(ChatListIntent.ShareTargetClickIntent(it)) }
        )
    }
}

/**
 * Stateless content for the sheet. It draws only from state and reports taps through the
 * callbacks, so it can be previewed or tested without the view model.
 */
@Composable
internal fun ShareBottomSheetContent(
    state: ShareState,
    onDismiss: () -> Unit,
    onSearchChange: (String) -> Unit,
    onChatClick: (ChatItem) -> Unit,
    onContactClick: (AppItem) -> Unit
) {
    // Sections appear top to bottom: link bar, search field, chat row or empty message, divider,
    // app row.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 32.dp)
    ) {
        // 1. Link Bar (Copy)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f))
                .clickable(onClick = onDismiss)
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the link take the width left after the icon, and a long link is cut
            // to one line with an ellipsis so the copy icon stays visible.
            Text(
                text = state.linkToShare,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Spacer(modifier = Modifier.width(8.dp))
            Icon(
                painter = painterResource(id = R.drawable.ic_copy),
                contentDescription = "Copy",
                tint = MaterialTheme.colorScheme.primary
            )
        }

        // 2. Search Bar
        TextField(
            value = state.searchQuery,
            onValueChange = onSearchChange,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            placeholder = { Text(stringResource(R.string.Search)) },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
        )

        // The link bar's click calls onDismiss, which the caller wires to RefreshIntent. The
        // clipboard write itself happens only when a LinkCopied effect arrives.
        Spacer(modifier = Modifier.height(16.dp))

        // 3. Chats (Horizontal List)
        if (state.chatList.isNotEmpty()) {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Keys must be unique within the list, because LazyRow throws on duplicate keys.
                // Adding chatType keeps a group and a private chat that share an id apart, for
                // example type 1 with id 42 gives "1_42" and type 2 with id 42 gives "2_42".
                val list = state.chatList
                // Stable key built from the chat type and id
                items(list, key = { "${it.chatType}_${it.id}" }) { chat ->
                    ShareChatItem(chat, onClick = { onChatClick(chat) })
                }
            }
        } else {
            // Shown when the chat list is empty, including while a search returns no matches.
            Text(
                text = stringResource(R.string.NoChat),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 24.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = androidx.compose.ui.text.style.TextAlign.Center
            )
        }

        Spacer(modifier = Modifier.height(24.dp))
        // The divider colour is onSurface at 10% alpha, which keeps it faint on the surface
        // background.
        HorizontalDivider(color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f))
        Spacer(modifier = Modifier.height(16.dp))

        // 4. Apps (Horizontal List)
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            val appList = state.appList
            // App items have no key, so Compose tracks them by position, and reordering the list
            // recomposes items in place.
            items(appList) { app ->
                ShareAppItem(app, onClick = { onContactClick(app) })
            }
        }

        Spacer(modifier = Modifier.height(16.dp))
    }
}
