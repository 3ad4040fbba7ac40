package app.notification.seen

import app.dialog.ScopedUseCase
import ir.melvono.baham.ui.notification.domin.models.toSpannableText
import app.events.EventBus
import kotlinx.coroutines.CoroutineScope
import app.database.rangesync.EventDao

class NotificationTextUseCase(scope: CoroutineScope) : ScopedUseCase<Unit>(scope) {

    private val types= arrayOf(EventBus.EVENTS_UPDATED)

    /**
     * Text is rebuilt only when events change.
     */
    override fun getEventIds(): Array<Int> {
        return types
    }

    override suspend fun  buildSpannableText(params: Unit): Any? {
        return try {

            val countList = EventDao.getInstance().countUnseenByType()
            countList.toSpannableText()

        }catch (e:Exception){
            e.printStackTrace()
            null
        }
    }
}
