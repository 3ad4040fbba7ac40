package app.account

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import app.ui.viewext.fromJsonSafe
import ir.melvono.baham.model.ServerJson

/**
 * Asks the server whether a sign-up user name is free. A taken or malformed name comes back as an
 * error reply, whose data may hold a JSON list of free names to suggest.
 */
class GetNameSuggestions : BaseUseCase<GetNameSuggestions.Params, ServerJson>() {
    data class Params(val username: String)

    /** Throws NullPointerException if the body does not parse as ServerJson. */
    override suspend fun execute(params: Params): ServerJson =
        ApiService.checkSignupUsername(params.username).executeSuspend().text.fromJsonSafe(ServerJson::class.java)!!
}
