/*
 * Reports, as a Boolean, whether the event store holds seen items, through the DialogUseCase
 * execute entry point, which first casts its argument to Unit.
 */
package app.notification.seen

import app.database.rangesync.EventDao
import app.dialog.DialogUseCase
import events.EventBus
import kotlinx.coroutines.CoroutineScope

@Suppress("UNCHECKED_CAST")
class EventCheckUseCase(scope: CoroutineScope) : DialogUseCase(scope) {
    override val types: Array<Int> = arrayOf(EventBus.EVENTS_CHANGED)

    override suspend fun execute(request: Any?): Any? {
        return checkEvent(request = request as Unit)
    }

    suspend fun checkEvent(request: Unit): Boolean {
        return try {
            // Only an exact true counts; any other result, or any exception caught below, gives
            // false.
            EventDao.getInstance().hasSeenItems() == true
        } catch (e: java.lang.Exception) {
            false
        }
    }
}
