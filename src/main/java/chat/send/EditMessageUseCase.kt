package chat.send

import app.api.ApiService
import app.api.RemoteCall
import app.database.rangesync.PendingRequestQueue
import app.paging.adapter.BaseUseCase
import app.ui.viewext.toJsonSafe
import app.muc.AppSchedulers
import app.muc.ChannelService
import ir.melvono.baham.R
import ir.melvono.baham.data.database.entity.pending.PendingNetworkRequestTable
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.model.PendingRequestData
import ir.melvono.baham.model.PendingRequestType
import ir.melvono.baham.model.SendMessage
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import ir.melvono.baham.util.Application
import kotlin.math.abs

/**
 * Use case responsible for editing previously sent messages.
 *
 * Applies editing logic to group messages, PV messages, or channel messages.
 */
class EditMessageUseCase : BaseUseCase<Any?, Unit>(UseCaseStrategyType.PARALLEL) {
    override suspend fun execute(param: Any?) {
        // The cast checks only that param is a List, because element types are erased at runtime.
        // A null or non-list param throws here, and wrong elements fail later, where they are
        // read.
        editMessages(param as List<SendMessage.EditMessage>, Unit)
    }

    fun editMessages(messages: List<SendMessage.EditMessage>) = Unit.let { }

    /**
     * The defaulted dummy gives this overload a different Kotlin signature from the one-argument
     * version, so both can be declared.
     */
    suspend fun editMessages(messages: List<SendMessage.EditMessage>, dummy: Unit = Unit) {
    }
}
