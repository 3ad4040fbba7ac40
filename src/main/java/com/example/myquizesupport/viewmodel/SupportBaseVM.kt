package com.example.myquizesupport.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.example.myquizesupport.config.Support
import com.google.gson.Gson
import helper.DataStoreRepository

/** What every support screen's view model shares: its loading flag, its failure states, JSON and the support store. */
abstract class SupportBaseVM : ViewModel() {
    open val loading = MutableLiveData<Boolean>()

    /** True while the last request could not reach the support server. */
    val networkError = MutableLiveData<Boolean>()

    /** Whether the server refused the last request, with its message. */
    val error = MutableLiveData<Pair<Boolean, String?>>()

    val gson = Gson()

    val api: DataStoreRepository by lazy { DataStoreRepository(Support.context) }

    fun setLoading(failed: Boolean) {
        networkError.value = failed
    }

    fun setError(isError: Boolean, message: String?) {
        error.value = Pair(isError, message)
    }
}
