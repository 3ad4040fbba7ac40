/*
 * Submits a verification code to the API and reports whether it was accepted.
 */
package app.account

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import errors.ApiException2

class VerifyCode(
) : BaseUseCase<VerifyCode.VerifyCodeRequest, Boolean>() {

    data class VerifyCodeRequest(
        val code: String
    )

    override suspend fun execute(
        request: VerifyCodeRequest
    ): Boolean {
        val response = ApiService.verifyCode(request.code).executeSuspend()
        /**
         * Only the checked flag signals failure here, so the method either throws with the reply
         * text or returns true; it never returns false.
         */
        if (response.isChecked  ) throw ApiException2(response.text)
        return true
    }

}
