/*
 * Fetches the FAQ entries of one category and publishes them through faqs, raising loading for the
 * request and lowering it on every outcome; a non-ok status reports its message through setError
 * instead.
 */
package com.example.myquizesupport.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import faq.FaqsData
import network.PushNotificationApi

class FAQSListViewModel : SupportBaseVM() {

    private val faqs = MutableLiveData<List<FaqsData.FaqItem>>()

    fun getFaqs(): MutableLiveData<List<FaqsData.FaqItem>>{
        return faqs
    }



    fun loadFaqs(
        categoryId: String
    ) {
        loading.value = true
        PushNotificationApi.getFaqs(categoryId)
            .subscribe(viewModelScope, {
                if ((it.data as FaqsData?)?.status == "ok") {
                    // A missing items list is published as an empty list, so an ok response never
                    // leaves observers with null.
                    faqs.value = (it.data as FaqsData?)?.items ?: mutableListOf()
                    setLoading(false)

                }else{
                    setError(true, (it.data as FaqsData?)?.message)
                }
                loading.value = false
            }, {
                setLoading(true)
                loading.value = false
            })
    }
}
