package com.example.myquizesupport

import backend.BackendStandIn
import com.example.myquizesupport.config.Support
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import kotlinx.coroutines.runBlocking
import network.PushNotificationApi
import okhttp3.MultipartBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test

/** The support desk's API as the support screens call it, answered by the backend stand-in. */
class SupportApiTest {
    private lateinit var server: BackendStandIn

    @Before
    fun start() {
        server = BackendStandIn(0).start()
        form("check_mobile", "mobile" to "09121234567", "countryCode" to "98")
        form("signup", "username" to "sara", "password" to "secret1", "mobile" to "09121234567",
            "countryCode" to "98", "verificationCode" to server.lastCodeFor("09121234567"))
        Support.updateBaseUrl(server.supportUrl())
        Support.token = null
    }

    @After
    fun stop() = server.stop()

    private fun form(fn: String, vararg fields: Pair<String, String>) {
        val body = (fields.toList() + ("fnname" to fn)).joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
        val c = URI(server.apiUrl()).toURL().openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { it.write(body.toByteArray()) }
        c.inputStream.use { it.readBytes() }
    }

    private fun login(password: String) = runBlocking {
        Support.updateLoginBody(MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("username", "sara").addFormDataPart("password", password))
        PushNotificationApi.login().await()!!
    }

    @Test
    fun aTicketOpenedAfterLoginIsListedWithTheUsersSession() = runBlocking {
        val answer = login("secret1")
        assertEquals("ok", answer.status)
        Support.token = answer.message
        assertEquals(answer.message, PushNotificationApi.getUserData().await()!!.user?.token)
        assertEquals("ok", PushNotificationApi.createTicket("Payment", "It failed").await()!!.status)
        val page = PushNotificationApi.getTickets(1).await()!!
        assertEquals(listOf("Payment"), page.data?.items?.map { it.title })
        assertEquals(0, PushNotificationApi.getTickets(2).await()!!.data?.items?.size)
    }

    @Test
    fun aWrongPasswordOrNoSessionIsRefused() = runBlocking {
        assertNotEquals("ok", login("wrong").status)
        assertNotEquals("ok", PushNotificationApi.getTickets(1).await()!!.status)
    }

    @Test
    fun aClosedTicketAndTheReadyAnswersAreKeptByTheDesk() = runBlocking {
        Support.token = login("secret1").message
        PushNotificationApi.createTicket("Payment", "It failed").await()!!
        val id = PushNotificationApi.getTickets(1).await()!!.data?.items?.first()?.id.toString()
        assertEquals("ok", PushNotificationApi.closeTicket(id).await()!!.status)
        assertEquals(listOf(2), PushNotificationApi.getTickets(1).await()!!.data?.items?.map { it.status })
        assertEquals("ok", PushNotificationApi.addReadyAnswer("Refund", "Within a week").await()!!.status)
        val answers = PushNotificationApi.fetchAnswers(id).await()!!.items.orEmpty()
        assertEquals(listOf("Refund: Within a week"), answers.map { it.text })
        assertEquals("ok", PushNotificationApi.deleteReadyAnswer(answers[0].id.toString()).await()!!.status)
        assertEquals(0, PushNotificationApi.fetchAnswers(id).await()!!.items?.size)
    }
}
