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
import ir.melvono.baham.ui.conversation.channel.MembersListActivity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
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
        // The followers item of the channel's menu opens its members.
        onOneTimeEvent = { if (it is ChatProfileAction.OpenChannelMembers) context.startActivity(Intent(context, MembersListActivity::class.java).putExtra("ID", it.chatId.toInt())) }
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
        }
        if (state.isLoading || state.profileInfoLoading) {
            loadingOverlay()
        }
    }
}
