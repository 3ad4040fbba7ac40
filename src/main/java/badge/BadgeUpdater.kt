package badge

import android.content.Context
import android.content.Intent
import app.badge2.BadgeIntentUtils
import service.binding.BindingException

/**
 * Puts the unread count on the launcher icon through the launcher's badge broadcast. A launcher
 * that takes no such broadcast keeps its icon as it is.
 */
object BadgeUpdater {
    @JvmStatic
    fun update(context: Context, count: Int) {
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component ?: return
        val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
            .putExtra("badge_count", maxOf(0, count))
            .putExtra("badge_count_package_name", context.packageName)
            .putExtra("badge_count_class_name", launcher.className)
        try {
            BadgeIntentUtils.sendBadgeIntent(context, intent)
        } catch (e: BindingException) {
            // No launcher here takes the badge broadcast.
        }
    }
}
