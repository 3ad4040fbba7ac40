package app.muc.sync

import app.muc.AppSchedulers
import app.paging.adapter.BaseUseCase
import ir.melvono.baham.model.MucRoom

/** Joins one room as the logged-in user; true once joined. */
class JoinRoomUseCase : BaseUseCase<MucRoom, Boolean>() {
    override suspend fun execute(params: MucRoom): Boolean =
        AppSchedulers.JoinRoomLauncher(params, AppSchedulers.getLoggedInUser())()
}
