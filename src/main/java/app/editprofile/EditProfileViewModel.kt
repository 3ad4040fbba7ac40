/*
 * Backs the profile edit screen. It holds one InputFieldHolder per editable text or choice field,
 * plus the cover image and the gallery list, seeds them from the screen request in loadData, and
 * validates and renders their text. Submitted edits arrive as intents through handleState, which
 * launches each handler on the Main dispatcher. A handler calls its use case, then either updates
 * the field or list and closes the field through selectEditItem, or emits an error event. Image
 * flows chain intents: attachMedia prepares an image and hands it to the screen for cropping, and
 * uploadMedia uploads the result and feeds the returned name back into handleState as a cover or
 * gallery intent.
 */
package app.editprofile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.profile.action.EditProfileAction
import app.profile.action.ProfileAction
import app.profile.action.ProfileEditIntent.CompressImageMediaIntent
import app.profile.action.ProfileEditIntent.DeleteCoverIntent
import app.profile.action.ProfileEditIntent.DeleteImageGalleryIntent
import app.profile.action.ProfileEditIntent.InitIntent
import app.profile.action.ProfileEditIntent.ReplaceImageGalleryIntent
import app.profile.action.ProfileEditIntent.SubmitAgeIntent
import app.profile.action.ProfileEditIntent.SubmitBioIntent
import app.profile.action.ProfileEditIntent.SubmitCityIntent
import app.profile.action.ProfileEditIntent.SubmitCoverIntent
import app.profile.action.ProfileEditIntent.SubmitGalleryIntent
import app.profile.action.ProfileEditIntent.SubmitGenderIntent
import app.profile.action.ProfileEditIntent.SubmitJobIntent
import app.profile.action.ProfileEditIntent.SubmitMarriedIntent
import app.profile.action.ProfileEditIntent.SubmitNameIntent
import app.profile.action.ProfileEditIntent.SubmitStudyIntent
import app.profile.action.ProfileEditIntent.SubmitUserNameIntent
import app.profile.action.ProfileEditIntent.UploadMediaImageIntent
import app.paging.adapter.ActionQueueViewModel
import app.paging.adapter.ScreenState
import app.paging.adapter.UiEvent
import collection.StringList
import `in`.InputFieldHolder
import ir.melvono.baham.R
import ir.melvono.baham.model.UIEvent
import ir.melvono.baham.ui.conversation.channel.classes.MediaData
import ir.melvono.baham.ui.editProfile.state.EditProfileInputType
import ir.melvono.baham.ui.editProfile.state.EditProfileMediaType
import ir.melvono.baham.ui.editProfile.state.EditProfileRequest
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.GenderType
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.MarriedType
import ir.melvono.baham.ui.profileEdit.EditAgeUiModel
import ir.melvono.baham.ui.profileEdit.EditCityUiModel
import ir.melvono.baham.ui.profileEdit.EditProfileUiModel
import ir.melvono.baham.ui.profileEdit.domin.model.DisplayAgeType
import ir.melvono.baham.util.utils.AppUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.media.MediaSize
import ui.menu.DialogMenuItem
import ui.menu.MenuItem2
import app.ui.viewext.getFormattedStringRes
import app.ui.viewext.getStringRes
import app.profile.AddImageUseCase
import app.profile.ChangeUserNameRequest
import app.profile.ChangeUserNameUseCase
import app.profile.ClearSearchHistory
import app.profile.PrepareMediaUseCase
import app.profile.DeleteCoverUseCase
import app.profile.DeleteImageUseCase
import app.profile.EditAgeUseCase
import app.profile.MarriedTypeUseCase
import app.profile.ProfileDescriptionUseCase
import app.profile.ProfileNameUseCase
import app.profile.ReplaceImageUseCase.Request as ReplaceImageRequest
import app.profile.ReplaceImageUseCase
import app.profile.UpdateCoverUseCase
import app.profile.UpdateGender
import app.profile.UpdateJobUseCase
import app.profile.UpdateStudyUseCase
import app.profile.UploadMediaRequest
import app.profile.UploadMediaUseCase
import app.profile.UseCaseResult

/**
 * Builds on ActionQueueViewModel, whose request, uiEvents, pendingEvents, loading-dialog and
 * action-queue members the handlers use; request is cast to EditProfileRequest wherever it is
 * read.
 */
class EditProfileViewModel : ActionQueueViewModel() {

    /**
     * Matched anywhere in a text by validateText: 09 then nine digits, +989 then nine digits, or 9
     * then eight digits, so any run of nine digits starting with 9, such as 912345678, is
     * rejected.
     */
    private val phoneRegex = Regex("09\\d{9}|\\+989\\d{9}|9\\d{8}")
    /**
     * Used only by validateLength, after the generic checks pass: slash, backslash, comma, ~ # $ %
     * ^ & * ( ) _ + = -, angle brackets and one listed Unicode character; one occurrence anywhere
     * fails the text, e.g. "C++ dev".
     */
    private val invalidCharRegex = Regex("[/\\\\,~#$%^&*()_+=\\-\u066a><]")
    /**
     * Whole-string match used for user names only: Latin letters, digits, hyphen, underscore, dot,
     * space and the listed Unicode ranges; unlike invalidCharRegex, hyphen and underscore are
     * allowed here.
     */
    private val nameRegex = Regex("^[a-zA-Z0-9\u0660-\u0669\\-_. \\u0622-\\u06CC]*$")

    // ==================== Dependencies ====================

    private val mediaUploader by lazy { UploadMediaUseCase() }

    // ==================== Input Fields ====================

    private val coverRemover by lazy { DeleteCoverUseCase() }
    private val pictureUpdater by lazy { ClearSearchHistory() }
    /**
     * Each use case is created lazily, on the first call of a handler that needs it.
     */
    private val imageCompressor by lazy { PrepareMediaUseCase() }
    private val bioUpdater by lazy { ProfileDescriptionUseCase() }
    private val userNameUpdater by lazy { ChangeUserNameUseCase() }
    private val nameUpdater by lazy { ProfileNameUseCase() }
    private val ageRepo by lazy { EditAgeUseCase() }
    private val genderRepo by lazy { UpdateGender() }
    private val marriedRepo by lazy { MarriedTypeUseCase() }
    private val jobUpdater by lazy { UpdateJobUseCase() }
    private val studyRepo by lazy { UpdateStudyUseCase() }
    private val coverUpdater by lazy { UpdateCoverUseCase() }
    private val profileNameRepo by lazy { ProfileNameUseCase() }
    private val galleryImageAdder by lazy { AddImageUseCase() }
    private val imageReplacer by lazy { ReplaceImageUseCase() }
    private val galleryImageRemover by lazy { DeleteImageUseCase() }

    // ==================== State ====================

    val coverImage = MutableLiveData<String>()
    /**
     * Gallery image names in slot order; buildUiModel treats entry 0 as the profile picture, and
     * the gallery handlers read and write entries by index.
     */
    val mediaItems = StringList()

    /**
     * Field whose editor was last opened through selectEditItem; it stays set after that field is
     * collapsed, so selecting the same field again toggles it instead of switching.
     */
    var activeEditItem: InputFieldHolder? = null
        private set

    /**
     * The lambdas cast the held value to String?, so this holder must only hold strings or null;
     * errorProvider returns an empty string when the text is valid.
     */
    val userNameItem = InputFieldHolder(
        displayRender = { userNameOrEmpty(it as String?) },
        errorProvider = { validateUserName(it as String?) }
    )

    val firstNameItem = InputFieldHolder(
        displayRender = { emptyIfNull(it as String?) },
        errorProvider = { validateFirstName(it as String?) }
    )

    val jobItem = InputFieldHolder(
        displayRender = { jobOrEmpty(it as String?) },
        errorProvider = { validateJob(it as String?) }
    )

    val bioItem = InputFieldHolder(
        displayRender = { bioOrEmpty(it as String?) },
        errorProvider = { validateBio(it as String?) }
    )

    val studyItem = InputFieldHolder(
        displayRender = { studyOrEmpty(it as String?) },
        errorProvider = { validateStudy(it as String?) }
    )

    /**
     * Choice fields have only a display renderer; none of the validators here apply to them.
     */
    val ageItem = InputFieldHolder(
        displayRender = { ageText(it as EditAgeUiModel?) }
    )

    val marriedItem = InputFieldHolder(
        displayRender = { marriedText(it as MarriedType?) }
    )

    val genderItem = InputFieldHolder(
        displayRender = { genderText(it as GenderType?) }
    )

    val cityItem = InputFieldHolder(
        displayRender = { cityText(it as EditCityUiModel?) }
    )

    // ==================== Field Preparation ====================

    suspend fun prepareFields() {
        // Every holder is observed in viewModelScope before finishSetup runs; this method is
        // reached through InitIntent, which loadData sends after seeding the holders.
        userNameItem.observeItem(viewModelScope)
        firstNameItem.observeItem(viewModelScope)
        jobItem.observeItem(viewModelScope)
        studyItem.observeItem(viewModelScope)
        bioItem.observeItem(viewModelScope)
        ageItem.observeItem(viewModelScope)
        genderItem.observeItem(viewModelScope)
        marriedItem.observeItem(viewModelScope)
        cityItem.observeItem(viewModelScope)
        finishSetup()
    }

    // ==================== Text Helpers ====================

    private fun emptyIfNull(value: String?): String {
        // Null renders as an empty string; the four helpers below do the same for their fields.
        return value.orEmpty()
    }

    private fun userNameOrEmpty(value: String?): String {
        return value.orEmpty()
    }

    private fun jobOrEmpty(value: String?): String {
        return value.orEmpty()
    }

    private fun bioOrEmpty(value: String?): String {
        return value.orEmpty()
    }

    private fun studyOrEmpty(value: String?): String {
        return value.orEmpty()
    }

    // ==================== Validation ====================

    private fun validateFirstName(value: String?): String {
        // First name needs 3 to 32 characters, passes the generic checks, then must hold no
        // special characters; "Al" fails with the minimum-length message.
        return validateLength(value.orEmpty(), 32, 3)
    }

    private fun validateUserName(value: String?): String {
        // User name goes through validateNameText, so it gets the nameRegex rule and not the
        // invalidCharRegex one.
        return validateNameText(value.orEmpty())
    }

    private fun validateJob(value: String?): String {
        // Minimum 0, so an empty job passes the blank and length checks.
        return validateLength(value.orEmpty(), 32, 0)
    }

    private fun validateBio(value: String?): String {
        // Bio allows up to 128 characters and may be empty, but it still gets the
        // special-character check, so a bio containing a comma fails.
        return validateLength(value.orEmpty(), 128, 0)
    }

    private fun validateStudy(value: String?): String {
        return validateLength(value.orEmpty(), 32, 0)
    }

    /**
     * Returns the first error from validateText. Only when that is blank does it check nameRegex,
     * returning the invalid-user-name message if the whole value does not match; e.g. "ali@x"
     * passes the generic checks and then fails here.
     */
    fun validateNameText(value: String): String {
        val errorText = validateText(value, 32, 3)
        return if (errorText.isBlank() && !nameRegex.matches(value)) {
            getStringRes(R.string.error_invalid_user_name)
        } else {
            errorText
        }
    }

    /**
     * Chains the same way as validateNameText, but the second stage fails on any invalidCharRegex
     * character instead of requiring a whole-string match.
     */
    fun validateLength(value: String, maxLength: Int, minLength: Int): String {
        val errorText = validateText(value, maxLength, minLength)
        return if (errorText.isBlank() && invalidCharRegex.containsMatchIn(value)) {
            getStringRes(R.string.avoid_from_special_chars)
        } else {
            errorText
        }
    }

    /**
     * Checks run in order and the first hit wins, so a text that is both too long and holds a
     * phone number gets only the length message; an empty string return means valid.
     */
    fun validateText(value: String, maxLength: Int, minLength: Int): String {
        return when {
            // A blank value with a nonzero minimum gets this message before the length rules, so "
            // " for a 3-character field never reaches the minimum-length check.
            value.isBlank() && minLength > 0 -> {
                getStringRes(R.string.error_this_field_should_be_at_least_one_characters)
            }
            // More than two line breaks fail regardless of length: "a\nb\nc\nd" has three and is
            // rejected.
            value.count { it == '\n' } > 2 -> {
                getStringRes(R.string.error_too_many_line)
            }
            value.length > maxLength -> {
                getFormattedStringRes(R.string.error_this_field_can_have_max_characters, maxLength.toString())
            }
            // With minLength 0 this branch cannot fire, since a length is never negative.
            value.length < minLength -> {
                getFormattedStringRes(R.string.error_this_field_should_be_at_least_characters, minLength.toString())
            }
            // The repetition and digit-count rules live in AppUtils2 and run only on texts that
            // pass the length checks.
            AppUtils2.instance.isRepetitive(value) -> {
                getStringRes(R.string.error_too_much_repeat)
            }
            AppUtils2.instance.hasTooManyDigits(value) -> {
                getStringRes(R.string.error_too_much_digits)
            }
            phoneRegex.containsMatchIn(value) -> {
                getStringRes(R.string.error_please_dont_enter_phone)
            }
            else -> ""
        }
    }

    // ==================== Mapping ====================

    private fun ageText(ageModel: EditAgeUiModel?): String {
        // A null model is not NONE here, so it falls through and renders an empty string.
        if (ageModel?.displayType == DisplayAgeType.NONE) {
            return getStringRes(R.string.may_not_display)
        }
        return ageModel?.displayAge.orEmpty()
    }

    private fun cityText(cityModel: EditCityUiModel?): String {
        val cityParts = mutableListOf<String>()
        // The city name is always the first part, and it is empty when the model or its name is
        // null.
        cityParts += cityModel?.cityName.orEmpty()

        // Only an explicit false adds the hidden note, so a null model gives "". With name "X" the
        // result is "X - " followed by the note; an empty name leaves a leading " - ".
        if (cityModel?.isShowLocationInProfile == false) {
            cityParts += getStringRes(R.string.may_not_display)
        }

        return cityParts.joinToString(" - ")
    }

    private fun genderText(genderModel: GenderType?): String {
        // Null renders empty, otherwise the type's titleRes string; marriedText follows the same
        // rule.
        return genderModel?.let {
            getStringRes(it.titleRes)
        }.orEmpty()
    }

    private fun marriedText(marriedModel: MarriedType?): String {
        return marriedModel?.let {
            getStringRes(it.titleRes)
        }.orEmpty()
    }

    // ==================== UI Actions ====================

    private fun focusInput() {
        // The screen may be opened on a specific section; when no section is given, nothing is
        // selected.
        val inputType = (request as EditProfileRequest).openSectionType ?: return

        when (inputType) {
            // Media sections have no input holder, so they open nothing.
            EditProfileInputType.PROFILE,
            EditProfileInputType.COVER,
            EditProfileInputType.GALLERY -> Unit
            EditProfileInputType.AGE -> selectEditItem(ageItem)
            EditProfileInputType.GENDER -> selectEditItem(genderItem)
            EditProfileInputType.MARRIED -> selectEditItem(marriedItem)
            EditProfileInputType.CITY -> selectEditItem(cityItem)
            EditProfileInputType.USER_NAME -> selectEditItem(userNameItem)
            EditProfileInputType.FIRST_NAME -> selectEditItem(firstNameItem)
            EditProfileInputType.JOB -> selectEditItem(jobItem)
            EditProfileInputType.BIO -> selectEditItem(bioItem)
            EditProfileInputType.STUDY -> selectEditItem(studyItem)
        }
    }

    // Toggles the item if it is already active, otherwise collapses the previous one and expands this one.
    fun selectEditItem(editItem: InputFieldHolder) {
        val previousItem = activeEditItem
        // A null isEditing value does not equal false, so toggling such an item sets it to false
        // rather than expanding it.
        val shouldExpand = editItem.isEditing.value == false
        if (editItem === previousItem) {
            editItem.isEditing.value = shouldExpand
        } else {
            previousItem?.isEditing?.value = false
            activeEditItem = editItem
            editItem.isEditing.value = true
        }
        // Sent on every call, whether the item opened or closed.
        uiEvents.value = UIEvent.HideKeyboard
    }

    // ==================== Header Actions ====================

    suspend fun saveProfile(intent: SubmitUserNameIntent) {
        try {
            // isProcessing goes true before the request and back to false in finally, on success,
            // refusal or failure alike.
            userNameItem.isProcessing.value = true
            val request = ChangeUserNameRequest(intent.userName, intent.fromCoin)
            // The use case's result is cast to UseCaseResult. The two refusal branches forward
            // result.data to the screen and leave the field open and unchanged; the !! throws into
            // the catch if data is null.
            when (val result = userNameUpdater.dispatch(request) as UseCaseResult) {
                is UseCaseResult.NeedGoldenUser -> {
                    pendingEvents.value = EditProfileAction.DisplayNeedGoldenUserForUpdateUserName(result.data!!)
                }
                is UseCaseResult.NeedCoin -> {
                    pendingEvents.value = EditProfileAction.DisplayNeedCoinForUpdateUserName(result.data!!)
                }
                is UseCaseResult.Success -> {
                    // On success the item is refreshed, then selectEditItem toggles it; when it is
                    // the active, open item, this closes it.
                    userNameItem.refreshState()
                    selectEditItem(userNameItem)
                }
            }
        } catch (ex: Exception) {
            // The failing intent is passed along with the error event.
            uiEvents.value = UIEvent.ErrorHandle(ex, intent)
        } finally {
            userNameItem.isProcessing.value = false
        }
    }

    suspend fun saveFirstName(intent: SubmitNameIntent) {
        try {
            firstNameItem.isProcessing.value = true
            // If dispatch throws, refreshState and the toggle are skipped, so the editor stays
            // open; the same holds for job, bio and study below.
            nameUpdater.dispatch(intent.name)
            firstNameItem.refreshState()
            selectEditItem(firstNameItem)
        } catch (ex: Exception) {
            uiEvents.value = UIEvent.ErrorHandle(ex, intent)
        } finally {
            firstNameItem.isProcessing.value = false
        }
    }

    suspend fun saveJob(intent: SubmitJobIntent) {
        try {
            jobItem.isProcessing.value = true
            jobUpdater.dispatch(intent.job)
            jobItem.refreshState()
            selectEditItem(jobItem)
        } catch (ex: Exception) {
            uiEvents.value = UIEvent.ErrorHandle(ex, intent)
        } finally {
            jobItem.isProcessing.value = false
        }
    }

    suspend fun saveBio(intent: SubmitBioIntent) {
        try {
            bioItem.isProcessing.value = true
            // A null bio is sent as an empty string.
            bioUpdater.dispatch(intent.bio.orEmpty())
            bioItem.refreshState()
            selectEditItem(bioItem)
        } catch (ex: Exception) {
            uiEvents.value = UIEvent.ErrorHandle(ex, intent)
        } finally {
            bioItem.isProcessing.value = false
        }
    }

    suspend fun saveStudy(intent: SubmitStudyIntent) {
        try {
            studyItem.isProcessing.value = true
            studyRepo.dispatch(intent.study)
            studyItem.refreshState()
            selectEditItem(studyItem)
        } catch (ex: Exception) {
            uiEvents.value = UIEvent.ErrorHandle(ex, intent)
        } finally {
            studyItem.isProcessing.value = false
        }
    }

    suspend fun saveAge(intent: SubmitAgeIntent) {
        // The new value is stored before the request, so the field shows it even when the request
        // fails; married and gender follow the same order.
        ageItem.item.value = intent.age
        try {
            ageItem.isProcessing.value = true
            ageRepo.dispatch(intent.age)
            ageItem.refreshState()
            selectEditItem(ageItem)
        } catch (ex: Exception) {
            uiEvents.value = UIEvent.ErrorHandle(ex, intent)
        } finally {
            ageItem.isProcessing.value = false
        }
    }

    suspend fun saveMarried(intent: SubmitMarriedIntent) {
        marriedItem.item.value = intent.marriedType
        try {
            marriedItem.isProcessing.value = true
            marriedRepo.dispatch(intent.marriedType)
            marriedItem.refreshState()
            selectEditItem(marriedItem)
        } catch (ex: Exception) {
            uiEvents.value = UIEvent.ErrorHandle(ex, intent)
        } finally {
            marriedItem.isProcessing.value = false
        }
    }

    suspend fun saveGender(intent: SubmitGenderIntent) {
        genderItem.item.value = intent.genderType
        try {
            genderItem.isProcessing.value = true
            genderRepo.dispatch(intent.genderType)
            genderItem.refreshState()
            selectEditItem(genderItem)
        } catch (ex: Exception) {
            uiEvents.value = UIEvent.ErrorHandle(ex, intent)
        } finally {
            genderItem.isProcessing.value = false
        }
    }

    suspend fun saveCity(intent: SubmitCityIntent) {
        // City has no request and no try: the value from the intent's age property is stored, and
        // after a 100 ms pause the item is refreshed and toggled.
        cityItem.item.value = intent.age
        delay(100)
        cityItem.refreshState()
        selectEditItem(cityItem)
    }

    suspend fun saveCover(intent: SubmitCoverIntent) {
        // The 100 ms pause comes before the dialog is shown; on failure the dialog stays up 200 ms
        // longer before finally hides it.
        delay(100)
        showLoadingDialog()
        try {
            coverUpdater.dispatch(intent.url)
            // coverImage changes only after the request succeeds.
            coverImage.value = intent.url
        } catch (ex: Exception) {
            uiEvents.value = UIEvent.ErrorHandle(ex, intent)
            delay(200)
        } finally {
            hideLoadingDialog()
        }
    }

    suspend fun addMediaItem(intent: SubmitGalleryIntent) {
        delay(100)
        showLoadingDialog()
        try {
            // The intent's index goes only into the request; the local list appends the url at its
            // end.
            val request = AddImageUseCase.Params(intent.index, intent.url)
            galleryImageAdder.dispatch(request)
            mediaItems.add(intent.url)
        } catch (ex: Exception) {
            uiEvents.value = UIEvent.ErrorHandle(ex, intent)
            delay(200)
        } finally {
            hideLoadingDialog()
        }
    }

    suspend fun updateMediaAt(intent: ReplaceImageGalleryIntent) {
        delay(100)
        showLoadingDialog()
        try {
            // The old name is read before the request, so an index past the list throws here and
            // is reported like a request failure. The list slot is overwritten only after success.
            val oldImageName: String = mediaItems[intent.index]
            imageReplacer.dispatch(ReplaceImageRequest(oldImageName, intent.url, intent.index))
            mediaItems[intent.index] = intent.url
        } catch (ex: Exception) {
            uiEvents.value = UIEvent.ErrorHandle(ex, intent)
            delay(200)
        } finally {
            hideLoadingDialog()
        }
    }

    suspend fun deleteMedia(intent: DeleteImageGalleryIntent) {
        try {
            showLoadingDialog()
            try {
                // The entry is removed only after the remote delete succeeds; errors from the name
                // lookup or the request are reported by the inner catch.
                galleryImageRemover.dispatch(mediaItems[intent.index])
                mediaItems.removeAt(intent.index)
            } catch (ex: Exception) {
                uiEvents.value = UIEvent.ErrorHandle(ex, intent)
                delay(200)
            } finally {
                hideLoadingDialog()
            }
        } catch (ex: Exception) {
            uiEvents.value = UIEvent.ErrorHandle(ex, intent)
            delay(100)
        } finally {
            hideLoadingDialog()
        }
    }

    suspend fun deleteCover(intent: DeleteCoverIntent) {
        showLoadingDialog()
        try {
            coverRemover.dispatch(Unit)
            // An empty string marks no cover, the same value loadData uses when the request has no
            // banner.
            coverImage.value = ""
        } catch (ex: Exception) {
            uiEvents.value = UIEvent.ErrorHandle(ex, intent)
            delay(200)
        } finally {
            hideLoadingDialog()
        }
    }

    // ==================== Media Upload ====================

    suspend fun attachMedia(intent: CompressImageMediaIntent) {
        try {
            showLoadingDialog(getStringRes(R.string.pleaseWait))
            // The prepared image is cast to MediaData and sent to the screen for cropping,
            // together with the media type and both indexes from the intent.
            val imageData = imageCompressor.dispatch(intent.image) as MediaData
            pendingEvents.value = EditProfileAction.CropImageMedia(
                imageData,
                intent.mediaType,
                intent.index,
                intent.replaceIndex
            )
        } catch (ex: Exception) {
            uiEvents.value = UIEvent.ErrorHandle(ex, intent)
        } finally {
            // The pause runs on success and on failure, before the dialog is hidden.
            delay(100)
            hideLoadingDialog()
        }
    }

    suspend fun uploadMedia(intent: UploadMediaImageIntent) {
        try {
            showLoadingDialog(getStringRes(R.string.uploadingPleaseWait))
            // Target width and height come from the media type, so cover and gallery uploads are
            // sized by their enum entry.
            val request = UploadMediaRequest(
                intent.path,
                intent.mediaType.mediaType,
                MediaSize(intent.mediaType.width, intent.mediaType.height)
            )

            // The uploaded name is fed back through handleState, which launches the follow-up in a
            // new coroutine, so this method's finally does not wait for it.
            val imageName = mediaUploader.dispatch(request) as String
            when (intent.mediaType) {
                EditProfileMediaType.COVER -> handleState(SubmitCoverIntent(imageName))
                EditProfileMediaType.GALLERY -> {
                    val replaceIndex = intent.replaceIndex
                    // A replaceIndex means the upload overwrites an existing slot; without one it
                    // is added with intent.index.
                    if (replaceIndex != null) {
                        handleState(ReplaceImageGalleryIntent(replaceIndex, imageName))
                    } else {
                        handleState(SubmitGalleryIntent(imageName, intent.index))
                    }
                }
            }
        } catch (ex: Exception) {
            // Upload failures use the toast handler, which receives no intent.
            uiEvents.value = UIEvent.ToastErrorHandle(ex)
        } finally {
            delay(100)
            hideLoadingDialog()
        }
    }

    // ==================== Gallery Request Handling ====================

    fun selectImageTag(position: Int) {
        // An empty slot, including any position past the end of the list, opens the add-image flow
        // instead of the menu.
        if (mediaItems.getOrNull(position) == null) {
            dispatchAction(ProfileAction.AddImageGallery(position))
            return
        }
        val menuItems = ArrayList<MenuItem2>()
        // Setting a photo as profile picture re-selects a gallery image, passing the tapped
        // position for both index arguments.
        menuItems.add(
            MenuItem2(
                R.string.set_profile_picture,
                icon = R.drawable.ic_add_photo,
                textRes = R.string.set_to_profile,
                action = {
                    pendingEvents.value = EditProfileAction.SelectImageMedia(
                        EditProfileMediaType.GALLERY,
                        position,
                        position
                    )
                }
            )
        )
        // Delete goes through handleState like any other intent, so it runs in its own Main
        // coroutine once the item is chosen.
        menuItems.add(
            DialogMenuItem(
                R.string.delete_photo,
                icon = R.drawable.ic_delete,
                titleRes = R.string.delete_photo_detail,
                action = {
                    handleState(DeleteImageGalleryIntent(position))
                }
            )
        )
        // The screen shows the menu; the actions run only when an item is picked.
        pendingEvents.value = EditProfileAction.GalleryMenuAction(menuItems)
    }

    /**
     * Handles a profile action on the Main thread.
     */
    fun dispatchAction(action: ProfileAction) {
        // EditProfileActionHandler turns the action into a screen state or an intent.
        viewModelScope.launch(Dispatchers.Main) {
            // The handler receives this ViewModel; the qualified this skips the launched
            // coroutine's scope receiver.
            EditProfileActionHandler(action, this@EditProfileViewModel).runSuspend()
        }
    }

    /**
     * Routes each intent to its handler on the Main thread.
     */
    override fun handleState(event: ScreenState) {
        // Every call starts its own coroutine, so two intents sent close together can interleave
        // at their suspension points; states not listed are ignored.
        viewModelScope.launch(Dispatchers.Main) {
            when (event) {
                is CompressImageMediaIntent -> attachMedia(event)
                is DeleteCoverIntent -> deleteCover(event)
                is DeleteImageGalleryIntent -> deleteMedia(event)
                is InitIntent -> prepareFields()
                is ReplaceImageGalleryIntent -> updateMediaAt(event)
                is SubmitAgeIntent -> saveAge(event)
                is SubmitBioIntent -> saveBio(event)
                is SubmitCityIntent -> saveCity(event)
                is SubmitCoverIntent -> saveCover(event)
                is SubmitGalleryIntent -> addMediaItem(event)
                is SubmitGenderIntent -> saveGender(event)
                is SubmitJobIntent -> saveJob(event)
                is SubmitMarriedIntent -> saveMarried(event)
                is SubmitNameIntent -> saveFirstName(event)
                is SubmitStudyIntent -> saveStudy(event)
                is SubmitUserNameIntent -> saveProfile(event)
                is UploadMediaImageIntent -> uploadMedia(event)
                else -> Unit
            }
        }
    }

    override fun loadData() {
        // Copies the request's data into the holders and lists; the gallery is appended to
        // mediaItems rather than replacing its contents.
        val initState = (request as EditProfileRequest).data
        coverImage.value = initState.bannerImageUri.orEmpty()
        ageItem.updateValue(initState.age)
        marriedItem.updateValue(initState.civilStatus)
        genderItem.updateValue(initState.gender)
        cityItem.updateValue(initState.city)
        userNameItem.updateValue(initState.displayUserName)
        firstNameItem.updateValue(initState.displayName)
        jobItem.updateValue(initState.job)
        studyItem.updateValue(initState.study)
        bioItem.updateValue(initState.displayBio)
        mediaItems.addAll(initState.gallery.toCollection(ArrayList()))
        // focusInput is queued as an action rather than called now, so the requested section opens
        // through the action queue.
        enqueueAction(MenuItem2(-1) { focusInput() })
        // Sent last, after every holder has its initial value.
        handleState(InitIntent)
    }

    fun buildUiModel(): EditProfileUiModel {
        // Starts from the request data and overlays the current values. profileImageUri is the
        // first gallery entry, or null when the gallery is empty, and each holder's current value
        // is cast to its field type.
        return (request as EditProfileRequest).data.copy(
            profileImageUri = mediaItems.getOrNull(0),
            bannerImageUri = coverImage.value,
            displayBio = bioItem.currentValue as String?,
            displayUserName = userNameItem.currentValue as String?,
            displayName = firstNameItem.currentValue as String?,
            age = ageItem.currentValue as EditAgeUiModel?,
            civilStatus = marriedItem.currentValue as MarriedType?,
            gender = genderItem.currentValue as GenderType?,
            job = jobItem.currentValue as String?,
            city = cityItem.currentValue as EditCityUiModel?,
            study = studyItem.currentValue as String?,
            gallery = mediaItems
        )
    }
}
