/*
 * On each broadcast, if ConnectivityUtils reports a connection, posts SyncCommands.sync() to run
 * on the main looper.
 */
package app.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.chat.SyncCommands

class NetworkChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (ConnectivityUtils.isConnected(context)) {
            Handler(Looper.getMainLooper()).post {
                SyncCommands.sync()
            }
        }
    }
}
