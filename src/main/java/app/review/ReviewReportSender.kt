/*
 * Reports a reviewed item by id and reason, and returns success carrying the negation of the
 * response's checked flag.
 */
package app.review

import app.api.ApiService
import ir.melvono.baham.model.ResItem

class ReviewReportSender {
    suspend fun sendReport(item: ResItem, reportedOnly: Boolean): Result<Boolean> {
        val request = ApiService.reviewReport(item.id, item.reportedReason.toString(), reportedOnly)
        val result = request.executeSuspend()
        return Result.success(!result.checked)
    }
}
