/*
 * Holds a pinned message's content fields; the companion parses a JSON string into MessageAttrs
 * with the shared Gson instance.
 */
package ir.melvono.baham.model

import app.api.GsonHolder

data class PinMessage(
    val id: String,
    val text: String?,
    val image: String?,
    val screenShot: String?,
    val extraData: String?,
    val ownerId: String?,
    val attrs:ArrayList<CustomAttr>?=null
) {
    companion object {
        fun getReplyMessageAttr(text: String): MessageAttrs? {
            return try {
                GsonHolder.gson.fromJson(text, MessageAttrs::class.java)
            } catch (e: Exception) {
                // Any parse failure, including malformed JSON, is printed and turned into null
                // rather than thrown.
                e.printStackTrace()
                null
            }
        }
    }
}
