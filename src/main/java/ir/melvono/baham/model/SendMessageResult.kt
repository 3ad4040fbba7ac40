/*
 * Splits send outcomes into success and error lists. getAcceptedChatId returns the chatId of the
 * first successful NewMessage whose acceptPvChatRequest is true, or null if there is none.
 */
package ir.melvono.baham.model

data class SendMessageResult(val success: List<SendMessage>, val error: List<SendMessage>){
    fun getAcceptedChatId(): Long? = success.firstOrNull { (it as? SendMessage.NewMessage)?.acceptPvChatRequest == true }?.chatId
}
