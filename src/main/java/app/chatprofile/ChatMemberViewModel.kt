/*
 * Keeps the ChatProfileState for a chat's member list and turns ChatProfileIntent values into
 * state changes or one-off effects. An Init intent seeds the chat id, type, managers, owner and
 * first page. loadMembers then pages through ChatMembersUseCase, using memberCount as the offset.
 * Admin and kick actions first emit a confirm dialog, and only its onConfirm dispatches the use
 * case and patches the member list. Every state change goes through updateState with
 * copy-returning extension helpers. Init must come before LoadMore or Retry, because they read the
 * chat id and type from state.
 */
package app.chatprofile

import app.channelleave.LeaveChatUseCase
import app.helpers.UserSession
import app.ui.viewext.addAllDistinctById
import app.viewmodel.BaseViewModel
import app.viewmodel.UiEffect
import chatprofile.usecase.ChatAdminUseCase
import chatprofile.usecase.ChatMembersUseCase
import ir.melvono.baham.R
import ir.melvono.baham.model.UiText
import ir.melvono.baham.ui.base.compose.model.ErrorHandler
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import user.ui.UserUI

class ChatMemberViewModel : BaseViewModel(ChatProfileState()) {
    /**
     * The cast holds because the base is built with a ChatProfileState. Each helper below returns
     * a new copy for reduce to store.
     */
    private fun updateState(f: ChatProfileState.() -> ChatProfileState) = reduce { (this as ChatProfileState).f() }
    private fun getStateValue() = stateValue as ChatProfileState

    /**
     * Offset for the next page. applyInitialData sets it to the first page's size, and each
     * loadMembers success adds that page's size. For example, 20 initial members then a page of 50
     * give offsets 20 and then 70. A reload does not reset it.
     */
    private var memberCount = 0

    // Data loading
    val fetchMembers = ChatMembersUseCase()

    // Operations
    val removeMember = LeaveChatUseCase()

    // Admin
    val updateMemberRole = ChatAdminUseCase()

    // Reset helpers
    private fun ChatProfileState.resetState() = copy(
        menuTargetUser = null
    )


    /**
     * Both aliases only clear menuTargetUser, which closes the member popup.
     */
    private fun ChatProfileState.resetStateOnIntent() = resetState()
    private fun ChatProfileState.resetFilters() = resetState()
    /**
     * Clears only the stored error. Members, loading and paging flags stay as they are.
     */
    private fun ChatProfileState.resetStateFlags() = copy(
        error = null
    )

    // State updates
    private fun ChatProfileState.withFlag(isLoading: Boolean) = copy(isLoading = isLoading)

    private fun ChatProfileState.withMembers(
        members: ArrayList<UserUI>
    ) = copy(
        members = members
    )

    /**
     * isEmpty is recomputed from the new list and any earlier error is dropped.
     */
    private fun ChatProfileState.withLoadedMembers(
        members: List<UserUI>,
        hasMore: Boolean
    ) = copy(
        members = members,
        hasMore = hasMore,
        isEmpty = members.isEmpty(),
        error = null
    )

    /**
     * The member list is kept, so a failed page leaves already loaded members visible. isEmpty
     * reflects that list.
     */
    private fun ChatProfileState.withError(
        throwable: Exception
    ) = copy(
        error = ErrorHandler.toUiText(throwable),
        isEmpty = members.isEmpty()
    )

    private fun ChatProfileState.withSelectedMember(
        member: UserUI
    ) = copy(
        menuTargetUser = member
    )

    // Members business logic

    private fun buildState(
        members: List<UserUI>?, isLoading: Boolean,
        chatOwnerId: Long?,
        chatManagers: List<Long>?,
        chatId: String,
        chatType: ChatProfileType,
        refreshId: Long,
        state: ChatProfileState
    ): ChatProfileState = state.copy(
        chatId = chatId,
        chatType = chatType,
        chatManagers = chatManagers,
        chatOwnerId = chatOwnerId,
        members = members ?: emptyList(),
        isLoading = if (members == null) isLoading else false,
        isEmpty = members == null || members.isEmpty(),
        isOwner = chatOwnerId != null && chatOwnerId == UserSession.userIdValue,
        isAdmin = chatManagers?.contains(UserSession.userIdValue) == true,
        refreshId = refreshId,
        error = null,
        hasMore = (members?.size ?: 0) > 10
    )

    fun applyInitialData(chatId: String,
                         chatType: ChatProfileType,
                         chatManagers: List<Long>?,
                         chatOwnerId: Long?,
                         page1Members: List<UserUI>?, refreshId: Long, isLoading: Boolean) {
        //  set initial data from args
        val currentState = getStateValue()
        // The state is rebuilt only when the chat id or refreshId differs. A repeated Init with
        // the same pair leaves loaded pages and memberCount untouched.
        if (currentState.chatId != chatId || currentState.refreshId != refreshId) {
            // A null first page counts as 0, so the first loadMembers starts at offset 0.
            memberCount = page1Members?.size ?: 0
            updateState {
                // buildState forces isLoading to false when members are given. It sets hasMore
                // only when the first page has more than 10 members, so 11 gives true and 10 gives
                // false. isOwner and isAdmin compare against UserSession.userIdValue.
                buildState(page1Members, isLoading, chatOwnerId, chatManagers, chatId, chatType, refreshId, this)
            }
        }

    }

    /**
     * The chat id and type come from the receiver snapshot taken when the dialog was shown. The
     * member list is read fresh after dispatch.
     */
    private fun ChatProfileState.updateMemberRole(user: UserUI, add: Boolean) {

            launchSafe {
                try {
                    val param = ChatAdminUseCase.Params(
                        chatId = chatId, chatType = chatType, userId = user.id, username = user.name, asAdmin = add
                    )
                    // If dispatch throws, the list is left unchanged and the exception goes to
                    // handleServerError.
                    updateMemberRole.dispatch(param)
                    val members = getStateValue().members.toCollection(ArrayList())

                    // indexOf matches by equality, not id. If the stored member no longer equals
                    // the user passed in, the index is -1 and nothing is replaced.
                    val index = members.indexOf(user)
                    if (index > -1) {
                        members.removeAt(index)
                        // The member is replaced at the same index, so its place in the list is
                        // kept.
                        members.add(index, user.copy(isChatAdmin = add))
                    }
                    updateState {
                        withMembers(members)
                    }
                } catch (e: Exception) {
                    handleServerError(e)
                }
            }

    }

    // UI actions, driven by Intents
    fun toggleAdmin(user: UserUI, add: Boolean) {

        // The open popup menu is closed before any dialog appears.
        updateState { resetState() }
        // Despite its name this is the whole state. The dialog's confirm action takes the chat id
        // and type from this snapshot and the member list from the state at confirm time.
        val chatId = getStateValue()

        // Only the owner of a GROUP chat gets the dialog. In every other case the call does
        // nothing beyond closing the menu.
        if (chatId.chatType == ChatProfileType.GROUP && chatId.isOwner) {

                val message = if (add)
                    R.string.add_a_role_for_x
                else
                    R.string.remove_from_admin

                val acceptBtn = if (add)
                    R.string.add_to_a
                else
                    R.string.remove_from_a

                emitEffect(
                    UiEffect.ShowDialog(
                        title = UiText.StringResource(message),
                        message = UiText.StringResource(acceptBtn),
                        confirmText = UiText.StringResource(R.string.yes),
                        cancelText = UiText.StringResource(R.string.remove),
                        onConfirm = {
                            chatId.updateMemberRole(user, add)
                        }
                    )
                )
            }
    }

    /**
     * The state passed in supplies the chat id and type. The list to edit is read from the current
     * state after the use case returns.
     */
    private fun removeMember(chatId: ChatProfileState, memberId: String) {
        launchSafe {
            try {
                val param = LeaveChatUseCase.Params(
                    chatId = chatId.chatId, chatType = chatId.chatType,
                    userId = memberId
                )
                removeMember.dispatch(param)
                val updated = getStateValue().members.toCollection(ArrayList())
                // Only the first member with a matching id is removed. An unknown id leaves the
                // list unchanged.
                val index = updated.indexOfFirst { it.id== memberId }
                if (index > -1)
                    updated.removeAt(index)

                updateState {
                    withMembers(updated)
                }

            }catch (e: Exception){
                handleServerError(e)
            }

        }
    }

    fun promptRemoveMember(memberId: String) {
        updateState { resetStateOnIntent() }
        val currentState = getStateValue()

            // Owners and admins of a GROUP chat may kick. Otherwise no dialog is shown.
            if (currentState.chatType == ChatProfileType.GROUP &&
                (currentState.isOwner || currentState.isAdmin)
            ) {
                emitEffect(
                    UiEffect.ShowDialog(
                        title = UiText.StringResource(R.string.remove_account),
                        message = UiText.StringResource(R.string.are_you_sure_to_remove_this_account),
                        confirmText = UiText.StringResource(R.string.yes),
                        cancelText = UiText.StringResource(R.string.remove),
                        onConfirm = { removeMember(currentState, memberId) }
                    )
                )
            }


    }


    // Member loading / pagination via use case
    fun loadMembers(reload: Boolean) {
        launchSafe {

            // The state is read inside the launched block, so the params use whatever chat data is
            // stored when it runs.
            val chatData = getStateValue()
            val param = ChatMembersUseCase.Params(
                chatId = chatData.chatId,
                chatType = chatData.chatType,
                chatManagers = chatData.chatManagers,
                chatOwnerId = chatData.chatOwnerId, offset = memberCount
            )

            try {
                val data = fetchMembers.dispatch(param)
                // a full page means more members may follow
                val hasMore = data.size >= 50
                // This runs before the list merge, so the next call asks for the following offset.
                memberCount += data.size
                // A reload replaces the list with this page. Otherwise the page is merged into a
                // copy of the current list through addAllDistinctById keyed on id, so repeated
                // members are not added twice.
                val members = if (reload) {
                    data
                } else {
                    val old = getStateValue().members.toCollection(ArrayList())
                    old.addAllDistinctById(data) { it.id }
                }

                updateState {
                    withLoadedMembers(members, hasMore = hasMore)
                }


            } catch (e: Exception) {

                // The error is stored in state and also passed to handleServerError.
                updateState { withError(e) }
                handleServerError(e)
            }

        }
    }

    fun loadMore() {
        val chatData = getStateValue()
        // This guard relies on setLoading keeping isLoading current. It also stops paging once a
        // page comes back shorter than 50.
        if(chatData.isLoading || !chatData.hasMore) return
        loadMembers(false)
    }

    private fun retry() {
        updateState { resetStateFlags() }
        val chatData = getStateValue()
        // With no members loaded this becomes a reload. Otherwise it appends from the current
        // memberCount offset.
        loadMembers(chatData.members.isEmpty())
    }

    fun onMenuTargetUserChanged(user: UserUI?) {
        val currentState = getStateValue()
        // no user or the already selected one closes the menu
        if (user == null || currentState.menuTargetUser?.id == user.id) {
            updateState { resetFilters() }
            return
        }
        // Owners and admins of a GROUP chat may open the menu, but never on the chat owner. In
        // other cases the state is left as it was.
        if ( currentState.chatType == ChatProfileType.GROUP &&
            (currentState.isOwner || currentState.isAdmin) && !user.isChatOwner)
            updateState { withSelectedMember(user) }

    }

    fun onUserProfileClicked(
        user: UserUI
    ) {
        // Navigation is sent as a one-off effect, so it is not replayed from stored state.
        emitEffect(
            effect = ChatProfileEvent.OpenUserProfile(
                userId = user.id,
                username = user.name,
                avatar = user.imageUrl,
                bio = user.bio
            )
        )
    }

    /**
     * Errors reach the UI as a one-off effect, separate from the stored error.
     */
    override fun onError(error: Exception) {
        emitEffect(
            UiEffect.ShowError(
            ErrorHandler.toUiText(error)
        ))
    }

    /**
     * Maps the base class's loading signal onto the isLoading field that loadMore checks.
     */
    override fun setLoading(isLoading: Boolean) {

        updateState {
            withFlag(isLoading)
        }
    }

    fun handleIntent(intent: ChatProfileIntent) {
        // Routes each intent to its handler. Init passes its arguments by name because the
        // parameter order differs from applyInitialData's.
        when (intent) {

            is ChatProfileIntent.Init -> applyInitialData(chatId = intent.chatId, page1Members = intent.page1Members, refreshId = intent.refreshId,
                chatType = intent.chatType,
                chatManagers = intent.chatManagers,
                chatOwnerId = intent.chatOwnerId, isLoading = intent.isLoading )

            is ChatProfileIntent.LoadMore -> loadMore()
            is ChatProfileIntent.Retry -> retry()
            is ChatProfileIntent.ShowUserProfile -> onUserProfileClicked(intent.user)
            is ChatProfileIntent.ShowPopupMenu -> onMenuTargetUserChanged(intent.user)
            is ChatProfileIntent.KickUser -> promptRemoveMember(intent.userId)
            is ChatProfileIntent.ChangeAdminStatus -> toggleAdmin(intent.user, intent.asAdmin)
        }
    }
}
