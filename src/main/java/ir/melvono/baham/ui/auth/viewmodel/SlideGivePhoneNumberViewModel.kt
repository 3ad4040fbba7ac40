package ir.melvono.baham.ui.auth.viewmodel

import android.content.Intent
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.o0_2
import androidx.lifecycle.y_2

import base.BaseViewModel

import helper.AccountUtils

import ir.melvono.baham.R
import ir.melvono.baham.data.preference.PreferenceStore
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.CheckNumberResponse
import ir.melvono.baham.model.VerifyType
import ir.melvono.baham.model.mToast
import ir.melvono.baham.ui.auth.ActivationActivity
import ir.melvono.baham.ui.auth.EnterPasswordActivity
import ir.melvono.baham.ui.auth.SelectAccountActivity
import ir.melvono.baham.util.Public_Data

import network.ApiClient
import network.execute

class SlideGivePhoneNumberViewModel : BaseViewModel() {
    val loading = y_2<Boolean>()

    fun isPhoneNumberValid(): Boolean {
        // Iranian numbers are stored without their leading zero
        if (Public_Data.countryCode == "98" && Public_Data.phoneNumber.length == 11 && Public_Data.phoneNumber.startsWith("0")
        ) Public_Data.phoneNumber = Public_Data.phoneNumber.substring(1)
        return !(Public_Data.phoneNumber.length < 6 || TextUtils.isEmpty(Public_Data.countryCode))
    }

    fun checkNumber(activity: AppCompatActivity, number: String, countryCode: String) {
        progress().l(true)
        ApiClient.checkPhoneNumber(number, countryCode).execute(
            o0_2.a(this),
            {
                try {
                    progress().l(false)
                    if ((it.body() as CheckNumberResponse?) != null && (it.body() as CheckNumberResponse?)?.error != -1) {
                        PreferenceStore.getInstance().setPhoneNumber(Public_Data.phoneNumber)
                        PreferenceStore.getInstance().setCountryCode(Public_Data.countryCode)
                        val verificationType =
                            (it.body() as CheckNumberResponse?)?.data?.verifyType ?: (it.body() as CheckNumberResponse?)?.data?.entryType
                        if (verificationType == null) AccountUtils.processLoginResponse(activity, it.rawBody(), LoginSuccessHandler(activity))
                        else when (verificationType) {
                            VerifyType.OTP, VerifyType.FOREIGN -> activity.startActivity(
                                ActivationActivity.newIntent(
                                    activity,
                                    false,
                                    null
                                )
                            )
                            VerifyType.PASSWORD -> activity.startActivity(Intent(activity,EnterPasswordActivity::class.java))
                            VerifyType.SELECT_ACCOUNT -> activity.startActivity(
                                SelectAccountActivity.createIntent(
                                    activity,
                                    (it.body() as CheckNumberResponse?)?.data?.accounts!!,
                                    ""
                                )
                            )
                            else -> {
                            }
                        }
                    } else mToast.ShowToastV2(
                        activity,
                        ToastType.Alert,
                        (it.body() as CheckNumberResponse?)?.str
                            ?: activity.resources.getString(R.string.error_login),
                        null
                    )
                    loading.l(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    loading.l(false)
                }
            },
            {
                progress().l(false)
                mToast.ShowToastV2(
                    activity,
                    ToastType.Alert,
                    activity.resources.getString(R.string.error_bad_internet),
                    null
                )
                loading.l(false)
            })
    }
}
