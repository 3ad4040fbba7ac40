/*
 * Renders a chat's member list and wires it to ChatMemberViewModel in a one-way loop: the view
 * model's state flow is collected and drawn, and every tap, long press, scroll-to-end or retry
 * goes back as a ChatProfileIntent. ChatMemberContent owns the view model and handles one-off
 * effects. MemberList picks a full-screen loading, error, empty or list view from the state.
 * MemberListView pages through members and shows a footer spinner. UserItemRow draws one member
 * and, when that member is the menu target, its popup menu.
 */
package app.chatprofile

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import ir.melvono.baham.R
import ir.melvono.baham.model.UiText
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest
import app.ui.theme.AppDimens
import chat.member.menu.ChatMemberPopupMenu
import user.ui.UserUI
import ui.compose.components.loadingOverlay
import ui.compose.components.EmptyState
import ui.compose.components.ErrorState
import app.viewmodel.CollectEffects

/**
 * Full member content body with state management, effects, and list rendering.
 */
@Composable
fun ChatMemberContent(
    chatId: String,
    chatType: ChatProfileType,
    chatManagers: List<Long>?,
    chatOwnerId: Long?,
    page1Members: List<UserUI>?,
    refreshId: Long,
    isLoading: Boolean,
    modifier: Modifier = Modifier,
    viewModel: ChatMemberViewModel = viewModel(key = "chat_member_${chatId}_$chatId")
) {
    // Collection is lifecycle-aware, so the state stops updating while the lifecycle is below
    // STARTED and picks up the latest value when it resumes.
    val state by viewModel.stateFlow.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Initialize when chat info changes
    LaunchedEffect(chatId, chatType, refreshId) {
        // Init is re-sent only when chatId, chatType or refreshId change; a change to managers,
        // owner, page1Members or isLoading alone does not re-run it, so bump refreshId to push
        // those through.
        viewModel.handleIntent(ChatProfileIntent.Init(chatId, chatType, chatManagers, chatOwnerId, page1Members, refreshId, isLoading))
    }

    // Collect one-off effects
    CollectEffects(viewModel.effects) { effect ->
        when (effect) {
            is ChatProfileEvent.OpenUserProfile -> {
                // Opening a profile needs the Android context, so it happens here as an effect
                // rather than in the view model; every other effect type is ignored by this
                // screen.
                ProfileRequest(
                    userId = effect.userId,
                    userName = effect.username,
                    pic = effect.avatar,
                ).start(context)
            }
            else -> { }
        }
    }

    // Dismissing the menu reuses ShowPopupMenu with a null user, so the view model clears
    // menuTargetUser and no row matches it any more.
    MemberList(
        state = state as ChatProfileState,
        onLoadMore = { viewModel.handleIntent(ChatProfileIntent.LoadMore) },
        onUserClick = { user ->
            viewModel.handleIntent(ChatProfileIntent.ShowUserProfile(user))
        },
        onUserAction = { user ->
            viewModel.handleIntent(ChatProfileIntent.ShowPopupMenu(user))
        },
        onDismiss = {
            viewModel.handleIntent(ChatProfileIntent.ShowPopupMenu(null))
        },
        onIntent = { intent ->
            viewModel.handleIntent(intent)
        },
        onRetry = { viewModel.handleIntent(ChatProfileIntent.Retry) },
        modifier = modifier,
    )
}

// ═══════════════════════════════════════════════════════
// @Composable — Member List (UI only)
// ═══════════════════════════════════════════════════════

@Composable
fun MemberList(
    state: ChatProfileState,
    onLoadMore: () -> Unit,
    onUserClick: (UserUI) -> Unit = {},
    onUserAction: (UserUI) -> Unit = {},
    onDismiss: () -> Unit = {},
    onIntent: (ChatProfileIntent) -> Unit = {},
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier.fillMaxSize()) {
        // Branch order matters: a state that is loading and has an error with no members shows the
        // spinner, and the error screen appears only once loading stops.
        when {
            // The full-screen overlay is used only while nothing is on screen yet; loading with
            // members present falls through to the list and its footer spinner.
            state.isLoading && state.members.isEmpty() -> {
                loadingOverlay()
            }
            // An error with members already shown falls through to the list, so a failed page load
            // keeps the existing rows visible instead of replacing them.
            state.error != null && state.members.isEmpty() -> {
                ErrorState(
                    message = UiText.StringResource(R.string.failedToLoadMembers),
                    onRetry = onRetry,
                )
            }
            // isEmpty is tested only after the loading and error branches, so the empty message
            // cannot cover a first load or a failure.
            state.isEmpty -> {
                EmptyState(
                    message = UiText.StringResource(R.string.noOneJoinedYet),
                )
            }
            else -> {
                MemberListView(
                    state = state,
                    onLoadMore = onLoadMore,
                    onUserClick = onUserClick,
                    onUserAction = onUserAction,
                    onDismiss = onDismiss,
                    onIntent = onIntent,
                )
            }
        }
    }
}

@Composable
private fun MemberListView(
    state: ChatProfileState,
    onLoadMore: () -> Unit,
    onUserClick: (UserUI) -> Unit = {},
    onUserAction: (UserUI) -> Unit = {},
    onDismiss: () -> Unit = {},
    onIntent: (ChatProfileIntent) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val listState = rememberLazyListState()
    // This is the exact complement of the overlay case in MemberList: loading with at least one
    // member shows a footer spinner instead.
    val isLoadingMore = state.isLoading && state.members.isNotEmpty()

    // Pagination trigger
    val shouldLoadMore by remember {
        // derivedStateOf turns scroll positions into one boolean, so readers recompose only when
        // it flips, not on every scrolled frame.
        derivedStateOf {
            val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
            val totalCount = listState.layoutInfo.totalItemsCount

            // Fires once the last visible index reaches the last five items; with 30 items, index
            // 25 gives 25 >= 25, true. totalItemsCount includes the loading footer when it is
            // shown.
            lastVisibleItem != null && totalCount > 0 && lastVisibleItem.index >= totalCount - 5
        }
    }

    // Keyed on the boolean, this runs once each time it turns true. After a page arrives, 30 items
    // become 50, the condition drops to false, and it can fire again near the new end.
    LaunchedEffect(shouldLoadMore) {
        // hasMore is read from the state captured at this recomposition, so no request goes out
        // once the view model reports no further pages.
        if (shouldLoadMore && state.hasMore) {
            onLoadMore()
        }
    }

    // The bottom padding adds 80dp to the navigation bar inset so the last rows can scroll fully
    // clear of the bar.
    LazyColumn(
        state = listState,
        contentPadding = PaddingValues(
            bottom = 80.dp + WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
        ),
        modifier = modifier.fillMaxSize(),
    ) {
        // Keying by user id keeps each row's state across page inserts, and Compose rejects
        // duplicate keys, so ids in members must be unique. Because each row compares its id with
        // menuTargetUser, at most one row shows its menu at a time.
        items(state.members, key = { it.id }) { user ->
            UserItemRow(
                user = user,
                isMenuExpanded = state.menuTargetUser?.id == user.id,
                state = state,
                onClick = onUserClick,
                onLongClick = onUserAction,
                onDismissMenu = onDismiss,
                onIntent = onIntent,
            )

            // The divider sits inside the same lazy item as its row, so it scrolls and is keyed
            // together with it, including after the last member.
            Divider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outline)
        }

        // Loading more indicator
        if (isLoadingMore) {
            // The fixed string key keeps the footer stable across recompositions while a page
            // loads.
            item(key = "loading_more") {
                Box(
                    modifier = Modifier.fillMaxWidth().padding(AppDimens.spacingMedium),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            }
        }
    }
}

// ═══════════════════════════════════════════════════════
// @Composable — User Item Row
// ═══════════════════════════════════════════════════════
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun UserItemRow(
    user: UserUI,
    isMenuExpanded: Boolean,
    state: ChatProfileState,
    onClick: (UserUI) -> Unit = {},
    onLongClick: (UserUI) -> Unit = {},
    onDismissMenu: () -> Unit = {},
    onIntent: (ChatProfileIntent) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // The placeholder is cached per name. A change to another field that the avatar
    // depends on does not refresh it while the name stays the same.
    val avatarPlaceholder = remember(user.name) { user.avatar }

    // The Box lets the popup menu be placed together with the row it belongs to.
    Box(modifier = modifier) {
        // A tap sends ShowUserProfile and a long press sends ShowPopupMenu through the callbacks
        // from ChatMemberContent; both act on the whole padded row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(
                    onLongClick = { onLongClick(user) },
                    onClick = { onClick(user) },
                )
                .padding(horizontal = AppDimens.spacingLarge, vertical = AppDimens.spacingSmall),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // While loading, a spinner is shown; on failure, Glide falls back to the value
            // remembered above instead of reading user.avatar again.
            GlideImage(
                model = user.avatar,
                contentDescription = user.name,
                modifier = Modifier.size(48.dp).clip(CircleShape),
                loading = placeholder { CircularProgressIndicator() },
                failure = placeholder(avatarPlaceholder),
            )

            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = AppDimens.spacingMedium)
            ) {
                // A member's customColor overrides the theme text color when it is set.
                Text(
                    text = user.name,
                    modifier = Modifier.fillMaxWidth(),
                    color = user.customColor ?: MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold),
                )

                // isNotBlank hides the bio line for both empty and whitespace-only bios, so such
                // rows are one line shorter.
                if (user.bio.isNotBlank()) {
                    Text(
                        text = user.bio,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = AppDimens.spacingExtraSmall),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }

            // When a member is both owner and admin, only the owner icon is shown, because the
            // owner check comes first.
            if (user.isChatOwner || user.isChatAdmin) {
                Icon(
                    painter = painterResource(if (user.isChatOwner) R.drawable.ic_chat_owner else R.drawable.ic_chat_admin),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .padding(start = AppDimens.spacingSmall),
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        }

        // Popup menu for the selected member
        if (isMenuExpanded) {
            // The menu is passed expanded = true every time it is drawn; closing goes through
            // onDismissMenu, which clears the target in the view model so this branch is skipped.
            ChatMemberPopupMenu(true, onDismissMenu, state, user, onIntent)
        }
    }
}
