/*
 * Builds exception messages from the file, then " -> other" and ": reason" when present.
 */
package app.io

import java.io.File

internal fun createMessage(file: File, other: File?, reason: String?): String =
    buildString {
        append(file)
        other?.let { append(" -> $other") }
        reason?.let { append(": $it") }
    }
