/*
 * Draws a chat's profile from ChatProfileViewModel's state and turns user input into intents for
 * that view model. The scaffold's event handler turns each one-time effect of the view model into
 * another screen. The header part shows the description and, for groups and channels, the cover,
 * support and invite rows. Below them a tab row picks a page: either the members list or a media
 * list driven by its own ChatMediaViewModel. A loading overlay covers everything while the profile
 * loads.
 */
package chatprofile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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
import profile.cover.InviteFriendsSection
import profile.cover.ProfileCoverHeader
import profile.cover.SupportSection
import app.chatprofile.ChatMemberContent
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.groups.GroupBlockListActivity
import ir.melvono.baham.ui.supervision.ReportChatActivity
import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity
import ir.melvono.baham.ui.conversation.group.EditGroupActivity
import ir.melvono.baham.ui.conversation.group.GroupLinkActivity
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity
import ir.melvono.baham.ui.search.InviteFriendsToChannelActivity
import ir.melvono.baham.ui.sponsor.SupportActivity
import ir.melvono.baham.ui.supporters.state.SupportersRequest
import ir.melvono.baham.util.utils.AppUtils2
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
    // The collected state is cast to ChatProfileState, so the view model must emit that type or
    // the cast throws; each new state recomposes the screen.
    val state = viewModel.stateFlow.collectAsStateWithLifecycle().value as ChatProfileState
    val navigator = LocalNavigator.current
    val context = LocalContext.current

    // Keyed on all six opening arguments: recompositions with the same values send nothing, and a
    // change in any one restarts the effect and sends Init again. Init takes name and cover before
    // the owner id, unlike this function's own order.
    LaunchedEffect(chatId, chatType, chatOwnerId, name, coverImageUrl, mediaSupervisor) {
        viewModel.handleIntent(
            ChatProfileAction2.Init(chatId, chatType, name, coverImageUrl, chatOwnerId, mediaSupervisor)
        )
    }

    // The scaffold collects viewModel.effects and passes each one to onOneTimeEvent; effects not
    // matched there fall into the else branch and do nothing. Wherever a chat id goes through
    // toInt(), it must hold a number.
    BahamScaffold(
        topBar = {
            TopBar(
                title = state.profileInfo?.name ?: name.orEmpty(),
                onNavigationClick = { navigator.navigateBack() },
                actions = {
                    // The menu button toggles showMenuExpanded; the menu's items (and its dismissal) go to the view model.
                    Box {
                        IconButton(onClick = { viewModel.handleIntent(ChatProfileAction2.ToggleMenu) }) { Icon(Icons.Filled.MoreVert, stringResource(R.string.more)) }
                        // The menu gets the whole state and sends its item intents straight to the
                        // view model. Its dismiss sends ToggleMenu just as the button does, so
                        // closing it flips showMenuExpanded back.
                        ChatProfilePopupMenu(state.showMenuExpanded, { viewModel.handleIntent(ChatProfileAction2.ToggleMenu) }, state, viewModel::handleIntent)
                    }
                }
            )
        },
        events = viewModel.effects,
        // Each item of the menu and of the header opens the screen the rest of the app opens for it, with the
        // extras that screen reads: a group's invite is its invite link, a channel's a pick of friends.
        onOneTimeEvent = {
            fun area(type: ChatProfileType) = if (type == ChatProfileType.GROUP) AreaType.Groups else AreaType.Channels
            when (it) {
                is ChatProfileAction.OpenChannelMembers -> context.startActivity(Intent(context, MembersListActivity::class.java).putExtra("ID", it.chatId.toInt()))
                is ChatProfileAction.OpenEditChannel -> context.startActivity(Intent(context, EditChanelActivity::class.java).putExtra("ID", it.channelId)
                    .putExtra("ChanelName", it.channelName).putExtra("ChanelLogo", it.channelLogo).putExtra("Desc", it.desc).putExtra("Link", it.link))
                is ChatProfileAction.OpenAdminList -> context.startActivity(Intent(context, ChanelManagersList::class.java).putExtra("ID", it.chatId.toInt())
                    .putExtra("Name", it.name).putExtra("Pic", it.imageUrl))
                is ChatProfileAction.OpenEditGroup -> context.startActivity(Intent(context, EditGroupActivity::class.java).putExtra("ID", it.groupId)
                    .putExtra("GroupName", it.groupName).putExtra("GroupLogo", it.groupLogo).putExtra("Desc", it.desc))
                is ChatProfileAction.OpenSupporters -> SupportersRequest(it.chatId, area(it.chatType)).start(context)
                is ChatProfileAction.OpenSupport -> context.startActivity(SupportActivity.createIntentWithId(context, area(it.chatType), false, it.chatId))
                is ChatProfileAction.OpenShareSheet -> AppUtils2.appUtils.shareText(context, it.shareText)
                is ChatProfileAction.OpenReportActivity -> context.startActivity(ReportChatActivity.createIntent(context, it.id, it.title, it.reportType))
                is ChatProfileAction.OpenInviteFriends -> context.startActivity(if (it.chatType == ChatProfileType.GROUP)
                    Intent(context, GroupLinkActivity::class.java).putExtra("ID", it.chatId)
                    else Intent(context, InviteFriendsToChannelActivity::class.java).putExtra("ChannelID", it.chatId))
                is ChatProfileAction.OpenChat -> context.startActivity(if (it.chatType == ChatProfileType.GROUP)
                    Group_MSG_Activity.createIntent(context, it.chatId, it.chatName, it.chatLogo, it.ownerId?.toIntOrNull() ?: 0, it.muc)
                        .putExtra("spMessage", it.spMessageId).putExtra("spMessageOrder", it.spMessageOrder)
                    else Channel_MSG_Activity.newIntent(context, it.chatId.toInt(), it.chatName, it.chatLogo, it.ownerId, it.muc))
                is ChatProfileAction.OpenBlockedUsers -> context.startActivity(Intent(context, GroupBlockListActivity::class.java).putExtra("GID", it.chatId))
                else -> {}
            }
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The header scrolls in at most half the height left by the tabs; the tab's page takes the rest.
            Column(Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState())) {
                // The description sits outside the type check below, so it shows for private chats
                // too; null info or blank text shows nothing.
                state.profileInfo?.description?.takeIf { it.isNotBlank() }?.let {
                    Text(it, Modifier.padding(16.dp))
                }
                // A group's or channel's cover with its name, member count and actions, then its support and invite rows.
                state.profileInfo?.takeIf { chatType != ChatProfileType.PRIVATE }?.let { info ->
                    ProfileCoverHeader(info.coverImageUrl, info.name, info.isMuted, showActions = true, showShare = !info.link.isNullOrEmpty(),
                        showJoin = info.isMember == false, showMute = info.isMember == true, showMessages = true, isJoining = state.joinLoading,
                        memberCount = info.memberCount, onBackClick = {}, onMenuClick = {},
                        onMessagesClick = { viewModel.handleIntent(ChatProfileAction2.ShowInChat()) },
                        onShareClick = { viewModel.handleIntent(ChatProfileAction2.ShareLink) },
                        onMuteClick = { viewModel.handleIntent(ChatProfileAction2.ToggleMute) },
                        onJoinClick = { viewModel.handleIntent(ChatProfileAction2.JoinChat) }, showMenu = false, showToolbar = false)
                    // The support row appears only when the profile has a support title; its first
                    // callback opens the support chat and its second the supporters.
                    info.supportTitle?.let {
                        SupportSection(it, { viewModel.handleIntent(ChatProfileAction2.SupportChat) }, { viewModel.handleIntent(ChatProfileAction2.ShowSupporters) })
                    }
                    // The invite row shows for every loaded group or channel, whatever the user's
                    // membership.
                    InviteFriendsSection({ viewModel.handleIntent(ChatProfileAction2.InviteFriends) })
                }
            }
            // With no tabs there is neither a tab row nor a page, since getOrNull below finds no
            // tab.
            if (state.tabs.isNotEmpty()) {
                // With 3 tabs and a selectedTabIndex of 5, the indicator sits on tab 2. Inside the
                // isNotEmpty check lastIndex is at least 0, so coerceIn never gets an empty range.
                TabRow(selectedTabIndex = state.selectedTabIndex.coerceIn(0, state.tabs.lastIndex)) {
                    // The index sent with SelectTab is the tab's position in state.tabs, the same
                    // index the page lookups below use.
                    state.tabs.forEachIndexed { index, tab ->
                        Tab(
                            selected = index == state.selectedTabIndex,
                            onClick = { viewModel.handleIntent(ChatProfileAction2.SelectTab(index)) },
                            text = { Text(tab.name) }
                        )
                    }
                }
            }
            // The members tab lists the group's members, its first page from the profile (ChatMemberContent).
            val info = state.profileInfo
            // The members page needs both the MEMBERS tab and loaded profile info; until the info
            // arrives, that area stays empty.
            if (state.tabs.getOrNull(state.selectedTabIndex) == ProfileTab.MEMBERS && info != null) {
                // Managers, owner and the first page of members come from the same profile info as
                // the header; weight(1f) gives the list the height the header leaves.
                ChatMemberContent(chatId, chatType, info.managers, info.ownerId, info.page1Members, state.refreshId, state.profileInfoLoading, Modifier.weight(1f))
            }
            // A media tab shows the chat's media of its kind (ChatMediaViewModel); a picture opens in the viewer.
            val mediaType = when (state.tabs.getOrNull(state.selectedTabIndex)) {
                // Only these four tabs map to a media kind; MEMBERS, any other tab or no tab gives
                // null and no media page.
                ProfileTab.IMAGES -> ChatMediaContentType.IMAGE
                ProfileTab.VIDEOS -> ChatMediaContentType.VIDEO
                ProfileTab.MUSIC -> ChatMediaContentType.AUDIO
                ProfileTab.FILES -> ChatMediaContentType.FILE
                else -> null
            }
            if (mediaType != null) Box(Modifier.weight(1f)) {
                // viewModel() with no key returns one ChatMediaViewModel per owner, so every media
                // tab shares the same instance. Switching kinds re-initialises it rather than
                // making a new one.
                val media: ChatMediaViewModel = viewModel()
                // Keyed on the media kind: going from IMAGES to VIDEOS sends a new Init, and the
                // private flag is true exactly for private chats.
                LaunchedEffect(mediaType) { media.onIntent(ChatMediaAction.Init(chatId, chatType, mediaType, chatType == ChatProfileType.PRIVATE, mediaSupervisor)) }
                // The collection lives while a media tab is shown; leaving for the members tab
                // removes the Box and cancels it.
                LaunchedEffect(media) {
                    media.effects.collect {
                        // Only OpenZoomActivity is handled here; just the Picture items of its
                        // list are copied into the ArrayList that ZoomObject takes.
                        if (it is ChatNavigationAction.OpenZoomActivity) context.startActivity(ZoomActivity.createIntent(context,
                            ZoomObject(it.isSecure, it.prefix, ArrayList(it.pictures.filterIsInstance<Picture>()), it.position)))
                    }
                }
                // A tapped file opens, audio toggles play and pause, and any other kind goes to
                // PlayVideo. A group item opens the image with the whole list and its index. Long
                // press and delete are given empty handlers.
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
        // Drawn after the Column inside the scaffold content, the overlay lies on top of it while
        // either the screen or its profile info is loading.
        if (state.isLoading || state.profileInfoLoading) {
            loadingOverlay()
        }
    }
}
