/*
 * Each endpoint only builds a SupportCall, and nothing goes over the network until that call is
 * subscribed or awaited; its request lambda then runs on an IO thread. get puts its pairs in the
 * query string and post sends them as a url-encoded form. Both pass through request, which adds
 * the shared headers, and then through send, which runs the call synchronously, fails on any
 * non-2xx code and parses the body with Gson into the reified type. uploadMessage builds a
 * multipart form instead and wraps it in ProgressBody.
 */
package network

import android.os.Handler
import android.os.Looper
import answers.AnswersData
import chat.ChatHistoryResponse
import com.example.myquizesupport.config.Support
import com.example.myquizesupport.models.chat.ChatMessage
import com.google.gson.Gson
import faq.FaqCategoriesResponse
import faq.FaqsData
import java.io.File
import java.io.IOException
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer
import response.CategoryResponse
import response.CloseTicketResponse
import response.TicketUserResponse
import response.ChatMessagesResponse
import response.ReadyAnswersResponse
import response.StatusResponse
import response.TicketsResponse
import response.UploadMessageResponse
import user.UserDataResponse

/**
 * The support desk's HTTP API under [Support.baseUrl]. Every request carries the user's token, asks
 * for JSON and names the host package; every answer is a JSON object with a "status" ("ok" on
 * success) and a "message".
 */
object PushNotificationApi {
    private val client = OkHttpClient()
    private val gson = Gson()

    fun postFcmToken(fcmToken: String) = post<StatusResponse>("fcm-token", "token" to fcmToken)

    fun login(): SupportCall<AnswersData> = SupportCall {
        // Support's prepared login form is used when it is set; otherwise a new, unfilled form
        // builder is built.
        val body = (Support.loginBody ?: MultipartBody.Builder().setType(MultipartBody.FORM)).build()
        send(request("login").post(body).build(), AnswersData::class.java)
    }

    fun getUserData() = get<UserDataResponse>("user")

    fun getFaqCategories() = get<FaqCategoriesResponse>("faq/categories")

    fun getFaqs(categoryId: String) = get<FaqsData>("faq/list", "category_id" to categoryId)

    /** One page (from 1) of the user's tickets, newest first. */
    fun getTickets(page: Int) = get<TicketsResponse>("tickets", "page" to page.toString())

    fun getChatMessages(ticketId: String) = get<ChatHistoryResponse>("tickets/messages", "ticket_id" to ticketId)

    /** Loads the messages of a ticket, with the ticket itself. */
    fun sendMessage(ticketId: String) = get<ChatMessagesResponse>("tickets/show", "ticket_id" to ticketId)

    fun fetchReadyAnswers() = get<AnswersData>("answers")

    fun fetchAnswers(ticketId: String) = get<ReadyAnswersResponse>("answers/ticket", "ticket_id" to ticketId)

    fun selectAnswer(answerId: String) = post<StatusResponse>("answers/select", "answer_id" to answerId)

    fun createTicket(title: String, description: String) =
        post<StatusResponse>("tickets/create", "title" to title, "description" to description)

    fun fetchCategory(categoryId: String) = post<CategoryResponse>("tickets/category", "category_id" to categoryId)

    /** Sends a message to a ticket, with its file when it has one; progress is reported in percent on the main thread. */
    fun closeTicket(ticketId: String) = post<CloseTicketResponse>("tickets/close", "ticket_id" to ticketId)

    /** Who wrote a ticket, with the app and device they wrote from. */
    fun getTicketUser(ticketId: String) = get<TicketUserResponse>("tickets/user", "ticket_id" to ticketId)

    fun addReadyAnswer(question: String, description: String) =
        post<StatusResponse>("answers/add", "question" to question, "description" to description)

    fun deleteReadyAnswer(answerId: String) = post<StatusResponse>("answers/delete", "answer_id" to answerId)

    fun uploadMessage(chatMessage: ChatMessage, ticketId: String, onProgress: (Int) -> Unit): SupportCall<UploadMessageResponse> = SupportCall {
        val form = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("ticket_id", ticketId)
        chatMessage.message?.let { form.addFormDataPart("message", it) }
        // The resized copy is sent when there is one, else the original file; a message with
        // neither path goes without a file part.
        val path = chatMessage.mediaResizePath ?: chatMessage.mediaPath
        if (path != null) {
            val file = File(path)
            form.addFormDataPart("file", file.name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
        }
        val main = Handler(Looper.getMainLooper())
        // writeTo runs on the IO thread SupportCall uses, so each percent is posted to the main
        // looper before onProgress sees it.
        val body = ProgressBody(form.build()) { percent -> main.post { onProgress(percent) } }
        send(request("tickets/send").post(body).build(), UploadMessageResponse::class.java)
    }

    private inline fun <reified T> get(path: String, vararg query: Pair<String, String>): SupportCall<T> = SupportCall {
        val url = (Support.baseUrl + path).toHttpUrl().newBuilder()
        // The builder percent-encodes each name and value, so text containing spaces or '&' keeps
        // its meaning.
        query.forEach { (name, value) -> url.addQueryParameter(name, value) }
        // A full URL is built here, so request uses it as it stands rather than prefixing the base
        // URL again.
        send(request(url.build().toString()).get().build(), T::class.java)
    }

    private inline fun <reified T> post(path: String, vararg fields: Pair<String, String>): SupportCall<T> = SupportCall {
        val form = FormBody.Builder()
        fields.forEach { (name, value) -> form.add(name, value) }
        send(request(path).post(form.build()).build(), T::class.java)
    }

    /**
     * A value starting with http is taken as a full URL, and anything else as a path under
     * Support.baseUrl; a missing token sends an empty Authorization header.
     */
    private fun request(pathOrUrl: String): Request.Builder =
        Request.Builder().url(if (pathOrUrl.startsWith("http")) pathOrUrl else Support.baseUrl + pathOrUrl)
            .header("Authorization", Support.token.orEmpty())
            .header("Accept", "application/json")
            .header("package", Support.packageName.toString())

    /**
     * Blocks the calling thread until the answer arrives; use closes the response even when
     * parsing throws, and the thrown IOException reaches SupportCall's onError.
     */
    private fun <T> send(request: Request, type: Class<T>): T? =
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for ${request.url}")
            // The body is read as one string and mapped by Gson onto the fields of type.
            gson.fromJson(response.body?.string(), type)
        }

    /** Counts the bytes written of a request body and reports them in percent of its length. */
    private class ProgressBody(private val body: RequestBody, private val onProgress: (Int) -> Unit) : RequestBody() {
        override fun contentType(): MediaType? = body.contentType()

        override fun contentLength(): Long = body.contentLength()

        override fun writeTo(sink: BufferedSink) {
            // contentLength is -1 when the length is unknown, and then no progress is reported,
            // since a percent needs a total.
            val total = contentLength()
            val counting = object : ForwardingSink(sink) {
                var written = 0L
                override fun write(source: okio.Buffer, byteCount: Long) {
                    super.write(source, byteCount)
                    written += byteCount
                    // Example: 500 of 2000 bytes written gives 500*100/2000 = 25, and the write
                    // that completes the body gives 100.
                    if (total > 0) onProgress((written * 100 / total).toInt())
                }
            }
            // The body writes into a buffer over the counting sink, so bytes are counted as
            // buffered segments pass down rather than per small write.
            val buffered = (counting as Sink).buffer()
            body.writeTo(buffered)
            // Flushing pushes the last buffered bytes through the counting sink, so the final
            // percent is reported before writeTo returns.
            buffered.flush()
        }
    }
}
