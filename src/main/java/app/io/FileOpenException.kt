package app.io

import java.io.File

/**
 * An exception thrown when a file cannot be opened for reading or writing.
 */
class FileOpenException(
    file: File,
    other: File? = null,
    reason: String? = null
) : FileException(file, other, reason)
