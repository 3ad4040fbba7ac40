package app.io

import java.io.File
import java.io.IOException

/**
 * An exception thrown when a failure occurs on a [java.io.File].
 */
open class FileException(
    /** The file of the operation that failed. */
    val file: File,

    /** The other file involved in the operation, if any. */
    val other: File?,

    /** A human-readable description of the failure, or null. */
    val reason: String?
) : IOException(createMessage(file, other, reason))
