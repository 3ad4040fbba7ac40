/*
 * Shows a paged list of reported messages for a group or channel, chosen by the type string.
 * ScreenGroupMessageReport collects the view model's ConversationState and passes it down to the
 * top bar, the body and each list row. The rows send user actions back as ConversationEvent
 * values. One-time effects from the view model open the video player or the zoom activity. The
 * body sends Load once when it first appears, LoadMore when scrolling nears the end, and Refresh
 * on pull-to-refresh.
 */
package app.chat4

import android.app.Activity
import android.content.Context
import android.net.Uri

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import app.ui.theme.Dimens

import ir.melvono.baham.model.UiText
import ir.melvono.baham.model.ZoomObject
import ir.melvono.baham.model.mToast
import ir.melvono.baham.navigation.ComposeScreen
import ir.melvono.baham.navigation.NavigationController
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import ir.melvono.baham.ui.media.VideoPlayer
import ir.melvono.baham.ui.media.image.ZoomActivity


import app.ui.viewext.getStringRes

import ir.melvono.baham.model.Picture

import navigation.LocalNavigator

import app.compose.ReportMessageItem

import ui.compose.components.BahamScaffold
import ui.compose.components.ErrorState
import ui.compose.components.LottiePullToRefreshBox

import app.report.ReportMessageUi

/**
 * Adds the list rows and, while loading, a trailing spinner item to the given lazy scope. It is a
 * plain function because LazyListScope builders are not composable.
 */
private fun MessageList(
    state: State<ConversationState>,
    viewModel: ChannelListViewModel,
    navigator: NavigationController,
    lazyListScope: LazyListScope
) {
    // The reports are cast to List<ReportMessageUi> without a check, so the state must hold only
    // that type or rendering a row fails.
    @Suppress("UNCHECKED_CAST")
    val items = getUiState(state).reports as List<ReportMessageUi>

    lazyListScope.items(items, key = { itemKey(it) }) { item ->
        ItemContentRenderer(item, viewModel, navigator, state)
    }

    // The fixed key "loading_more" must not match any report id string, or two items would share a
    // key.
    if (getUiState(state).isLoading) lazyListScope.item(key = "loading_more") {
        CircularProgressIndicator()
    }
}

private fun itemKey(it: ReportMessageUi): Any {
    // The key is the report id, so it stays the same across recompositions.
    return it.id.toString()
}

private fun getUiState(state: State<ConversationState>): ConversationState {
    return state.value
}

private fun getBooleanState(state: State<Boolean>): Boolean {
    return state.value
}

/**
 * Entry screen. The type string selects the title and is sent with every load, refresh and
 * load-more event.
 */
@Composable
fun ScreenGroupMessageReport(
    type: String,
    viewModel: ChannelListViewModel = viewModel()
) {
    val contextCompose = LocalContext.current
    val listState = rememberLazyListState()
    @Suppress("UNCHECKED_CAST")
    val state = viewModel.stateFlow.collectAsStateWithLifecycle() as State<ConversationState>
    val navigator = LocalNavigator.current

    BahamScaffold(
        topBar = {
            ScreenScaffold(type, state, navigator)
        },
        events = viewModel.effects,
        onOneTimeEvent = { effect ->
            when (effect) {
                is ChatEvent.OpenVideoPlayer -> {
                    // If the composition context is not an Activity, the effect is dropped and
                    // nothing opens.
                    val contextAct = contextCompose as? Activity ?: return@BahamScaffold
                    // Playback starts at position 0, and the listener ignores the player's
                    // callbacks.
                    val intent = VideoPlayer.newIntentForMessage(
                        contextAct,
                        Uri.parse(effect.uri),
                        effect.messageId,
                        0L,
                        object : VideoPlayer.PlayerEventListener {
                            // Empty listener: this screen does nothing with requests from the
                            // player.
                            override fun onRequest(messageId: String?, orderId: String?) {}
                            override fun onPositionSaved(position: Long) {}
                        }
                    )
                    // A null caption is sent as an empty string. Sender and time are always empty
                    // on this screen.
                    intent.putExtra("video_caption", effect.caption ?: "")
                    intent.putExtra("sender", "")
                    intent.putExtra("time", "")
                    contextAct.startActivity(intent)
                }
                is ChatEvent.OpenZoomActivity -> {
                    val contextAct = contextCompose as? Activity ?: return@BahamScaffold
                    // Entries that are not Picture are removed before they are handed to the zoom
                    // screen. The position is passed through unchanged.
                    val model = ZoomObject(
                        effect.isSecure,
                        effect.prefix,
                        ArrayList(effect.pictures.filterIsInstance<Picture>()),
                        effect.position
                    )
                    contextAct.startActivity(ZoomActivity.createIntent(contextAct, model))
                }
            }
        }
    ) { padding ->
        ScreenBody(state, contextCompose, viewModel, type, listState, navigator, padding)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ScreenScaffold(type: String, state: State<ConversationState>, navigator: NavigationController) {
    TopAppBar(
        title = { TopBarTitle(type, state) },
        navigationIcon = { TopBarBackButton(navigator) }
    )
}

@Composable
private fun TopBarTitle(type: String, state: State<ConversationState>) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(Dimens.smallSpacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The type must match exactly, or the title is empty. The count is the number of reports
        // loaded so far, not a server total. With 20 reports loaded, the title ends in "(20)".
        val title = when {
            type == "CHANEL" -> getStringRes(2131953990) + " " + getStringRes(2131953566) + "(${getUiState(state).reports.size})"
            type == "GROUP" -> getStringRes(2131953991) + " " + getStringRes(2131953566) + "(${getUiState(state).reports.size})"
            else -> ""
        }
        Text(title)
    }
}

@Composable
private fun TopBarBackButton(navigator: NavigationController) {
    IconButton({ navigator.navigateBack() }) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }
}

@Composable
private fun ScreenBody(
    state: State<ConversationState>,
    context: Context,
    viewModel: ChannelListViewModel,
    type: String,
    listState: LazyListState,
    navigator: NavigationController,
    padding: PaddingValues
) {
    // derivedStateOf only reports a change when the boolean flips, so the load-more effect below
    // does not restart on every scroll frame.
    val loadMore = remember { derivedStateOf { shouldLoadMore(listState) } }

    // Keyed on the error value, so the toast is shown once per new error. resetState follows right
    // after.
    LaunchedEffect(getUiState(state).errorNetwork) {
        if (getUiState(state).errorNetwork != null) {
            mToast.ShowHttpError(context)
            viewModel.resetState()
        }
    }

    // Runs each time loadMore changes, but LoadMore is only sent when it turns true. Scrolling
    // within the last five items therefore sends a single request until the flag drops and rises
    // again.
    LaunchedEffect(getBooleanState(loadMore)) {
        if (getBooleanState(loadMore)) viewModel.onEvent(ConversationEvent.LoadMore(type))
    }

    // The Unit key means the first load is sent once per entry into the composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.onEvent(ConversationEvent.Load(type))
    }

    // Full-screen spinner for the first load. It returns before the pull-to-refresh box, so that
    // box is never built while this shows.
    if (getUiState(state).isLoading && getUiState(state).reports.isEmpty() && !getUiState(state).isRefreshing) {
        Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(Modifier.size(48.dp))
        }
        return
    }

    // An empty result after loading shows only the retry view, and pull-to-refresh is not
    // available here. Retry sends Load again.
    if (!getUiState(state).isLoading && getUiState(state).reports.isEmpty() && !getUiState(state).isRefreshing) {
        ErrorState(UiText.StringResource(2131952801), onRetry = {
            viewModel.onEvent(ConversationEvent.Load(type))
        })
        return
    }

    // When loading has failed but reports exist, the retry view is drawn above the list, which
    // stays visible.
    LoadError(state, viewModel, type)

    LottiePullToRefreshBox(
        refreshing = getUiState(state).isRefreshing,
        onRefresh = {
            requestMoreResults(viewModel, type)
        },
        modifier = Modifier.fillMaxSize().padding(padding)
    ) {
        PullRefreshContent(listState, state, viewModel, navigator, padding)
    }
}

// True once the last visible item is within five items of the end of a non-empty list.
private fun shouldLoadMore(listState: LazyListState): Boolean {
    val lastIndex = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
    val size = listState.layoutInfo.totalItemsCount
    // Example: with 30 items, a last visible index of 25 gives 25 >= 25, which is true, and 24
    // gives false. With nothing visible the index defaults to 0, and an empty list always returns
    // false.
    return size > 0 && lastIndex >= size - 5
}

@Composable
private fun LoadError(state: State<ConversationState>, viewModel: ChannelListViewModel, type: String) {
    if (getUiState(state).loadFailed) {
        ErrorState(UiText.StringResource(2131952801), onRetry = {
            viewModel.onEvent(ConversationEvent.Load(type))
        })
    }
}

/**
 * Sends Refresh, not LoadMore, and is called from the pull gesture.
 */
private fun requestMoreResults(viewModel: ChannelListViewModel, type: String) {
    viewModel.onEvent(ConversationEvent.Refresh(type))
}

@Composable
private fun PullRefreshContent(
    listState: LazyListState,
    state: State<ConversationState>,
    viewModel: ChannelListViewModel,
    navigator: NavigationController,
    padding: PaddingValues
) {
    LazyColumn(
        Modifier,
        listState,
        userScrollEnabled = true,
    ) {
        MessageList(state, viewModel, navigator, this)
    }
    // ScreenBody returns earlier for loading with no reports unless a refresh is running. So this
    // spinner appears only during a refresh of an empty list.
    if (getUiState(state).isLoading && getUiState(state).reports.isEmpty()) {
        Box(Modifier.fillMaxWidth().padding(padding), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    }
}

@Composable
private fun ItemContentRenderer(
    item: ReportMessageUi,
    viewModel: ChannelListViewModel,
    navigator: NavigationController,
    state: State<ConversationState>
) {
    val currentState = getUiState(state)
    // Deleting state is matched by the id's string form, the same form used for the row key.
    val isDeleting = item.id.toString() in currentState.deletingItemIds
    // The callbacks are positional: click, long click, status change with its new status string,
    // and opening the source chat profile.
    ReportMessageItem(
        item,
        isDeleting,
        {
            viewModel.onEvent(ConversationEvent.Click(item))
        },
        {
            viewModel.onEvent(ConversationEvent.LongClick(item))
        },
        { status: String, messageItem: ReportMessageUi ->
            viewModel.onEvent(ConversationEvent.ChangeStatus(messageItem, status))
        },
        {
            val type: ChatProfileType
            val id: String
            // GID is checked before CID, so an item with both opens the group profile. If neither
            // is set, the tap does nothing.
            if (item.GID != null) {
                type = ChatProfileType.GROUP
                id = item.GID.toString()
            } else if (item.CID != null) {
                type = ChatProfileType.CHANNEL
                id = item.CID.toString()
            } else {
                return@ReportMessageItem
            }
            navigator.pushScreen(
                ComposeScreen.ChatProfile(id, type, "", "", "", true)
            )
        }
    )
}
