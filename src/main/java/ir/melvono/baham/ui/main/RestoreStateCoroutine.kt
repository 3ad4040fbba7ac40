package ir.melvono.baham.ui.main

import android.os.Bundle

class RestoreStateCoroutine(
    private val activity: MainActivity,
    private val bundle: Bundle
) {
    /**
     * Runs at once on the caller's thread and passes the bundle straight through.
     */
    fun execute(): Unit {
        activity.setupLoggedInState(bundle)
    }
}
