/*
 * Verifies a phone number under the fixed country code "+98", saves it to AppPreferences when
 * accepted and maps the reply to a VerifyStep.
 */
package app.account

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import app.preferences.AppPreferences
import app.api.TextHolder
import app.verify.mapping.parseVerifyResponse
import ir.melvono.baham.model.CheckNumberResponse

class NumberChecker : BaseUseCase<NumberChecker.NumberRequest, VerifyStep>() {
    data class NumberRequest(val number:String) {
        override fun toString() = "Request(number=$number)"
    }
    suspend fun checkNumber(request: NumberRequest):VerifyStep
    {
        var result = ApiService.verifyNumber(request.number,"+98").executeSuspend()
        // A null response or null error counts as 0, so only an explicit -1 or a set checked flag
        // rejects the number.
        val mid = (result.value as CheckNumberResponse?)?.error?:0
        if((mid!=-1) && !result.checked)
            AppPreferences.getInstance().setPhoneNumber(request.number)
        else
            throw errors.ApiException2((result.value as CheckNumberResponse?)?.str)
        // The number is already saved here, so a null parse result failing at !! leaves it stored.
        return (result as TextHolder).parseVerifyResponse()!!
    }
    override suspend fun execute(params: NumberRequest): VerifyStep {
        return checkNumber(params)
    }
}
