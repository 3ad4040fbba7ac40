package backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** The stand-in's account, support and backup functions, driven over HTTP as the app drives them. */
class BackendStandInAccountTest {
    private lateinit var server: BackendStandIn
    private var user = ""
    private var token = ""

    @Before
    fun start() {
        server = BackendStandIn(0).start()
        post("check_mobile", "mobile" to "09121234567", "countryCode" to "98")
        val code = server.lastCodeFor("09121234567")
        val reply = post("signup", "username" to "sara", "password" to "secret1", "mobile" to "09121234567",
            "countryCode" to "98", "verificationCode" to code)
        user = "sara"
        token = reply.getAsJsonObject("return")["PWD"].asString
    }

    @After
    fun stop() = server.stop()

    private fun raw(fn: String, vararg fields: Pair<String, String>): String {
        // A field sent twice keeps its first value, so the fields given here win over the session's.
        val body = (fields.toList() + listOf("fnname" to fn, "username" to user, "password" to token))
            .joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
        val c = URI(server.apiUrl()).toURL().openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { it.write(body.toByteArray()) }
        return c.inputStream.use { String(it.readBytes()) }
    }

    private fun post(fn: String, vararg fields: Pair<String, String>): JsonObject =
        JsonParser.parseString(raw(fn, *fields)).asJsonObject

    private fun failed(o: JsonObject) = o["error"].asInt == -1

    @Test
    fun passwordChangeNeedsTheCurrentOneAndSessionsAreListed() {
        assertTrue(failed(post("changepw", "uname" to user, "pwd" to "wrong", "newpwd" to "better2")))
        assertTrue(!failed(post("changepw", "uname" to user, "pwd" to "secret1", "newpwd" to "better2")))
        assertTrue(failed(post("login", "password" to "secret1")))
        token = post("login", "password" to "better2").getAsJsonObject("return")["PWD"].asString
        assertEquals(2, post("getUserLogins").getAsJsonArray("return").size())
    }

    @Test
    fun phoneChangeNeedsTheCodesOfBothNumbers() {
        post("get_confirmation", "Type" to "ChangeNumber")
        val oldCode = server.lastCodeFor("09121234567")
        post("get_confirmation_with_number", "number" to "9357654321", "countryCode" to "98")
        val newCode = server.lastCodeFor("9357654321")
        val change = arrayOf("oldnumber" to "9121234567", "oldCountryCode" to "98", "oldcode" to oldCode,
            "newnumber" to "9357654321", "newCountryCode" to "98")
        assertTrue(failed(post("change_phone_number", *change, "newcode" to "00000".takeIf { it != newCode }.orEmpty())))
        assertTrue(!failed(post("change_phone_number", *change, "newcode" to newCode)))
        assertEquals("9357654321", post("Get_Phone_Number").getAsJsonObject("return")["mobile"].asString)
    }

    @Test
    fun deletedAccountEndsItsSession() {
        post("get_confirmation", "Type" to "DeleteAccount")
        assertTrue(!failed(post("delete_account", "number" to server.lastCodeFor("09121234567"), "reason_id" to "2")))
        val after = post("Get_Phone_Number")
        assertTrue(failed(after))
        assertTrue(after["str"].asString.startsWith("Baham"))
        assertEquals(-1L, server.userIdOf("sara"))
    }

    @Test
    fun ticketIsAnsweredBySupportAndClosedByItsOwner() {
        val tid = post("sendticket_v2", "subject" to "Coins", "text" to "My coins are gone", "ttype" to "1")["MID"].asString
        assertTrue(raw("gettickets", "status" to "0").contains("\"subject\":\"Coins\""))
        assertTrue(!failed(post("support_sendticketmessage_v2", "TID" to tid, "text" to "They are back")))
        assertTrue(raw("getticketmessages", "TID" to tid).contains("\"IsAnswer\":1"))
        assertTrue(!failed(post("closeticket", "TID" to tid)))
        assertTrue(failed(post("sendticketmessage_v2", "TID" to tid, "text" to "thanks")))
    }

    @Test
    fun backupUploadIsHandedBackAtTheNextLogin() {
        val boundary = "b0undary"
        val parts = listOf("username" to user, "password" to token, "whatToDo" to "upload")
            .joinToString("") { (k, v) -> "--$boundary\r\nContent-Disposition: form-data; name=\"$k\"\r\n\r\n$v\r\n" } +
            "--$boundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"db.bzip\"\r\n\r\nDATA\r\n--$boundary--\r\n"
        val c = URI(server.uploadUrl()).toURL().openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        c.outputStream.use { it.write(parts.toByteArray()) }
        val url = c.inputStream.use { String(it.readBytes()) }
        assertTrue(url.endsWith(".bzip"))
        val login = post("login", "password" to "secret1").getAsJsonObject("return")
        assertEquals(url, login["Backup"].asString)
        assertEquals("DATA", URI(url).toURL().openStream().use { String(it.readBytes()) })
    }
}
