package ir.melvono.baham.ui.base.compose.model

import app.ui.viewext.getStringRes
import com.google.gson.JsonParser
import ir.melvono.baham.R
import ir.melvono.baham.model.UiText
import app.api.GsonHolder

/**
 * Dialog data parsed from a raw server response.
 */
data class ServerDialogResponse(
    val isError: Boolean,
    val message: String,
    val link: String?,
    val mid: String?,
    val data: String?,
) {

    /**
     * Wraps the message that was already resolved; no resource lookup happens here.
     */
    fun toUiText(): UiText = UiText.DynamicString(message)

    companion object {
        fun create(
            message: String? = null,
            link: String? = null,
            mid: String? = null,
            data: String? = null
        ): ServerDialogResponse {
            // Always marked as an error. A null message falls back to the no-connection string.
            return ServerDialogResponse(
                isError = true,
                message = message ?: getStringRes(R.string.there_is_no_network_connection),
                link = link,
                mid = mid,
                data = data
            )
        }

        /**
         * Parses the `return.MID` field from a raw server response string.
         * Returns `null` if the field is absent or parsing fails.
         */
        fun parseMid(jsonString: String?): String? = parse(jsonString)?.mid

        /**
         * Extracts a single field from the top-level `"return"` object by key.
         * For example, `extractReturnField(json, "MID")` retrieves `return.MID`.
         * Returns `null` if the field is absent or parsing fails.
         */
        fun extractReturnField(jsonString: String?, param: String): String? {
            // Null, empty or whitespace-only input returns null without parsing.
            if (jsonString.isNullOrBlank()) return null
            // Malformed JSON, a non-object root or "return", or a field that is not a primitive
            // all end in null.
            return try {
                JsonParser.parseString(jsonString)
                    .asJsonObject["return"]?.asJsonObject?.get(param)?.asString
            } catch (e: Exception) {
                null
            }
        }

        fun parse(jsonString: String?): ServerDialogResponse? {
            if (jsonString.isNullOrBlank()) return null
            return try {
                val dialogJson = GsonHolder.gson.fromJson(jsonString, JsonDialogModel::class.java)
                // Only the code -1 marks an error; a missing code, or codes such as 0 or 1, do
                // not.
                val isError = dialogJson.error?.let { it == -1 } ?: false
                // A server "str" always wins. Otherwise -1 gets the no-connection text, and every
                // other case, including a missing code, gets the generic text.
                val message = dialogJson.str ?: if (dialogJson.error == -1) {
                    getStringRes(R.string.there_is_no_network_connection)
                } else {
                    getStringRes(R.string.something_went_wrong)
                }
                val link = dialogJson.link
                val mid = dialogJson._return?.MID
                val data = dialogJson.data
                ServerDialogResponse(isError, message, link, mid, data)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
