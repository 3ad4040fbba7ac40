package app.userfetch

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import errors.ApiException2

/**
 * Use case with no input that returns the remote user id, or 0 when the response carries no value.
 */
class UserIdFetcher : BaseUseCase<Unit, Long>() {

    override suspend operator fun invoke(params: Unit): Long = fetchUserId(params)

    // Throws on an error result; a missing value yields 0.
    suspend fun fetchUserId(params: Unit): Long = ApiService.remoteCall()
        .executeSuspend().also { if (it.isError()) throw ApiException2(it.errorMessage()) }
        .value()?.toLong() ?: 0L
}
