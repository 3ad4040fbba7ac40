package chatprofile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import android.content.Intent
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import ir.melvono.baham.R
import profile.cover.ChatProfilePopupMenu
import ir.melvono.baham.ui.conversation.channel.ChanelManagersList
import ir.melvono.baham.ui.conversation.channel.EditChanelActivity
import ir.melvono.baham.ui.conversation.channel.MembersListActivity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import app.chatmedia.ChatMediaAction
import app.chatmedia.ChatMediaList
import app.chatmedia.ChatMediaUiState
import app.chatmedia.ChatMediaViewModel
import app.chatmedia.ChatNavigationAction
import ir.melvono.baham.model.Picture
import ir.melvono.baham.model.ZoomObject
import ir.melvono.baham.ui.chatprofile.ChatProfileContract.ProfileTab
import ir.melvono.baham.ui.chatprofile.media.domain.model.ChatMediaContentType
import ir.melvono.baham.ui.media.image.ZoomActivity
import navigation.LocalNavigator
import ui.compose.components.BahamScaffold
import ui.compose.components.TopBar
import ui.compose.components.loadingOverlay

/**
 * Profile of a group, channel or private chat: the header from [ChatProfileState.profileInfo] and
 * the tabs the view model offers. Init is sent again whenever one of the opening arguments changes.
 */
@Composable
fun ChatProfileScreen(
    chatId: String,
    chatType: ChatProfileType,
    chatOwnerId: String?,
    name: String?,
    coverImageUrl: String?,
    mediaSupervisor: Boolean,
    viewModel: ChatProfileViewModel = viewModel()
) {
    val state = viewModel.stateFlow.collectAsStateWithLifecycle().value as ChatProfileState
    val navigator = LocalNavigator.current
    val context = LocalContext.current

    LaunchedEffect(chatId, chatType, chatOwnerId, name, coverImageUrl, mediaSupervisor) {
        viewModel.handleIntent(
            ChatProfileAction2.Init(chatId, chatType, name, coverImageUrl, chatOwnerId, mediaSupervisor)
        )
    }

    BahamScaffold(
        topBar = {
            TopBar(
                title = state.profileInfo?.name ?: name.orEmpty(),
                onNavigationClick = { navigator.navigateBack() },
                actions = {
                    // The menu button toggles showMenuExpanded; the menu's items (and its dismissal) go to the view model.
                    Box {
                        IconButton(onClick = { viewModel.handleIntent(ChatProfileAction2.ToggleMenu) }) { Icon(Icons.Filled.MoreVert, stringResource(R.string.more)) }
                        ChatProfilePopupMenu(state.showMenuExpanded, { viewModel.handleIntent(ChatProfileAction2.ToggleMenu) }, state, viewModel::handleIntent)
                    }
                }
            )
        },
        events = viewModel.effects,
        // The channel's menu items: followers opens its members, edit its edit screen (with the extras
        // that screen reads), admins its managers.
        onOneTimeEvent = {
            when (it) {
                is ChatProfileAction.OpenChannelMembers -> context.startActivity(Intent(context, MembersListActivity::class.java).putExtra("ID", it.chatId.toInt()))
                is ChatProfileAction.OpenEditChannel -> context.startActivity(Intent(context, EditChanelActivity::class.java).putExtra("ID", it.channelId)
                    .putExtra("ChanelName", it.channelName).putExtra("ChanelLogo", it.channelLogo).putExtra("Desc", it.desc).putExtra("Link", it.link))
                is ChatProfileAction.OpenAdminList -> context.startActivity(Intent(context, ChanelManagersList::class.java).putExtra("ID", it.chatId.toInt())
                    .putExtra("Name", it.name).putExtra("Pic", it.imageUrl))
                else -> {}
            }
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            state.profileInfo?.description?.takeIf { it.isNotBlank() }?.let {
                Text(it, Modifier.padding(16.dp))
            }
            state.profileInfo?.memberCount?.let {
                Text(it, Modifier.padding(horizontal = 16.dp))
            }
            if (state.tabs.isNotEmpty()) {
                TabRow(selectedTabIndex = state.selectedTabIndex.coerceIn(0, state.tabs.lastIndex)) {
                    state.tabs.forEachIndexed { index, tab ->
                        Tab(
                            selected = index == state.selectedTabIndex,
                            onClick = { viewModel.handleIntent(ChatProfileAction2.SelectTab(index)) },
                            text = { Text(tab.name) }
                        )
                    }
                }
            }
            // A media tab shows the chat's media of its kind (ChatMediaViewModel); a picture opens in the viewer.
            val mediaType = when (state.tabs.getOrNull(state.selectedTabIndex)) {
                ProfileTab.IMAGES -> ChatMediaContentType.IMAGE
                ProfileTab.VIDEOS -> ChatMediaContentType.VIDEO
                ProfileTab.MUSIC -> ChatMediaContentType.AUDIO
                ProfileTab.FILES -> ChatMediaContentType.FILE
                else -> null
            }
            if (mediaType != null) {
                val media: ChatMediaViewModel = viewModel()
                LaunchedEffect(mediaType) { media.onIntent(ChatMediaAction.Init(chatId, chatType, mediaType, chatType == ChatProfileType.PRIVATE, mediaSupervisor)) }
                LaunchedEffect(media) {
                    media.effects.collect {
                        if (it is ChatNavigationAction.OpenZoomActivity) context.startActivity(ZoomActivity.createIntent(context,
                            ZoomObject(it.isSecure, it.prefix, ArrayList(it.pictures.filterIsInstance<Picture>()), it.position)))
                    }
                }
                ChatMediaList(
                    media.stateFlow.collectAsStateWithLifecycle().value as ChatMediaUiState,
                    onAction = { media.onIntent(ChatMediaAction.LoadMore()) },
                    onSecondaryAction = { media.onIntent(ChatMediaAction.Retry) },
                    onMediaSelected = { media.onIntent(if (it.contentType == ChatMediaContentType.FILE) ChatMediaAction.OpenFile(it)
                        else if (it.contentType == ChatMediaContentType.AUDIO) ChatMediaAction.PlayPauseAudio(it) else ChatMediaAction.PlayVideo(it)) },
                    onTitleChanged = { media.onIntent(ChatMediaAction.CancelDownload(it)) },
                    onMediaLongPress = {},
                    onMediaDownload = { media.onIntent(ChatMediaAction.DownloadMedia(it)) },
                    onMediaShare = { media.onIntent(ChatMediaAction.SaveInGallery(it)) },
                    bindGroupItem = { item, all, index -> media.onIntent(ChatMediaAction.OpenImage(item, all, index)) },
                    onMediaDelete = {},
                    onMediaMenu = { media.onIntent(ChatMediaAction.ShowInChat(it.mediaId, null)) },
                )
            }
        }
        if (state.isLoading || state.profileInfoLoading) {
            loadingOverlay()
        }
    }
}
