/*
 * Checks the phone number held in the shared Public_Data and asks the server how sign-in
 * continues. isPhoneNumberValid normalises that shared state and should run before checkNumber. On
 * a usable reply, checkNumber saves the number and country code, then opens OTP activation,
 * password entry or account selection, or finishes login through LoginSuccessHandler. Any other
 * reply shows an alert toast.
 */
package ir.melvono.baham.ui.auth.viewmodel

import android.content.Intent
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import base.BaseViewModel

import app.api.ApiService
import app.api.TextHolder
import app.helpers.AppHelper
import app.preferences.AppPreferences

import ir.melvono.baham.R
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.CheckNumberResponse
import ir.melvono.baham.model.VerifyType
import ir.melvono.baham.model.mToast
import ir.melvono.baham.ui.auth.ActivationActivity
import ir.melvono.baham.ui.auth.EnterPasswordActivity
import ir.melvono.baham.ui.auth.SelectAccountActivity
import ir.melvono.baham.util.Public_Data

class SlideGivePhoneNumberViewModel : BaseViewModel() {
    val loading = MutableLiveData<Boolean>()

    /**
     * Changes Public_Data.phoneNumber as a side effect: with country code 98, an 11-character
     * number such as 01234567890 loses its leading zero and becomes 1234567890 before the length
     * check.
     */
    fun isPhoneNumberValid(): Boolean {
        // Iranian numbers are stored without their leading zero
        if (Public_Data.countryCode == "98" && Public_Data.phoneNumber.length == 11 && Public_Data.phoneNumber.startsWith("0")
        ) Public_Data.phoneNumber = Public_Data.phoneNumber.substring(1)
        // Valid means at least six characters and a non-empty country code, so a 5-character
        // number returns false.
        return !(Public_Data.phoneNumber.length < 6 || TextUtils.isEmpty(Public_Data.countryCode))
    }

    /**
     * On success, the values saved to preferences come from Public_Data, not from these
     * parameters.
     */
    fun checkNumber(activity: AppCompatActivity, number: String, countryCode: String) {
        progress().postValue(true)
        ApiService.verifyNumber(number, countryCode).launchInScope(
            viewModelScope,
            {
                try {
                    progress().postValue(false)
                    // A null body or an error of -1 counts as failure and goes to the alert toast;
                    // any other error value, including null, continues.
                    if (((it as TextHolder).value as CheckNumberResponse?) != null && ((it as TextHolder).value as CheckNumberResponse?)?.error != -1) {
                        AppPreferences.getInstance().setPhoneNumber(Public_Data.phoneNumber)
                        AppPreferences.getInstance().setCountryCode(Public_Data.countryCode)
                        // verifyType wins, and entryType is used only when verifyType is null.
                        val verificationType =
                            ((it as TextHolder).value as CheckNumberResponse?)?.data?.verifyType ?: ((it as TextHolder).value as CheckNumberResponse?)?.data?.entryType
                        // With neither type set, the raw response text goes to
                        // AppHelper.handleSettingsResponse, with LoginSuccessHandler as its
                        // settings callback.
                        if (verificationType == null) AppHelper.handleSettingsResponse(activity, (it as TextHolder).text, LoginSuccessHandler(activity))
                        else when (verificationType) {
                            VerifyType.OTP, VerifyType.FOREIGN -> activity.startActivity(
                                ActivationActivity.newIntent(
                                    activity,
                                    false,
                                    null
                                )
                            )
                            VerifyType.PASSWORD -> activity.startActivity(Intent(activity,EnterPasswordActivity::class.java))
                            // If accounts is null, the !! throws and control lands in the catch
                            // below.
                            VerifyType.SELECT_ACCOUNT -> activity.startActivity(
                                SelectAccountActivity.createIntent(
                                    activity,
                                    ((it as TextHolder).value as CheckNumberResponse?)?.data?.accounts!!,
                                    ""
                                )
                            )
                            else -> {
                            }
                        }
                    } else mToast.ShowToastV2(
                        activity,
                        ToastType.Alert,
                        ((it as TextHolder).value as CheckNumberResponse?)?.str
                            ?: activity.resources.getString(R.string.error_login),
                        null
                    )
                    // Posted true after either the navigation or the alert toast, so it only means
                    // no exception occurred.
                    loading.postValue(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Progress was already hidden at the top of the try, so only loading is reset
                    // here.
                    loading.postValue(false)
                }
            },
            {
                // On request failure, this path hides progress, shows a bad-connection alert and
                // posts loading false.
                progress().postValue(false)
                mToast.ShowToastV2(
                    activity,
                    ToastType.Alert,
                    activity.resources.getString(R.string.error_bad_internet),
                    null
                )
                loading.postValue(false)
            })
    }
}
