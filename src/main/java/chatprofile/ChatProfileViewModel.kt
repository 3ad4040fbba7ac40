/*
 * Turns ChatProfileAction2 intents into ChatProfileState changes and one-shot effects for a chat
 * profile screen. loadProfile seeds the state from caller-supplied name, cover and owner id, then
 * for non-private chats calls refresh, which dispatches infoLoader and replaces profileInfo and
 * tabs with the result. For groups it subscribes to three EventBus ids, and onEvent refreshes
 * again when an event's first argument matches the current chat id. Menu-style intents go to a
 * ChatProfileMenuHandler that is given callbacks into this class's state, effects and loading
 * helpers. Tabs are rebuilt through tabsFor after loads and joins, because membership decides
 * which media tabs appear.
 */
package chatprofile

import app.config.ReleaseOptions

import app.channelleave.ChatProfileLoader
import app.channelleave.CheckGroupChatUseCase
import app.channelleave.CreateChatUseCase
import app.channelleave.CreateChatUseCase2
import app.channelleave.LeaveChannelUseCase
import app.channelleave.LeaveChatUseCase
import app.channelleave.MuteChatUseCase
import events.EventBus
import app.helpers.DebugFlags
import app.model.chat.ChatProfileInfo
import app.viewmodel.BaseViewModel
import app.viewmodel.Effect
import app.viewmodel.UiEffect
import ir.melvono.baham.R
import ir.melvono.baham.model.UiText
import ir.melvono.baham.ui.base.compose.model.ErrorHandler
import ir.melvono.baham.ui.chatprofile.ChatProfileContract
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import ir.melvono.baham.util.Public_Data

/**
 * Holds the header, tab and action state of the chat profile screen.
 */
class ChatProfileViewModel :
    BaseViewModel(
        ChatProfileState()
    ) {
    /**
     * reduce runs the lambda with the current state as its receiver; the cast relies on the
     * constructor having installed a ChatProfileState.
     */
    private fun updateStateWith(f: (ChatProfileState) -> ChatProfileState) = reduce { f(this as ChatProfileState) }
    /**
     * Returns a snapshot taken at call time, so a method that reads it before launching work keeps
     * using that snapshot inside the coroutine.
     */
    private fun currentState() = stateValue as ChatProfileState

    /**
     * blockAction, joinAction, leaveAction and reportAction are used only as arguments to
     * menuHandler below; the other use cases are dispatched in this class.
     */
    val infoLoader = ChatProfileLoader()
    val mediaLoader = CreateChatUseCase()
    private val blockAction = LeaveChatUseCase()
    private val joinAction = LeaveChannelUseCase()
    private val leaveAction = CreateChatUseCase2()
    private val reportAction = CheckGroupChatUseCase()
    val muteAction = MuteChatUseCase()

    fun loadProfile(
        chatId: String,
        chatType: ChatProfileType,
        initialName: String?,
        initialCoverImageUrl: String?,
        initialChatOwnerId: String?,
        initialIsMediaSupervisor: Boolean
    ) {
        // The tabs are computed from the profileInfo held before the reset, for example one left
        // from an earlier load.
        currentState().let { state ->
            val tabs = tabsFor(
                type = chatType,
                info = state.profileInfo
            )
            updateStateWith {
                buildInitialState(
                    name = initialName,
                    coverImageUrl = initialCoverImageUrl,
                    ownerId = initialChatOwnerId,
                    chatId = chatId,
                    chatType = chatType,
                    isSupervisor = when (chatType) {
                        ChatProfileType.GROUP -> DebugFlags.isGroupSupervisor
                        ChatProfileType.CHANNEL -> DebugFlags.isChannelSupervisor
                        else -> false
                    },
                    isMediaSupervisor = initialIsMediaSupervisor,
                    tabs = tabs,
                    state = it
                )
            }
            // refresh runs after the seeded state is stored, so its loader Params carry the
            // initial name, cover and owner id.
            if (chatType != ChatProfileType.PRIVATE) refresh()
            if (chatType == ChatProfileType.GROUP) {
                // Only groups register for these ids; onEvent ignores them for any other chat type
                // anyway.
                observeIds(
                    EventBus.groupInfoChanged,
                    EventBus.groupMembersChanged,
                    EventBus.groupAdminsChanged
                )
            }
        }
    }

    /**
     * Resets selectedTabIndex to 0 and swaps profileInfo for a placeholder; other fields such as
     * isLoading keep their values through copy. ownerId is parsed leniently: "42" gives 42L, while
     * "abc" or null give 0L, and a null name or cover becomes an empty string.
     */
    private fun buildInitialState(
        name: String?,
        coverImageUrl: String?,
        ownerId: String?,
        chatId: String,
        chatType: ChatProfileType,
        isSupervisor: Boolean,
        isMediaSupervisor: Boolean,
        tabs: List<ChatProfileContract.ProfileTab>,
        state: ChatProfileState
    ): ChatProfileState = state.copy(
        chatId = chatId,
        chatType = chatType,
        isSupervisor = isSupervisor,
        isMediaSupervisor = isMediaSupervisor,
        selectedTabIndex = 0,
        tabs = tabs,
        profileInfo = ChatProfileInfo(
            name.orEmpty(),
            "",
            null,
            coverImageUrl.orEmpty(),
            null,
            ownerId?.toLongOrNull() ?: 0L,
            emptyList(),
            false,
            false,
            null,
            true,
            false,
            null,
            false,
            null
        )
    )

    override fun onEvent(
        type: Int,
        requestCode: Int,
        vararg args: Any?
    ) {
        // The base handling runs first, then this class adds its group refresh.
        super.onEvent(type, requestCode, *args)
        if (type == EventBus.groupInfoChanged || type == EventBus.groupMembersChanged || type == EventBus.groupAdminsChanged) {
            // args[0] is compared with the chat id, so events for other chats, or any event while
            // the screen shows a non-group chat, cause no reload.
            if (args[0] == currentState().chatId && currentState().chatType == ChatProfileType.GROUP) {
                refresh()
            }
        }
    }

    override fun onError(error: Exception) {
        // Every error reported through the base class is shown as a ShowError effect with text
        // from ErrorHandler.
        emitEffect(
            UiEffect.ShowError(
                ErrorHandler.toUiText(error)
            )
        )
    }

    override fun setLoading(isLoading: Boolean) {
        // Mirrors the base loading flag into isLoading.
        updateStateWith { it.copy(isLoading = isLoading) }
    }

    fun handleIntent(intent: ChatProfileAction2) {
        // The when covers every ChatProfileAction2 case; the last group is forwarded unchanged to
        // menuHandler.
        when (intent) {
            is ChatProfileAction2.Init -> loadProfile(
                chatId = intent.chatId,
                chatType = intent.chatType,
                initialName = intent.name,
                initialCoverImageUrl = intent.coverImageUrl,
                initialChatOwnerId = intent.chatOwnerId,
                initialIsMediaSupervisor = intent.isMediaSupervisor
            )

            is ChatProfileAction2.SelectTab -> selectTab(intent.index)
            is ChatProfileAction2.RefreshProfile -> refresh(true)
            is ChatProfileAction2.ShareLink -> shareProfile()
            is ChatProfileAction2.ShowInChat -> showInChat(
                intent.messageId,
                intent.messageOrderId
            )

            is ChatProfileAction2.ToggleMute -> toggleMute()
            is ChatProfileAction2.JoinChat -> joinChat()
            is ChatProfileAction2.SupportChat -> supportChat()
            is ChatProfileAction2.ShowSupporters -> showSupporters()
            is ChatProfileAction2.InviteFriends -> inviteFriends()
            is ChatProfileAction2.UpdateProfileInfo -> updateProfileInfo(intent)
            is ChatProfileAction2.ToggleMenu,
            is ChatProfileAction2.EditChat,
            is ChatProfileAction2.ClearGroupMessages,
            is ChatProfileAction2.LeaveChat,
            is ChatProfileAction2.ReportChat,
            ChatProfileAction2.WarnManager,
            is ChatProfileAction2.RemoveFromFavorites,
            is ChatProfileAction2.DeleteChat,
            is ChatProfileAction2.BlockedUsers,
            is ChatProfileAction2.Admins,
            is ChatProfileAction2.ChannelMembers -> menuHandler.handleIntent(intent)
        }
    }

    /**
     * Property initializers run top to bottom, so this must stay below the use-case fields it
     * receives; the callbacks read live state through currentState rather than a copy.
     */
    private val menuHandler = ChatProfileMenuHandler(
        getState = ::currentState,
        loadProfile = { refresh(it) },
        rebuildTabs = { info -> tabsFor(currentState().chatType, info) },
        updateState = ::updateStateWith,
        sendEffect = ::emitEffect,
        launchWithLoading = { block -> launchWithLoading(block = block) },
        handleServerError = { handleServerError(it) },
        leaveChatUseCase = blockAction,
        deleteChatUseCase = joinAction,
        warnManagerUseCase = leaveAction,
        toggleFavoriteChatUseCase = reportAction
    )

    private fun selectTab(index: Int) {
        // An out-of-range index is dropped: with four tabs, index 4 or -1 leaves the selection as
        // it is.
        if (index !in currentState().tabs.indices) return
        updateStateWith { it.copy(selectedTabIndex = index) }
    }

    // Media tabs of a group are only shown to members or media supervisors.
    private fun tabsFor(
        type: ChatProfileType,
        info: ChatProfileInfo?
    ): List<ChatProfileContract.ProfileTab> = buildList {
        if (type == ChatProfileType.GROUP) {
            add(ChatProfileContract.ProfileTab.MEMBERS)
        }
        // Worked cases: a group whose info has isMember false, with no media supervisor, gets only
        // MEMBERS; a member of the same group gets MEMBERS plus four media tabs; a channel gets
        // the four media tabs only.
        if (type != ChatProfileType.GROUP || info?.isMember == true || currentState().isMediaSupervisor) {
            add(ChatProfileContract.ProfileTab.IMAGES)
            add(ChatProfileContract.ProfileTab.VIDEOS)
            add(ChatProfileContract.ProfileTab.MUSIC)
            add(ChatProfileContract.ProfileTab.FILES)
        }
    }

    private fun refresh(force: Boolean = false) {
        val state = currentState()
        // Private chats are never loaded from the server, whichever caller asks.
        if (state.chatType == ChatProfileType.PRIVATE) return
        // A forced reload shows `profileInfoLoading` instead of `isRefreshing`, so the two indicators
        // never both come from one call.
        launchWithLoading(
            onLoading = { loading ->
                if (!force) setRefreshing(loading)
            }
        ) {
            try {
                // The forced flag is set inside the launched block, so it turns on only once the
                // work has started.
                if (force) {
                    updateStateWith { it.copy(profileInfoLoading = true) }
                }
                // The Params are built from the snapshot taken at entry, not from any state
                // written while the call is running.
                val result = infoLoader.dispatch(
                    ChatProfileLoader.Params(
                        chatId = state.chatId,
                        chatType = state.chatType,
                        name = state.profileInfo?.name,
                        coverImageUrl = state.profileInfo?.coverImageUrl,
                        ownerId = state.profileInfo?.ownerId
                    )
                )
                val tabs = tabsFor(state.chatType, result)
                updateStateWith {
                    it.copy(
                        tabs = tabs,
                        profileInfo = result,
                        profileError = null,
                        profileInfoLoading = false,
                        refreshId = System.currentTimeMillis()
                    )
                }
            } catch (e: Exception) {
                // On failure the previous profileInfo stays; refreshId changes only when no info
                // exists yet, so a first failed load still produces a new id.
                updateStateWith {
                    it.copy(
                        profileError = ErrorHandler.toUiText(e),
                        profileInfoLoading = false,
                        refreshId = if (it.profileInfo == null) System.currentTimeMillis() else it.refreshId
                    )
                }
                // The server dialog is shown after the error has been stored in state.
                showServerDialog(e)
            }
        }
    }

    private fun setRefreshing(refreshing: Boolean) {
        updateStateWith { it.copy(isRefreshing = refreshing) }
    }

    private fun shareProfile() {
        val current = currentState()
        // Without a link nothing is emitted.
        val link = current.profileInfo?.link ?: return
        // Channels use a fixed prefix; every other type uses ReleaseOptions.groupLinkUrl, so a
        // link of "abc" becomes groupLinkUrl followed by "abc".
        val url = if (current.chatType == ChatProfileType.CHANNEL) {
            "http://chat-app.example/ch/$link"
        } else {
            ReleaseOptions.groupLinkUrl + link
        }
        emitEffect(ChatProfileAction.OpenShareSheet(url))
    }

    private fun showInChat(messageId: String?, messageOrderId: String?) {
        val current = currentState()
        // Only an explicit false blocks: non-member groups and private chats get the snackbar,
        // channels open even for non-members, and a null isMember passes.
        val isRestrictedPublicMember = current.profileInfo?.isMember == false &&
            current.chatType != ChatProfileType.CHANNEL
        if (isRestrictedPublicMember) {
            emitEffect(UiEffect.ShowSnackbar(UiText.StringResource(R.string.notjoined)))
            return
        }
        emitEffect(
            ChatProfileAction.OpenChat(
                chatType = current.chatType,
                chatId = current.chatId,
                chatName = current.profileInfo?.name.orEmpty(),
                chatLogo = current.profileInfo?.coverImageUrl.orEmpty(),
                ownerId = current.profileInfo?.ownerId?.toString(),
                muc = current.profileInfo?.xmpp == true,
                spMessageId = messageId,
                spMessageOrder = messageOrderId
            )
        )
    }

    private fun toggleMute() {
        val state = currentState()
        // With no profile info loaded yet, the toggle does nothing.
        val currentInfo = state.profileInfo ?: return
        // The target value is fixed before launch, and isMuted changes in state only after
        // dispatch returns, so if dispatch throws the update line is never reached.
        val next = !currentInfo.isMuted
        launchSafe {
            muteAction.dispatch(
                MuteChatUseCase.Params(
                    chatId = state.chatId,
                    chatType = state.chatType,
                    mute = next
                )
            )
            updateStateWith { it.copy(profileInfo = it.profileInfo?.copy(isMuted = next)) }
        }
    }

    private fun joinChat() {
        val state = currentState()
        val info = state.profileInfo ?: return
        // A null isMember means joining is not offered, so nothing starts.
        if (info.isMember == null) return
        // The flag is set before the coroutine starts, so the join control shows progress at once.
        updateStateWith { it.copy(joinLoading = true) }
        launchSafe {
            try {
                val dialogConfig = mediaLoader.dispatch(
                    CreateChatUseCase.Params(
                        chatId = state.chatId,
                        chatType = state.chatType,
                        link = info.link,
                        chatName = info.name,
                        ownerId = info.ownerId?.toString(),
                        isPublic = info.isPublic == true,
                        coverImageUrl = info.coverImageUrl
                    )
                )
                // The use case returns a dialog configuration, which is shown to the user as a
                // server dialog.
                emitEffect(UiEffect.ShowServerDialog(dialogConfig))
                // Membership is set locally and the tabs are rebuilt right away, so media tabs
                // appear before the refresh confirms.
                val updatedInfo = info.copy(isMember = true)
                val tabs = tabsFor(state.chatType, updatedInfo)
                updateStateWith {
                    it.copy(
                        tabs = tabs,
                        profileInfo = updatedInfo,
                        joinLoading = false
                    )
                }
                // A non-forced refresh then reloads the info from the server, using the
                // isRefreshing indicator.
                refresh()
            } catch (e: Exception) {
                // `joinLoading` is cleared on failure too, so the join control never stays stuck.
                updateStateWith { it.copy(joinLoading = false) }
                showServerDialog(e)
            }
        }
    }

    private fun supportChat() {
        val c = currentState()
        // supportChat, showSupporters and inviteFriends only emit navigation effects carrying the
        // chat id and type.
        emitEffect(ChatProfileAction.OpenSupport(c.chatId, c.chatType))
    }

    private fun showSupporters() {
        val c = currentState()
        emitEffect(ChatProfileAction.OpenSupporters(c.chatId, c.chatType))
    }

    private fun inviteFriends() {
        val c: ChatProfileState = currentState()
        emitEffect(ChatProfileAction.OpenInviteFriends(c.chatId, c.chatType))
    }

    private fun updateProfileInfo(intent: ChatProfileAction2.UpdateProfileInfo) {
        // Cover rules: a blank value such as " " gives "", a value starting with "http" is kept,
        // and anything else such as "a.png" gets Public_Data.userAvatar as a prefix; a null value
        // keeps the current cover.
        val avatar = intent.coverImageUrl?.let { coverImageUrl ->
            when {
                coverImageUrl.trim().isEmpty() -> ""
                coverImageUrl.startsWith("http") -> coverImageUrl
                else -> Public_Data.userAvatar + coverImageUrl
            }
        } ?: currentState().profileInfo?.coverImageUrl.orEmpty()

        // With no profileInfo loaded it stays null; each null field in the intent keeps the old
        // value.
        updateStateWith { state ->
            state.copy(
                profileInfo = state.profileInfo?.let { info ->
                    info.copy(
                        name = intent.name ?: info.name,
                        description = intent.description ?: info.description,
                        coverImageUrl = avatar,
                        isMember = intent.isMember ?: info.isMember
                    )
                }
            )
        }
    }

}
