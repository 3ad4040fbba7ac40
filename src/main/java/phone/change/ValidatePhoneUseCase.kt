/*
 * Fetches the user's current phone number from the server and returns it both as received and in a
 * normalized form. The request type carries no data. execute throws ApiException2 in three cases:
 * no ServerJson value, a checked flag or error body, or a blank phone. Otherwise normalizePhone
 * cleans the number.
 */
package phone.change

import app.api.ApiService
import app.helpers.AppHelper
import app.paging.adapter.BaseUseCase
import app.ui.viewext.getStringRes
import errors.ApiException2
import ir.melvono.baham.R
import ir.melvono.baham.model.ServerJson

/**
 * UseCase برای دریافت شماره موبایل فعلی کاربر از طریق API
 */
class ValidatePhoneUseCase : BaseUseCase<ValidatePhoneUseCase.DummyRequest, ValidatePhoneUseCase.ValidatedPhone>() {

    data class DummyRequest(val dummy: Int = 0) {
        override fun toString(): String {
            return "Request(dummy=" + dummy + ")"
        }
    }

    data class ValidatedPhone(
        val phoneNumber: String,
        val rawPhone: String
    ) {
        override fun toString(): String {
            return "Response(phoneNumber=" + phoneNumber + ", rawPhone=" + rawPhone + ")"
        }
    }

    override suspend fun execute(request: DummyRequest): ValidatedPhone {
        val apiResult = ApiService.getPhoneNumber().executeSuspend()

        // A null value means nothing usable came back, so the call fails at once with the
        // received-data message.
        val serverJson = apiResult.value as ServerJson?
        val errorResult = serverJson ?: throw ApiException2(getStringRes(R.string.recieved_data_false))

        return if (apiResult.checked || errorResult.IsError()) {
            // Uses the server's message and falls back to a generic fetch-failed string when str
            // is null.
            val errorMessage = errorResult.str ?: getStringRes(R.string.fetch_get_data_false)
            throw ApiException2(errorMessage)
        } else {
            // موفق بودن درخواست
            val phone = errorResult.getStringMID() ?: ""

            // A null getStringMID has already become "", so both missing and whitespace-only
            // numbers are reported as not set.
            if (phone.isBlank()) {
                throw ApiException2(getStringRes(R.string.user_have_notset_phone))
            } else {
                val cleanedPhone = normalizePhone(phone)
                ValidatedPhone(
                    phoneNumber = cleanedPhone,
                    rawPhone = phone
                )
            }
        }
    }

    /**
     * If AppHelper.splitPhoneNumber yields exactly two parts, they are joined with no separator,
     * e.g. ["98", "912"] gives "98912". Any other count falls back to removing dashes, so
     * "12-34-56" becomes "123456".
     */
    fun normalizePhone(phone: String): String {
        val list = AppHelper.splitPhoneNumber(phone)
        return if (list.size == 2) {
            list[0] + list[1]
        } else {
            phone.replace("-", "")
        }
    }
}
