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
import androidx.compose.foundation.layout.m
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.e
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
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
import launcher.LocalActivityLauncher
import locals.LocalNavigation
import app.helpers.AppHelper
import ui.compose.components.TopBar
import ui.compose.components.BahamScaffold
import ui.compose.components.CustomInputBox
import components.FilledButton
import components.BorderlessButton
import components.loadingOverlay
import app.ui.theme.extendedColors

@Composable
internal fun ChangeNumberScreen(
    mode: ChangeNumberContract.Mode = ChangeNumberContract.Mode.CHANGE_NUMBER,
    oldPhone: String = "",
    reason: DeleteAccountReason? = null,
    viewModel: ChangeNumberViewModel = viewModel()
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val navigation = LocalNavigation.current
    val launcher = LocalActivityLauncher.current

    // Keyed on mode, oldPhone and reason, Init runs again whenever any of them changes.
    // Recomposition alone does not re-run it.
    LaunchedEffect(mode, oldPhone, reason) {
        viewModel.handleIntent(EditProfileIntent.Init(mode, oldPhone, reason))
    }

    BahamScaffold(
        topBar = {
            TopBar(
                title = "",
                onBack = { viewModel.handleIntent(EditProfileIntent.BackClick) }
            )
        },
        contentWindowInsets = WindowInsets(0),
        effects = viewModel.effects,
        onEffect = { effect ->
            when (effect) {
                is EditProfileEffect.Back -> navigation.pop()
                is EditProfileEffect.Close -> navigation.pop()
                is EditProfileEffect.ResultOk -> {
                    // The request combines the phone and code carried by the effect with the
                    // old-phone details and the reason held in state. Both sources must be current
                    // when ResultOk arrives.
                    val intent = LoginNewRequest(
                        number = effect.phone,
                        cimeConfirm = true,
                        code = effect.code,
                        mode = state.loginMode,
                        oldPhone = state.oldPhone,
                        oldPhoneType = state.oldPhoneType,
                        oldVerifyCode = state.oldVerifyCode,
                        reason = state.reason
                    ).toIntent(context)
                    // The result callback reads state when it fires, not when it was registered.
                    // So mode, oldPhone and the other fields reflect whatever the state is once
                    // the launched activity returns.
                    launcher.launch(intent) { result ->
                        if (result.resultCode == Activity.RESULT_OK) {
                            // When deleting the account, the app logs out before the view model is
                            // told about the deletion. Any result other than RESULT_OK falls
                            // through silently and leaves the screen as it is.
                            if (state.mode == ChangeNumberContract.Mode.DELETE_ACCOUNT) {
                                AppHelper.logout(context)
                                viewModel.handleIntent(EditProfileIntent.AccountDeleted)
                            } else {
                                val number = result.data.loginResult()?.phoneNumber.orEmpty()
                                // The branch is chosen by the literal phone value from the effect.
                                // The number parsed from the result is only used on the
                                // SuccessLogin path.
                                if (effect.phone == "change_new_number") {
                                    navigation.pop()
                                } else {
                                    viewModel.handleIntent(EditProfileIntent.SuccessLogin(number))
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
                .background(MaterialTheme.colorScheme.a())
                .padding(padding)
        ) {
            ChangeNumberContent(
                state = state,
                onIntent = viewModel::handleIntent
            )

            // The overlay is drawn after the content inside the Box, so it sits on top while
            // loading is true.
            if (state.loading) {
                loadingOverlay()
            }
        }
    }
}

@Composable
private fun ChangeNumberContent(
    state: EditProfileState,
    onIntent: (EditProfileIntent) -> Unit,
    modifier: Modifier = Modifier.background(MaterialTheme.colorScheme.P())
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(16.dp)
    ) {
        Text(
            text = stringResource(
                if (state.mode == ChangeNumberContract.Mode.DELETE_ACCOUNT) R.string.verifyOldPhone else R.string.enterPhoneNumber
            ),
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.o()
        )
        Spacer(Modifier.m(10.dp))
        Text(
            text = stringResource(
                when {
                    // Delete-account mode takes priority over the step when picking the subtitle.
                    // Every other step apart from NEW_PHONE uses the old-phone subtitle.
                    state.mode == ChangeNumberContract.Mode.DELETE_ACCOUNT -> R.string.warningDeleteAccount
                    state.step == ChangeNumberContract.Step.NEW_PHONE -> R.string.newPhoneLoginTag
                    else -> R.string.verifyOldPhoneSub
                }
            ),
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.c()
        )
        Spacer(Modifier.height(16.dp))

        when (state.step) {
            ChangeNumberContract.Step.OLD_PHONE -> {
                OldPhoneNumber(
                    number = state.oldPhone.ifBlank { "09-------" },
                    modifier = Modifier.fillMaxWidth()
                )
            }

            ChangeNumberContract.Step.NEW_PHONE -> {
                CustomInputBox(
                    value = state.newPhone,
                    onValueChange = { onIntent(EditProfileIntent.NewPhoneInput(it)) },
                    label = stringResource(R.string.newPhoneNumber),
                    modifier = Modifier.fillMaxWidth(),
                    icon = painterResource(R.drawable.ic_phone),
                    singleLine = true,
                    maxLines = 1,
                    maxLength = 11,
                    textAlign = TextAlign.d(),
                    labelAlign = TextAlign.e(),
                    textDirection = a3.k_2.d(),
                    keyboardType = KeyboardType.d(),
                    autoFocus = false,
                    showCounter = false
                )
            }

            ChangeNumberContract.Step.OTP -> {
                e(
                    value = state.otp,
                    onValueChange = { onIntent(EditProfileIntent.OtpInput(it)) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.verificationCode)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.d()),
                    singleLine = true
                )
            }

            ChangeNumberContract.Step.DONE -> Unit
        }

        // A null, empty or whitespace-only error shows nothing, and no spacer is added either.
        state.error.takeUnless { it.isNullOrBlank() }?.let { error ->
            Spacer(Modifier.height(12.dp))
            Text(
                text = error,
                color = MaterialTheme.colorScheme.i(),
                style = MaterialTheme.typography.e()
            )
        }

        // The weighted spacer takes up the remaining height, which pushes the buttons to the
        // bottom of the column.
        Spacer(modifier = Modifier.weight(1f))

        // DONE shares the verify label with OTP, but pressing it still sends PhoneSubmit. Only the
        // OTP step submits the code.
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
                    ChangeNumberContract.Step.OTP -> onIntent(EditProfileIntent.OtpSubmit)
                    else -> onIntent(EditProfileIntent.PhoneSubmit)
                }
            },
            loading = state.loading,
            styleType = StyleType.Primary,
            modifier = Modifier.fillMaxWidth()
        )

        // During the OTP step the secondary button requests a new code. In every other step it
        // asks to change the phone.
        if (state.step == ChangeNumberContract.Step.OTP) {
            BorderlessButton(
                text = stringResource(R.string.resendCode),
                onClick = { onIntent(EditProfileIntent.OtpRetry) },
                styleType = StyleType.Primary,
                modifier = Modifier.fillMaxWidth()
            )
        } else {
            BorderlessButton(
                text = stringResource(R.string.changePhone),
                onClick = { onIntent(EditProfileIntent.PhoneChangeRequest) },
                styleType = StyleType.Primary,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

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
        verticalAlignment = Alignment.i()
    ) {
        Text(
            text = wrapLtrIsolate(number.maskMiddle(maskChar = 6, keepEnd = 3)),
            modifier = Modifier.weight(1f),
            textAlign = TextAlign.b()
        )
        Spacer(Modifier.width(10.dp))
        Icon(painterResource(R.drawable.ic_phone), "", tint = Color.g())
    }
}

/**
 * A null intent, or one with no "data" extra, yields null. The caller then falls back to an empty
 * phone number.
 */
private fun Intent?.loginResult(): LoginNewResult? {
    if (this == null) return null
    // From API 33 (TIRAMISU) the type-safe overload is used. Older releases only have the untyped
    // getParcelableExtra, which is inferred here as LoginNewResult.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        return getParcelableExtra("data", LoginNewResult::class.java)
    }
    return getParcelableExtra("data")
}

/**
 * Strings shorter than keepStart + keepEnd are returned unmasked. This guard also keeps both
 * substring calls in range. At exactly that length, nothing is hidden but the stars are still
 * inserted.
 */
fun String.maskMiddle(
    maskChar: Int = 4,
    keepStart: Int = 4,
    keepEnd: Int = 4
): String =
    if (length < keepStart + keepEnd) this else {
        // Keeps the first keepStart and last keepEnd characters and puts exactly maskChar stars
        // between them, so the output length never depends on how many characters were hidden.
        // With the screen's values (4, 6 stars, 3), "09123456789" becomes "0912******789".
        substring(0, keepStart) +
                "*".repeat(maskChar) +
                substring(length - keepEnd)
    }

private fun wrapLtrIsolate(input: String): String =
    buildString {
        // U+2066 LEFT-TO-RIGHT ISOLATE opens the run and U+2069 POP DIRECTIONAL ISOLATE closes it.
        // The masked number then keeps its digit order inside right-to-left text, and its digits
        // and stars can't reorder with the text around it.
        append('\u2066')
        append(input)
        append('\u2069')
    }
