/*
 * A direct-share service that answers every chooser query with one target from
 * ChooserTargetBuilder, whatever activity or filter matched.
 */
package ir.melvono.baham.ui.extra

import android.content.ComponentName
import android.content.IntentFilter
import android.service.chooser.ChooserTarget
import android.service.chooser.ChooserTargetService

import ir.melvono.baham.tools.ChooserTargetBuilder

import java.util.ArrayList

class AppChooserTargetService : ChooserTargetService() {
    override fun onGetChooserTargets(
        targetActivityName: ComponentName,
        matchedFilter: IntentFilter
    ): List<ChooserTarget> {
        val targets = ArrayList<ChooserTarget>()
        targets.add(ChooserTargetBuilder(applicationContext).build())
        return targets
    }
}
