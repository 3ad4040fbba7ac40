/*
 * Shows a swipeable pager of user cards and connects it to a view model scoped to the host
 * activity. Card actions from the adapter go through handleAction into ProfileAction dispatches.
 * ChatRoomState events come back through handleViewModelEvent and dispatchState, which turn them
 * into dialogs, activity launches, tooltips and location prompts. Location access runs as a chain:
 * a permission request, then a location settings check, then an optional system resolution dialog.
 * Any successful step dispatches LocationResolved. The three result launchers are properties, so
 * they are registered while the fragment is constructed, before it is created, as the Activity
 * Result API requires.
 */
package garlalix

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Parcelable
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.chatrequest.ChatRequestSheet
import app.databinding.ProfileHeaderBinding2
import app.dialog.MessageDialog
import app.pager.PageTransformer
import app.paging.adapter.BaseViewModelFragment
import app.paging.adapter.UiState
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import app.ui.city.CitySelectionItemUi
import app.ui.viewext.autoScrollPager
import app.ui.viewext.getStringRes
import chatlist.ChatListDialogFactory
import chatroom.action.ChatRoomEvent
import chatroom.action.ProfileAction
import chatroom.adapter.ChatUserAdapter
import chatroom.adapter.UserAction
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import ir.melvono.baham.R
import ir.melvono.baham.enums.Prefix
import ir.melvono.baham.model.CityItem
import ir.melvono.baham.model.Picture
import ir.melvono.baham.model.UIEvent
import ir.melvono.baham.model.ZoomObject
import ir.melvono.baham.tools.tooltip.BahamTooltip
import ir.melvono.baham.ui.chatting.chatroom.state.ChatRoomRequest
import ir.melvono.baham.ui.chatting.chatroom.state.ChatRoomState
import ir.melvono.baham.ui.chatting.shop.detail.state.ChatroomShopRequest
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.ui.extra.LinkActivity
import ir.melvono.baham.ui.media.image.ZoomActivity
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ChatType
import ir.melvono.baham.ui.profile.newProfile.state.ProfileResult
import ir.melvono.baham.ui.registery.signUpNew.city.state.SelectCityRequest
import ir.melvono.baham.supervision.ReportProfileActivity
import ui.cityselect.SelectCityDialog
import ui.menu.DialogMenuItem
import ui.menu.MenuItem2

class GarlaLixFragment : BaseViewModelFragment<ProfileViewModel>(
    layoutResId = R.layout.fragment_chatroom_v4
) {
    override fun getViewModelClass(): Class<ProfileViewModel> = ProfileViewModel::class.java
    override fun getDataClass(): Class<*> = ChatRoomRequest::class.java

    /**
     * Casts the base class binding on each access instead of caching it, so every view reference
     * below goes through this cast.
     */
    private val header get() = binding as ProfileHeaderBinding2

    /**
     * Receives a grant map with one entry per requested permission; onPermissionsResult decides
     * between success, a second request, or the settings screen.
     */
    val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            onPermissionsResult(it)
        }

    /**
     * Profile screens are started through this launcher so that their result comes back to
     * onProfileResult and can update the current card.
     */
    val intentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onProfileResult(it)
        }

    /**
     * Used only by handleSettingsFailure; when the user accepts the system location dialog,
     * onLocationSettingsResult reports success.
     */
    val resolutionLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            onLocationSettingsResult(result)
        }

    /**
     * This same instance is registered in setupPager and unregistered in onDestroy.
     */
    val pageCallback = object : ViewPager2.OnPageChangeCallback() {}

    /**
     * The adapter reports every card interaction through handleAction, so it never talks to the
     * view model itself.
     */
    val pagerAdapter = ChatUserAdapter(::handleAction)
    /**
     * Scoping to the host activity makes the view model outlive this fragment and be shared with
     * anything else scoped to the same activity.
     */
    override fun getViewModelStoreOwner(): FragmentActivity = requireActivity()

    override fun getResultData(): Parcelable = viewModel.request

    override fun getScreenTitle(): String = getStringRes(R.string.str_dating)

    override fun onViewReady(safeActivity: FragmentActivity) {
        BadgeUtils.updateLastActive(safeActivity)

        // The stored city is loaded into the view model before the paging data is handed to the
        // adapter.
        viewModel.setCity(AppPreferences.getInstance().getCityItem())
        // Underscores become spaces, so "Night_Owls" shows as "Night Owls". A null title falls
        // back to str_dating. So does a title of "_", because it turns into " ", which is blank.
        header.textView.text = viewModel.chatRequest.getTitle()?.replace("_", " ")?.takeIf { it.isNotBlank() }
            ?: getStringRes(R.string.str_dating)
        // With SOFT_INPUT_ADJUST_NOTHING, an open keyboard leaves the layout unchanged instead of
        // resizing the pager.
        safeActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // Setup is posted so that it runs after the pager is attached. As a result, the adapter at
        // the next line receives its paging data before it is set on the pager.
        header.pager.post { setupPager() }
        pagerAdapter.setPagingData(viewModel.pagingData)
    }

    private fun setupPager() {
        header.pager.setPageTransformer(PageTransformer(3))
        header.pager.setAdapter(pagerAdapter)
        // Keeps three pages on each side of the current one built, so the page transformer has
        // neighbours to draw.
        header.pager.setOffscreenPageLimit(3)
        header.pager.registerOnPageChangeCallback(pageCallback)
    }

    override fun onDestroy() {
        // Any exception from reading the binding or unregistering is swallowed, so teardown still
        // reaches super.onDestroy.
        kotlin.runCatching {
            header.pager.unregisterOnPageChangeCallback(pageCallback)
        }
        super.onDestroy()
    }

    private fun handleAction(action: UserAction) {
        // Every card action becomes a ProfileAction with the same user, except OpenLink, which is
        // handled here.
        when (action) {
            is UserAction.OpenProfile ->
                viewModel.dispatch(ProfileAction.OpenProfile(action.user))

            is UserAction.ReportProfile ->
                viewModel.dispatch(ProfileAction.ReportProfile(action.user))

            is UserAction.OpenImages ->
                viewModel.dispatch(ProfileAction.OpenImages(action.user, action.images))

            is UserAction.SendGift ->
                viewModel.dispatch(ProfileAction.SendGift(action.user))

            is UserAction.SendMessage ->
                viewModel.dispatch(ProfileAction.SendMessage(action.user))

            is UserAction.RejectUser ->
                viewModel.dispatch(ProfileAction.RejectUser(action.user, action.position))

            is UserAction.OpenLink -> action.link?.let { link ->
                activity?.let {
                    // A null link or a detached fragment means nothing is started.
                    startActivity(
                        Intent(it, LinkActivity::class.java)
                            .setData(link.toUri())
                    )
                }
            }
        }
    }

    override fun handleViewModelEvent(state: UiState, activity: FragmentActivity) {
        // States that are not ChatRoomState are ignored here.
        if (state is ChatRoomState) dispatchState(state, activity)
    }

    fun dispatchState(
        state: ChatRoomState,
        safeActivity: FragmentActivity
    ) {
        // Besides view model events, retryLocationPermission calls this directly to repeat the
        // permission request.
        when (state) {
            is ChatRoomState.OpenSelectCityDialogState -> {
                // Callbacks are attached only when showIfNotShown returns a dialog; a null return
                // leaves whatever is already shown untouched.
                SelectCityRequest()
                    .showIfNotShown(childFragmentManager)
                    ?.let { it as SelectCityDialog }?.apply {
                        selectCallback = { city, isOnline ->
                            onCityPicked(city, isOnline)
                        }
                        // Cancelling the city choice finishes the whole host activity rather than
                        // staying on this screen without a new city.
                        cancelCallback = { finishActivity() }
                    }
            }

            is ChatRoomState.OpenChatListDialogState -> {
                ChatListDialogFactory
                    .create(false)
                    .show(childFragmentManager, "OpenChatListDialogState")
            }

            is ChatRoomState.OpenChatRoomShopState -> {
                ChatroomShopRequest(true).start(safeActivity)
            }

            is ChatRoomState.RequestLocationTurnOnState -> {
                // The request only describes the needs passed to the settings check: high
                // accuracy, a 10 000 ms interval and a 5 000 ms fastest interval. No location
                // updates are requested here.
                val locationRequest = LocationRequest.create().apply {
                    priority = Priority.PRIORITY_HIGH_ACCURACY
                    interval = 10_000
                    fastestInterval = 5_000
                }

                val builder = LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest)

                val client = LocationServices.getSettingsClient(requireActivity())
                val task = client.checkLocationSettings(builder.build())
                // When the settings already satisfy the request, location counts as resolved;
                // failures go to the settings failure handling.
                task.addOnSuccessListener {
                    viewModel.dispatch(ProfileAction.LocationResolved)
                }
                task.addOnFailureListener { exception: Exception ->
                    handleSettingsFailure(exception)
                }
            }

            is ChatRoomState.RequestLocationPermissionState -> {
                // Both permissions are asked for together, and onPermissionsResult checks the fine
                // one first.
                val permission = arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                permissionLauncher.launch(permission)
            }

            is ChatRoomState.OpenSendChatRequestState -> {
                // The index is captured before the sheet opens, so dismissing it marks the card
                // that was visible at that moment, even if the pager has moved since.
                val currentItem = header.pager.getCurrentItem()
                (state.request.show(childFragmentManager) as ChatRequestSheet).setOnDismissAction {
                    onWaitingSelected(
                        currentItem
                    )
                }
            }

            is ChatRoomState.OpenUserProfileState -> {
                val intent = state.request.createIntent(safeActivity)
                // Started through intentLauncher so that the profile's result updates the card's
                // chat type.
                intentLauncher.launch(intent)
            }

            is ChatRoomState.SendGiftState -> {
                state.request.show(childFragmentManager)
            }

            is ChatRoomState.OpenSendMessageState -> {
                startActivity(PrivateMessage_Activity.intentForChatRoomUser(safeActivity, state.user))
            }

            is ChatRoomState.ActionConfirmState -> {
                // The positive button runs actionConfirm through dismissState. A negative button
                // appears only when actionCancel is non-null.
                MessageDialog.newInstance().run {
                    setTitleRes(state.resTitle)
                    setMessageRes(state.resDescription)
                    setPositiveButton(state.actionConfirm.type) { dismissState(state, it) }
                    state.actionCancel?.let { cancel ->
                        setNegativeButton(cancel.type) { dismissCallback(cancel, it) }
                    }
                    showDialog(this@GarlaLixFragment.childFragmentManager)
                }
            }

            is ChatRoomState.ShowHelpShuffleState -> {
                // The tooltip hides itself after 5000 ms.
                BahamTooltip(requireContext())
                    .setDismissDelay(5000)
                    .setArrowOffset(ContextCompat.getColor(requireContext(), R.color.balloonColor))
                    .setPosition(Gravity.BOTTOM)
                    .show(
                        header.contentLayout,
                        header.closeImage, state.message
                    )
                // The flag is written as soon as the tooltip is shown, not when the tooltip is
                // dismissed.
                AppPreferences.getInstance().setOnline(true)
            }

            is ChatRoomState.ShowHelpRejectTypeState -> {
                val viewPager2 = header.pager
                // ViewPager2 keeps its pages in an internal RecyclerView, which is its first
                // child.
                val recyclerView = viewPager2.getChildAt(0) as? RecyclerView
                val currentItem = viewPager2.getCurrentItem()
                val frameLayout = recyclerView?.getChildAt(currentItem) as? FrameLayout
                // When no frame is found, neither the tooltip nor the hidden flag happens. When a
                // frame is found, the flag is written even if the hide button is missing.
                if (frameLayout != null) {
                    val button = frameLayout.findViewById<View>(R.id.hide)
                    if (button != null) {
                        BahamTooltip(requireContext())
                            .setDismissDelay(5000).setArrowOffset(ContextCompat.getColor(safeActivity, R.color.balloonColor))
                            .setPosition(Gravity.TOP).withListChain(recyclerView)
                            .apply { elevation = 50f }
                            .show(frameLayout, button, state.message)
                    }
                    AppPreferences.getInstance().setHidden(true)
                }
            }

            is ChatRoomState.ShowHelpScrollViewPagerState -> {
                // Posting delays the auto scroll until pending layout has run; the silent flag is
                // written only after the scroll has been started.
                header.pager.post {
                    header.pager.autoScrollPager(
                        state.offset,
                        200,
                        lifecycleScope
                    )
                    AppPreferences.getInstance().setSilent(true)
                }
            }

            is ChatRoomState.SwipeToNextItemState -> {
                scrollToNextPage()
            }

            is ChatRoomState.ReportProfileState -> {
                // The user id is passed to the report screen as a string extra under "id".
                startActivity(
                    Intent(
                        activity,
                        ReportProfileActivity::class.java
                    ).putExtra("id", state.user.userId.toString())
                )
            }

            is ChatRoomState.OpenImagesProfileState -> {
                // Only the Picture entries of the list reach the zoom screen.
                val obj = ZoomObject(ArrayList(state.list.filterIsInstance<Picture>()), state.position, Prefix.None, true)
                requireContext().startActivity(ZoomActivity.createIntent(requireContext(), obj))
            }

            else -> Unit
        }
    }

    /**
     * Smooth scrolls one page forward. ViewPager2 clamps the index to the last item, so on page 4
     * of 5 items the pager stays on page 4. Any exception is swallowed.
     */
    fun scrollToNextPage() {
        val currentIndex = header.pager.currentItem
        kotlin.runCatching {
            header.pager.setCurrentItem(currentIndex + 1, true)
        }
    }

    private fun onPermissionsResult(results: Map<String, Boolean>) {

        // Fine access resolves location. Coarse access alone leads to a dialog asking for high
        // accuracy. Denying both leads to a dialog asking for coarse access.
        if (results[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
            viewModel.dispatch(ProfileAction.LocationResolved)
        } else if (results[Manifest.permission.ACCESS_COARSE_LOCATION] == true) {
            handleUiEvent(
                UIEvent.RunAction(
                    DialogMenuItem(
                        R.string.str_request_location_title,
                        titleRes = R.string.str_location_permission_high_accuracy,
                        action = buildPermissionAction(Manifest.permission.ACCESS_FINE_LOCATION)
                    )
                )
            )
        } else {
            handleUiEvent(
                UIEvent.RunAction(
                    DialogMenuItem(
                        R.string.str_request_location_title,
                        titleRes = R.string.str_location_permission,
                        action = buildPermissionAction(Manifest.permission.ACCESS_COARSE_LOCATION)
                    )
                )
            )
        }
    }

    private fun onProfileResult(result: ActivityResult) {
        // A result that ProfileResult cannot parse is ignored; otherwise the chat type is applied
        // to the card shown now.
        ProfileResult.fromResult(result)?.let {
            viewModel.setChatType(it.chatType, header.pager.getCurrentItem())
        }
    }

    fun buildPermissionAction(permission: String): () -> Unit {
        // The rationale check is true when the user has denied the permission but can still be
        // asked, so the request is repeated. Otherwise, prompts are blocked and only the settings
        // screen can grant it.
        return if (shouldShowRequestPermissionRationale(permission)) {
            {
                retryLocationPermission()
            }
        } else {
            {
                openAppSettings()
            }
        }
    }

    private fun retryLocationPermission() {
        // Going through dispatchState reuses the same two-permission launch.
        dispatchState(ChatRoomState.RequestLocationPermissionState, requireActivity())
    }

    private fun openAppSettings() {
        // The details page of this app is opened without waiting for a result, so granting a
        // permission there does not dispatch LocationResolved by itself.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", activity?.packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    private fun onLocationSettingsResult(result: ActivityResult) {
        // Any other result code leaves location unresolved, and no further prompt follows.
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.dispatch(ProfileAction.LocationResolved)
        }
    }

    private fun handleSettingsFailure(exception: Exception) {
        // Only resolvable failures open the system dialog through resolutionLauncher; other
        // failures and a failed launch get no response here.
        if (exception is ResolvableApiException) {
            try {
                val resolution = exception.getResolution()
                val intentSenderRequest = IntentSenderRequest.Builder(resolution).build()
                resolutionLauncher.launch(intentSenderRequest)
            } catch (sendEx: IntentSender.SendIntentException) {
            }
        }
    }

    private fun onCityPicked(city: CitySelectionItemUi, isOnline: Boolean) {
        // The city is stored in the view model and in preferences before CitySelectionDone is
        // emitted, so whatever handles that event sees the new city.
        val info = CityItem(city.city, city.id, city.province)
        viewModel.setCity(info)
        AppPreferences.getInstance().setCityItem(info)
        viewModel.emitEvent(ChatRoomEvent.CitySelectionDone)
    }


    private fun finishActivity() {
        requireActivity().finish()
    }

    private fun onWaitingSelected(index: Int) {
        // The pager index captured when the chat request sheet opened marks that card as WAITING.
        viewModel.setChatType(ChatType.WAITING, index)
    }

    /**
     * Wired only to the positive button of an ActionConfirmState dialog, so the cast matches the
     * state that created the dialog.
     */
    private fun dismissState(state: ChatRoomState, dialog: MessageDialog) {
        (state as ChatRoomState.ActionConfirmState).actionConfirm.perform()
    }

    private fun dismissCallback(d: MenuItem2, dialog: MessageDialog) {
        // Runs the cancel item that ActionConfirmState provided for the negative button.
        d.perform()
    }
}
