/*
 * Defines the closed set of UI events and states that a screen can receive, as subtypes of the
 * paging adapter's base UiState. Payload-free cases are singleton data objects. Cases with
 * payloads are plain classes holding user ids, menu items, requests, media lists or Views. A
 * consumer tells the cases apart by type, typically with a `when`, and reads the fields of the
 * matched class.
 */
package app.profile.intent

import ir.melvono.baham.model.Picture
import android.view.View
import app.profile.model.ProfileUiModel
import ui.menu.MenuItem2
import ir.melvono.baham.ui.dialogs.chatRequest.state.SendRequestChatRequest
import ir.melvono.baham.ui.dialogs.gift.state.SelectorGiftRequest
import ir.melvono.baham.ui.editProfile.state.EditProfileRequest
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest
import ir.melvono.baham.model.StoryMedia
import ir.melvono.baham.ui.profile.newProfile.base.BaseDialogRequest
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest
import ir.melvono.baham.ui.profile.newProfile.domin.model.FavoriteUiModel
import java.io.Serializable
import ir.melvono.baham.model.LikerList

/**
 * Being sealed, every direct subclass must sit in this package and module, so a `when` that names
 * every case needs no else branch; extending the paging base type lets these values travel
 * wherever that base type is accepted.
 */
sealed class UiState : app.paging.adapter.UiState() {
    /**
     * A data object has a readable toString and type-based equality, so every reference to
     * IdleState compares equal.
     */
    data object IdleState : UiState()
    data object OpenDrawerState : UiState()
    data object MedalManagerState : UiState()
    data object WaitingForAnswerState : UiState()
    /**
     * Plain classes, not data classes, use identity equality, so two KeyIndexState built with the
     * same titleRes and fragmentName are not equal.
     */
    class KeyIndexState(val titleRes: Int, val fragmentName: String) : UiState()
    class ActionState(val action: MenuItem2) : UiState()
    class ActionsState(val actions: List<MenuItem2>) : UiState()
    /**
     * Holding a View keeps that view and its context reachable for as long as this state object is
     * retained.
     */
    class ActionsViewState(val items: List<MenuItem2>, val anchor: View) : UiState()
    class UserDataState(val user: ProfileUiModel) : UiState()
    class SendRequestChatState(val request: SendRequestChatRequest) : UiState()

    class ProfileRequestState(val request: ProfileRequest) : UiState()

    class SelectorGiftState(val request: SelectorGiftRequest) : UiState()

    class UserIdState(val userId: String) : UiState()
    class ProfileUserState(val userId: String) : UiState()

    class UserTargetState(val userId: String) : UiState()

    /**
     * Both the list and its elements may be null, unlike FavoriteState, where only the list may be
     * null; consumers must check both levels.
     */
    class SelectionState(val items: List<FavoriteUiModel?>?) : UiState()

    class ProfileLinkState(val profileLink: String) : UiState()

    class ActionsListState(val userId: String, val score: String) : UiState()
    class ListState(val list: List<MenuItem2>) : UiState()
    /**
     * Nothing here checks that index falls within media, and elements may be null, so the consumer
     * must handle both.
     */
    class MediaState(val media: ArrayList<StoryMedia?>, val index: Int, val loop: Boolean) : UiState()
    class FollowUserState(val userId: String) : UiState()

    class UserScoreState(val userId: String, val score: String) : UiState()
    /**
     * The list is mutable and is not copied, so changes made through this state are seen by every
     * other holder of the same list.
     */
    class PendingActionsState(val actions: MutableList<MenuItem2>) : UiState()

    class ItemsState(val items: List<LikerList>?) : UiState()
    data object AboutUsState : UiState()
    data object PrivacyPolicyState : UiState()
    data object AccountDeletedState : UiState()
    class StatisticsState(val items: List<MenuItem2>) : UiState()
    class EditProfileState(val request: EditProfileRequest) : UiState()
    data object SettingState : UiState()
    data object InviteFriendState : UiState()
    data object SelectServerState : UiState()

    /**
     * LongArray fields compare by reference, so even a data class built on them would not compare
     * ids by content.
     */
    class IdsTextState(val ids: LongArray, val text: String?) : UiState()
    class UserCountState(val userId: String, val count: Int) : UiState()
    class IdsTitleCountState(val ids: LongArray, val title: String, val count: Int) : UiState()
    class UserRankState(val userId: String, val count: Int) : UiState()
    data object GiveCoinState : UiState()
    data object LoadPostState : UiState()
    class ActionsAndViewState(val actions: List<MenuItem2>, val view: View) : UiState()
    class ActionsBatchState(val items: List<MenuItem2>, val anchor: View) : UiState()

    class IdsWithTitleState(val ids: LongArray, val title: String) : UiState()

    data object UserLikedState : UiState()
    data object GoldenState : UiState()

    data object VerifyAccountState : UiState()

    data object SupportState : UiState()

    data object SupervisionState : UiState()

    data object DayNightSwitchState : UiState()

    data object SearchState : UiState()

    data object RefreshState : UiState()
    data object ChangeFellingState : UiState()

    // States the profile screen handles: screens to open, dialogs and popups to show.
    data object AdminState : UiState()
    data object DeveloperState : UiState()
    data object GetCoinState : UiState()
    data object LikedState : UiState()
    data object LinkState : UiState()
    data object LoadingState : UiState()
    data object PoliceState : UiState()
    data object ReloadState : UiState()
    data object ScoreState : UiState()
    class BlockState(val userId: String) : UiState()
    class LoginRequiredState(val userId: String) : UiState()
    class PrivateMessageState(val userId: String) : UiState()
    class ReportState(val userId: String) : UiState()
    class FollowersState(val userId: String, val userName: String) : UiState()
    class FollowingsState(val userId: String, val userName: String) : UiState()
    /**
     * ActivityState and NavigateState have the same fields and differ only by type, so the branch
     * chosen depends entirely on which class was created.
     */
    class ActivityState(val fragmentName: String, val data: Serializable?) : UiState()
    class NavigateState(val fragmentName: String, val data: Serializable?) : UiState()
    /**
     * Unlike MediaState, the list elements here are non-null.
     */
    class ActivityResultState(val storyOwner: ArrayList<StoryMedia>, val position: Int, val isHighlight: Boolean) : UiState()
    /**
     * The star projection hides the request's type argument, so a consumer can read typed values
     * only as their upper bound.
     */
    class DialogState(val request: BaseDialogRequest<*>) : UiState()
    class RequestDialogState(val request: BaseDialogRequest<*>) : UiState()
    class ShowMedalState(val request: BaseRequest<*, *>) : UiState()
    class DismissState(val action: MenuItem2) : UiState()
    class EditTextState(val currentText: String, val itemId: LongArray, val type: Int) : UiState()
    class FavoriteState(val items: List<FavoriteUiModel>?) : UiState()
    class MenuState(val items: List<MenuItem2>) : UiState()
    class MenuTranslatedState(val items: List<MenuItem2>) : UiState()
    class TabsState(val items: List<MenuItem2>) : UiState()
    class ZoomState(val images: List<Picture>) : UiState()
}
