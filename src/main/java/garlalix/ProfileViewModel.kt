package garlalix

import adapter.PagingData
import adapter.ViewState
import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.chat.privacy.CloudChatUsersLoader
import app.chatroom.ui.UserChatRoomUi
import app.paging.adapter.BaseViewModel
import app.paging.adapter.ScreenState
import app.preferences.AppPreferences
import chatroom.action.ChatRoomEvent
import chatroom.action.ProfileAction
import headeraction.HeaderAction
import adapter.LocationState
import com.google.android.gms.location.LocationServices
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.model.CityItem
import ir.melvono.baham.model.LatLng
import ir.melvono.baham.model.Picture
import ir.melvono.baham.ui.chatting.chatroom.state.ChatRoomRequest
import ir.melvono.baham.ui.chatting.chatroom.state.ChatRoomState
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ChatType
import ir.melvono.baham.util.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The chat room: a pager of the users of the chosen city (or near the user), loaded page by page
 * from the server, and what the user does with the user on a page.
 */
class ProfileViewModel : BaseViewModel() {

    private val loader = CloudChatUsersLoader(viewModelScope)

    val pagingData: PagingData
        get() = loader.pagingManager

    val chatRequest: ChatRoomRequest
        get() = request as ChatRoomRequest

    /** The city stored by an earlier pick, read here because the list loads before the screen sets it. */
    private var city: CityItem? = AppPreferences.getInstance().getCityItem()

    fun setCity(city: CityItem?) {
        this.city = city
    }

    /** Without a city the user picks one first; the list loads once one is picked. */
    override fun loadData() {
        if (city == null) {
            pendingEvents.postValue(ChatRoomState.OpenSelectCityDialogState)
        } else {
            load()
        }
        viewModelScope.launch { finishSetup() }
    }

    override fun handleState(state: ScreenState) {
        when (state) {
            is ChatRoomEvent.CitySelectionDone -> load()
        }
    }

    fun emitEvent(event: ChatRoomEvent) = handleState(event)

    /** Loads the list again from its first page. */
    private fun load() {
        viewModelScope.launch(Dispatchers.Default) {
            loader.execute(
                CloudChatUsersLoader.Request(city, false, chatRequest.getUserId(), chatRequest.getParamKey(), true) { load() }
            )
        }
    }

    fun dispatch(action: ProfileAction) {
        when (action) {
            is ProfileAction.OpenProfile ->
                pendingEvents.postValue(ChatRoomState.OpenUserProfileState(action.user.getProfileRequest()))

            is ProfileAction.ReportProfile ->
                pendingEvents.postValue(ChatRoomState.ReportProfileState(action.user))

            is ProfileAction.OpenImages ->
                pendingEvents.postValue(ChatRoomState.OpenImagesProfileState(action.images.images.map { Picture(Name = it) }, action.images.position))

            is ProfileAction.SendGift ->
                pendingEvents.postValue(ChatRoomState.SendGiftState(action.user.createSelectorGiftRequest(AreaType.Users)))

            // A user not yet asked gets a chat request; an accepted one a message; a waiting
            // request is left as it is.
            is ProfileAction.SendMessage -> when (action.user.currentChatType) {
                ChatType.REQUEST_CHAT -> action.user.buildSendRequestChatRequest()?.let {
                    pendingEvents.postValue(ChatRoomState.OpenSendChatRequestState(it))
                }
                ChatType.REQUEST_ACCEPT -> pendingEvents.postValue(ChatRoomState.OpenSendMessageState(action.user))
                ChatType.WAITING -> Unit
            }

            is ProfileAction.RejectUser -> viewModelScope.launch { pagingData.removeItem(action.position) }

            is ProfileAction.LocationResolved -> loadNearby()
        }
    }

    /** Once location is allowed and on, the list is loaded again around the device's last position. */
    @SuppressLint("MissingPermission")
    private fun loadNearby() {
        LocationServices.getFusedLocationProviderClient(Application.getContext()).lastLocation
            .addOnSuccessListener { location ->
                if (location != null) {
                    loader.location = LatLng(location.latitude, location.longitude)
                    load()
                }
            }
    }

    /** Sets the chat button of the user on the given page (after a request or a profile visit). */
    fun setChatType(type: ChatType, index: Int) {
        val user = (pagingData.pages.getOrNull(index) as? ViewState.DataState)?.viewModel as? UserChatRoomUi ?: return
        user.setchatTypeTypeGo(type)
        viewModelScope.launch { pagingData.insertItem(index, ViewState.DataState(user)) }
    }

    private val _toggleSelected = MutableLiveData(false)

    /** The header's toggle icon, selected or not. */
    val toggleSelected: LiveData<Boolean> = _toggleSelected

    private val _headerState = MutableLiveData<LocationState>(LocationState.Unknow)

    /** The location panel the header shows; hidden until a real state arrives. */
    val headerState: LiveData<LocationState> = _headerState

    /** The header image leaves the screen. */
    fun onHeaderImageClick() = finishScreen()

    /** The header's icons and action button. */
    fun onAction(action: HeaderAction) {
        when (action) {
            is HeaderAction.StartIconClick -> pendingEvents.postValue(ChatRoomState.OpenChatRoomShopState)
            is HeaderAction.ToggleIconClick -> _toggleSelected.value = _toggleSelected.value != true
            is HeaderAction.FirstIconClick -> pendingEvents.postValue(ChatRoomState.OpenChatListDialogState)
            is HeaderAction.SecondIconClick -> pendingEvents.postValue(ChatRoomState.OpenSelectCityDialogState)
            is HeaderAction.ActionButtonClick -> pendingEvents.postValue(ChatRoomState.RequestLocationPermissionState)
        }
    }
}
