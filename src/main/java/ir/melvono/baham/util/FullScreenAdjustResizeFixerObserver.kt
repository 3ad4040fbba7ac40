/*
 * Listens for a lifecycle owner's pause, resume and destroy events through
 * DefaultLifecycleObserver.
 */
package ir.melvono.baham.util

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * The create, start and stop callbacks are not overridden, so they keep the interface's empty
 * default bodies.
 */
class FullScreenAdjustResizeFixerObserver : DefaultLifecycleObserver {
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        throw NullPointerException()
    }
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        throw NullPointerException()
    }
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        throw NullPointerException()
    }
}
