/*
 * Fetches supporters by id and area type and wraps the response's all list in a TextHolder, using
 * an empty list when the response or list is null. Any exception instead sets checked and puts its
 * message in text.
 */
package supporters

import app.api.TextHolder
import app.api.ApiService
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.model.SupportersResponse

class SupportersFetcherImpl {
    suspend fun fetchSupporters(id: String, type: AreaType, firstValue: String, secondValue: String = ""): TextHolder {
        return try {
            val response = ApiService.getSupporters(id, type, firstValue, secondValue).executeSuspend()

            val supportersResponse = response.value as SupportersResponse?
            val list = supportersResponse?.all ?: emptyList()
            TextHolder().apply { value = list }
        } catch (e: Exception) {
            TextHolder().apply { checked = true; text = e.message }
        }
    }
}
