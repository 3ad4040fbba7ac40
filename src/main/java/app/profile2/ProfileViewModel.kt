/*
 * Loads one user's profile through profileUseCase and spreads it over LiveData fields that the
 * screen observes. It also turns taps and intents into UiState events on pendingEvents, and
 * failures into ErrorHandle events on uiEvents. A tap enters through onAction, where ActionHandler
 * either posts a state at once or calls handleState with a ProfileIntent. handleState then
 * launches IntentHandler, which calls the matching method here. profileData, loadedUser and
 * userIdValue are the shared state, and many actions do nothing until a load has set profileData.
 * Server calls return a TextHolder whose checked flag marks a failure, which becomes an
 * ApiException2 reported together with the intent that can retry it.
 */
package app.profile2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.helpers.UserSession
import ir.melvono.baham.model.UserStoriesResponse
import app.profile.mapper.groupStories
import app.profile.mapper.toUserProfile
import app.profile.convert.applyEditProfile
import app.api.ApiService
import app.api.TextHolder
import app.story2.DeleteAccountUseCase
import errors.ApiException2
import ir.melvono.baham.model.UIEvent
import app.profile.model.ProfileUiModel
import app.profile.model.GoldenUiModel
import app.profile.model.FriendUiModel
import app.profile.model.MedalUiModel
import app.profile.model.SpecificationsUiModel
import ir.melvono.baham.ui.profile.newProfile.domin.model.FavoriteUiModel
import ir.melvono.baham.model.StoryMedia
import ir.melvono.baham.ui.profile.newProfile.domin.model.FellingUiModel
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ActionType
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ChatType
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.StoryStateType
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest
import app.paging.adapter.BaseViewModel
import app.paging.adapter.ScreenState
import app.paging.adapter.UiEvent
import app.profile.intent.ProfileIntent
import app.profile.intent.UiState
import app.profile.intent.UserAction
import app.profile.mapper.toLikers
import ir.melvono.baham.enums.AreaType
import ui.menu.DialogMenuItem
import kotlinx.coroutines.launch
import app.preferences.AppPreferences
import app.story2.FetchStoriesUseCase
import ir.melvono.baham.R
import ir.melvono.baham.model.newV.UserServer
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.MedalActionType
import ui.menu.MenuItem2

/**
 * request, pendingEvents and uiEvents are used here without being declared in this class. Every
 * LiveData write from coroutine code goes through postValue.
 */
class ProfileViewModel : BaseViewModel() {
    /**
     * Holds the whole loaded model, and the fields below are copies of its parts posted together
     * by showProfile. It stays null until the first successful load, which initProfile,
     * refreshIfNeeded and most actions check.
     */
    val profileData = MutableLiveData<ProfileUiModel>()
    val chatType = MutableLiveData<ChatType>()
    val actionState = MutableLiveData<ActionType>()
    val storyState = MutableLiveData<StoryStateType>()
    val feelingModel = MutableLiveData<FellingUiModel>()
    /**
     * LeftMenuAction performs whatever item this holds, and a null value does nothing.
     */
    val menuItem = MutableLiveData<MenuItem2>()
    /**
     * Gates openFellingMenu and openToolbarMenu, and is only true after showProfile has posted an
     * own profile.
     */
    val isMyProfile = MutableLiveData<Boolean>()
    val hasStory = MutableLiveData<Boolean>()
    val title = MutableLiveData<String>()
    val name = MutableLiveData<String>()
    val avatarImage = MutableLiveData<String>()
    val coverImage = MutableLiveData<String>()
    val postsCount = MutableLiveData<Int>()
    val followersCount = MutableLiveData<Int>()
    val followingsCount = MutableLiveData<Int>()
    /**
     * The highlights, where the own profile's list starts with a null entry as the add slot.
     */
    val stories = MutableLiveData<List<StoryMedia?>>()
    val advanceList = MutableLiveData<List<FriendUiModel?>>()
    val favoriteList = MutableLiveData<List<FavoriteUiModel?>>()
    val statsList = MutableLiveData<List<SpecificationsUiModel?>>()
    val medalList = MutableLiveData<List<MedalUiModel>>()

    /** The golden-account panel: the loaded profile's golden info. */
    val panelLiveData: LiveData<GoldenUiModel?> = profileData.map { it?.goldenInfo }
    /** The medal tooltip is shown once per screen. */
    var isTooltipShown = false

    /**
     * Loads the profile in requestHighlight's partner call refreshProfileInfo, returning both the
     * server model and the UI model on success.
     */
    private val profileUseCase = DeleteAccountUseCase()
    /**
     * Once updateUserId sets it, it overrides the user id carried by request.
     */
    private var userIdValue: Long? = null
    /** The server's form of the loaded profile, which the edit screen starts from. */
    private var loadedUser: UserServer? = null

    /**
     * Example: with userIdValue null and a ProfileRequest whose userId is 42, this gives 42, and
     * after updateUserId with 7 it gives 7. The cast throws when request is not a ProfileRequest.
     */
    val profileUserId: Long get() = userIdValue ?: (request as ProfileRequest).userId.toLong()

    /** The loaded profile when it is the signed-in user's own one. */
    fun currentUser(): ProfileUiModel? = profileData.value?.takeIf { it.isOwnProfile() }

    /** The loaded profile in its server form, when it is the signed-in user's own one. */
    fun ownUser(): UserServer? = loadedUser?.takeIf { currentUser() != null }

    /**
     * The reload runs in a new coroutine through handleState, so it uses the id set on the line
     * before.
     */
    fun updateUserId(intent: ProfileIntent.UserIdIntent) {
        userIdValue = intent.userId
        handleState(ProfileIntent.RefreshProfileInfoIntent)
    }

    /**
     * Skips the fetch when a profile is already held, so a repeated InitIntent on the same view
     * model does not load again.
     */
    suspend fun initProfile() {
        if (profileData.value == null) refreshProfileInfo()
    }

    /** Loads the profile once the screen has none yet, e.g. when it comes back into view. */
    fun refreshIfNeeded() {
        // Checks the same null condition as initProfile, but can be called from non-suspending
        // code.
        if (profileData.value == null) handleState(ProfileIntent.RefreshProfileInfoIntent)
    }

    /** Loads the profile from the server and spreads it over the screen's LiveData. */
    suspend fun refreshProfileInfo() {
        // A result other than Success ends in AccountDeletedState rather than in an error.
        try {
            val result = profileUseCase.dispatch(DeleteAccountUseCase.Request(profileUserId, true))
            if (result is DeleteAccountUseCase.DeleteAccountResult.Success) {
                // loadedUser is set before showProfile so that ownUser and editProfile see the
                // server model that matches the shown profile.
                loadedUser = result.userServer
                showProfile(result.profileUiModel)
                // Highlights load only after a successful profile load, and requestHighlight
                // catches its own errors, so a highlight failure never reaches the catch below.
                requestHighlight()
            }
            else pendingEvents.postValue(UiState.AccountDeletedState)
        } catch (e: Exception) {
            // Carries RefreshProfileInfoIntent so the error handler can retry the whole load.
            uiEvents.postValue(UIEvent.ErrorHandle(e, ProfileIntent.RefreshProfileInfoIntent))
        } finally {
            // Runs on success, on a non-success result and on failure alike, so the swipe-refresh
            // spinner always stops.
            uiEvents.postValue(UIEvent.DismissSwipeRefresh)
        }
    }

    /**
     * Because postValue is deferred, profileData.value can still hold the old profile right after
     * this returns, so currentUser and ownUser may lag briefly.
     */
    private fun showProfile(profile: ProfileUiModel) {
        profileData.postValue(profile)
        isMyProfile.postValue(profile.isOwnProfile())
        chatType.postValue(profile.requestChatStatus)
        actionState.postValue(profile.actionType)
        storyState.postValue(profile.storyState)
        // True for every story state except WITHOUT_STORY, including a new unseen story.
        hasStory.postValue(profile.storyState != StoryStateType.WITHOUT_STORY)
        feelingModel.postValue(profile.avatarFelling)
        title.postValue(profile.displayBio)
        name.postValue(profile.displayUserName)
        avatarImage.postValue(profile.profileImageUri)
        coverImage.postValue(profile.bannerImageUri)
        postsCount.postValue(profile.postCount)
        followersCount.postValue(profile.followerCount)
        followingsCount.postValue(profile.followingCount)
        // friends may be null, and orEmpty gives an empty list then, while filterIsInstance drops
        // null entries.
        advanceList.postValue(profile.friends.orEmpty().filterIsInstance<FriendUiModel>())
        favoriteList.postValue(profile.favorites.filterIsInstance<FavoriteUiModel>())
        statsList.postValue(profile.specifications)
        medalList.postValue(profile.medals)
    }

    /** Sends a follow request, then reloads the profile so the button shows the new state. */
    suspend fun addFollow() = sendAndRefresh(ProfileIntent.AddFollowIntent) {
        ApiService.followUser(profileUserId.toString()).executeSuspend() as TextHolder
    }

    /** Takes back the follow request, then reloads the profile. */
    suspend fun removeFollow() = sendAndRefresh(ProfileIntent.RemoveFollowIntent) {
        ApiService.removeRequest(profileUserId.toString()).executeSuspend() as TextHolder
    }

    /**
     * A checked answer becomes an ApiException2 with the server's text, or an empty message when
     * the text is null. The catch reports it with the given intent so a retry repeats the same
     * request. On success the full profile reloads, and that reload handles its own errors.
     */
    private suspend fun sendAndRefresh(intent: ProfileIntent, call: suspend () -> TextHolder) {
        try {
            val answer = call()
            if (answer.checked) throw ApiException2(answer.text.orEmpty())
            refreshProfileInfo()
        } catch (e: Exception) {
            uiEvents.postValue(UIEvent.ErrorHandle(e, intent))
        }
    }

    /** A user with no chat yet gets the chat request sheet; otherwise the private chat opens. */
    fun openChat() {
        // Nothing happens before a profile has loaded.
        val profile = profileData.value ?: return
        // A non-null chat request opens the request dialog. Without one, a WAITING status does
        // nothing, and any other status opens the private chat with the profile's userId.
        val request = profile.createChatRequest()
        if (request != null) pendingEvents.postValue(UiState.DialogState(request))
        else if (profile.requestChatStatus != ChatType.WAITING) pendingEvents.postValue(UiState.PrivateMessageState(profile.userId.toString()))
    }

    /** The favourites edited on their own screen replace the profile's. */
    fun updateFavorites(items: List<FavoriteUiModel>) {
        // Only profileData is replaced, and panelLiveData follows it through map. Nothing changes
        // while no profile is loaded.
        profileData.value?.let { profileData.postValue(it.copy(favorites = items)) }
    }

    /** Reloads the profile's highlights; the own profile gets a leading empty slot for adding one. */
    suspend fun requestHighlight() {
        try {
            // A checked answer skips the list update, and the previous highlights stay shown.
            val answer = ApiService.getHighlights(profileUserId.toString()).executeSuspend() as TextHolder
            if (answer.checked) throw ApiException2(answer.text)
            // A null response or result gives an empty list. The list is copied into an ArrayList
            // so that a null slot can be inserted at the front.
            val items = ArrayList<StoryMedia?>((answer.value as UserStoriesResponse?)?._return?.res?.groupStories("") ?: arrayListOf())
            // Example: signed-in user 42 viewing profile 42 with stories s1 and s2 gets [null, s1,
            // s2], while another viewer gets [s1, s2].
            if (profileUserId == UserSession.userIdValue) items.add(0, null)
            stories.postValue(items)
        } catch (e: Exception) {
            uiEvents.postValue(UIEvent.ErrorHandle(e, ProfileIntent.RequestHighlightIntent))
        }
    }

    /** Renames a highlight: each of its stories gets the new title, then the highlights reload. */
    suspend fun showTitledIds(intent: ProfileIntent.TitledIdsIntent) {
        try {
            // Titles are set one id at a time. The first failure stops the loop, so earlier ids
            // keep the new title and the highlights are not reloaded.
            for (id in intent.ids) {
                val answer = ApiService.setHighlightTitle(id.toString(), intent.title).executeSuspend() as TextHolder
                if (answer.checked) throw ApiException2(answer.text)
            }
            requestHighlight()
        } catch (e: Exception) {
            uiEvents.postValue(UIEvent.ErrorHandle(e, intent))
        }
    }

    /** On the own profile the feeling button leads to the feeling medals' page. */
    fun openFellingMenu() {
        if (isMyProfile.value == true) pendingEvents.postValue(UiState.LinkState)
    }

    /** A post of this profile was deleted: one fewer in the count. */
    fun removePost() {
        // Example: a count of 3 becomes 2, and a count of 0 or a null count stays 0. It reads the
        // current value, which may lag a post still pending.
        postsCount.postValue(((postsCount.value ?: 0) - 1).coerceAtLeast(0))
    }

    /** A tapped friend opens that friend's profile. */
    fun viewFriend(intent: ProfileIntent.FriendViewIntent) =
        pendingEvents.postValue(UiState.ShowMedalState(intent.friendUiModel.toProfileRequest()))

    /**
     * Posts the same state as viewFriend, built from the FriendIntent's fiendUiModel.
     */
    fun handleFriend(intent: ProfileIntent.FriendIntent) =
        pendingEvents.postValue(UiState.ShowMedalState(intent.fiendUiModel.toProfileRequest()))

    /** A tapped highlight opens the story viewer over the profile's highlights, at that one. */
    fun viewStoryMedia(intent: ProfileIntent.StoryMediaViewIntent) {
        // filterNotNull removes the own profile's add slot, and an empty list posts nothing.
        val items = ArrayList(stories.value.orEmpty().filterNotNull())
        if (items.isNotEmpty()) pendingEvents.postValue(UiState.ActivityResultState(items, intent.position, true))
    }

    /** Once the new story has been seen, the avatar ring shows it as seen. */
    fun updateStoryState() {
        // Only HAS_NEW_STORY changes, and every other state is left as it is.
        if (storyState.value == StoryStateType.HAS_NEW_STORY) storyState.postValue(StoryStateType.HAS_STORY)
    }

    /** A warning about this user goes through the report screen. */
    fun sendWarning() = pendingEvents.postValue(UiState.ReportState(profileUserId.toString()))

    /** The own profile's toolbar menu is the drawer; another user's offers report and block or unblock. */
    fun openToolbarMenu() {
        // The own profile check reads isMyProfile, so before a load this builds the other-user
        // menu.
        val userId = profileUserId.toString()
        if (isMyProfile.value == true) {
            // The drawer's menu (TabsState), set at once so that the drawer's state does not replace it.
            pendingEvents.value = UiState.TabsState(listOf(MenuItem2(R.string.profile_invite_friends) { pendingEvents.postValue(UiState.InviteFriendState) }))
            // Posted after the direct assignment above, so observers receive TabsState first.
            pendingEvents.postValue(UiState.ProfileUserState(userId))
            return
        }
        // Counts as blocked when this user blocked the other or both blocked each other, and this
        // choice decides between the unblock item and the block item.
        val blocked = actionState.value == ActionType.I_BLOCKED_USER || actionState.value == ActionType.BLOCKED_EACH_OTHER
        pendingEvents.postValue(
            UiState.MenuState(
                listOf(
                    MenuItem2(R.string.report) { pendingEvents.postValue(UiState.ReportState(userId)) },
                    if (blocked) MenuItem2(R.string.unblock) { pendingEvents.postValue(UiState.BlockState(userId)) }
                    else MenuItem2(R.string.block) { pendingEvents.postValue(UiState.LoginRequiredState(userId)) }
                )
            )
        )
    }

    /** Stores the dark mode and auto dark mode switches; a changed dark mode recreates the screen. */
    fun toggleSettings(intent: ProfileIntent.ToggleSettingsIntent) {
        // The auto dark mode switch is stored from secondFlag. RefreshState is posted only when
        // the stored dark mode differs from firstFlag.
        val prefs = AppPreferences.getInstance()
        prefs.setAutoDarkMode(intent.secondFlag)
        if (prefs.isDarkMode() != intent.firstFlag) pendingEvents.postValue(UiState.RefreshState)
    }

    /** Marks the highlight at [ProfileIntent.StoryMediaStateIntent.position] as loading or not. */
    fun updateStoryMediaState(intent: ProfileIntent.StoryMediaStateIntent) {
        // The list is copied so observers get a new list instance, but the entries are the same
        // objects and their loading flag changes in place. A position out of range or on the null
        // slot changes nothing, and the copy is still posted.
        val items = ArrayList(stories.value.orEmpty())
        items.getOrNull(intent.position)?.loading = intent.enabled
        stories.postValue(items)
    }

    /** Chosen highlight stories get a title typed by the user. */
    fun handleSelectedIds(intent: ProfileIntent.SelectedIdsIntent) =
        pendingEvents.postValue(UiState.EditTextState("", intent.ids, intent.count))

    /** Loads this user's stories and opens the story viewer at the first one. */
    suspend fun openProfileStory(intent: ProfileIntent) {
        try {
            // The current display name is passed, or an empty string when none has been posted.
            val answer = FetchStoriesUseCase().dispatch(FetchStoriesUseCase.Request(profileUserId, name.value.orEmpty()))
            // Non-StoryMedia entries are dropped, and the viewer opens at index 0.
            pendingEvents.postValue(UiState.ActivityResultState(ArrayList(answer.data.filterIsInstance<StoryMedia>()), 0, false))
        } catch (e: Exception) {
            uiEvents.postValue(UIEvent.ErrorHandle(e, intent))
        }
    }

    /** A tapped medal opens the liked posts or the profile's posts, or deletes the medal. */
    suspend fun handleMedalAction(intent: ProfileIntent.MedalActionIntent) {
        // A null action does nothing. Delete goes through sendAndRefresh with the medal intent, so
        // a failure can retry the removal and success reloads the profile.
        when (val action = intent.medalAction) {
            is MedalActionType.Like -> pendingEvents.postValue(UiState.LikedState)
            is MedalActionType.HotPost -> pendingEvents.postValue(UiState.LoadPostState)
            is MedalActionType.Delete -> sendAndRefresh(intent) {
                ApiService.removeMedal(action.medalId.toString()).executeSuspend() as TextHolder
            }
            null -> Unit
        }
    }

    /** The own profile's menu: edit the profile, open the settings, the about screen, the rules or the support tickets. */
    fun buildPostMenuItems(user: ProfileUiModel?): List<MenuItem2> =
        if (user == null) emptyList() else listOf(
            MenuItem2(R.string.edit_profile) { onAction(UserAction.ManageAccountAction) },
            MenuItem2(R.string.setting) { pendingEvents.postValue(UiState.SettingState) },
            MenuItem2(R.string.about_us) { pendingEvents.postValue(UiState.AboutUsState) },
            MenuItem2(R.string.Rules) { pendingEvents.postValue(UiState.PoliceState) },
            MenuItem2(R.string.TicketManager) { pendingEvents.postValue(UiState.SupportState) }
        )

    /** The model the edit screen finished with is applied to the loaded profile, which then shows it. */
    fun editProfile(intent: ProfileIntent.EditProfileIntent) =
        loadedUser?.applyEditProfile(intent.profileData)?.let { showProfile(it.toUserProfile()) }

    /** Runs a profile intent through [IntentHandler]. */
    override fun handleState(state: ScreenState) {
        // Each state runs in its own coroutine in viewModelScope. Several intents can therefore
        // overlap, with no order between their results, and all are cancelled when the scope ends.
        viewModelScope.launch { IntentHandler(state, this@ProfileViewModel).run() }
    }

    /**
     * The first load goes through InitIntent, so it does nothing when a profile is already held.
     */
    override fun loadData() = handleState(ProfileIntent.InitIntent)

    /** Runs a tap on the profile screen through [ActionHandler]. */
    fun onAction(action: UserAction) {
        // Like handleState, each action runs in its own coroutine in viewModelScope.
        viewModelScope.launch { ActionHandler(action, this@ProfileViewModel).run() }
    }

    /** Dispatches a profile intent to the matching view model operation. */
    class IntentHandler(
        private val intent: UiEvent,
        private val viewModel: ProfileViewModel
    ) {
        /**
         * Intents matching no branch are ignored. UserIdIntent leads back into handleState, which
         * starts a second coroutine for the reload.
         */
        suspend fun run() {
            when (intent) {
                is ProfileIntent.RefreshProfileInfoIntent -> viewModel.refreshProfileInfo()
                is ProfileIntent.InitIntent -> viewModel.initProfile()
                is ProfileIntent.RemovePostIntent -> viewModel.removePost()
                is ProfileIntent.RequestHighlightIntent -> viewModel.requestHighlight()
                is ProfileIntent.SendWarningIntent -> viewModel.sendWarning()
                is ProfileIntent.RemoveFollowIntent -> viewModel.removeFollow()
                is ProfileIntent.AddFollowIntent -> viewModel.addFollow()
                is ProfileIntent.UserIdIntent -> viewModel.updateUserId(intent)
                is ProfileIntent.FellingMenuIntent -> viewModel.openFellingMenu()
                is ProfileIntent.ToolbarMenuIntent -> viewModel.openToolbarMenu()
                is ProfileIntent.ToggleSettingsIntent -> viewModel.toggleSettings(intent)
                is ProfileIntent.FriendViewIntent -> viewModel.viewFriend(intent)
                is ProfileIntent.FriendIntent -> viewModel.handleFriend(intent)
                is ProfileIntent.StoryMediaViewIntent -> viewModel.viewStoryMedia(intent)
                is ProfileIntent.StoryMediaStateIntent -> viewModel.updateStoryMediaState(intent)
                is ProfileIntent.SelectedIdsIntent -> viewModel.handleSelectedIds(intent)
                is ProfileIntent.TitledIdsIntent -> viewModel.showTitledIds(intent)
                is ProfileIntent.UpdateStoryStateIntent -> viewModel.updateStoryState()
                is ProfileIntent.OpenProfileStoryIntent -> viewModel.openProfileStory(intent)
                is ProfileIntent.EditProfileIntent -> viewModel.editProfile(intent)
                is ProfileIntent.MedalActionIntent -> viewModel.handleMedalAction(intent)
            }
        }
    }

    /** Turns a user action into either a profile intent or a new UI state. */
    class ActionHandler(
        private val action: UserAction,
        private val viewModel: ProfileViewModel
    ) {
        /**
         * Branches either post a UiState directly or hand a ProfileIntent to handleState.
         */
        suspend fun run() {
            when (action) {
                is UserAction.FellingMenuAction -> viewModel.handleState(ProfileIntent.FellingMenuIntent)
                is UserAction.ProfileAction -> {
                    // The list can end up empty, and it is still posted as PendingActionsState.
                    val items = mutableListOf<MenuItem2>()
                    val name = viewModel.name.value
                    // The first item is added only for the own profile with a non-empty name, and
                    // its action posts the own menu built by buildPostMenuItems.
                    if (!name.isNullOrEmpty() && viewModel.currentUser() != null) {
                        items += MenuItem2(
                            2131953940,
                            null,
                            action = {
                                viewModel.pendingEvents.postValue(
                                    UiState.ListState(
                                        viewModel.buildPostMenuItems(viewModel.currentUser())
                                    )
                                )
                            }
                        )
                    }
                    // The second item is added only when the profile has a story, and it opens the
                    // stories through OpenProfileStoryIntent.
                    viewModel.storyState.value?.takeIf { it != StoryStateType.WITHOUT_STORY }?.let {
                        items += MenuItem2(
                            2131954047,
                            null,
                            action = { viewModel.handleState(ProfileIntent.OpenProfileStoryIntent) }
                        )
                    }
                    viewModel.pendingEvents.postValue(UiState.PendingActionsState(items))
                }

                is UserAction.ToolbarMenuAction -> viewModel.handleState(ProfileIntent.ToolbarMenuIntent)
                is UserAction.AddFollowAction -> viewModel.handleState(ProfileIntent.AddFollowIntent)
                is UserAction.RemoveFollowAction -> viewModel.handleState(ProfileIntent.RemoveFollowIntent)
                is UserAction.ChatAction -> viewModel.openChat()
                is UserAction.LeftMenuAction -> {
                    // Nothing happens while menuItem is null.
                    viewModel.menuItem.value?.perform()
                }

                is UserAction.SwipeRefreshAction -> {
                    // The loading state is posted before the reload starts, and
                    // refreshProfileInfo's finally dismisses the spinner afterwards.
                    viewModel.pendingEvents.postValue(UiState.LoadingState)
                    viewModel.handleState(ProfileIntent.RefreshProfileInfoIntent)
                }

                is UserAction.GoldenAction -> {
                    viewModel.pendingEvents.postValue(UiState.GoldenState)
                }

                is UserAction.SettingAction -> {
                    viewModel.pendingEvents.postValue(UiState.SettingState)
                }

                is UserAction.GiftAction -> {
                    // Nothing happens before a profile has loaded. The gift request is built for
                    // AreaType.Private.
                    viewModel.profileData.value?.let { profile ->
                        profile.createGiftRequest(AreaType.Private).let { request ->
                            viewModel.pendingEvents.postValue(UiState.SelectorGiftState(request))
                        }
                    }
                }

                is UserAction.StatisticsAccountAction -> {
                    // Without an own profile loaded, currentUser is null and the menu list is
                    // empty.
                    viewModel.pendingEvents.postValue(UiState.StatisticsState(viewModel.buildPostMenuItems(viewModel.currentUser())))
                }

                is UserAction.ManageAccountAction -> {
                    // Only the own profile with its server model loaded opens the edit screen, and
                    // getEditProfileRequest gets null.
                    viewModel.ownUser()?.let { user ->
                        viewModel.pendingEvents.postValue(
                            UiState.EditProfileState(user.getEditProfileRequest(null))
                        )
                    }
                }

                is UserAction.ChangeFavAction -> {
                    // Only favourites with id above -1 are passed, so an id of -1 is dropped and
                    // an id of 0 is kept. The list is null before a profile has loaded.
                    viewModel.pendingEvents.postValue(
                        UiState.FavoriteState(
                            viewModel.profileData.value?.favorites?.filterIsInstance<FavoriteUiModel>()?.filter { it.id > -1L }
                        )
                    )
                }

                is UserAction.ManageMedalAction -> {
                    viewModel.pendingEvents.postValue(UiState.MedalManagerState)
                }

                is UserAction.FollowingListAction -> {
                    // The following count falls back to 0 before a profile has loaded.
                    viewModel.pendingEvents.postValue(
                        UiState.UserRankState(
                            viewModel.profileUserId.toString(),
                            viewModel.profileData.value?.followingCount ?: 0
                        )
                    )
                }

                is UserAction.FollowerListAction -> {
                    // The follower count falls back to 0 before a profile has loaded.
                    viewModel.pendingEvents.postValue(
                        UiState.UserCountState(
                            viewModel.profileUserId.toString(),
                            viewModel.profileData.value?.followerCount ?: 0
                        )
                    )
                }

                is UserAction.PostListAction -> {
                    viewModel.pendingEvents.postValue(UiState.LoadPostState)
                }

                is UserAction.AddFriendAction -> {
                    // Null when no profile or no friends list exists, otherwise the friends are
                    // converted with toLikers.
                    viewModel.pendingEvents.postValue(
                        UiState.ItemsState(
                            viewModel.profileData.value?.friends?.filterIsInstance<FriendUiModel>()?.toLikers()
                        )
                    )
                }

                is UserAction.UnblockAction -> {
                    // The dialog's action posts ProfileUserState for this profile's user id.
                    viewModel.pendingEvents.postValue(
                        UiState.ActionState(
                            DialogMenuItem(
                                2131954311,
                                titleRes = 2131954308,
                                action = {
                                    viewModel.pendingEvents.postValue(
                                        UiState.ProfileUserState(viewModel.profileUserId.toString())
                                    )
                                }
                            )
                        )
                    )
                }

                is UserAction.SupervisorAction -> {
                    viewModel.pendingEvents.postValue(UiState.SupervisionState)
                }
            }
        }
    }

}
