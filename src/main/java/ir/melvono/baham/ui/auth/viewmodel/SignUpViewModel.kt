/*
 * Drives the sign-up screen: checkUserName and signUp each start an ApiService call in
 * viewModelScope and publish outcomes through LiveData fields the screen observes. signUp sets the
 * inherited progress flag at the start and clears it on each exit path, though the failure paths
 * skip that once the activity is finishing. A successful registration stores the new account
 * locally, logs analytics and opens the main screen. Server-reported errors, the activation
 * redirect, parse failures and network failures each take their own path. Network failures go to
 * ErrorToastHandler in signUp, while checkUserName drops them through IgnoreErrorHandler.
 */
package ir.melvono.baham.ui.auth.viewmodel

import android.app.Activity
import android.os.Bundle

import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import base.BaseViewModel

import ir.melvono.baham.data.database.Database
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import ir.melvono.baham.enums.EventToken
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.mToast
import ir.melvono.baham.ui.auth.ActivationActivity
import ir.melvono.baham.ui.game.enums.WizardState
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.main.MainStartMode
import ir.melvono.baham.util.Application

import java.util.ArrayList

import app.api.ApiService
import app.api.GsonHolder
import app.api.TextHolder


import app.promo.WizardHelper

import app.chat3.MucRoomCache


import app.helpers.AnalyticsLogger

class SignUpViewModel : BaseViewModel() {

    /**
     * Holds the server message for a rejected username, posted by checkUserName.
     */
    val errorMessage = MutableLiveData<String>()
    /**
     * Holds the server message when signUp gets an error value of exactly -1.
     */
    val registerErrorMessage = MutableLiveData<String>()
    /**
     * Is true after a completed registration, and false when parsing or a later success step
     * throws, or on network failure.
     */
    val signUpResult = MutableLiveData<Boolean>()
    /**
     * Typed Any, but checkUserName only posts the ArrayList<String> parsed from an error
     * response's data.
     */
    val errorList = MutableLiveData<Any>()


    /**
     * Only error responses produce output: the message is posted first, then a non-empty data
     * string such as ["a","b"] is parsed as a JSON string array into errorList. Any exception,
     * including a malformed array, is swallowed, so the message can arrive without a list.
     */
    fun checkUserName(userName: String?) {
        ApiService.checkSignupUsername(userName).launchInScope(
            viewModelScope,
                { r ->
                val response = r as TextHolder

                try {
                    (response.value as ServerJson?)?.let {
                        if (it.IsError()) {
                            errorMessage.postValue(it.getStr())
                            if (it.getData().isNotEmpty()) {
                                val list = GsonBuilder().create().fromJson<ArrayList<String>>(
                                    it.getData(),
                                    TypeToken.getParameterized(
                                        ArrayList::class.java,
                                        String::class.java
                                    ).type
                                )
                                errorList.postValue(list)
                            }
                        }
                    }
                } catch (e: Exception) {

                }
            },
            IgnoreErrorHandler
        )
    }

    /**
     * password is always sent as null, and nickname is not sent but only stored locally after
     * success.
     */
    fun signUp(activity: Activity, userName: String?, invitationCode: String?, email: String?, mobile: String?, countryCode: String?, gender: String?, nickname: String?, verificationCode: String?) {
        progress().postValue(true)
        ApiService.signUp(
                username = userName,
                password = null,
                email = email,
                mobile = mobile,
                countryCode = countryCode,
                gender = gender,
                inviteCode = invitationCode,
                verificationCode = verificationCode
            ).launchInScope(
            viewModelScope,
            { r ->
                val response = r as TextHolder
                try {
                    // The raw body is parsed here instead of response.value; a parse failure
                    // lands in the catch below, which reports the request URL and raw body.
                    val serverJson = GsonHolder.gson.fromJson(response.text, ServerJson::class.java) as ServerJson
                    val userId = serverJson.getStringMID()
                    // Only an error value of exactly -1 counts as a rejection; null or any other
                    // value, e.g. 0, falls through to the MID check and the success path.
                    if (serverJson.getError() != null && serverJson.getError() == -1) {
                        registerErrorMessage.postValue(serverJson.getStr())
                        progress().postValue(false)
                        return@launchInScope
                    } else {
                        // A MID of 254 opens the activation screen in resend-code mode and
                        // finishes this activity; the success steps below are skipped.
                        if (serverJson.getMID() == 254) {
                            activity.startActivity(
                                ActivationActivity.newIntent(
                                    activity,
                                    true,
                                    null
                                )
                            )
                            activity.finish()
                            progress().postValue(false)
                            return@launchInScope
                        }
                        // Local account state is rebuilt in this order: database reset, then name,
                        // id and optional nickname.
                        Database.instance.reset()
                        AppPreferences.getInstance().setUserName(userName)
                        AppPreferences.getInstance().setUserId(userId)
                        // A nickname that is blank after trimming, such as "  ", leaves the stored
                        // nickname unchanged; otherwise the trimmed form is saved.
                        nickname?.let {
                            if (it.trim().isNotEmpty()) {
                                AppPreferences.getInstance().setNickname(nickname.trim())
                            }
                        }
                        BadgeUtils.setStoredFlag(true)
                        BadgeUtils.updateLastActive(activity)
                        AnalyticsLogger.reportTokenEvent(EventToken.Register, userId)
                        // Log sign up event
                        val bundleSignUp = Bundle()
                        bundleSignUp.putString("method", "simple")
                        WizardHelper.setState(activity, WizardState.s1_newGame)
                        FirebaseAnalytics.getInstance(Application.getContext()).logEvent("sign_up", bundleSignUp)
                        progress().postValue(false)
                        // Posted before the remaining steps, so if any later step throws, the
                        // catch below posts false after this true.
                        signUpResult.postValue(true)
                        // The cached badge count is 1 without an invitation code (null or "") and
                        // 0 with one, e.g. "ABC" gives 0.
                        BadgeUtils.setCachedCount(activity, if (invitationCode == null || invitationCode.isEmpty()) 1 else 0)
                        mToast.ShowToastV2(
                            activity,
                            ToastType.Success,
                            serverJson.getStr(),
                            null
                        )
                        AppPreferences.getInstance().setConfirmed(1)
                        // A failure clearing the room cache is only printed, so it never undoes a
                        // registration that already succeeded.
                        try {
                            MucRoomCache.clearRooms()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Logged-in is set only after confirmation and room cleanup, just before
                        // the main screen opens.
                        AppPreferences.getInstance().setLoggedIn(true)

                        // The main screen gets the server message to show, and unlike the MID 254
                        // path this activity is not finished here.
                        MainActivity.start(
                            activity,
                            MainStartMode.ShowMessage(serverJson.getStr())
                        )
                    }
                } catch (e: Exception) {
                    // Progress is cleared only while the activity is alive, but the request log
                    // and the false result happen regardless.
                    if (!activity.isFinishing)
                        progress().postValue(false)
                    // Reports the request as failed, along with its subtitle and the raw body that
                    // could not be handled.
                    AnalyticsLogger.logRequest(
                        response.subtitle!!,
                        false,
                        response.text
                    )
                    e.printStackTrace()
                    signUpResult.postValue(false)
                }
            },
            ErrorToastHandler(activity, this)
        )


    }

}
