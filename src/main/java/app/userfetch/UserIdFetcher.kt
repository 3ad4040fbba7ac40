/*
 * Fetches the record for UserSession.userName through ApiService and converts its value to a Long;
 * value text that is not a valid Long also ends as 0, and execute only delegates here.
 */
package app.userfetch

import app.api.ApiService
import app.helpers.UserSession
import app.paging.adapter.BaseUseCase
import errors.ApiException2

class UserIdFetcher : BaseUseCase<Unit, Long>() {

    override suspend fun execute(params: Unit): Long = fetchUserId(params)

    // Throws on an error result; a missing value yields 0.
    suspend fun fetchUserId(params: Unit): Long = ApiService.fetchUser(UserSession.userName)
        .executeSuspend().also { if (it.isChecked) throw ApiException2(it.text) }
        .value?.toString()?.toLongOrNull() ?: 0L
}
