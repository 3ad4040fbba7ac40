/*
 * Fetches a post's list from the API as a TextHolder holding the list, or empty if null; on any
 * exception it sets checked and the error message.
 */
package supporters

import app.api.TextHolder
import app.api.ApiService

class ListFetcherImpl {
    suspend fun fetchList(postId: String, firstKey: String, secondKey: String = ""): TextHolder {
        return try {
            val response = ApiService.getPostSponsors(postId, firstKey, secondKey).executeSuspend()
            val list = response.value as List<*>?
            TextHolder().apply { value = list ?: emptyList<Any>() }
        } catch (e: Exception) {
            TextHolder().apply { checked = true; text = e.message }
        }
    }
}
