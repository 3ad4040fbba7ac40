/*
 * Loads FAQ categories, then fetches a chat history and turns it into display messages, publishing
 * each result through LiveData that the screen observes. loadCategories starts the chain: once
 * categories arrive, it reads a stored index and title from api and, only when both exist, hands
 * them to sendMessage. sendMessage classifies each history item as type 1 or 2, formats its time,
 * reverses the list and publishes it. It then compares the newest type 2 message with one stored
 * through api to decide lastMessage. The shared loading flag is raised on request and lowered on
 * each response or failure.
 */
package com.example.myquizesupport.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import chat.ChatHistoryResponse
import com.example.myquizesupport.config.Support
import com.example.myquizesupport.models.chat.ChatMessage
import events.Event
import faq.FaqCategoriesResponse
import kotlinx.coroutines.launch
import network.PushNotificationApi
import utils.ChatUtils
import java.util.Calendar
import java.util.TimeZone

class FAQSCategoryViewModel : SupportBaseVM() {

    private val categories = MutableLiveData<FaqCategoriesResponse>()
    private val messages = MutableLiveData<Event<List<ChatMessage>>>()
    /**
     * Holds the newest type 2 message only when its id differs from the stored message's id; it is
     * null otherwise, including for an empty history or one with no type 2 items.
     */
    private val lastMessage = MutableLiveData<ChatMessage?>()

    /**
     * index is matched against each item's senderId and ticketId selects the history to request;
     * failures are only logged and clear loading.
     */
    private fun sendMessage(activity: Context, index: Int, ticketId: String) {
        PushNotificationApi.getChatMessages(ticketId)
            .subscribe(viewModelScope, {
                if (it.data != null && (it.data as ChatHistoryResponse?)?.status == "ok") {
                    viewModelScope.launch {
                        val list = mutableListOf<ChatMessage>()

                        (it.data as ChatHistoryResponse?)?.data?.run {
                            items?.forEach { item ->
                                var type: Int = if (item?.senderId == index) {
                                    1
                                } else {
                                    if (Support.initialized && item?.senderId != (it.data as ChatHistoryResponse?)!!.data!!.answer?.id) {
                                        1
                                    } else {
                                        2
                                    }
                                }
                                val kstTimeZone = TimeZone.getTimeZone("UTC")


                                // time arrives in seconds and is scaled to milliseconds, so 60
                                // becomes 60000; the !! requires both item and its time to be
                                // present.
                                val calendar: Calendar = Calendar.getInstance(kstTimeZone)
                               // go to specific date and time
                                calendar.timeInMillis = item?.time!!.toLong()*1000
                                 list.add(
                                    ChatMessage(
                                        item.id,
                                        item.content,
                                        null,
                                        null,
                                        null,
                                        item.mediaUrl,
                                        null,
                                        type,
                                        ChatUtils.formatTime(activity, calendar.timeInMillis),
                                        ChatMessage.SendStatus.NULL
                                    )
                                )

                            }
                        }
                        // Reversing before publishing means filter.last() below picks the type 2
                        // item that came first in the response.
                        list.reverse()
                        messages.value = Event(list)
                        if (list.isNotEmpty()) {
                            val filter = list.filter {
                                it.type == 2
                            }
                            if (filter.isNotEmpty()) {
                                // Decodes each stored JSON emission into a ChatMessage; every
                                // emission rewrites lastMessage, so the latest one decides the
                                // value.
                                api.loadChatMessages().collect {
                                    if (it != null) {
                                        val fromJson = gson.fromJson(
                                            it,
                                            ChatMessage::class.java
                                        )
                                        // A differing id publishes the newest type 2 message,
                                        // while a matching id clears it.
                                        if (filter.last().id != fromJson.id) {
                                            lastMessage.value = filter.last()
                                        } else {
                                            lastMessage.value = null
                                        }
                                    } else {
                                        lastMessage.value = null
                                    }
                                }


                            } else {
                                lastMessage.value = null
                            }
                        } else {
                            lastMessage.value = null
                        }
                    }
                }

                // Runs as soon as the response is handled, before the launched coroutine has built
                // and published the list.
                loading.value = false
            }, {
                loading.value = false
                Log.e("errorError", "sendMessage: ${it.message}")
            })
    }

    fun getMessages(): MutableLiveData<Event<List<ChatMessage>>>{
        return messages;
    }

    fun getCategories(): MutableLiveData<FaqCategoriesResponse>{
        return categories;
    }

    fun loadCategories(
        context: Context,
    ) {
        loading.value = true
        PushNotificationApi.getFaqCategories()
            .subscribe(viewModelScope, {
                if (it.data != null) {
                    if ((it.data as FaqCategoriesResponse?)?.data != null && (it.data as FaqCategoriesResponse?)?.status == "ok") {
                        viewModelScope.launch {
                            categories.value = it.data

                            setLoading(false)

                            // The fetched title becomes sendMessage's index and the fetched index,
                            // as a string, its ticketId; if either is missing, no history is
                            // requested and loading is cleared.
                            val index = api.fetchCategoryIndex()
                            val title = api.fetchCategoryTitle()
                            if (index != null && title != null){
                                sendMessage(
                                    context,
                                    title,
                                    index.toString()
                                )
                            }else{
                                loading.value = false
                            }


                        }

                       // Returning skips the error report below, so only a response with no data,
                       // no inner data or a non-ok status reaches setError.
                       return@subscribe
                    }
                }
                setError(true, (it.data as FaqCategoriesResponse?)?.message)

                loading.value = false
            }, {
                Log.e("errorError", "getFAQSCategoriesList: ${it.message}")

                loading.value = false
                setLoading(true)
            })
    }

    fun getLastMessage(): MutableLiveData<ChatMessage?> {
      return lastMessage
    }


}
