package supporters

import app.api.ApiResult
import app.api.ApiService
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.model.SupportersResponse

class SupportersFetcherImpl {
    suspend fun fetchSupporters(id: String, type: AreaType, firstValue: String, secondValue: String = ""): ApiResult<List<*>> {
        return try {
            val response = ApiService.getSupporters(id, type, firstValue, secondValue).executeSuspend()

            // A null value or null list yields an empty Success, not an Error.
            val supportersResponse = response.value as SupportersResponse?
            val list = supportersResponse?.all ?: emptyList()
            ApiResult.Success(list)
        } catch (e: Exception) {
            ApiResult.Error(e)
        }
    }
}
