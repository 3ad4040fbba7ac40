/*
 * Runs the login request and the profile request, publishing results through loginSuccess and
 * userData. A successful login is serialized back to JSON and handed to api.loginRemote inside a
 * coroutine, and loginSuccess turns true only after that call. A successful profile response is
 * published at once, while a coroutine asks api for the profile by id, or for the default profile
 * when no id is present.
 */
package com.example.myquizesupport.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import answers.AnswersData
import network.PushNotificationApi
import user.UserDataResponse

class LoginViewModel : SupportBaseVM() {

    private val userData = MutableLiveData<UserDataResponse>()
    private val loginSuccess = MutableLiveData<Boolean>()

    fun login() {
        PushNotificationApi.login()
            .subscribe(viewModelScope, {
                // A non-ok status or no data at all reports the response message through setError,
                // and loginSuccess stays unset.
                if ((it.data as AnswersData?)?.status == "ok" && it.data != null) {
                    viewModelScope.launch {
                        val json = gson.toJson(it.data, AnswersData::class.java)!!
                        api.loginRemote(json)

                        loginSuccess.value = true
                        setLoading(false)
                    }
                }else{
                    setError(true, (it.data as AnswersData?)?.message)
                }
            }, {
                setLoading(true)
            })
    }

    fun getUserData(): MutableLiveData<UserDataResponse>{
        return userData
    }

    fun getLoginSuccess(): MutableLiveData<Boolean> {
        return loginSuccess
    }

    fun fetchProfile() {
            PushNotificationApi.getUserData()
                .subscribe(viewModelScope, {
                    if (it.data != null && (it.data as UserDataResponse?)?.status == "ok") {
                        val userProfile = (it.data as UserDataResponse?)?.profile
                        // A present id goes to fetchProfileById; a missing profile or id falls to
                        // fetchDefaultProfile.
                        userProfile?.id?.let { it1 ->
                            viewModelScope.launch {
                                api.fetchProfileById(
                                    it1
                                )
                            }
                        }?: run{
                             viewModelScope.launch {
                                 api.fetchDefaultProfile()
                             }
                        }

                        // Set right away, without waiting for the launched profile fetch to
                        // finish.
                        userData.value = it.data

                        setLoading(false)
                        // Returning skips setError, which otherwise handles missing data or a
                        // non-ok status.
                        return@subscribe
                    }
                    setError(true, (it.data as UserDataResponse?)?.message)
                }, {
                    setLoading(true)
                })
      
    }

}
