/*
 * Drives a three-step sign-up wizard. UI actions enter through onAction, and intents enter through
 * handleState, which runs each suspend handler in its own IO coroutine. Form input lives in
 * StateFlow and LiveData fields that the view reads through the getters and writes through the
 * setters. The wizard step in currentFormState decides what submit does: step one validates the
 * form and calls the sign-up use case, step two saves the birth date and city, and step three
 * posts completion with suggestedName. loadData must run first, because it copies the phone number
 * from request and sends Init, which starts the input observers.
 */
package app.chat2

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.account.GetNameSuggestions
import app.account.InviteLookup
import app.account.SignUp
import app.account.UpdateBirthDate
import app.account.UpdateLocation

import app.login.WizardStep

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import app.paging.adapter.BaseIntent
import app.paging.adapter.BaseViewModel

import app.media.MediaSize

import ir.melvono.baham.model.UIEvent
import ir.melvono.baham.ui.editProfile.state.EditProfileMediaType
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.GenderType
import ir.melvono.baham.ui.profileEdit.EditAgeUiModel
import ir.melvono.baham.ui.profileEdit.domin.model.DisplayAgeType
import ir.melvono.baham.ui.registery.state.signUp.SignUpNewRequest

import app.profile.AddImageUseCase
import app.profile.DeleteImageUseCase
import app.profile.PrepareMediaUseCase
import app.profile.ReplaceImageUseCase
import app.profile.UploadMediaRequest
import app.profile.UploadMediaUseCase

import app.signup.state.SignUpAction
import app.signup.state.SignUpIntent
import app.signup.state.SignUpUiState

import app.ui.city.CitySelectionItemUi

import app.ui.viewext.getStringRes

import collection.StringList

import ui.menu.DialogMenuItem

import app.helpers.removeSpaces

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.paging.adapter.UiEvent
import kotlinx.coroutines.CoroutineScope

class SignUpViewModel : BaseViewModel() {

    /**
     * Filled from json.str when sign-up succeeds; step three posts completion only while this is
     * non-null.
     */
    var suggestedName: String? = null
    /**
     * Makes startObservers a one-time call, so a repeated Init does not start a second set of
     * collectors on the same flows.
     */
    private var initialized = false
    /**
     * Null until setGender runs; validateForm treats null as a missing gender and blocks
     * submission.
     */
    private val genderState = MutableLiveData<GenderType>()
    /**
     * Set by the code-input observer to normalize's second value, so it is true while the typed
     * code contains Arabic-script letters.
     */
    private val loadingFlag = MutableStateFlow(false)
    private val savingFlag = MutableStateFlow(false)
    /**
     * True only while checkUsername is running; its finally block always resets it.
     */
    private val suggestionLoading = MutableStateFlow(false)

    /**
     * Each use case is created on first use, so an unused one never gets built.
     */
    private val uploadMediaUseCase by lazy { UploadMediaUseCase() }
    private val prepareMediaUseCase by lazy { PrepareMediaUseCase() }
    private val addImageUseCase by lazy { AddImageUseCase() }
    private val replaceImageUseCase by lazy { ReplaceImageUseCase() }
    private val deleteImageUseCase by lazy { DeleteImageUseCase() }
    val inviteLookup by lazy { InviteLookup() }
    val signUpUseCase by lazy { SignUp() }
    val updateLocationUseCase by lazy { UpdateLocation() }
    val updateBirthDateUseCase by lazy { UpdateBirthDate() }
    val nameSuggestionsUseCase by lazy { GetNameSuggestions() }
    /**
     * loadData seeds this with the request's country, setNickname overwrites it, and submitSignUp
     * sends it as the nickname field.
     */
    private val nicknameState = MutableLiveData("")
    /**
     * Starts at 30, becomes 50 after a successful sign-up and 100 after step two is saved.
     */
    private val ageState = MutableLiveData(30)
    /**
     * True while submitSignUp or saveAge is running.
     */
    private val submitLoading = MutableLiveData(false)
    /**
     * The view writes typed text here through getNameInput; the 200 ms observer passes it to
     * checkUsername.
     */
    private val nameState = MutableStateFlow("")
    /**
     * Invite code text. The 500 ms observer writes the normalized text back here. normalize gives
     * the same result on its own output, and StateFlow skips equal values, so this loop stops
     * after one rewrite.
     */
    private val codeState = MutableStateFlow("")
    private val codeError = MutableStateFlow<String?>(null)
    /**
     * Set true only by a checkUsername reply without an error, and false while a lookup is pending
     * or after a failed sign-up; validateForm and eventFlow both require it.
     */
    private val termsChecked = MutableStateFlow(false)
    /**
     * Name error text written by checkUsername, validateForm and submitSignUp; null means no
     * error.
     */
    private val errorState = MutableStateFlow<String?>(null)
    // The birth-date error ValidationResultCollector reports; null while the date passes.
    private val ageErrorFlow = MutableStateFlow<String?>(null)
    // True once NicknameSubmitCollector's invite-code lookup has accepted the code.
    val isNicknameAvailable = MutableStateFlow(false)
    /**
     * Starts true, setGender clears it, and validateForm sets it to whether gender is still
     * missing, so true means no gender is chosen.
     */
    private val submitEnabled = MutableStateFlow(true)
    private val selectedDateField = MutableLiveData("")
    /**
     * Birth date in seconds as text, or empty; saveAge skips the birth-date update while this is
     * blank.
     */
    private val ageStringValue = MutableLiveData("")
    /**
     * Display-type key for the age; saveAge replaces a blank key with the year key.
     */
    private val ageTypeValue = MutableLiveData(DisplayAgeType.YEAR.key)
    private val usernameField = MutableLiveData("")
    private val profileMediaField = MutableLiveData<List<Any>>()
    /**
     * Uploaded image names by slot index. showMediaOptions uses it to tell an empty slot from a
     * filled one.
     */
    private val mediaSlotStore = StringList()
    /**
     * Stays null until setCity runs; saveAge sends a location only once this is set.
     */
    private val profileCityItem = MutableLiveData<CitySelectionItemUi>()
    private val cityNameField = MutableLiveData("")
    private val globalModeField = MutableLiveData(true)
    /**
     * Filled by loadData; submitSignUp strips its spaces before sending.
     */
    private val phoneNumberField = MutableLiveData("")
    private val ageDisplayString = MutableLiveData("")
    /**
     * The wizard starts at step one; checkFormState and setFormState move it.
     */
    private val currentFormState = MutableLiveData<WizardStep>(WizardStep.StepOne)
    /**
     * True only when the name check passed, there is no name error and a gender is chosen.
     * Example: true, null, false gives true. stateIn starts at false and keeps the upstream alive
     * for five seconds after the last subscriber leaves.
     */
    private val eventFlow: StateFlow<Boolean> = combine(termsChecked, errorState, submitEnabled) { available, error, genderMissing ->
        available && error == null && !genderMissing
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        false
    )

    /**
     * Back handling: step two does nothing, step one closes the wizard, and any other value,
     * including step three or null, returns to step two. It assigns value directly, so it must run
     * on the main thread.
     */
    private fun checkFormState() {
        val step = currentFormState.value
        if (step == WizardStep.StepTwo) {
            return
        }
        if (step == WizardStep.StepOne) {
            pendingEvents.postValue(SignUpUiState.CloseSignUp)
            return
        }
        currentFormState.value = WizardStep.StepTwo
    }

    fun getErrorState() = codeError

    /**
     * Each intent launches its own coroutine in viewModelScope on Dispatchers.IO, so handlers can
     * overlap and are cancelled with the view model. Because they run off the main thread, their
     * LiveData writes use postValue. IdentifiedIntent has no branch here.
     */
    override fun handleState(event: BaseIntent) {
        viewModelScope.launch(Dispatchers.IO) {
            when (event) {
                is SignUpIntent.SignUpSubmit -> submitProfile(event)
                is SignUpIntent.CheckInviteCode -> checkInviteCode(event)
                is SignUpIntent.CompressImageMediaIntent -> pickMedia(event)
                is SignUpIntent.DeleteImageGalleryIntent -> deleteMedia(event)
                is SignUpIntent.Init -> startObservers()
                is SignUpIntent.SuggestionIntent -> checkUsername(event.userId)
                is SignUpIntent.ReplaceImageGalleryIntent -> replaceMedia(event)
                is SignUpIntent.SubmitGalleyIntent -> addImage(event)
                is SignUpIntent.UploadMediaImageIntent -> uploadMedia(event)
            }
        }
    }

    fun onBackPressed() {
        onAction(SignUpAction.BackButton)
    }

    /**
     * request must be a SignUpNewRequest here, or the cast throws. submitSignUp casts it again
     * for the verify code.
     */
    override fun loadData() {
        phoneNumberField.value = (request as SignUpNewRequest).number
        // The request's country is stored as the nickname sent at sign-up.
        nicknameState.value = (request as SignUpNewRequest).country
        handleState(SignUpIntent.Init)
    }

    /**
     * Submit and referral actions go through handleState to the background; the other actions post
     * a UI state directly.
     */
    fun onAction(action: SignUpAction) {
        when (action) {
            is SignUpAction.BackButton -> {
                checkFormState()
            }

            is SignUpAction.SubmitSingUpButton -> {
                handleState(SignUpIntent.SignUpSubmit)
            }

            is SignUpAction.ChangeAge -> {
                pendingEvents.postValue(SignUpUiState.SelectAge)
            }

            is SignUpAction.ChangeAvatar -> {
                // The avatar is always media slot 0.
                showMediaOptions(0)
            }

            is SignUpAction.SelectCity -> {
                pendingEvents.postValue(SignUpUiState.OpenCitySignUpSelector)
            }

            is SignUpAction.SubmitReferralCode -> {
                handleState(SignUpIntent.CheckInviteCode(codeState.value))
            }
        }
    }

    /* ============================
       Media Menu (Dialog Builder)
       ============================ */

    fun showMediaOptions(index: Int) {
        // A slot with no stored name opens the gallery picker without replaceIndex, so the later
        // upload adds the image instead of replacing one.
        if (mediaSlotStore.getOrNull(index) == null) {
            pendingEvents.postValue(
                SignUpUiState.SelectImageMedia(
                    EditProfileMediaType.GALLERY,
                    index
                )
            )
            return
        }

        // For a filled slot, the first item reopens the picker with replaceIndex set, which
        // uploadMedia turns into a replace; the second item deletes the slot.
        val menuItems = arrayListOf(
            DialogMenuItem(
                2131954071,
                2131231347,
                titleRes = 2131951671,
                action = {
                    pendingEvents.postValue(
                        SignUpUiState.SelectImageMedia(
                            EditProfileMediaType.GALLERY,
                            index,
                            replaceIndex = index
                        )
                    )
                }
            ),
            DialogMenuItem(
                2131951866,
                2131231281,
                2131101004,
                2131951669,
                action = { handleState(SignUpIntent.DeleteImageGalleryIntent(index)) }
            )
        )

        pendingEvents.postValue(SignUpUiState.GalleryMenuAction(menuItems))
    }

    /**
     * Choosing a gender clears the missing-gender flag at once, without waiting for the next
     * validateForm. It uses value, so it must be called on the main thread.
     */
    fun setGender(g: GenderType) {
        genderState.value = g
        submitEnabled.value = false
    }

    fun setCity(city: CitySelectionItemUi, public: Boolean) {
        profileCityItem.postValue(city)
        cityNameField.postValue(city.city)
        globalModeField.value = public
    }

    fun setAgeDisplay(age: EditAgeUiModel, displayDate: String) {
        selectedDateField.postValue(displayDate)
        ageDisplayString.postValue(age.formatAge())
        // Converts milliseconds to seconds, e.g. 946684800000 gives "946684800"; a null timestamp
        // gives "", and saveAge then skips the birth date.
        ageStringValue.postValue(age.timeStampAsLong?.div(1000)?.toString() ?: "")
        // A null display type posts "", which saveAge later replaces with the year key.
        ageTypeValue.postValue(age.displayType?.key ?: "")
    }

    /**
     * A NONE display type shows a fixed string resource; every other type shows displayAge, or an
     * empty string when that is null.
     */
    fun EditAgeUiModel.formatAge(): String {
        return when (displayType) {
            DisplayAgeType.NONE -> getStringRes(2131952991)

            else -> displayAge ?: ""
        }
    }

    /**
     * Hides the keyboard, then acts on the current step; a null step does nothing.
     */
    suspend fun submitProfile(action: SignUpIntent.SignUpSubmit) {
        uiEvents.postValue(UIEvent.HideKeyboard)
        when (currentFormState.value) {
            is WizardStep.StepOne -> {
                validateForm()
            }

            is WizardStep.StepTwo -> {
                saveAge()
            }

            is WizardStep.StepThree -> {
                suggestedName?.let {
                    pendingEvents.postValue(SignUpUiState.SignUpCompleted(it))
                }
            }

            null -> {}
        }
    }

    /**
     * Clears termsChecked before the lookup so the form cannot pass while the reply is pending. An
     * error reply is the one that carries suggestions: its message becomes the name error, and a
     * non-empty data string is read as a JSON array of names. Exceptions are only logged.
     */
    suspend fun checkUsername(name: String) {
        try {
            suggestionLoading.emit(true)
            termsChecked.emit(false)
            // Adds 200 ms on top of the observer's debounce before the network call.
            delay(200)

            val request = GetNameSuggestions.Params(name)
            val response = nameSuggestionsUseCase.execute(request)
            if (response.IsError()) {
                termsChecked.emit(false)
                errorState.emit(response.str)

                // The not-null assertion throws when the reply's data is null. That lands in the
                // catch below, so no suggestions are posted.
                if (response.data!!.length > 0) {
                    // TypeToken.getParameterized supplies ArrayList<String> as the target type,
                    // because the generic type is erased at runtime. Example: ["a1","a2"] becomes
                    // a two-item list.
                    val gson = GsonBuilder().create()
                    val usernameBase =
                        gson.fromJson<ArrayList<String>>(
                            response.data,
                            TypeToken.getParameterized(ArrayList::class.java, String::class.java).type
                        )

                    pendingEvents.postValue(
                        SignUpUiState.SignUpUserSuggestionState(usernameBase!!)
                    )
                }
            } else {
                termsChecked.emit(true)
                errorState.emit(null)
            }
        } catch (e: Exception) {
            Log.i("TAG", "handelUserNameSuggestion: $e")
        } finally {
            suggestionLoading.emit(false)
        }
    }

    /**
     * Resets availability first so an accepted result from an earlier code never outlives a new
     * check. An empty code gets the error without any network call. On an exception codeError
     * keeps its previous value and only a toast is shown.
     */
    suspend fun checkInviteCode(intent: SignUpIntent.CheckInviteCode) {
        val code = intent.invite.trim()
        isNicknameAvailable.emit(false)
        if (code.isEmpty()) {
            codeError.emit(getStringRes(2131952028))
            return
        }
        try {
            val json = inviteLookup.execute(InviteLookup.InviteRequest(code))
            // Null or blank data falls back to str, and any non-blank value counts as a valid code.
            val data = json.data?.ifBlank { null } ?: json.str
            if (data != null && !data.isBlank()) {
                codeError.emit(null)
                isNicknameAvailable.emit(true)
                return
            }
            // A reply whose data and str are both blank or null gets the same error as an empty
            // code.
            codeError.emit(getStringRes(2131952028))
        } catch (e: Exception) {
            uiEvents.postValue(UIEvent.ToastErrorHandle(e))
        }
    }

    /**
     * Both setters use postValue, so they can be called from any thread.
     */
    fun setNickname(value: String) {
        nicknameState.postValue(value)
    }

    fun setUsername(value: String) {
        usernameField.postValue(value)
    }

    /**
     * Passes index and replaceIndex through to the crop state, so the image produced after
     * cropping still knows which slot it targets. The loading dialog is hidden 100 ms after
     * success or failure.
     */
    suspend fun pickMedia(input: SignUpIntent.CompressImageMediaIntent) {
        try {
            showLoadingDialog(getStringRes(2131952870))

            val data = prepareMediaUseCase.execute(input.image)

            pendingEvents.postValue(
                SignUpUiState.CropImageMedia(
                    data,
                    input.mediaType,
                    input.index,
                    input.replaceIndex
                )
            )
        } catch (e: Exception) {
            uiEvents.postValue(UIEvent.ErrorHandle(e, input))
        } finally {
            delay(100)
            hideLoadingDialog()
        }
    }

    suspend fun deleteMedia(input: SignUpIntent.DeleteImageGalleryIntent) {
        try {
            showLoadingDialog()
            try {
                // Removes the local name only after the server delete returns, so the slots stay
                // matched. An index out of range throws here and reaches the inner catch.
                deleteImageUseCase.execute(mediaSlotStore[input.index])
                mediaSlotStore.removeAt(input.index)
            } catch (e: Exception) {
                uiEvents.postValue(UIEvent.ErrorHandle(e, input))
                delay(200)
            } finally {
                hideLoadingDialog()
            }
        } catch (e: Exception) {
            uiEvents.postValue(UIEvent.ErrorHandle(e, input))
            delay(100)
        } finally {
            hideLoadingDialog()
        }
    }

    // Starts the debounced input observers once
    fun startObservers() {
        if (initialized) {
            return
        }
        initialized = true
        // collect never completes on these flows, so each observer runs until viewModelScope is
        // cancelled.
        viewModelScope.launch(Dispatchers.IO) {
            // Only a name that stays unchanged for 200 ms is checked, so typing "abc" quickly
            // makes one call. The flow's starting "" is also checked once after 200 ms.
            getNameInput().debounce(200).collect { checkUsername(it) }
        }
        viewModelScope.launch {
            // Arabic-Indic digits alone leave this false, since isArabicLetter excludes them; only
            // Arabic-script letters set it.
            getCodeInput().debounce(200).collect { loadingFlag.value = normalize(it).second }
        }
        viewModelScope.launch {
            getCodeInput().debounce(500).collect { codeState.value = normalizeText(it) }
        }
    }

    suspend fun replaceMedia(input: SignUpIntent.ReplaceImageGalleryIntent) {
        delay(100)
        showLoadingDialog()
        try {
            // get throws when no image is stored at the index. The catch reports that error, and
            // the slot is updated only after the use case succeeds.
            val oldName: String = mediaSlotStore.get(input.index)
            replaceImageUseCase.execute(
                ReplaceImageUseCase.Request(oldName, input.url, input.index)
            )
            mediaSlotStore[input.index] = input.url
        } catch (e: Exception) {
            uiEvents.postValue(UIEvent.ErrorHandle(e, input))
            delay(200)
        } finally {
            hideLoadingDialog()
        }
    }

    /**
     * On error the name-accepted flag is cleared, so validateForm rejects the form until a new
     * name check passes. A blank error message becomes no error text. On success the step moves to
     * two.
     */
    suspend fun submitSignUp() {
        try {
            submitLoading.postValue(true)
            val name = nameState.value.trim()
            val mobile = phoneNumberField.value?.let { removeSpaces(it) }
            val nickname = nicknameState.value
            val gender = genderState.value?.key
            // A blank code is sent as null, not as an empty string.
            val invite = codeState.value.takeUnless { it.isBlank() }
            // Read before the next declaration, because the local request declared there hides the
            // view model's request property for the rest of the block.
            val verifyCode = (request as SignUpNewRequest).otpCode
            val username = usernameField.value
            val request = SignUp.SignUpRequest(
                name,
                mobile,
                nickname,
                gender,
                invite,
                verifyCode,
                username
            )
            val json = signUpUseCase.execute(request)
            if (json.IsError()) {
                termsChecked.emit(false)
                val str = json.str
                errorState.emit(if (str == null || str.isBlank()) null else str)
            } else {
                errorState.emit(null)
                suggestedName = json.str
                setFormState(WizardStep.StepTwo)
                ageState.postValue(50)
            }
        } catch (e: Exception) {
            uiEvents.postValue(UIEvent.ToastErrorHandle(e))
        } finally {
            delay(100)
            submitLoading.postValue(false)
            hideLoadingDialog()
        }
    }

    suspend fun addImage(input: SignUpIntent.SubmitGalleyIntent) {
        delay(100)
        showLoadingDialog()
        try {
            val params = AddImageUseCase.Params(input.index, input.url)
            addImageUseCase.execute(params)
            // Appends, so the name lands at input.index only when that index equals the current
            // size, as it does for slot 0 of an empty list.
            mediaSlotStore.add(input.url)
        } catch (e: Exception) {
            uiEvents.postValue(UIEvent.ErrorHandle(e, input))
            delay(200)
        } finally {
            hideLoadingDialog()
        }
    }

    /**
     * The name error is chosen in order: a trimmed name under 3 characters first (e.g. "  ab "
     * gives "ab", length 2), then a missing name check. Sign-up starts only when there is no name
     * error and a gender is set.
     */
    suspend fun validateForm() {
        val errorEnterName = when {
            nameState.value.trim().length < 3 ->
                getStringRes(2131953092)

            !termsChecked.value ->
                getStringRes(2131953091)

            else -> null
        }
        val genderError = genderState.value == null
        errorState.value = errorEnterName
        submitEnabled.value = genderError

        if (errorEnterName == null && !genderError)
            submitSignUp()
    }

    /**
     * The birth date is sent before the location, so a failed location call leaves the birth date
     * already saved. Either failure skips the move to step three and shows a toast.
     */
    suspend fun saveAge() {
        try {
            submitLoading.postValue(true)
            val birthDate = ageStringValue.value
            if (birthDate != null && !birthDate.isBlank()) {
                // Both a null key and a blank key fall back to the year key.
                val ageType = ageTypeValue.value?.ifBlank { DisplayAgeType.YEAR.key }
                    ?: DisplayAgeType.YEAR.key
                updateBirthDateUseCase.execute(UpdateBirthDate.UpdateBirthDateRequest(birthDate, ageType))
            }
            profileCityItem.value?.let {
                // The public choice is sent as "1" or "0".
                val isPublic = if (globalModeField.value == true) "1" else "0"
                updateLocationUseCase.execute(UpdateLocation.UpdateLocationRequest(it, isPublic))
            }
            setFormState(WizardStep.StepThree)
            ageState.postValue(100)
        } catch (e: Exception) {
            uiEvents.postValue(UIEvent.ToastErrorHandle(e))
        } finally {
            delay(100)
            submitLoading.postValue(false)
            hideLoadingDialog()
        }
    }

    /**
     * Uploads the file, then sends the returned name as a new replace intent when replaceIndex is
     * set and as an add intent otherwise. handleState runs that intent in a separate coroutine, so
     * this method returns before the slot changes.
     */
    suspend fun uploadMedia(input: SignUpIntent.UploadMediaImageIntent) {
        try {
            val request = UploadMediaRequest(
                input.path,
                input.mediaType.mediaType,
                MediaSize(input.mediaType.width, input.mediaType.height)
            )
            val imageName = uploadMediaUseCase.execute(request)
            if (input.replaceIndex != null) {
                handleState(SignUpIntent.ReplaceImageGalleryIntent(input.replaceIndex, imageName))
            } else {
                handleState(SignUpIntent.SubmitGalleyIntent(imageName, input.index))
            }
        } catch (e: Exception) {
            uiEvents.postValue(UIEvent.ToastErrorHandle(e))
        } finally {
            delay(100)
        }
    }

    /**
     * Uses postValue so IO handlers can call it. The new step applies once the main thread
     * processes it, so a read made right after can still see the old step.
     */
    fun setFormState(state: WizardStep) {
        currentFormState.postValue(state)
    }

    // ------------- Getters -------------

    fun getLoadingFlag() = loadingFlag

    fun getSuggestionLoading() = suggestionLoading

    fun getFormState() = currentFormState

    fun getTermsInput() = termsChecked

    fun getNameError() = errorState

    /**
     * The name and code getters return the mutable flows themselves; the view writes into them and
     * startObservers collects from them.
     */
    fun getNameInput() = nameState

    fun getAgeText() = ageStringValue

    fun getDisplayDate() = selectedDateField

    fun getDisplayAgeText() = ageDisplayString

    fun getMediaMap() = mediaSlotStore

    fun getGenderState() = genderState

    fun getSubmitEnabled() = submitEnabled

    fun getEventFlow() = eventFlow

    fun getSavingFlag() = savingFlag

    fun getMediaList() = profileMediaField

    fun getSubmitLoading() = submitLoading

    fun getAgeInput() = ageState

    fun getCodeInput() = codeState

    fun getCityName() = cityNameField

    fun getAgeErrorFlow() = ageErrorFlow

    fun Char.toEnglishDigit(): Char? = when (this) {
        in '\u06F0'..'\u06F9' -> '0' + (this - '\u06F0')
        in '\u0660'..'\u0669' -> '0' + (this - '\u0660')
        else -> null
    }

    // Arabic-script letters only; Arabic-Indic digits are excluded
    fun Char.isArabicLetter(): Boolean = when (this) {
        in '\u0600'..'\u06FF', // Arabic
        in '\u0750'..'\u077F', // Arabic Supplement
        in '\u08A0'..'\u08FF' -> // Arabic Extended-A
            !(this in '\u06F0'..'\u06F9' || this in '\u0660'..'\u0669')

        else -> false
    }

    /**
     * Keeps ASCII digits and letters, converts Arabic-Indic digits to ASCII digits, and drops
     * every other character. Example: "ab 12-" gives ("ab12", false).
     */
    fun normalize(input: String): Pair<String, Boolean> {
        var hasArabic = false

        val sb = StringBuilder(input.length)

        for (ch in input) {
            val number = ch.toEnglishDigit()

            when {
                number != null -> sb.append(number)

                ch in '0'..'9' ||
                        ch in 'a'..'z' ||
                        ch in 'A'..'Z' -> sb.append(ch)

                // Arabic-script letters are left out of the text but set the flag.
                ch.isArabicLetter() -> hasArabic = true
            }
        }

        return sb.toString() to hasArabic
    }

    fun normalizeText(input: String): String {
        return normalize(input).first
    }

    /**
     * The age text is the birth date in seconds (see setAgeDisplay), digits normalized first. It
     * is rejected (second = true) when it is not a whole number or lies in the future; a blank text,
     * no date picked, passes.
     */
    fun validateAge(value: String): Pair<String, Boolean> {
        val text = normalizeText(value)
        val seconds = text.toLongOrNull()
        val rejected = value.isNotBlank() && (seconds == null || seconds * 1000 > System.currentTimeMillis())
        return text to rejected
    }

    // Passes when a value is present, when it is not required, or when the check is overridden.
    object BlankCheckLambda : suspend (Boolean, String?, Boolean) -> Boolean {
        override suspend fun invoke(required: Boolean, value: String?, forceNonEmpty: Boolean): Boolean {
            return !value.isNullOrBlank() || !required || forceNonEmpty
        }
    }
    // Routes a sign-up intent to the matching view model handler.
    data class EventHandlerLambda(
        private val event: UiEvent,
        private val viewModel: SignUpViewModel
    ) : suspend (CoroutineScope?) -> Unit {

        /**
         * Unlike handleState, it awaits the handler in the caller's coroutine instead of launching
         * one on IO. It also handles IdentifiedIntent, which sets the username.
         */
        override suspend fun invoke(scope: CoroutineScope?) {
            when (event) {
                is SignUpIntent.Init -> viewModel.startObservers()
                is SignUpIntent.SuggestionIntent -> viewModel.checkUsername(event.userId)
                is SignUpIntent.IdentifiedIntent -> viewModel.setUsername(event.value)
                is SignUpIntent.CompressImageMediaIntent -> viewModel.pickMedia(event)
                is SignUpIntent.UploadMediaImageIntent -> viewModel.uploadMedia(event)
                is SignUpIntent.SubmitGalleyIntent -> viewModel.addImage(event)
                is SignUpIntent.ReplaceImageGalleryIntent -> viewModel.replaceMedia(event)
                is SignUpIntent.DeleteImageGalleryIntent -> viewModel.deleteMedia(event)
                is SignUpIntent.CheckInviteCode -> viewModel.checkInviteCode(event)
                is SignUpIntent.SignUpSubmit -> viewModel.submitProfile(event)
            }
        }
    }
}
