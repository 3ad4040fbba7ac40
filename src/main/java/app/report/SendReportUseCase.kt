/*
 * Sends a status for one reported message through the API under the QUEUE strategy, passing the
 * item's id as userId and its message_id as messageId, and returns the parsed ServerJson.
 */
package app.report

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import app.ui.viewext.fromJsonSafe
import errors.ApiException2
import errors.TimeoutException
import kotlin.coroutines.cancellation.CancellationException
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType

class SendReportUseCase(

) : BaseUseCase<SendReportUseCase.Request, ServerJson>(
    UseCaseStrategyType.QUEUE
) {

    data class Request(
        val type: String,
        val item: ReportMessageUi
    )


    override suspend fun execute(request: Request): ServerJson {
        try {
            val result = ApiService.setCgReportStatus(
                type = request.type ,
                userId = request.item.id.toString(),
                messageId = request.item.message_id.toString()
            ).executeSuspend()

            // A body that does not parse into ServerJson is raised as ApiException2 carrying the
            // raw text.
            val response = result.text.fromJsonSafe(ServerJson::class.java)
                ?: throw ApiException2(result.text)

            // A set checked flag also counts as a failure, even when parsing succeeded.
            if (result.checked)
                throw ApiException2(result.text)

            return response
        } catch (e: Exception) {
            // API errors and cancellation pass through unchanged, while any other exception is
            // replaced by TimeoutException.
            if (e is ApiException2 || e is CancellationException) throw e
            throw TimeoutException();
        }

    }


}
