/*
 * Connects a screen to the app lock. The create and destroy hooks register and remove a local
 * receiver that finishes the screen on the lock's cancel broadcast. Pause, resume and interaction
 * go to the LockCallbacks held in the shared companion holder. The activity lambda is read again
 * on each call.
 */
package app.receiver

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.security.LockCallbacks
import ir.melvono.baham.ui.security.pin.managers.AppLockActivity

/**
 * The app lock's hooks for a screen not built on PinCompatActivity: the screen's lifecycle steps go
 * to the lock that [callbacks] holds, and the lock's broadcast finishes the screen.
 */
class LockRegistry(private val activity: () -> Activity) {

    class Callbacks {
        /**
         * Volatile so that a lock set on one thread is seen by lifecycle hooks running on another.
         */
        @Volatile
        private var lock: LockCallbacks? = null

        fun setCallback(callback: LockCallbacks?) {
            lock = callback
        }

        fun get(): LockCallbacks? = lock
    }

    private val finishReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            activity().finish()
        }
    }

    fun onActivityCreate() {
        LocalBroadcastManager.getInstance(activity())
            .registerReceiver(finishReceiver, IntentFilter(AppLockActivity.ACTION_CANCELLED))
    }

    fun onActivityDestroy() {
        LocalBroadcastManager.getInstance(activity()).unregisterReceiver(finishReceiver)
    }

    fun onActivityPause() {
        // With no lock set, this hook and the two after it do nothing.
        callbacks.get()?.onActivityPaused(activity())
    }

    fun onActivityResume() {
        callbacks.get()?.onActivityResumed(activity())
    }

    fun onUserInteraction() {
        callbacks.get()?.onUserInteracted(activity())
    }

    companion object {
        @JvmField
        val callbacks = Callbacks()
    }
}
