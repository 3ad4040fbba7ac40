/*
 * Hosts the profile editing screen and turns each action from EditProfileViewModel into a sheet,
 * popup, dialog, image picker or crop screen, with the user's choices sent back as
 * ProfileEditIntent values through viewModel.handleState. Choosing a picture is a two-step path:
 * handleViewModelEvent launches the picker or crop activity and stores the action's type and
 * indices in pendingMedia. The matching result callback then reads and clears pendingMedia, so
 * only one image flow can be open at a time. onViewReady gives five input groups a red error
 * TextSwitcher whose text changes scroll that group into the centre of the scroll view.
 */
package app.editprofile

import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import com.esafirm.imagepicker.helper.permission.Permission
import app.paging.adapter.BaseViewModelFragment
import app.paging.adapter.UiState
import ui.cityselect.SelectCityDialog
import app.ui.city.CitySelectionItemUi
import app.profile.action.EditProfileAction
import app.profile.action.ProfileEditIntent
import app.databinding.ProfileHeaderBinding5
import app.dialog.MessageDialog
import app.ui.viewext.intDpToPx
import app.ui.viewext.getStringRes
import app.helpers.AppHelper
import app.helpers.UserSession
import app.permission.PermissionHelper
import picker.PickedImages
import action.popup.ActionPopup
import action.popup.ActionSheetFragment
import app.preferences.AppPreferences
import ir.melvono.baham.R
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.CityItem
import ir.melvono.baham.model.User
import ir.melvono.baham.model.mToast
import ir.melvono.baham.tools.cropiwa.CropIwaActivity
import ir.melvono.baham.tools.MediaPickerBuilder
import ir.melvono.baham.ui.editProfile.state.EditProfileRequest
import ir.melvono.baham.ui.editProfile.state.EditProfileResult
import ir.melvono.baham.ui.profileEdit.EditAgeUiModel
import ir.melvono.baham.ui.profileEdit.EditCityUiModel
import ir.melvono.baham.ui.profileEdit.sheets.DisplayDateSheet
import ir.melvono.baham.ui.profileEdit.sheets.PersianDatePickerSheet
import ir.melvono.baham.ui.registery.signUpNew.city.state.SelectCityRequest
import ir.melvono.baham.ui.shop.GoldenUserActivity

class EditProfileFragment :
    BaseViewModelFragment<EditProfileViewModel>(R.layout.fragment_edit_profile) {
    override fun getViewModelClass() = EditProfileViewModel::class.java
    override fun getDataClass() = EditProfileRequest::class.java

    /** The views of fragment_edit_profile, through the binding class its layout is mapped to. */
    val views get() = binding as ProfileHeaderBinding5

    /**
     * Asks only for READ_MEDIA_IMAGES and is used only by requestMediaPermission before the
     * gallery opens.
     */
    private val permissionHelper = PermissionHelper.createFragmentLauncher(this, Permission.READ_MEDIA_IMAGES)

    /**
     * Both launchers are registered as fields because registerForActivityResult must be called
     * while the fragment is still being created. Their callbacks rely on pendingMedia set at
     * launch time.
     */
    private val imagePickLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onImageSelected(result)
        }

    private val cropLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onCropResult(result)
        }

    /**
     * Holds the media type, index and replaceIndex of the image flow in progress. It is set after
     * the picker or crop activity is launched and cleared by the result callback.
     */
    private var pendingMedia: EditProfileAction.SelectImageMedia? = null

    override fun getScreenTitle(): String = "EditProfileFragment"


    override fun handleViewModelEvent(
        state: UiState,
        safeActivity: FragmentActivity
    ) {
        // Only the action types listed below get a response; any other UiState falls through
        // without effect.
        when (state) {
            is EditProfileAction.GalleryMenuAction -> {
                ActionSheetFragment
                    .newInstance(state.actions)
                    .show(childFragmentManager, "ActionsSheetDialog")
            }

            is EditProfileAction.SelectImageMedia -> {
                // The picker opens only when an activity exists, activation passes and the
                // permission is granted.
                requestMediaPermission {
                    openImagePicker(
                        safeActivity = safeActivity,
                        state = state
                    )
                }
            }

            is EditProfileAction.CropImageMedia -> {
                // Hands the image path, type, code and aspect ratio to the crop screen through the
                // keys that CropIwaActivity supplies.
                val intent = Intent(safeActivity, CropIwaActivity::class.java)
                intent.putExtra(CropIwaActivity.getFilePathKey(), state.media.url)
                intent.putExtra(CropIwaActivity.getTypeKey(), state.mediaType.type)
                intent.putExtra(CropIwaActivity.getCodeKey(), state.mediaType.code)
                intent.putExtra(CropIwaActivity.getAspectRatioXKey(), state.mediaType.ratioX)
                intent.putExtra(CropIwaActivity.getAspectRatioYKey(), state.mediaType.ratioY)
                cropLauncher.launch(intent)
                // The crop result carries no indices of its own, so they are kept here for
                // onCropResult to pass on.
                pendingMedia = EditProfileAction.SelectImageMedia(
                    mediaType = state.mediaType,
                    index = state.index,
                    replaceIndex = state.replaceIndex
                )
            }

            is EditProfileAction.OpenAgeSelector -> {
                val bottomSheet = PersianDatePickerSheet.newInstance(state.oldTimeStamp ?: "")
                // The picked date is not submitted here; it is forwarded to publishName, which
                // leads to the DisplayDateSheet branch below.
                bottomSheet.onDateSelected = {
                    publishName(it)
                }
                bottomSheet.show(childFragmentManager, PersianDatePickerSheet.getLogTag())
            }

            is EditProfileAction.OpenAgeTypeSelector -> {
                val bottomSheet = DisplayDateSheet.newInstance(state.newTimeStamp)
                bottomSheet.onSuccess = {
                    submitAge(it)
                }
                bottomSheet.show(childFragmentManager, DisplayDateSheet.getLogTag())
            }

            is EditProfileAction.OpenCitySelector -> {
                // A dialog of another type gives null, in which case no listener is attached and no
                // city is applied.
                val cityDialog = SelectCityRequest().show(childFragmentManager) as? SelectCityDialog
                // The callback captures the dialog so applyCitySelection can close it after the
                // choice is saved.
                cityDialog?.selectCallback = { city, isMale ->
                    applyCitySelection(cityDialog, city, isMale)
                }
            }

            is EditProfileAction.OpenMarriedSelector -> {
                // The popup is anchored to the action button with no horizontal offset, 4 dp
                // below, and is as wide as the anchor.
                ActionPopup(
                    safeActivity,
                    views.actionButtonBinding.root,
                    0,
                    4.intDpToPx(),
                    state.actions,
                    views.actionButtonBinding.root.width
                )
            }

            is EditProfileAction.OpenGenderSelector -> {
                // Uses the same placement as the popup above, but is anchored to the sheet view.
                ActionPopup(
                    safeActivity,
                    views.sheet.root,
                    0,
                    4.intDpToPx(),
                    state.actions,
                    views.sheet.root.width
                )
            }

            is EditProfileAction.DisplayNeedCoinForUpdateUserName -> {
                MessageDialog
                    .newInstance().apply {
                        setTitle(getStringRes(R.string.ChangeUserName))
                        setMessage(state.serverData.str)
                        setNegativeButton(getStringRes(R.string.No)) {
                            it.dismiss()
                        }
                        setPositiveButton(getStringRes(R.string.Yes)) {
                            it.dismiss()
                            // Resubmits the name currently held in the view model with the second
                            // argument set to true; if that value is null, nothing is sent.
                            val newName = viewModel.userNameItem.item.value as String?
                            if (newName != null) viewModel.handleState(
                                ProfileEditIntent.SubmitUserNameIntent(
                                    newName,
                                    true
                                )
                            )
                        }
                    }.showDialog(requireActivity().supportFragmentManager)
            }

            is EditProfileAction.DisplayNeedGoldenUserForUpdateUserName -> {
                MessageDialog
                    .newInstance().apply {
                        setTitle(getStringRes(R.string.ChangeUserName))
                        setMessage(state.serverData.str)
                        setPositiveButton(getStringRes(R.string.GoldenUserTitle)) {
                            val intent = Intent(
                                context,
                                GoldenUserActivity::class.java
                            )
                            intent.putExtra("activeSubs", false)
                            val user = User()
                            // A session id that does not parse as an Int becomes 0 on the User
                            // passed to the golden user screen.
                            user.setUserId(UserSession.userId.toIntOrNull() ?: 0)
                            intent.putExtra("User", user)
                            startActivity(intent)
                        }
                    }.showDialog(requireActivity().supportFragmentManager)
            }
        }
    }

    /**
     * Each call pairs a group's root view with its switcher, so an error shown in that group
     * scrolls that group into view.
     */
    override fun onViewReady(safeActivity: FragmentActivity) {
        setupErrorField(
            root = views.switcherEdit.root,
            text = views.switcherEdit.inputText,
            switcher = views.switcherEdit.switcher,
            activity = safeActivity
        )

        setupErrorField(
            root = views.composeBar.root,
            text = views.composeBar.inputText,
            switcher = views.composeBar.textSwitcher,
            activity = safeActivity
        )

        setupErrorField(
            root = views.textSwitch.root,
            text = views.textSwitch.input,
            switcher = views.textSwitch.switcher,
            activity = safeActivity
        )

        setupErrorField(
            root = views.inputBar.root,
            text = views.inputBar.input,
            switcher = views.inputBar.switcher,
            activity = safeActivity
        )

        setupErrorField(
            root = views.titleEdit.root,
            text = views.titleEdit.inputText,
            switcher = views.titleEdit.titleSwitcher,
            activity = safeActivity
        )
    }

    /**
     * The result passed back from this screen is whatever buildUiModel produces at the time of the
     * call.
     */
    override fun getResultData(): EditProfileResult {
        return EditProfileResult(viewModel.buildUiModel())
    }

    /**
     * Wraps an action with permission request before running.
     * Handles permission check and activation requirement.
     *
     * @param action The action to execute after permission is granted
     */
    private fun requestMediaPermission(action: () -> Unit) {
        // If the fragment is detached, the action is dropped without any message.
        val activity: FragmentActivity? = activity
        if (activity == null) return

        // When requireActivation returns false, no permission is requested and the action does not
        // run.
        if (!AppHelper.requireActivation(activity)) return

        permissionHelper.requestPermissions { granted ->
            if (granted) action() else mToast.ShowToast(activity, ToastType.Alert, R.string.permission_denied)
        }
    }

    private fun onImageSelected(result: ActivityResult) {
        // A missing result, an empty selection or a cancel returns early, and pendingMedia keeps
        // its value.
        val images = PickedImages.getImages(result.data) ?: return
        // The picker is opened in single mode, so only the first image is used.
        val image = images.firstOrNull() ?: return

        // The picked URI is sent for compression with the type and indices saved when the picker
        // was launched; without pendingMedia the image is ignored.
        pendingMedia?.let { media ->
            val uri: Uri = image.uri
            viewModel.handleState(
                ProfileEditIntent.CompressImageMediaIntent(
                    uri,
                    media.mediaType,
                    media.index,
                    media.replaceIndex
                )
            )
        }
        pendingMedia = null
    }

    private fun onCropResult(result: ActivityResult) {
        pendingMedia?.let {
            // path is the URI from the crop result, or null when the result has no data; it is
            // still sent with the saved indices.
            viewModel.handleState(
                ProfileEditIntent.UploadMediaImageIntent(
                    path = result.data?.data,
                    mediaType = it.mediaType,
                    index = it.index,
                    replaceIndex = it.replaceIndex
                )
            )
        }
        pendingMedia = null
    }

    private fun openImagePicker(
        safeActivity: FragmentActivity,
        state: EditProfileAction.SelectImageMedia
    ) {
        // The intent is built with the camera turned off. If getIntent gives null, nothing is
        // launched and pendingMedia is left as it was.
        MediaPickerBuilder(safeActivity)
            .enableSingleMode()
            .buildConfigWithCamera(false)
            .getIntent(safeActivity)?.let {
                imagePickLauncher.launch(it)
                pendingMedia = state
            }
    }

    /**
     * Posts an OpenAgeTypeSelector that carries the chosen date to the view model's pendingEvents,
     * instead of opening DisplayDateSheet directly.
     */
    private fun publishName(newData: String) {
        viewModel.pendingEvents.postValue(
            EditProfileAction.OpenAgeTypeSelector(newData)
        )
    }

    private fun submitAge(age: EditAgeUiModel) {
        viewModel.handleState(ProfileEditIntent.SubmitAgeIntent(age))
    }

    private fun applyCitySelection(
        cityDialog: SelectCityDialog,
        city: CitySelectionItemUi,
        isMale: Boolean
    ) {
        // The gender flag is stored as 1 for true and 0 for false, next to the chosen city. The
        // intent below gets its own CityItem built from the same fields.
        AppPreferences.getInstance().setCityOption(if (isMale) 1 else 0)
        AppPreferences.getInstance().setCityItem(
            CityItem(city.city, city.id, city.province)
        )
        viewModel.handleState(
            ProfileEditIntent.SubmitCityIntent(
                EditCityUiModel(
                    CityItem(city.city, city.id, city.province),
                    isMale
                )
            )
        )
        // The dialog closes only after the preferences are written and the intent is sent.
        cityDialog.viewModel.finishScreen()
    }

    /**
     * Compares screen coordinates to decide whether the view is hidden, then scrolls using content
     * coordinates. For example, a scroll view at screen y 200 with height 800 shows the band 200
     * to 1000, so a target at 950 with height 100 ends at 1050 and triggers a scroll.
     */
    fun ensureVisible(nestedScrollView: NestedScrollView, targetView: View) {
        val scrollViewHeight = nestedScrollView.height
        val location = IntArray(2)
        targetView.getLocationOnScreen(location)
        val locationY = location[1]
        val viewHeight = targetView.height
        val bottom = locationY + viewHeight
        val scrollY = getScreenY(nestedScrollView)

        // If the view isn't fully visible, scroll so that it sits in the middle
        if (locationY < scrollY || bottom > scrollY + scrollViewHeight) {
            // targetView.top is measured from the target's parent, so this gives a scroll offset
            // only when that parent is the scroll content. For example, top 1500, height 100 and a
            // scroll view height of 800 give 1500 + 50 - 400 = 1150.
            val targetY = targetView.top + targetView.height / 2 - scrollViewHeight / 2
            // Posting defers the scroll until the queued layout work has run, so it uses the sizes
            // as they stand after the error text change.
            nestedScrollView.post {
                nestedScrollView.smoothScrollTo(0, targetY)
            }
        }
    }

    /**
     * Returns the y part of getLocationOnScreen, in pixels from the top of the screen.
     */
    fun getScreenY(view: View): Int {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location[1]
    }

    private fun setupErrorField(
        root: View,
        text: AppCompatEditText,
        switcher: TextSwitcher,
        activity: FragmentActivity
    ) {
        // A TextSwitcher asks the factory for its two child views, so each gets its own error
        // TextView and watcher.
        switcher.setFactory { createErrorTextView(activity, root) }
        switcher.setInAnimation(activity, android.R.anim.slide_in_left)
        switcher.setOutAnimation(activity, android.R.anim.slide_out_right)
    }

    private fun createErrorTextView(
        activity: FragmentActivity,
        root: View
    ): View {
        val textView = TextView(activity).apply {
            // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid scaling
            // it a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.profile_edit_text_size_2))
            setTextColor(ContextCompat.getColor(activity, R.color.Red))
            gravity = Gravity.RIGHT
            addTextChangedListener(
                ScrollOnTextWatcher(this@EditProfileFragment, root)
            )
        }
        return textView
    }

    /**
     * Keeps a reference to the fragment so it can reach its scroll view and ensureVisible after
     * each text change.
     */
    class ScrollOnTextWatcher(val self: EditProfileFragment, val targetView: View) :
        TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        /**
         * Runs after every change to the error text, including when it is set to a new message.
         */
        override fun afterTextChanged(s: Editable?) {
            val editProfileParent = self.views.scroll
            self.ensureVisible(editProfileParent, targetView)
        }
    }
}
