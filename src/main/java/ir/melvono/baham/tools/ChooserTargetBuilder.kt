package ir.melvono.baham.tools

import android.content.ComponentName
import android.content.Context
import android.graphics.drawable.Icon
import android.service.chooser.ChooserTarget
import ir.melvono.baham.ui.share.ShareActivity

/** The app's direct-share target: its share screen, under the app's own name and icon. */
class ChooserTargetBuilder(private val context: Context) {

    fun build(): ChooserTarget = ChooserTarget(
        context.applicationInfo.loadLabel(context.packageManager),
        Icon.createWithResource(context, context.applicationInfo.icon),
        1f,
        ComponentName(context, ShareActivity::class.java),
        null
    )
}
