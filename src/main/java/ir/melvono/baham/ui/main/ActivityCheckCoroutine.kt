/*
 * Returns the activity's network-availability check, passing the activity itself as the argument.
 */
package ir.melvono.baham.ui.main

class ActivityCheckCoroutine(
    private val activity: MainActivity
) {
    fun execute(): Boolean {
        return activity.isNetworkAvailable(activity)
    }
}
