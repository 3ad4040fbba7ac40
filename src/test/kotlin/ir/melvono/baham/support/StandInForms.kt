package ir.melvono.baham.support

import backend.BackendStandIn
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder

/** Posts a form to the stand-in as another user's app would, and reads its JSON reply (a list reply under "list"). */
fun BackendStandIn.form(vararg fields: Pair<String, String>): JsonObject {
    val body = fields.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
    val c = URI(apiUrl()).toURL().openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    c.outputStream.use { it.write(body.toByteArray()) }
    return JsonParser.parseString(c.inputStream.use { String(it.readBytes()) }).let { if (it.isJsonObject) it.asJsonObject else JsonObject().apply { add("list", it) } }
}
