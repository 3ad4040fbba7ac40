/*
 * Builds spannable text from the unseen event counts per type and recomputes it on EVENTS_UPDATED;
 * any exception is printed and the result is null.
 */
package app.notification.seen

import app.dialog.DialogUseCase
import ir.melvono.baham.ui.notification.domin.models.toSpannableText
import events.EventBus
import kotlinx.coroutines.CoroutineScope
import app.database.rangesync.EventDao

class NotificationTextUseCase(scope: CoroutineScope) : DialogUseCase(scope) {

    override val types: Array<Int> = arrayOf(EventBus.EVENTS_UPDATED)

    override suspend fun execute(request: Any?): Any? {
        return try {

            val countList = EventDao.getInstance().countUnseenByType()
            countList.toSpannableText()

        }catch (e:Exception){
            e.printStackTrace()
            null
        }
    }
}
