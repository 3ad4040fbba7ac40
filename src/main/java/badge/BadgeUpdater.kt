package badge

import android.content.Context
import android.content.Intent
import app.badge2.BadgeIntentUtils
import service.binding.BindingException

/** The unread count on the launcher icon, sent as the badge broadcast that launchers listen for. */
object BadgeUpdater {
    @JvmStatic
    fun update(context: Context, count: Int) {
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component ?: return
        val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
            .putExtra("badge_count", count)
            .putExtra("badge_count_package_name", context.packageName)
            .putExtra("badge_count_class_name", launcher.className)
        try {
            BadgeIntentUtils.sendBadgeIntent(context, intent)
        } catch (e: BindingException) {
            // No launcher on the device takes badges.
        }
    }
}
