/*
 * Hosts the phone-number change and account-deletion verification screen as Compose UI driven by
 * ChangeNumberViewModel. The screen sends Init once per argument set, then forwards every user
 * action to handleIntent. It renders the view model's state through ChangeNumberContent and reacts
 * to one-time effects, for example by launching the login OTP activity. The result of that
 * activity is turned into either a logout, a back navigation or an OldPhoneVerified action. Small
 * helpers mask the old phone number and isolate it as left-to-right text.
 */
package ui.changenumber

import android.app.Activity
import android.content.Intent
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.melvono.baham.R
import ir.melvono.baham.model.DeleteAccountReason
import ir.melvono.baham.ui.base.compose.components.StyleType
import ir.melvono.baham.ui.changeNumber.ChangeNumberContract
import ir.melvono.baham.ui.registery.state.LoginNewRequest
import ir.melvono.baham.ui.registery.state.LoginNewResult
import app.launcher.LocalActivityLauncher
import navigation.LocalNavigator
import app.helpers.AppHelper
import ui.compose.components.TopBar
import ui.compose.components.BahamScaffold
import ui.compose.components.CustomInputBox
import ui.compose.components.FilledButton
import ui.compose.components.BorderlessButton
import ui.compose.components.loadingOverlay
import app.ui.theme.extendedColors

/**
 * Top-level screen. The arguments seed the view model through Init, and the view model must be
 * used within this composition's scope.
 */
@Composable
internal fun ChangeNumberScreen(
    mode: ChangeNumberContract.Mode = ChangeNumberContract.Mode.CHANGE_NUMBER,
    oldPhone: String = "",
    reason: DeleteAccountReason? = null,
    viewModel: ChangeNumberViewModel = viewModel()
) {
    // Collection pauses below the lifecycle's STARTED state, so emissions are only observed while
    // the screen is visible.
    val uiState = viewModel.stateFlow.collectAsStateWithLifecycle()
    // The cast assumes every emitted value is a ChangeNumberState; any other type would throw a
    // ClassCastException during composition.
    val state by remember(uiState) { derivedStateOf { uiState.value as ChangeNumberState } }
    val context = LocalContext.current
    val navigation = LocalNavigator.current
    val launcher = LocalActivityLauncher.current

    // Keyed on the three arguments, Init is sent again only when one of them changes, not on every
    // recomposition.
    LaunchedEffect(mode, oldPhone, reason) {
        viewModel.handleIntent(ChangeNumberAction.Init(mode, oldPhone, reason))
    }

    // Insets are zeroed here, so spacing relies only on the scaffold padding applied to the Box
    // below.
    BahamScaffold(
        topBar = {
            TopBar(
                title = "",
                onNavigationClick = { viewModel.handleIntent(ChangeNumberAction.Back) }
            )
        },
        contentWindowInsets = WindowInsets(0),
        events = viewModel.effects,
        onOneTimeEvent = { effect ->
            when (effect) {
                is ChangeNumberEvent.HandleBack -> navigation.navigateBack()
                is ChangeNumberEvent.CloseScreen -> navigation.navigateBack()
                is ChangeNumberEvent.OpenLoginOtp -> {
                    // The request combines the phone and OTP type carried by the effect with the
                    // old-phone details and the reason held in state. Both sources must be current
                    // when OpenLoginOtp arrives.
                    val intent = LoginNewRequest(
                        otpType = effect.otpType,
                        startFromVerify = true,
                        phone = effect.phone,
                        deleteReason = state.selectedDeleteReason,
                        oldPhone = state.oldPhoneNumber,
                        oldCode = state.oldVerificationCode,
                        oldCountryCode = state.oldPhoneCountryCode,
                        newCountryCode = state.newPhoneCountryCode
                    ).createIntent(context)
                    // The callback runs later, when the activity returns. Reading the delegated
                    // state inside it gets the value current at that moment, not the one from when
                    // the effect fired.
                    launcher.launch(intent) { result ->
                        if (result.resultCode == Activity.RESULT_OK) {
                            // In delete-account mode a successful verification logs the user out
                            // before the view model is told the OTP was verified.
                            if (state.mode == ChangeNumberContract.Mode.DELETE_ACCOUNT) {
                                AppHelper.logout(context)
                                viewModel.handleIntent(ChangeNumberAction.OtpVerified)
                            } else {
                                // A null result intent or a missing parcel gives an empty code
                                // rather than failing.
                                val code = result.data.loginResult()?.otpCode.orEmpty()
                                // The branch is chosen by the OTP type of the effect.
                                // The code parsed from the result is only used on the
                                // old-phone path.
                                if (effect.otpType == "change_new_number") {
                                    // Verifying the new number ends the flow by leaving the screen
                                    // without a further view-model action.
                                    navigation.navigateBack()
                                } else {
                                    // Any other OTP type is treated as old-phone verification, and
                                    // the parsed code is handed back to the view model.
                                    viewModel.handleIntent(ChangeNumberAction.OldPhoneVerified(code))
                                }
                            }
                        }
                    }
                }
            }
        }
    ) { padding ->
        Box(
            Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .padding(padding)
        ) {
            // Box stacks its children, so the overlay added after the content is drawn on top of
            // it while loading.
            ChangeNumberContent(
                state = state,
                onIntent = { viewModel.handleIntent(it) }
            )

            if (state.isLoading) {
                loadingOverlay()
            }
        }
    }
}

/**
 * Entry used by [ChangeNumberComposables] to draw the content without the scaffold.
 */
@Composable
internal fun changeNumberContentEntry(
    state: ChangeNumberState,
    onIntent: (ChangeNumberAction) -> Unit
) = ChangeNumberContent(state = state, onIntent = onIntent)

/**
 * The default modifier paints the surface color. Callers such as changeNumberContentEntry that
 * pass no modifier get that background.
 */
@Composable
private fun ChangeNumberContent(
    state: ChangeNumberState,
    onIntent: (ChangeNumberAction) -> Unit,
    modifier: Modifier = Modifier.background(MaterialTheme.colorScheme.surface)
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(16.dp)
    ) {
        // The title depends only on mode: delete-account mode asks to verify the old phone, and
        // every other case asks for a phone number.
        Text(
            text = stringResource(
                if (state.mode == ChangeNumberContract.Mode.DELETE_ACCOUNT) R.string.verifyOldPhone else R.string.enterPhoneNumber
            ),
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(Modifier.height(10.dp))
        // Mode takes precedence over step. In delete-account mode the warning shows on every step,
        // and the new-phone tag appears only outside that mode.
        Text(
            text = stringResource(
                when {
                    state.mode == ChangeNumberContract.Mode.DELETE_ACCOUNT -> R.string.warningDeleteAccount
                    state.step == ChangeNumberContract.Step.NEW_PHONE -> R.string.newPhoneLoginTag
                    else -> R.string.verifyOldPhoneSub
                }
            ),
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(Modifier.height(16.dp))

        // Exactly one input is shown per step, and DONE shows none.
        when (state.step) {
            ChangeNumberContract.Step.OLD_PHONE -> {
                // A blank old number falls back to a placeholder. That placeholder is still passed
                // through the masking helper.
                OldPhoneNumber(
                    number = state.oldPhoneNumber.ifBlank { "09-------" },
                    modifier = Modifier.fillMaxWidth()
                )
            }

            ChangeNumberContract.Step.NEW_PHONE -> {
                // Input is limited to 11 characters and forced left-to-right, so digits keep their
                // order in right-to-left layouts.
                CustomInputBox(
                    value = state.newPhoneNumber,
                    onValueChange = { onIntent(ChangeNumberAction.SetNewPhone(it)) },
                    labelText = stringResource(R.string.newPhoneNumber),
                    modifier = Modifier.fillMaxWidth(),
                    leadingIcon = painterResource(R.drawable.ic_phone),
                    singleLine = true,
                    maxLines = 1,
                    maxLength = 11,
                    textAlign = TextAlign.Left,
                    inputAlign = TextAlign.Start,
                    textDirection = TextDirection.Ltr,
                    keyboardType = KeyboardType.Number,
                    initiallyFocused = false
                )
            }

            // Each keystroke goes straight to the view model as SetOtpCode, and the field shows
            // only what state returns.
            ChangeNumberContract.Step.OTP -> {
                OutlinedTextField(
                    value = state.otpCode,
                    onValueChange = { onIntent(ChangeNumberAction.SetOtpCode(it)) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.verificationCode)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true
                )
            }

            ChangeNumberContract.Step.DONE -> Unit
        }

        // The error line and its spacer appear only when the message is non-null and not blank.
        state.errorMessage.takeUnless { it.isNullOrBlank() }?.let { error ->
            Spacer(Modifier.height(12.dp))
            Text(
                text = error,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall
            )
        }

        // The weighted spacer takes the leftover height, pushing the buttons to the bottom of the
        // column.
        Spacer(modifier = Modifier.weight(1f))

        // DONE shares the verify label with OTP, even though its click still sends Continue.
        val buttonText = stringResource(
            if (state.step == ChangeNumberContract.Step.OTP || state.step == ChangeNumberContract.Step.DONE)
                R.string.verify
            else
                R.string.send
        )

        FilledButton(
            text = buttonText,
            onClick = {
                when (state.step) {
                    // Only the OTP step submits a code. Every other step, DONE included, sends
                    // Continue.
                    ChangeNumberContract.Step.OTP -> onIntent(ChangeNumberAction.SubmitOtp)
                    else -> onIntent(ChangeNumberAction.Continue)
                }
            },
            loading = state.isLoading,
            type = StyleType.Primary,
            modifier = Modifier.fillMaxWidth()
        )

        // The secondary button offers resend during OTP entry, and otherwise sends Cancel under
        // the change-phone label.
        if (state.step == ChangeNumberContract.Step.OTP) {
            BorderlessButton(
                text = stringResource(R.string.resendCode),
                onClick = { onIntent(ChangeNumberAction.ResendOtp) },
                type = StyleType.Primary,
                modifier = Modifier.fillMaxWidth()
            )
        } else {
            BorderlessButton(
                text = stringResource(R.string.changePhone),
                onClick = { onIntent(ChangeNumberAction.Cancel) },
                type = StyleType.Primary,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Shows a read-only, bordered row with the masked number and a phone icon.
 */
@Composable
fun OldPhoneNumber(
    number: String,
    modifier: Modifier
) {
    Row(
        modifier = modifier
            .border(1.dp, MaterialTheme.extendedColors.border, RoundedCornerShape(12.dp))
            .fillMaxWidth()
            .height(55.dp)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Masking keeps the first 4 and last 3 characters. For example, 09123456789 becomes
        // 0912******789.
        Text(
            text = wrapLtrIsolate(number.maskMiddle(maskChar = 6, keepEnd = 3)),
            modifier = Modifier.weight(1f),
            textAlign = TextAlign.Start
        )
        Spacer(Modifier.width(10.dp))
        // The empty content description leaves the icon without spoken text for accessibility
        // services.
        Icon(painterResource(R.drawable.ic_phone), "", tint = Color.Gray)
    }
}

/**
 * Reads the LoginNewResult parcel stored under the "data" extra, or returns null when there is no
 * intent.
 */
private fun Intent?.loginResult(): LoginNewResult? {
    if (this == null) return null
    // From API 33 the typed overload is used. Older versions fall back to the untyped call, whose
    // result is inferred as LoginNewResult.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        return getParcelableExtra("data", LoginNewResult::class.java)
    }
    return getParcelableExtra("data")
}

/**
 * Replaces the middle of the string with a fixed run of asterisks. The run length is maskChar, not
 * the number of characters removed, so the output length can differ from the input.
 */
fun String.maskMiddle(
    maskChar: Int = 4,
    keepStart: Int = 4,
    keepEnd: Int = 4
): String =
    if (length < keepStart + keepEnd) this else {
        // Strings shorter than keepStart plus keepEnd come back unchanged. With the defaults, a
        // 7-character string "1234567" is returned as is.
        substring(0, keepStart) +
                "*".repeat(maskChar) +
                substring(length - keepEnd)
    }

/**
 * Wraps the text in a left-to-right isolate (U+2066) and a pop directional isolate (U+2069), so
 * the number reads left to right inside right-to-left text.
 */
private fun wrapLtrIsolate(input: String): String =
    buildString {
        append('\u2066')
        append(input)
        append('\u2069')
    }
