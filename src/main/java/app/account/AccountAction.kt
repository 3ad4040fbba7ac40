package app.account

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import app.ui.viewext.fromJsonSafe
import ir.melvono.baham.model.ServerJson

class AccountAction : BaseUseCase<AccountAction.AccountActionRequest, Boolean>() {
    data class AccountActionRequest(
        val user: String,
        val country: String,
        val otpTyp: String
    ) {
        override fun toString() = "Request(user=$user, country=$country, otpTyp=$otpTyp)"
    }
    suspend fun performAction(data: AccountActionRequest): Boolean
    {
        // Matching ignores case. Only change_new_number strips a leading "+" from the country
        // code; other types pass it unchanged.
        val action = when (data.otpTyp.lowercase()) {
            "delete_account" -> ApiService.getConfirmation("DeleteAccount").executeSuspend()
            "change_old_number" -> ApiService.getConfirmation("ChangeNumber").executeSuspend()
            "change_new_number" -> ApiService.getConfirmationWithNumber(data.user, data.country.removePrefix("+")).executeSuspend()
            else -> ApiService.performOtpAction(data.user, data.country, data.otpTyp).executeSuspend()
        }

        // Attempt to parse server JSON and honor mid == -1 as error
        val parsed = action.text.fromJsonSafe<ServerJson>()
        // A checked result always fails. A body that does not parse as ServerJson counts as
        // success unless it is checked.
        val isSuccess = when {
            action.checked -> false
            parsed != null && (parsed.mid ?: 0) == -1 -> false
            else -> true
        }
        if (isSuccess) {
            return true
        } else
            throw errors.ApiException2(parsed?.str ?: action.text)
    }
    override suspend fun execute(params: AccountActionRequest): Boolean {
        return performAction(params)
    }
}
