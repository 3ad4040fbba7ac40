/*
 * Loads referral sharing info, keeps it in a LiveData and offers copy and share actions on it.
 * loadReferralInfo clears the value, runs the request in viewModelScope and routes the outcome
 * through the companion handlers. Those either post the loaded value or report an error to the
 * view. The view is cast to RefreshableCallback on each use, and nothing happens when none is
 * attached.
 */
package app.referral

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.ApiService
import app.api.TextHolder
import app.api.execute
import app.dialog.BaseListPresenter
import app.helpers.AnalyticsLogger
import ir.melvono.baham.R
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.ReferralInfoResponse
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppUtils2

class ReferralViewModel : BaseListPresenter<Any>() {

    /**
     * Null before the first load and reset at the start of each load, so copy and share do nothing
     * until a value arrives.
     */
    private val referralInfo = MutableLiveData<Any?>(null)

    companion object {
        private fun handleReferralResponse(
            viewModel: ReferralViewModel,
            result: TextHolder
        ) {
            // A checked result reports its text as the error. An unchecked result with no value
            // reports a null error, which the fragment shows as a retry dialog.
            if (result.isChecked) {
                (viewModel.view as RefreshableCallback?)
                    ?.onError(
                        result.text
                    )
            } else if (result.value == null)
                (viewModel.view as RefreshableCallback?)
                    ?.onError(null)
            else
                viewModel.referralInfo.postValue(result.value)
        }

        // The throwable is not passed on, so every request failure reaches the view as a null
        // error.
        private fun handleReferralError(viewModel: ReferralViewModel, error: Throwable) {
            (viewModel.view as RefreshableCallback?)
                ?.onError(null)
        }
    }

    fun copyReferralCode() {
        (referralInfo.value as ReferralInfoResponse?)?._return?.code?.let {
            AppUtils2.numberFormatter.copyToClipboard(it)
            (view as RefreshableCallback?)
                ?.showToast(R.string.code_copied, ToastType.Success)
        }

    }

    fun closeView() {
        (view as RefreshableCallback?)?.close()
    }

    fun loadReferralInfo() {
        referralInfo.postValue(null)
        ApiService.getSharingInfo().execute(
            viewModelScope,
            { response ->
                handleReferralResponse(this, response)
            },
            onError = { error ->
                handleReferralError(this, error)
            }
        )
    }

    fun getReferralInfo(): MutableLiveData<Any?> = referralInfo

    fun reload() {
        loadReferralInfo()
    }

    fun shareReferralCode() {
        (referralInfo.value as ReferralInfoResponse?)?.getStr()?.let {json->
            AnalyticsLogger.logEventWithKey(AppEvents.ShareReferralCode, null)
            AnalyticsLogger.logEventWithKey(AppEvents.ShareReferralCode, null)
            AppUtils2.appUtils.shareText(Application.getContext(), json)
        }

    }

}
