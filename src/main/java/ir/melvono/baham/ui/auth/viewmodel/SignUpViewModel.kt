package ir.melvono.baham.ui.auth.viewmodel

import android.app.Activity
import android.os.Bundle

import androidx.lifecycle.viewModelScope
import androidx.lifecycle.w_2

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import base.BaseViewModel

import ir.melvono.baham.data.database.AppDatabase
import ir.melvono.baham.data.preference.AppPreferences
import ir.melvono.baham.data.preference.PreferenceUtils
import ir.melvono.baham.enums.EventToken
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.mToast
import ir.melvono.baham.ui.auth.ActivationActivity
import ir.melvono.baham.ui.game.enums.WizardState
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.main.MainLaunchAction
import ir.melvono.baham.util.Application

import java.util.ArrayList

import network.ApiClient
import network.RequestExecutor

import session.SessionManager

import wizard.GameWizard

import startup.StartupTasks

import json.JsonParser

import analytics.EventLogger

class SignUpViewModel : BaseViewModel() {

    val errorMessage = w_2<String>()
    val registerErrorMessage = w_2<String>()
    val signUpResult = w_2<Boolean>()
    val errorList = w_2<Any>()


    fun checkUserName(userName: String?) {
        RequestExecutor.execute(
            ApiClient.checkUserName(userName),
            viewModelScope,
                { response ->

                try {
                    (response.body() as ServerJson?)?.let {
                        // Only error replies are handled; a success reply posts nothing.
                        if (it.IsError()) {
                            errorMessage.l(it.getStr())
                            // The data field holds a JSON array of strings, posted to errorList; a
                            // parse failure is swallowed by the catch below.
                            if (it.getData().isNotEmpty()) {
                                val list = GsonBuilder().create().fromJson<ArrayList<String>>(
                                    it.getData(),
                                    TypeToken.getParameterized(
                                        ArrayList::class.java,
                                        String::class.java
                                    ).type
                                )
                                errorList.l(list)
                            }
                        }
                    }
                } catch (e: Exception) {

                }
            },
            IgnoreErrorHandler
        )
    }

    fun signUp(activity: Activity, userName: String?, invitationCode: String?, email: String?, mobile: String?, countryCode: String?, gender: String?, nickname: String?, verificationCode: String?) {
        loading().l(true)
        RequestExecutor.execute(
            ApiClient.register(
                userName = userName,
                invitationCode = invitationCode,
                email = email,
                mobile = mobile,
                countryCode = countryCode,
                gender = gender,
                nickname = nickname,
                verificationCode = verificationCode
            ),
            viewModelScope,
            { response ->
                try {
                    // The raw body is parsed here instead of response.body(); a parse failure
                    // lands in the catch below, which reports the request URL and raw body.
                    val serverJson = JsonParser.fromJson(response.rawBody(), ServerJson::class.java) as ServerJson
                    // Read before the error check, so a malformed id fails even on an error reply.
                    val userId = serverJson.getStringMID()
                    // Only an error code of exactly -1 counts as a rejected registration; any
                    // other code, or none, falls through to the success path.
                    if (serverJson.getError() != null && serverJson.getError() == -1) {
                        registerErrorMessage.l(serverJson.getStr())
                        loading().l(false)
                        return@execute
                    } else {
                        // A MID of 254 opens the activation screen in resend-code mode and
                        // finishes this activity, but the success steps below still run.
                        if (serverJson.getMID() == 254) {
                            activity.startActivity(
                                ActivationActivity.createIntent(
                                    activity,
                                    forReSendCode = true,
                                    phoneNumber = null
                                )
                            )
                            activity.finish()
                        }
                        // Local data is cleared before the new user's identity is stored, so
                        // nothing from an earlier account survives.
                        AppDatabase.getInstance().clearData()
                        AppPreferences.getInstance().setUserName(userName)
                        // toLong throws on a non-numeric id, which sends the flow to the catch and
                        // posts a false signUpResult.
                        AppPreferences.getInstance().setUserId(userId.toLong())
                        nickname?.let {
                            // A blank or whitespace-only nickname is not stored.
                            if (it.trim().isNotEmpty()) {
                                AppPreferences.getInstance().setNickname(nickname.trim())
                            }
                        }
                        PreferenceUtils.setLoggedIn(true)
                        PreferenceUtils.initDefaults(activity)
                        EventLogger.logEvent(EventToken.Register, userId)
                        // Log sign up event
                        val bundleSignUp = Bundle()
                        bundleSignUp.putString("method", "simple")
                        GameWizard.setState(activity, WizardState.s1_newGame)
                        FirebaseAnalytics.getInstance(Application.getContext()).logEvent("sign_up", bundleSignUp)
                        loading().l(false)
                        signUpResult.l(true)
                        // Both null and empty invitation codes count as signing up without an
                        // invitation.
                        PreferenceUtils.setWithoutInvitation(activity, invitationCode == null || invitationCode.isEmpty())
                        mToast.ShowToastV2(
                            activity,
                            ToastType.Success,
                            serverJson.getStr(),
                            null
                        )
                        AppPreferences.getInstance().setLoginState(1)
                        // Startup task failures are only printed, so they never undo a
                        // registration that already succeeded.
                        try {
                            StartupTasks.execute()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        SessionManager.getInstance().setActive(true)

                        MainActivity.start(
                            activity,
                            MainLaunchAction.ShowMessage(serverJson.getStr())
                        )
                    }
                } catch (e: Exception) {
                    // Loading is only cleared while the activity is still alive; the failure
                    // result below is posted regardless.
                    if (!activity.isFinishing)
                        loading().l(false)
                    EventLogger.logRequestError(
                        response.requestUrl()!!,
                        false,
                        response.rawBody()
                    )
                    e.printStackTrace()
                    signUpResult.l(false)
                }
            },
            ErrorToastHandler(activity, this)
        )


    }

}
