/*
 * Fetches account-deletion reasons and publishes them, a loading flag and an error message as
 * LiveData. fetchReasons sets loading, launches the API call in viewModelScope, and either
 * onReasonsResult or onReasonsError clears loading. Parsed reasons are stored sorted by
 * ReasonIdComparator, highest id first. A checked result or a body that cannot be parsed yields
 * the ServerJson message instead.
 */
package deleteaccount

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.TextHolder
import app.api.ApiService
import app.ui.viewext.fromJsonSafe
import ir.melvono.baham.model.DeleteAccountReason
import ir.melvono.baham.model.DeleteAccountReasonResponse
import ir.melvono.baham.model.ServerJson

class DeleteAccountViewModel : ViewModel() {
    val loading = MutableLiveData<Boolean>()
    val reasons = MutableLiveData<List<DeleteAccountReason>>()
    val errorMessage = MutableLiveData<String?>()

    private fun onReasonsResult(res: TextHolder) {
        try {
            if (res.checked)
                errorMessage.value = (res.value as ServerJson?)?.str
            else {
                res.text.fromJsonSafe(DeleteAccountReasonResponse::class.java)?.reasons?.let {
                    reasons.value = it.sortedWith(ReasonIdComparator())
                } ?: kotlin.run { errorMessage.value = (res.value as ServerJson?)?.str }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Outside the try, so loading is cleared even when parsing throws.
        loading.value = false
    }

    private fun onReasonsError(err: Throwable) {
        errorMessage.value = err.message
        loading.value = false
        err.printStackTrace()
    }

    fun fetchReasons() {
        loading.value = true
        ApiService.getDeleteAccountReasons().launchInScope(
            viewModelScope,
            { onReasonsResult(it as TextHolder) },
            ::onReasonsError
        )

    }
}
