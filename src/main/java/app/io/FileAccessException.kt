package app.io

import java.io.File

/**
 * An exception thrown when a file cannot be accessed.
 */
class FileAccessException(
    file: File,
    other: File?,
    reason: String?
) : FileException(file, other, reason)
