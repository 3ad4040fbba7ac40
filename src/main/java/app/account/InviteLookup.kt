package app.account

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import app.ui.viewext.fromJsonSafe
import ir.melvono.baham.model.ServerJson

class InviteLookup : BaseUseCase<InviteLookup.InviteRequest, ServerJson>() {
    data class InviteRequest(val inviteCode:String) {
        override fun toString() = "Request(inviteCode=$inviteCode)"
    }
    /**
     * Throws NullPointerException if the body does not parse as ServerJson. The mid value is not
     * checked here.
     */
    suspend fun lookupInvite(data: InviteRequest): ServerJson = ApiService.confirmInviteCode(data.inviteCode).executeSuspend().text.fromJsonSafe<ServerJson>()!!
    override suspend fun execute(params: InviteRequest): ServerJson {
        return lookupInvite(params)
    }
}
