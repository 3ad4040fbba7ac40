package supporters

import app.api.ApiResult
import app.api.ApiService

class ListFetcherImpl {
    suspend fun fetchList(postId: String, firstKey: String, secondKey: String = ""): ApiResult<List<*>> {
        return try {
            val response = ApiService.getPostSponsors(postId, firstKey, secondKey).executeSuspend()
            // A null value becomes an empty list; a non-list value throws and becomes an Error.
            val list = response.value as List<*>?
            ApiResult.Success(list ?: emptyList<Any>())
        } catch (e: Exception) {
            ApiResult.Error(e)
        }
    }
}
