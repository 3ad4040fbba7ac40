/*
 * Runs the activity's startup steps in a fixed order, then records a Firebase Performance trace
 * tagged with a market attribute.
 */
package ir.melvono.baham.ui.main

import com.google.firebase.perf.FirebasePerformance

class MarketTraceCoroutine(
    private val activity: MainActivity
) {
    fun execute(): Unit {
        try {
            activity.scheduleInitialTasks()
            activity.onPostInit()
            activity.onFeedbackPrompt()
            activity.sendAdminEvent()
            activity.showMigrationDialog()
            FirebasePerformance.getInstance().newTrace("Market").apply {
                start()
                putAttribute("Market", "PlayStore")
                stop()
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }
}
