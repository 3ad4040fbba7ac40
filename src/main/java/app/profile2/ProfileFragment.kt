/*
 * Shows a user's profile screen and turns each UI state from the shared profile ViewModel into a
 * navigation, dialog, popup or drawer change. User input and activity results flow back the other
 * way as ProfileIntent values passed to viewModel.handleState. onViewReady wires up the receiver,
 * event listener, app-bar listener and story list, then posts tab setup; onDestroy undoes the
 * listeners and receiver. A full-screen stories overlay is added to the activity's back stack, and
 * a back-stack listener refreshes story state and closes the overlay when the stack empties. The
 * night-mode helpers flip the theme and save the choice in preferences.
 */
package app.profile2

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.text.InputFilter
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.admin.menu.AdminMenuFragment
import app.admin.menu.ScoreActionDialog
import app.admin.menu.ShareSheetDialog
import profile.adapters.StoryAdapter
import app.paging.adapter.BaseViewModelFragment
import app.callbacks.ActionCallback
import app.chatrequest.ChatRequestSheet
import app.dialog.MessageDialog
import app.dialog.TitledFragmentAdapter
import app.databinding.FragmentShinyListBinding
import app.databinding.ProfileDrawerBinding
import app.deeplink.MessageDialogs
import events.EventBus
import app.ui.viewext.intDpToPx
import app.profile.feed.ProfileFeedFragment
import app.helpers.AppHelper
import app.helpers.TicketNavigator
import ir.melvono.baham.R
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.Prefix
import ir.melvono.baham.enums.ReportType
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.StoryMedia
import ir.melvono.baham.model.ZoomObject
import ir.melvono.baham.model.mToast
import ir.melvono.baham.tools.LoadingDialog
import ir.melvono.baham.ui.about.AboutActivity
import ir.melvono.baham.ui.auth.ActivationActivity
import ir.melvono.baham.ui.base.ActivityWithFragment
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.ui.editProfile.state.EditProfileResult
import ir.melvono.baham.ui.extra.LinkActivity
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.medal.MedalsListActivity
import ir.melvono.baham.ui.media.image.ZoomActivity
import ir.melvono.baham.ui.profile.fav.state.EditFavoriteRequest
import ir.melvono.baham.ui.profile.fav.state.EditFavoriteResult
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ChatType
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest
import ir.melvono.baham.ui.profile.newProfile.state.ProfileResult
import ir.melvono.baham.ui.rules.PoliceActivity
import ir.melvono.baham.ui.search.FollowersActivity
import ir.melvono.baham.ui.search.FollowingsActivity
import ir.melvono.baham.ui.search.MyFriendsListActivity
import ir.melvono.baham.ui.search.SearchActivity
import ir.melvono.baham.ui.setting.SettingActivity
import ir.melvono.baham.ui.shop.GetCoinActivity
import ir.melvono.baham.ui.shop.GoldenUserActivity
import ir.melvono.baham.supervision.ReportProfileActivity
import ir.melvono.baham.ui.supervision.developerOption.state.DeveloperOptionRequest
import ir.melvono.baham.util.utils.AppUtils2
import java.util.ArrayList
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import action.popup.ActionAdapter
import action.popup.ActionPopup
import app.preferences.AppPreferences
import app.profile.intent.ProfileIntent
import app.profile.intent.UiState
import app.stories.StoriesCallback
import lifecycle.AppVisibility
import app.stories.StoriesFragment

/**
 * Most work starts in handleViewModelEvent, which the base class calls for each emitted state. The
 * launchers are property initializers, so they are registered before the fragment is created, as
 * the Activity Result API requires.
 */
class ProfileFragment : BaseViewModelFragment<ProfileViewModel>(R.layout.fragment_profile_v3) {

    /**
     * Re-casts the base binding on each access. It works only while the inflated layout's binding
     * is a ProfileDrawerBinding; otherwise the cast throws ClassCastException.
     */
    private val drawer get() = binding as ProfileDrawerBinding

    /**
     * The base class uses these two class objects to create the ViewModel and to type the request
     * data it passes in.
     */
    private val presenterClass: Class<ProfileViewModel> = ProfileViewModel::class.java
    private val requestClass: Class<ProfileRequest> = ProfileRequest::class.java

    override fun getDataClass(): Class<*> = requestClass

    override fun getViewModelClass(): Class<ProfileViewModel> = presenterClass

    /**
     * The ViewModel store is the host activity, so a ViewModel obtained through it outlives this
     * fragment's view and is reused when the fragment is recreated inside the same activity.
     */
    override fun getViewModelStoreOwner(): ViewModelStoreOwner {
        return requireActivity()
    }

    /**
     * Builds the result from the ViewModel's current values. If a value is missing or has another
     * type, it falls back to ChatType.REQUEST_CHAT and empty strings, so the result is never built
     * from null.
     */
    override fun getResultData(): ProfileResult {
        val chattype = viewModel.chatType.value as? ChatType ?: ChatType.REQUEST_CHAT
        return ProfileResult(
            chattype,
            viewModel.title.value as? String ?: "",
            viewModel.name.value as? String ?: ""
        )
    }

    /**
     * Needs onViewReady to have run first, because profileMessageFragment is lateinit and reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    fun isNotMessageReady() = !isMessageFragmentReady()

    /**
     * Dispatches every profile UI state to one action. safeActivity is the host activity handed in
     * by the base class and is used where a non-null activity is required.
     */
    override fun handleViewModelEvent(state: app.paging.adapter.UiState, safeActivity: FragmentActivity) {
        when (state) {
            is UiState.AccountDeletedState -> {
                // The dialog cannot be cancelled, so the only way out is the logout button, which
                // dismisses it and sends a back press to the activity.
                MessageDialog.newInstance().apply {
                    setCancelableFlag(false)
                    setMessageRes(R.string.account_marked_as_deleted)
                    setPositiveButton(R.string.logout) { dismissAndPop(this, it) }
                    showDialog(this@ProfileFragment.childFragmentManager)
                }
            }

            is UiState.ItemsState -> {
                // The friends list opens for a result; only RESULT_OK triggers a profile refresh,
                // in onActivityResultOk.
                friendsLauncher.launch(
                    MyFriendsListActivity.newIntentWithFriends(
                        requireContext(),
                        state.items
                    )
                )
            }

            is UiState.UserIdState -> {
                MessageDialogs.newInstance(state.userId, childFragmentManager, "CMF")
            }

            is UiState.EditProfileState -> {
                editProfileLauncher.launch(state.request.createIntent(safeActivity))
            }

            is UiState.AboutUsState -> {
                startActivity(Intent(requireContext(), AboutActivity::class.java))
            }

            is UiState.ActivityState -> {
                activityLauncher.launch(
                    ActivityWithFragment.createFragmentIntent(
                        activity,
                        state.fragmentName,
                        state.data
                    )
                )
            }

            is UiState.LoginRequiredState -> {
                // Calls AppHelper.blockUser with a loading dialog and the true flag.
                // ConfirmCallback does nothing with the outcome, so the profile is not refreshed
                // afterwards.
                AppHelper.blockUser(
                    (activity as AppCompatActivity?),
                    state.userId,
                    LoadingDialog.create(activity),
                    true,
                    ConfirmCallback()
                )
            }

            is UiState.BlockState -> {
                // After an unblock, the profile info is reloaded only when the callback gets
                // exactly Boolean true. Any other value, including null or false, leaves the
                // screen as it is.
                AppHelper.unblockUser(
                    activity as AppCompatActivity?,
                    state.userId,
                    LoadingDialog.create(activity),
                    object : ActionCallback {
                        override fun onAction(any: Any?) {
                            if (any is Boolean && any) {
                                viewModel.handleState(ProfileIntent.RefreshProfileInfoIntent)
                            }
                        }
                    }
                )
            }

            is UiState.LinkState -> {
                startActivity(
                    Intent(
                        activity,
                        LinkActivity::class.java
                    ).setData(Uri.parse("http://social.example/medal/feeling"))
                )
            }

            is UiState.ProfileLinkState -> {
                AppUtils2.appUtils.openLink(safeActivity, state.profileLink, null, null)
            }

            is UiState.FavoriteState -> {
                editFavoriteLauncher.launch(EditFavoriteRequest(state.items).createIntent(safeActivity))
            }

            is UiState.RefreshState -> {
                // The pending event is reset to IdleState (a no-op branch below) before the
                // drawers close. The night-mode switch is then queued on the UI thread through the
                // helper with a 500 delay, so it runs after the drawer starts closing.
                viewModel.pendingEvents.value = UiState.IdleState
                drawer.drawerLayout.closeDrawers()
                AppUtils2.instance
                    .runOnUiThread({
                        applyNightMode()
                    }, 500)
            }

            is UiState.TabsState -> {
                // The list binding is created and added to the drawer once per view, and later
                // states only swap its adapter.
                if (storyBinding == null || storyBinding?.root?.parent !== drawer.contentFrame) {
                    val viewBinding =
                        FragmentShinyListBinding.inflate(LayoutInflater.from(requireContext()))
                    viewBinding.lifecycleOwner = viewLifecycleOwner
                    viewBinding.setViewModel(viewModel)
                    storyBinding = viewBinding
                    drawer.contentFrame.addView(storyBinding?.root)
                }
                // Each TabsState swaps in a fresh ActionAdapter over the new items. Its callback
                // closes the drawer after an action is picked.
                storyBinding!!.recyclerView.setAdapter(
                    ActionAdapter(
                        childFragmentManager,
                        state.items
                    ) { drawer.drawerLayout.closeDrawers() }
                )
            }

            is UiState.EditTextState -> {
                // Single-line input capped at 10 characters by the LengthFilter. A pre-filled
                // value longer than that is passed to setText, which also goes through the filter.
                val editText = EditText(activity).apply {
                    maxLines = 1
                    filters =
                        mutableListOf<InputFilter?>().apply {
                            add(
                                InputFilter.LengthFilter(10)
                            )
                        }.toTypedArray()
                    isSingleLine = true
                    if (state.currentText.isNotEmpty())
                        setText(state.currentText)
                }
                // Confirm hands the text and the state's itemId and type to onTextInputConfirmed.
                // Cancel only dismisses the dialog.
                MessageDialog.newInstance().apply {
                    setTitleRes(R.string.titled_title)
                    setMessageRes(R.string.enter_title)
                    setCustomView(editText)
                    setPositiveButton(this@ProfileFragment.getString(R.string.menu_confirm)) { onTextInputConfirmed(editText, state, it) }
                        .setNegativeButton(
                            this@ProfileFragment.getString(R.string.menu_cancel)
                        ) { onTextInputDismissed(it) }
                        .showDialog(this@ProfileFragment.childFragmentManager)
                }
            }

            is UiState.NavigateState -> {
                val intentData = state.fragmentName
                activityLauncher.launch(
                    ActivityWithFragment.createFragmentIntent(activity, intentData, state.data)
                )
            }

            is UiState.UserCountState -> {
                // The followers and followings screens each open for a result. Their callbacks
                // refresh the profile whatever result code comes back.
                followersLauncher.launch(
                    FollowersActivity.newIntent(
                        safeActivity,
                        state.count,
                        state.userId
                    )
                )
            }

            is UiState.UserRankState -> {
                followingsLauncher.launch(
                    FollowingsActivity.newIntent(
                        safeActivity,
                        state.count,
                        state.userId
                    )
                )
            }

            is UiState.MenuState -> {
                // The popup is anchored to the avatar and shifted left by half its width, so for a
                // 120px-wide avatar the x offset is -60. The y offset is 4dp.
                ActionPopup(
                    safeActivity,
                    drawer.multiStateAvatar,
                    (-drawer.multiStateAvatar.width / 2),
                    4.intDpToPx(),
                    state.items
                )
            }

            is UiState.MenuTranslatedState -> {
                // Centered variant: no x shift, and the y offset follows the avatar's current
                // translationY, so the popup moves with the avatar as the header collapses.
                ActionPopup(
                    safeActivity,
                    drawer.multiStateAvatar,
                    0,
                    drawer.multiStateAvatar.translationY.toInt(),
                    state.items,
                    centered = true
                )
            }

            is UiState.GetCoinState -> startActivity(Intent(requireContext(), GetCoinActivity::class.java))
            is UiState.GoldenState -> startActivity(Intent(context, GoldenUserActivity::class.java))
            is UiState.ActionsViewState -> {
                // Offsets by minus half the anchor's width and height. For a 40x30 anchor, the
                // popup shifts by (-20, -15).
                ActionPopup(safeActivity, state.anchor, -state.anchor.width / 2, -state.anchor.height / 2, state.items)
            }

            is UiState.InviteFriendState -> startActivity(
                ActivityWithFragment.createIntent(
                    requireContext(), "referral", true, false, ""
                )
            )

            is UiState.IdleState -> Unit
            is UiState.LoadPostState -> drawer.viewPager.setCurrentItem(0, true)
            is UiState.ActionsBatchState -> ActionPopup(
                safeActivity,
                state.anchor,
                -state.anchor.width / 2,
                -state.anchor.height / 2,
                state.items
            )

            is UiState.KeyIndexState -> startActivity(
                ActivityWithFragment.createTitledIntent(
                    requireContext(),
                    getString(state.titleRes),
                    state.fragmentName,
                    viewModel.profileUserId.toString()
                )
            )

            is UiState.MedalManagerState -> startActivity(
                Intent(
                    requireContext(),
                    MedalsListActivity::class.java
                )
            )

            is UiState.ProfileUserState -> drawer.drawerLayout.openDrawer(Gravity.LEFT)
            is UiState.ShowMedalState -> {
                Log.i("OPENPROFILE", "handleState: ")
                state.request.start(safeActivity)
            }

            is UiState.ZoomState -> safeActivity.startActivity(
                ZoomActivity.createReportIntent(
                    safeActivity, ZoomObject(
                        ArrayList(state.images),
                        0,
                        Prefix.None,
                        true
                    ), (viewModel.request as ProfileRequest).userId,
                    if (viewModel.isMyProfile.value != true) ReportType.gallery else null
                )
            )

            is UiState.ActivityResultState -> {
                // The stories overlay is built on the UI thread because the state may arrive from
                // another thread and the method runs fragment transactions.
                activity?.runOnUiThread {
                    showProfileFragment(
                        this,
                        state
                    )
                }
            }

            is UiState.PrivateMessageState -> startActivity(
                PrivateMessage_Activity.createIntent(
                    safeActivity,
                    state.userId,
                    viewModel.name.value,
                    viewModel.avatarImage.value
                )
            )

            is UiState.PoliceState -> startActivity(
                Intent(
                    requireContext(),
                    PoliceActivity::class.java
                )
            )

            is UiState.DialogState -> {
                (state.request.show(childFragmentManager) as ChatRequestSheet).setOnDismissAction {
                    viewModel.chatType.postValue(ChatType.WAITING)
                }
            }

            is UiState.ReloadState -> profileMessageFragment.refresh()
            is UiState.ReportState -> startActivity(
                Intent(
                    activity,
                    ReportProfileActivity::class.java
                ).putExtra("id", state.userId)
            )

            is UiState.SupervisionState -> ShareSheetDialog.newInstance().show(
                safeActivity.supportFragmentManager,
                ShareSheetDialog.TAG
            )

            is UiState.RequestDialogState -> {
                state.request.show(childFragmentManager)
            }

            is UiState.DeveloperState -> {
                DeveloperOptionRequest().start(safeActivity)
            }

            is UiState.ScoreState -> {
                AdminMenuFragment(requireContext()).showSheet(childFragmentManager)
            }

            is UiState.SearchState -> startActivity(
                Intent(
                    requireContext(),
                    SearchActivity::class.java
                ).apply { putExtra("From", AreaType.Users) })

            is UiState.SupportState -> TicketNavigator.openTicketManager(safeActivity, false)
            is UiState.SettingState -> startActivity(
                Intent(
                    requireContext(),
                    SettingActivity::class.java
                )
            )

            is UiState.StatisticsState -> ActionPopup(
                safeActivity,
                drawer.menuButton,
                4.intDpToPx(),
                4.intDpToPx(),
                state.items
            )

            is UiState.LikedState -> startActivity(
                Intent(
                    requireContext(),
                    ActivityWithFragment::class.java
                ).apply {
                    putExtra("Title", getString(R.string.StoryLike))
                    putExtra("Fragment", "Liked")
                }
            )

            is UiState.VerifyAccountState -> startActivity(
                ActivationActivity.newIntent(
                    requireActivity(), true, null
                )
            )

            is UiState.WaitingForAnswerState -> MessageDialog.newInstance().apply {
                setMessage(this@ProfileFragment.resources.getString(R.string.wait_for_chat_answer))
                setNegativeButton(this@ProfileFragment.resources.getString(R.string.cancel)) { dismissDialog(it) }
                showDialog(this@ProfileFragment.childFragmentManager)
            }

            is UiState.ActionsListState -> {
                ScoreActionDialog.newInstance(
                    state.userId,
                    state.score,
                    childFragmentManager,
                    "WTU"
                )
            }

            is UiState.DismissState -> runAction(state.action)
        }
    }


    /**
     * Created in onViewReady and placed as the second tab. onDestroy calls its onDestroy directly.
     */
    private lateinit var profileContentFragment: MedalsFragment
    /**
     * Holds the action list inflated into the drawer's content frame, kept so later TabsState
     * emissions can reuse it while it is still attached.
     */
    private var storyBinding: FragmentShinyListBinding? = null
    /**
     * Created in onViewReady for the profile's user id and placed as the first tab. Its started
     * flag backs isMessageFragmentReady.
     */
    private lateinit var profileMessageFragment: ProfileFeedFragment
    /**
     * Used by the account-deleted dialog. Popping the activity after dismissing leaves the
     * profile, since that dialog cannot be cancelled.
     */
    private fun dismissAndPop(dialog: MessageDialog, clicked: MessageDialog) {
        dialog.dismiss()
        dialog.activity?.onBackPressedDispatcher?.onBackPressed()
    }

    private fun dismissDialog(obj: MessageDialog) {
        obj.dismiss()
    }

    /**
     * Empty input is refused with a toast. Otherwise the text and the itemId and type of the
     * original EditTextState go to the ViewModel. The state is cast back, so it must be an
     * EditTextState.
     */
    private fun onTextInputConfirmed(editText: EditText, state: UiState, it: MessageDialog) {
        val input = editText.text.toString()
        if (input.isNotEmpty()) {
            val editTextState = state as UiState.EditTextState
            viewModel.handleState(
            ProfileIntent.TitledIdsIntent(
                input , editTextState.itemId,editTextState.type)
        )
        } else {
            mToast.ShowToast(activity, ToastType.Info, getString(R.string.please_enter_title))
        }
    }

    private fun onTextInputDismissed(it: MessageDialog) {
        it.dismiss()
    }

    /**
     * The stories overlay currently added to the activity, or null. showProfileFragment replaces
     * it, and the back-stack listener closes it when the stack empties.
     */
    private var popupFragment: StoriesFragment? = null

    /**
     * A single listener instance, so it can be removed before being re-added and removed again in
     * onDestroy.
     */
    private val backStackListener = FragmentManager.OnBackStackChangedListener {
        clearFragmentIfEmpty(this@ProfileFragment)
    }

    /**
     * Any overlay still added is closed and forgotten first, so at most one is tracked. On
     * MainActivity the activity opens the story itself, and no back-stack listener or dismiss
     * callback is installed.
     */
    private fun showProfileFragment(fragment: ProfileFragment, state: UiState) {
        fragment.popupFragment?.takeIf { it.isAdded }?.also {
            it.onClose()
            fragment.popupFragment = null
        }

        if (fragment.activity is MainActivity) {
            (fragment.activity as MainActivity).openStory(
                (state as UiState.ActivityResultState).storyOwner,
                state.position,
                null
            )
            return
        }
        // The third argument is true. Elsewhere, the overlay is added to fl_container under the
        // stories tag with a back-stack entry, so a back press removes it.
        fragment.popupFragment = StoriesFragment.newInstance(
            (state as UiState.ActivityResultState).storyOwner,
            state.position, true, null
        )
        fragment.activity?.supportFragmentManager?.beginTransaction()
            ?.add(R.id.fl_container, fragment.popupFragment!!, StoriesFragment.getTagName())
            ?.addToBackStack("ProfileFragment")
            ?.commit()

        // Remove-then-add keeps the listener registered exactly once, even when several stories
        // are opened in a row.
        fragment.activity?.supportFragmentManager?.removeOnBackStackChangedListener(fragment.backStackListener)
        fragment.activity?.supportFragmentManager?.addOnBackStackChangedListener(fragment.backStackListener)
        // On dismiss, highlights are reloaded if the state was a highlight; otherwise only the
        // story state is updated.
        fragment.popupFragment?.setCallback(object : StoriesCallback {
            override fun onDismiss() {
                if ((state as UiState.ActivityResultState).isHighlight)
                    fragment.viewModel.handleState(ProfileIntent.RequestHighlightIntent)
                else
                    fragment.viewModel.handleState(ProfileIntent.UpdateStoryStateIntent)
            }
        })
    }

    /**
     * Runs on every back-stack change: the story state is always updated. The overlay's onClose is
     * called only once the stack count reaches 0.
     */
    private fun clearFragmentIfEmpty(fragment: ProfileFragment) {
        fragment.viewModel.handleState(ProfileIntent.UpdateStoryStateIntent)

        // With no activity, the story state has already been requested, but the back-stack check
        // is skipped.
        val fragmentManager =
            fragment.activity?.supportFragmentManager ?: return

        val backStackCount = fragmentManager.backStackEntryCount

        when {
            backStackCount == 0 -> {
                fragment.popupFragment?.onClose()
            }
        }
    }
    private fun isMessageFragmentReady(): Boolean {
        return profileMessageFragment.started
    }

    override fun getScreenTitle() = "ProfileFragment"
    /**
     * Acts only on the upload action with an actionType of story, cancel or notifyStory.
     * Highlights are reloaded only while the fragment is added and the app is in the foreground.
     * Exceptions are printed and swallowed.
     */
    private val uploadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                if (intent.action != null && intent.action == "ir.melvono.baham.action.MESSAGE_UPLOAD") {
                    when (intent.getStringExtra("actionType")) {
                        "story", "cancel", "notifyStory" -> {
                            if (isAdded)
                                if (AppVisibility.isForeground())
                                    viewModel.handleState(ProfileIntent.RequestHighlightIntent)
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Order matters: the child fragments must exist before loadProfileTabs posts setupTabs, and
     * the adapter must be set before the story observer pushes items into it.
     */
    override fun onViewReady(safeActivity: FragmentActivity) {

        (viewModel.request as ProfileRequest).viewerId = AppPreferences.getInstance().getUserId().toString()
        // The viewer id comes from the stored user id, converted to a string on the shared
        // request.
        swipeRefresh = drawer.swipeRefresh
        profileContentFragment = MedalsFragment()
        profileMessageFragment = ProfileFeedFragment.newInstance((viewModel.request as ProfileRequest).userId)
        EventBus.getInstance().addObserver(messageListener, EventBus.profileNameChanged)
        AppUtils2.appUtils.registerReceiverCompat(requireActivity(), uploadReceiver, IntentFilter("ir.melvono.baham.action.MESSAGE_UPLOAD"))
        // Removing before adding keeps a single offset listener when the view is recreated for the
        // same fragment.
        drawer.appBarLayout.removeOnOffsetChangedListener(offsetListener)
        drawer.appBarLayout.addOnOffsetChangedListener(offsetListener)
        drawer.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawer.recyclerView.adapter = storyAdapter
        // Only the latest story list update is applied; a pending one is cancelled.
        var collectionJob: Job? = null
        // Bound to the view, so only the current view's observer runs; each update launches in its lifecycle
        // scope, so the work stops when the view is destroyed.
        viewModel.stories.observe(viewLifecycleOwner) { items ->
            collectionJob?.cancel()
            // Cancelling the previous job means a quick run of emissions, such as three updates in
            // a row, applies only the items from the last one still running.
            collectionJob = viewLifecycleOwner.lifecycleScope.launch {
                storyAdapter.updateItems(items)
            }
        }
        loadProfileTabs()
    }

    /**
     * The index is only logged; the ViewModel gets a RemovePostIntent without it.
     */
    fun onPostDeleted(i: Int) {
        Log.i("ProfileFragment", "notifyPostDeleted: $i")
        viewModel.handleState(ProfileIntent.RemovePostIntent)
    }

    /**
     * The back-stack listener is removed first. All other teardown is in one try, so the first
     * step to throw skips the rest, and any Throwable is dropped so super.onDestroy still runs.
     */
    override fun onDestroy() {
        activity?.supportFragmentManager?.removeOnBackStackChangedListener(backStackListener)
        try {
            profileContentFragment.onDestroy()
            profileMessageFragment.onDestroy()
            activity?.unregisterReceiver(uploadReceiver)
            EventBus.getInstance().removeObserver(
                messageListener,
                EventBus.profileNameChanged
            )
            drawer.appBarLayout.removeOnOffsetChangedListener(offsetListener)
        } catch (te: Throwable) {
        }
        super.onDestroy()
    }

    /**
     * Called on both hide and show, leaving the ViewModel to decide whether a reload is due.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        viewModel.refreshIfNeeded()
    }

    override fun onResume() {
        super.onResume()
        viewModel.refreshIfNeeded()
    }

    private class ConfirmCallback : ActionCallback {
        override fun onAction(result: Any?) {
        }
    }

    fun resetState() {
    }


    /**
     * Updates the shown name only on the user's own profile, and only when the first argument is a
     * String. Empty args are ignored.
     */
    private val messageListener: EventBus.EventListener = EventBus.EventListener { id, account, args ->
        if (args.isNotEmpty())
            if (args[0] is String && viewModel.isMyProfile.value == true) viewModel.name.postValue(
                args[0].toString()
            )
    }


    /**
     * Target theme computed by applyNightMode and read later by onThemeConfirmed when the dialog
     * is confirmed.
     */
    private var darkTheme: Boolean = true

    // Switches the app to the opposite of the current night mode.
    fun applyNightMode() {
        // darkTheme is set to the opposite of the current mode, with an undefined mode treated as
        // light, so undefined leads to dark. On API 28 and above with auto dark mode on, a dialog
        // asks first and the change waits for confirmation.
        activity?.run {
            when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_UNDEFINED -> {
                    darkTheme = true
                }

                Configuration.UI_MODE_NIGHT_YES -> {
                    darkTheme = false
                }

                Configuration.UI_MODE_NIGHT_NO -> {
                    darkTheme = true
                }
            }
            val prefManager = AppPreferences.getInstance()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && prefManager.isAutoDarkMode()) {
                MessageDialog.newInstance().setTitle(getString(R.string.auto_dark_mode))
                    .setMessage(getString(R.string.auto_dark_mode_message))
                    .setPositiveButton(getString(R.string.okay)) { onThemeConfirmed(prefManager, it) }
                    .setCancelListener(::dismissThemeDialog).showDialog(supportFragmentManager)
                return
            }
            // Turns off auto mode and stores the chosen mode before applying it, so the saved
            // preference matches what is shown.
            with(prefManager){
                setAutoDarkMode(false)
                setDarkMode(darkTheme)
            }
            setNightMode(darkTheme)
        }

    }

    /**
     * Marks the activity's intent with recreateApp=true, then sets the process-wide default night
     * mode. AppCompat applies that to running activities.
     */
    fun setNightMode(darkTheme: Boolean) {
        activity?.run {
            intent.putExtra("recreateApp", true)
            if (darkTheme) AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            else AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }

    /**
     * Same save-and-apply steps as applyNightMode's direct path, using the darkTheme value
     * computed before the dialog was shown.
     */
    private fun onThemeConfirmed(prefManager: AppPreferences, obj: MessageDialog) {
        with(prefManager) {
            setAutoDarkMode(false)
            setDarkMode(darkTheme)
        }
        setNightMode(darkTheme)
    }

    private fun dismissThemeDialog(obj: MessageDialog) {
        obj.dismiss()
    }

    /**
     * Posting to the ViewPager delays setup until the view's queued work runs. setupTabs checks
     * isAdded again in case the fragment was detached in between.
     */
    fun loadProfileTabs() {
        if (!isAdded)
            return
        drawer.viewPager.post { setupTabs(this) }
    }

    /**
     * Position 0 is the message feed and position 1 is the content fragment. Swiping is disabled,
     * one offscreen page is kept, and the pager opens on position 1 without animation.
     */
    private fun setupTabs(fragment: ProfileFragment) {
        if (!fragment.isAdded)
            return
        val adapter = TitledFragmentAdapter(fragment.childFragmentManager, fragment.lifecycle)
        adapter.addFragment(fragment.profileMessageFragment, fragment.getString(R.string.message))
        adapter.addFragment(fragment.profileContentFragment, fragment.getString(R.string.frag_title_content))
        fragment.drawer.viewPager.setAdapter(adapter)
        fragment.drawer.viewPager.isUserInputEnabled = false
        fragment.drawer.tabLayout.addTab(fragment.drawer.tabLayout.newTab().setIcon(R.drawable.ic_write))
        fragment.drawer.tabLayout.addTab(fragment.drawer.tabLayout.newTab().setIcon(R.drawable.ic_media))
        TabLayoutMediator(
            fragment.drawer.tabLayout, fragment.drawer.viewPager
        ) { tab: TabLayout.Tab?, pos: Int -> configureTab(tab, pos) }.attach()
        fragment.drawer.viewPager.offscreenPageLimit = 1
        fragment.drawer.viewPager.setCurrentItem(1, false)
    }

    /**
     * Positions 0 and 1 get the write and media icons; any other position gets resource 0.
     */
    private fun configureTab(tab: TabLayout.Tab?, pos: Int) {
        tab?.setIcon(
            when (pos) {
                0 -> R.drawable.ic_write
                1 -> R.drawable.ic_media
                else -> 0
            }
        )
    }

    /**
     * The launchers are public properties so that handleViewModelEvent can start screens for a
     * result. Each callback turns the result into a ProfileIntent or a ViewModel update.
     */
    val friendsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onActivityResultOk(it)
    }

    /**
     * Refreshes only on RESULT_OK. A cancelled friends screen leaves the profile as it is.
     */
    private fun onActivityResultOk(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK)
            viewModel.handleState(ProfileIntent.RefreshProfileInfoIntent)
    }

    val followingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onResultDismissed(it)

    }

    private fun onResultDismissed(result: ActivityResult) {
        viewModel.handleState(ProfileIntent.RefreshProfileInfoIntent)
    }

    val followersLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onSimpleResult(it)

    }

    private fun onSimpleResult(result: ActivityResult) {
        viewModel.handleState(ProfileIntent.RefreshProfileInfoIntent)
    }

    val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onRefreshResult(it)

    }

    /**
     * Whatever the result code, the highlights are requested again after an activity launched from
     * a fragment state returns.
     */
    private fun onRefreshResult(result: ActivityResult) {
        viewModel.handleState(ProfileIntent.RequestHighlightIntent)
    }

    val editProfileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onEditProfileResult(it)
    }

    /**
     * Forwards the data only when EditProfileResult can parse the result and it carries data.
     * Otherwise nothing is sent.
     */
    private fun onEditProfileResult(result: ActivityResult) {
        EditProfileResult.fromActivityResult(result)?.data?.let {
            viewModel.handleState(ProfileIntent.EditProfileIntent(it))
        }
    }

    val editFavoriteLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onEditFavoriteResult(it)
    }

    /**
     * Only parsed favorite data reaches the ViewModel. A null parse or null data is ignored.
     */
    private fun onEditFavoriteResult(result: ActivityResult) {
        EditFavoriteResult.fromActivityResult(result)?.data?.let {
            viewModel.updateFavorites(it)
        }
    }

    /**
     * Story clicks become StoryMediaViewIntent, carrying the media, position and clicked view. The
     * ViewModel then decides which state to emit, such as a zoom or a story overlay.
     */
    private val storyAdapter = StoryAdapter(::onStoryMediaClicked)

    private val offsetListener =
        AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(appBarLayout, verticalOffset)
        }

    /**
     * postMedia may be null and is passed through unchanged.
     */
    private fun onStoryMediaClicked(postMedia: StoryMedia?, pos: Int, view: View) {
        viewModel.handleState(ProfileIntent.StoryMediaViewIntent(postMedia, pos, view))
    }

    /**
     * A vertical offset of 0 means the app bar is fully expanded, and only then is pull-to-refresh
     * enabled. The collapse fraction is |offset| / totalScrollRange, so an offset of -150 with a
     * range of 300 gives 0.5.
     */
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        drawer.swipeRefresh.isEnabled = verticalOffset == 0
        val scrollRange = appBarLayout.totalScrollRange
        val percent = abs(verticalOffset).toFloat() / scrollRange
        drawer.multiStateAvatar.setPercentAnimation(percent)
        // Each header view gets its own mapping of the same fraction through the helper, with its
        // own pair of bounds. The header views therefore fade at different points as the bar
        // collapses.
        drawer.topLayout.alpha = AppUtils2.randomHelper.lerp(percent, -2f, 1f)
        // The top layout's offset is mapped between a third of the vertical offset and 0. For an
        // offset of -150, that lower bound is -50.
        drawer.topLayout.translationY = AppUtils2.randomHelper.scaleToIntRange(percent, verticalOffset / 3, 0)
        drawer.titleText.alpha = AppUtils2.randomHelper.scaleToIntRange(percent, 1, -4)
        drawer.subtitleText.alpha = AppUtils2.randomHelper.scaleToIntRange(percent, 1, -3)
        drawer.footerLayout.alpha = AppUtils2.randomHelper.scaleToIntRange(percent, 2, -2)
        drawer.headerLayout.alpha = AppUtils2.randomHelper.scaleToIntRange(percent, 3, -1)
        drawer.recyclerView.alpha = AppUtils2.randomHelper.scaleToIntRange(percent, 3, -1)
    }


    companion object


}
