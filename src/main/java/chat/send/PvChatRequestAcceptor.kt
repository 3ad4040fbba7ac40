package chat.send

import app.api.ApiService
import app.api.TextHolder
import app.database.ChatRepository
import app.paging.adapter.BaseUseCase
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.model.SendMessage
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import kotlin.math.abs

/**
 * پردازشگر پذیرش درخواست‌های گفتگوی شخصی (PV).
 *
 * کار اصلی این کلاس:
 * - پیدا کردن پیام‌های PV که درخواست گفتگویشان باید پذیرفته شود.
 * - ارسال درخواست accept کردن گفتگو.
 * - حذف حالت pending در repository پس از موفقیت.
 * - تنظیم پیام در حالت خطا در صورت بروز مشکل.
 *
 * توجه: این کلاس بر پایه BaseUseCase ساخته شده و با استراتژی موازی اجرا می‌شود.
 */
class PvChatRequestAcceptor : BaseUseCase<Any?, Any?>(UseCaseStrategyType.PARALLEL) {

    override suspend fun execute(input: Any?): Any? {
        // The cast is unchecked; a list of another element type fails only later, when an element
        // is read.
        val messages = input as List<SendMessage.NewMessage>
        acceptPvRequests(messages)
        return Unit
    }

    suspend fun acceptPvRequests(messages: List<SendMessage.NewMessage>) {
        // فیلتر کردن پیام‌هایی که واقعاً به accept گفتگوی PV نیاز دارند
        val validMessages = messages.filter {
            // Negative or zero chat ids and non-PV messages are dropped here, so the later abs()
            // never changes a key.
            it.chatId > 0 && it.acceptPvChatRequest && it.chatType == ConversationType.PV
        }

        if (validMessages.isEmpty()) return

        // گروه‌بندی پیام‌ها بر اساس chatId مثبت شده (بدون علامت منفی)
        val messageGroups = validMessages.groupBy { abs(it.chatId) }

        var lastResult: TextHolder? = null
        var lastFailedGroup = listOf<SendMessage.NewMessage>()
        var errorOccurred = false

        // ارسال درخواست — اولین خطا به معنی توقف کل فرآیند است
        for ((chatId, groupMessages) in messageGroups) {
            // Groups are sent in turn; a thrown call leaves lastResult null, so the failed group
            // gets no error text.
            val result = try {
                ApiService.acceptChatRequest(abs(chatId).toString()).executeSuspend()
            } catch (e: Exception) {
                // در صورت بروز exception، مدیریت خطا انجام شود
                lastFailedGroup = groupMessages
                errorOccurred = true
                break
            }
            // A null result or a set isChecked counts as failure; groups after it are not sent and
            // keep their pending state.
            if (result == null || result.checked) {
                // اگر موفقیت آمیز نبود، خطا را ثبت کرده و فعالیت را متوقف کن
                lastResult = result
                lastFailedGroup = groupMessages
                errorOccurred = true
                break
            } else {
                // در صورت موفقیت، حالت pending چت حذف شود
                ChatRepository.getInstance().clearChatRequest(chatId.toString(), ConversationType.PV)
            }
        }
        // فقط در صورت خطا پیام‌ها به حالت خطا منتقل می‌شوند
        if (errorOccurred) {
            // Only the group that failed is marked; groups accepted before it stay accepted and
            // have had their pending state removed.
            for (message in lastFailedGroup) {
                markAsError(message, lastResult?.text)
            }
        }

    }

    fun markAsError(
        message: SendMessage.NewMessage,
        errorText: String?,
        progressInit: Boolean? = null
    ) {
        // وضعیت پیام به خطا تغییر داده می‌شود؛ JokeDeliver برابر -1 قرار می‌گیرد
        message.message.JokeDeliver = -1
        // progressInit defaults to null, which setResultAsError receives unchanged.
        message.result.setResultAsError(errorText, progressInit)
    }
}
