/*
 * Fetches a user by name through the API and hands back the raw response holder without parsing or
 * checking it for errors.
 */
package app.account

import app.api.ApiService
import app.api.TextHolder
import app.paging.adapter.BaseUseCase

class GetUser(
) : BaseUseCase<GetUser.GetUserRequest, TextHolder>() {

    data class GetUserRequest(val user : String)

    override suspend fun execute(
        request: GetUserRequest
    ): TextHolder {
        val response = ApiService.fetchUser(request.user).executeSuspend()
        return response
    }

}
