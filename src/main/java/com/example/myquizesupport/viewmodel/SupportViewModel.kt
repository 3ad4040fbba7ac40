/*
 * Loads the user's tickets through a Paging 3 pager whose pages are numbered from 1 and fetched
 * from the support server. The loaded pages are kept in the view model's scope.
 */
package com.example.myquizesupport.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import network.PushNotificationApi
import response.TicketsResponse.Ticket

/** The user's support tickets, page by page from the support server. */
class SupportViewModel : ViewModel() {
    private val tickets = Pager(PagingConfig(pageSize = 20)) { TicketPagingSource() }.flow.cachedIn(viewModelScope)

    fun getTickets(): Flow<PagingData<Ticket>> = tickets

    private class TicketPagingSource : PagingSource<Int, Ticket>() {
        /**
         * Null makes a refresh start again from page 1.
         */
        override fun getRefreshKey(state: PagingState<Int, Ticket>): Int? = null

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Ticket> {
            val page = params.key ?: 1
            return try {
                val answer = PushNotificationApi.getTickets(page).await()
                // A reply whose status is not "ok" fails the load with the server's message.
                if (answer?.status != "ok") return LoadResult.Error(IOException(answer?.message))
                val items = answer.data?.items.orEmpty()
                // Page 1 has no earlier page, and an empty page ends the list: loading page 3 with
                // items gives keys 2 and 4.
                LoadResult.Page(items, if (page == 1) null else page - 1, if (items.isEmpty()) null else page + 1)
            } catch (e: IOException) {
                LoadResult.Error(e)
            }
        }
    }
}
