/*
 * Minimal ChatAdapter whose isDebug getter always returns false.
 */
package app.reporting

import event.PartitionEvent

class ErrorReporter : ChatAdapter {
    override val isDebug: Boolean
        get() = false

    // Errors are ignored.
    override fun report(reference: PartitionEvent, e: Throwable?) {}
}
