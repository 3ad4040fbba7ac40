/*
 * Supplies the system share sheet with direct-share targets on API 23 and up. Whenever the chooser
 * queries this service, it returns a one-item list. That item is the target built by
 * ChooserTargetBuilder from the application context, whichever activity and filter matched.
 */
package ir.melvono.baham.share

import android.content.ComponentName
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.service.chooser.ChooserTarget
import android.service.chooser.ChooserTargetService
import androidx.annotation.RequiresApi
import ir.melvono.baham.tools.ChooserTargetBuilder
import java.util.ArrayList

@RequiresApi(Build.VERSION_CODES.M)
class AppChooserTargetService : ChooserTargetService() {
    override fun onGetChooserTargets(
        targetActivityName: ComponentName,
        matchedFilter: IntentFilter
    ): MutableList<ChooserTarget> {
        val list = ArrayList<ChooserTarget>()
        list.add(ChooserTargetBuilder(applicationContext).build())
        return list
    }

}
