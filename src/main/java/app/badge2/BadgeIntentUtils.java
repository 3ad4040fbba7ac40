/*
 * Sends a badge-count broadcast explicitly to each package whose receivers match the intent. On
 * API 26 (O) and later it first tries a copy carrying a fixed badge-update action, and falls back
 * to the caller's intent when nothing resolves that. Below O the caller's intent is sent as given.
 */
package app.badge2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import service.binding.BindingException;

import java.util.Collections;
import java.util.List;

public abstract class BadgeIntentUtils {
    public static List queryBadgeReceivers(Context context, Intent intent) {
        List<ResolveInfo> infos = context.getPackageManager()
                .queryBroadcastReceivers(intent, 0);
        // Turns a null result into an empty list, so the size check in broadcastToReceivers works
        // without its own null test.
        if (infos != null) return infos;
        return Collections.EMPTY_LIST;
    }

    public static void sendBadgeIntent(Context context, Intent intent) throws BindingException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Copies the intent so the caller's intent keeps its action for the fallback below.
            Intent newIntent = new Intent(intent);
            newIntent.setAction("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE");
            try {
                broadcastToReceivers(context, newIntent);
                return;
            } catch (BindingException e) {
                // The fallback can throw BindingException too, and it reaches the caller.
                broadcastToReceivers(context, intent);
                return;
            }
        }
        broadcastToReceivers(context, intent);
    }

    public static void broadcastToReceivers(Context context, Intent intent) throws BindingException {
        List targets = queryBadgeReceivers(context, intent);
        if (targets.size() == 0) {
            throw new BindingException("unable to resolve intent: " + intent.toString());
        }
        for (Object target : targets) {
            // Each receiver gets its own copy, so one setPackage does not carry over to the next.
            Intent newIntent = new Intent(intent);
            ResolveInfo info = (ResolveInfo) target;
            if (info != null) {
                // Targets the broadcast at one package; two matching receivers in one package make
                // that package get two broadcasts.
                newIntent.setPackage(info.activityInfo.packageName);
                context.sendBroadcast(newIntent);
            }
        }
    }
}
