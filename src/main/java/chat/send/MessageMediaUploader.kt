package chat.send

import android.net.Uri
import app.paging.adapter.BaseUseCase
import ir.melvono.baham.model.SendMessage
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import ir.melvono.baham.util.utils.AppUtils2

/**
 * پردازشگر آماده‌سازی رسانه‌های پیام برای ارسال بعدی.
 *
 * کار اصلی این کلاس:
 * - کپی کردن فایل اصلی رسانه (مثل عکس، ویدیو، صوت) به فضای cache.
 * - در صورت وجود screenshot غیر http، آن را هم کپی می‌کند.
 * - به‌روزرسانی مسیر فایل در پیام و همچنین در extra data در صورت نیاز.
 */
class MessageMediaUploader : BaseUseCase<Any?, Any?>(UseCaseStrategyType.PARALLEL) {

    override suspend fun execute(input: Any?): Any? {
        val messages = input as List<SendMessage>
        return processMessages(messages)
    }

    suspend fun processMessages(messages: List<SendMessage>) {
        // Messages already in error are skipped, and each remaining one is copied in turn.
        val uploadableMessages = messages.filter { !it.error }
        for (message in uploadableMessages) {
            uploadMessageMedia(message)
        }
    }

    fun uploadMessageMedia(message: SendMessage) {
        val mediaUrl = message.message.mediaNeedUpload

        if (mediaUrl.isNullOrEmpty()) return

        // The screenshot is only copied when it is a local path; values starting with "http" are
        // left for the server.
        val screenshotToCopy = if (!message.message.screenshot.isNullOrEmpty() &&
            !message.message.screenshot!!.startsWith("http")
        ) {
            message.message.screenshot
        } else null

        // کپی فایل اصلی رسانه به پوشه cache
        try {
            val mediaUri = AppUtils2.fileUtils.parseUri(mediaUrl)
            val copiedUri =
                AppUtils2.fileUtils.copyToCache(null, mediaUri ?: Uri.parse(mediaUrl))
            message.message._Pic = copiedUri

            // به‌روزرسانی extra data
            message.message.getExtraDataObject()?.let { data ->
                if (!data.fileExtra?.mediaUrl.isNullOrEmpty()) {
                    // The extra data is only rewritten when it already holds a media URL, so it
                    // then points at the same cached copy as _Pic.
                    data.fileExtra?.mediaUrl = copiedUri
                    message.message.setExtraDataFromObject(data)
                }
            }
        } catch (e: Exception) {
            // A failed media copy is only logged; the message keeps its old path and the
            // screenshot copy below still runs.
            e.printStackTrace()
        }

        // کپی thumbnail در صورت وجود
        try {
            val screenshotPath = if (!screenshotToCopy.isNullOrEmpty()) {
                val screenshotUri = AppUtils2.fileUtils.parseUri(screenshotToCopy)
                AppUtils2.fileUtils.copyToCache(null, screenshotUri ?: Uri.parse(screenshotToCopy))
            } else null
            // Screenshot is replaced only when the copy returned a non-empty path.
            if (!screenshotPath.isNullOrEmpty()) {
                message.message.Screenshot = screenshotPath
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
