package app.chat4

import app.report.ReportMessageUi

/** What the reported-messages screen asks of its view model; type is "GROUP" or "CHANEL". */
sealed class ConversationEvent {
    data class Load(val type: String) : ConversationEvent()
    data class LoadMore(val type: String) : ConversationEvent()
    data class Refresh(val type: String) : ConversationEvent()
    data class Click(val item: ReportMessageUi) : ConversationEvent()
    data class LongClick(val item: ReportMessageUi) : ConversationEvent()
    data class ChangeStatus(val item: ReportMessageUi, val type: String) : ConversationEvent()
}
