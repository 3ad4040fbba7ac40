/*
 * Sends a phone number change, carrying both the new and old number, code and country code, to the
 * server and returns true once it is accepted. execute awaits the API call, parses the response
 * text as ServerJson, and treats either the checked flag or an error body as failure by throwing
 * ApiException2. Stored preferences are written only on success, so a failed request leaves the
 * saved number untouched.
 */
package phone.change

import android.content.Intent
import app.api.ApiService
import app.paging.adapter.BaseUseCase
import app.preferences.AppPreferences
import app.ui.viewext.fromJsonSafe
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import errors.ApiException2
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application

/**
 * UseCase برای تغییر شماره تلفن از طریق API
 */
class ChangePhoneUseCase : BaseUseCase<ChangePhoneUseCase.ChangePhoneRequest, Boolean>() {

    data class ChangePhoneRequest(
        val newNumber: String,
        val newCode: String,
        val newCountryCode: String,
        val oldCode: String,
        val oldNumber: String,
        val oldCountryCode: String
    ) {
        /**
         * Names the class Request and lists all six fields in declaration order.
         */
        override fun toString(): String {
            return "Request(newNumber=" + newNumber + ", newCode=" + newCode + ", newCountryCode=" + newCountryCode +
                ", oldCode=" + oldCode + ", oldNumber=" + oldNumber + ", oldCountryCode=" + oldCountryCode + ")"
        }
    }

    override suspend fun execute(request: ChangePhoneRequest): Boolean {
        val apiResult = ApiService.changePhoneNumber(
            request.newNumber,
            request.newCode,
            request.newCountryCode,
            request.oldCode,
            request.oldNumber,
            request.oldCountryCode
        ).executeSuspend()

        // A null result means no parsable error body, so only apiResult.checked can then mark the
        // call as failed.
        val errorResult = apiResult.text.fromJsonSafe(ServerJson::class.java)

        return if (apiResult.checked || (errorResult != null && errorResult.IsError())) {
            // Prefers the server's own message and falls back to the raw response text when there
            // is no parsed body or its str is null.
            val errorMessage = errorResult?.str ?: apiResult.text
            throw ApiException2(errorMessage)
        } else {
            // موفق بودن تغییر شماره
            AppPreferences.getInstance().setPhoneNumber(request.newNumber)
            AppPreferences.getInstance().setCountryCode(request.newCountryCode)
            // Clears the stored last message after a successful change.
            AppPreferences.getInstance().lastMessage = ""

            // ارسال پیام به سایر کامپوننت‌ها
            LocalBroadcastManager.getInstance(Application.getContext()).sendBroadcast(Intent("refeshPhone"))
            // Reached only after preferences are updated and the "refeshPhone" broadcast has gone
            // out to local receivers registered for that action.
            true
        }
    }
}
