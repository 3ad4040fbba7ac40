/*
 * Routes a phone-verification request by its otpType. It can finish a number change, confirm the
 * old number through VerifyCode, delete the account through DeleteAccountUseCase, or ask
 * ApiService to verify a code and return the parsed VerifyStep. The three finishing branches
 * return VerifyStep.Done whenever their call completes without throwing. A server reply with its
 * checked flag set becomes an ApiException2 carrying the reply text. After a successful number
 * change, the stored phone and country code are replaced and a local broadcast announces the
 * change.
 */
package app.account

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.api.ApiService
import app.paging.adapter.BaseUseCase
import app.preferences.AppPreferences
import app.ui.viewext.fromJsonSafe
import app.api.TextHolder
import app.verify.mapping.parseVerifyResponse
import errors.ApiException2
import ir.melvono.baham.model.DeleteAccountReason
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.util.Locale

class ChangePhoneUseCase : BaseUseCase<ChangePhoneUseCase.Request, VerifyStep>() {

    /**
     * Both delegate use cases are created once per instance and reused on every execute call.
     */
    private val changeOldNumberUseCase = VerifyCode()
    private val deleteAccountUseCase = DeleteAccountUseCase()

    // otpType selects the step to finish; any other value requests a new code
    override suspend fun execute(request: Request): VerifyStep {
        // Matching is case-insensitive, so "Delete_Account" takes the delete branch. Locale.ROOT
        // keeps the lowercasing independent of the device language.
        return when (request.otpType.lowercase(Locale.ROOT)) {
            "change_new_number" -> {
                changeNumber(request)
                VerifyStep.Done
            }

            "change_old_number" -> {
                changeOldNumberUseCase.execute(
                    VerifyCode.VerifyCodeRequest(code = request.code)
                )
                VerifyStep.Done
            }

            "delete_account" -> {
                deleteAccountUseCase.execute(
                    DeleteAccountUseCase.Request(
                        number = request.code,
                        reason = request.deleteReason
                    )
                )
                VerifyStep.Done
            }

            else -> sendOtp(request)
        }
    }

    private suspend fun changeNumber(request: Request) {
        // Both old-number fields must be present; a null throws before any network call is made.
        val number = request.oldPhone ?: throw ApiException2()
        val code = request.oldCode ?: throw ApiException2()
        val response = ApiService.changePhoneNumber(
            request.phone,
            request.code,
            request.newCountryCode,
            code,
            number,
            request.oldCountryCode
        ).executeSuspend()
        val json = response.text.fromJsonSafe(ServerJson::class.java)
        // A failure is either the checked flag or a parsed body whose IsError is true. If the text
        // does not parse, json is null and only the flag decides.
        if (response.checked || (json?.IsError() == true)) {
            throw ApiException2(response.text)
        }
        // Preferences change only after the server accepted the change. Receivers must listen for
        // the exact action string "refeshPhone".
        AppPreferences.getInstance().setPhoneNumber(request.phone)
        AppPreferences.getInstance().setCountryCode(request.newCountryCode)
        AppPreferences.getInstance().lastMessage = ""
        LocalBroadcastManager.getInstance(Application.getContext()).sendBroadcast(Intent("refeshPhone"))
    }

    private suspend fun sendOtp(request: Request): VerifyStep {
        val response = ApiService.verifyConfirmationCode(
            phoneNumber = request.phone, countryCode = request.countryCode, code = request.code,
            username = null
        )
            .executeSuspend()
        if (response.checked) {
            throw ApiException2(response.text)
        }
        // An unparsable reply surfaces as an exception here rather than as a step.
        return (response as TextHolder).parseVerifyResponse()!!
    }

    data class Request(
        val phone: String,
        val countryCode: String,
        val code: String,
        val otpType: String,
        val deleteReason: DeleteAccountReason?,
        val oldPhone: String?,
        val oldCode: String?,
        val oldCountryCode: String,
        val newCountryCode: String
    )

    companion object {
        const val CODE_LENGTH = 8
    }
}
