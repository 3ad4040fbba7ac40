package app.compose

import androidx.compose.runtime.Composable
import app.report.ReportMessageUi

/**
 * One row of the reported-messages list: the report card, with a tap on its picture as [onClick],
 * a tap on its video as [onLongClick], the status buttons as [onStatusChange] and a tap on the
 * card itself as [onOpenChat].
 */
@Composable
fun ReportMessageItem(
    item: ReportMessageUi,
    isDeleting: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    onStatusChange: (String, ReportMessageUi) -> Unit,
    onOpenChat: () -> Unit
) {
    CardMessageGroupReport(
        item = item,
        isLoading = isDeleting,
        openVideo = { onLongClick() },
        openMedia = { onClick() },
        onStatusReport = onStatusChange,
        onCardClick = onOpenChat
    )
}
