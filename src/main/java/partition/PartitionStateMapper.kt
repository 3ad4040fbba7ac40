/*
 * Turns a failure into an error row for a partitioned list. Each exception is logged under one tag
 * with its own label. It then becomes an ErrorState whose title and message depend on the
 * exception type. The row's action item wraps the caller's callback.
 */
package partition

import errors.ApiException2
import errors.CancelException
import errors.TimeoutException
import app.helpers.AnalyticsLogger
import ir.melvono.baham.R
import ir.melvono.baham.model.ServerJson
import app.api.GsonHolder
import ui.menu.MenuItem2
import app.ui.viewext.getStringRes

fun Exception.toPartitionState(
    action: () -> Unit
): PartitionStateViewType {

    // Built once and shared by every branch, so any error row offers the same caller action.
    val partitionEmpty = MenuItem2(
        type = R.string.empty_recyclerView,
        action = action
    )

    return when (this) {

        is CancelException -> {
            AnalyticsLogger.logError("PPD-ERROR", "PartitionStateViewType ConnectionException", this)
            PartitionStateViewType.ErrorState(
                titleRes = R.string.error,
                message = R.string.no_network_connection.getStringRes(),
                action = partitionEmpty
            )
        }

        is TimeoutException -> {
            AnalyticsLogger.logError("PPD-ERROR", "PartitionStateViewType ServerException", this)
            PartitionStateViewType.ErrorState(
                titleRes = R.string.connection_error,
                message = R.string.service_unavailable.getStringRes(),
                action = partitionEmpty
            )
        }

        is ApiException2 -> {
            AnalyticsLogger.logError("PPD-ERROR", "PartitionStateViewType ResponseException", this)
            // The exception message is read as server JSON and its str field shown. Any throw
            // during parsing, such as from a non-JSON or null message, falls back to the generic
            // unavailable text.
            val errorMessage = try {
                GsonHolder.gson.fromJson(
                    message,
                    ServerJson::class.java
                ).str
            } catch (e: Throwable) {
                R.string.service_unavailable.getStringRes()
            }

            PartitionStateViewType.ErrorState(
                titleRes = R.string.connection_error,
                message = errorMessage,
                action = partitionEmpty
            )
        }

        else -> {
            AnalyticsLogger.logError("PPD-ERROR", "PartitionStateViewType", this)
            // Unrecognised exceptions get only the action. Title, message, detail and icon stay
            // null.
            PartitionStateViewType.ErrorState(
                action = partitionEmpty
            )
        }
    }
}
