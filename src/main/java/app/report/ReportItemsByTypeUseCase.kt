/*
 * Loads one page of reported group messages: fetch requests a page sized by pagingManager.size,
 * maps the report list to view states, and treats an empty page as an error.
 */
package app.report

import adapter.ViewState
import app.api.ApiService
import app.paging.adapter.ErrorOptions
import app.paging.adapter.PagingUseCase
import errors.ApiException2
import ir.melvono.baham.model.ReportItem
import ir.melvono.baham.model.ReportResponseGroupModel
import kotlinx.coroutines.CoroutineScope

class ReportItemsByTypeUseCase(
    scope: CoroutineScope,
) : PagingUseCase(scope) {

    data class Request(
        val typeitem: String,
        var reset: Boolean ,
        val errorAction: () -> Unit
    ) :ErrorOptions(errorAction,reset)

    override suspend fun fetch(param: ErrorOptions): List<ViewState> {
        val result = ApiService.getReportedGroupsMessage(pagingManager.size).executeSuspend()

        val items: List<ReportItem> =
            (result.value as ReportResponseGroupModel?)?.returnData?.list.orEmpty()

        val uiItems: List<ViewState.DataState> = items.toReportItemUiList()

        /**
         * A null body, a null list or an empty list all end here, raising ApiException2 with the
         * response text instead of returning an empty page.
         */
        if (uiItems.isEmpty())
            throw ApiException2(result.text)

        return uiItems
    }

     override fun canHandleResult(list: List<*>): Boolean {
        return !list.isNullOrEmpty()
    }
}
