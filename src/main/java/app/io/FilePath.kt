package app.io

import java.io.File

/**
 * Returns the length of the root component of a path, or 0 if it has none.
 */
private fun getRootLength(path: String): Int {
    // Only File.separatorChar counts as a separator here.
    val separator = File.separatorChar
    // Find out the location of the first occurrence of a separator
    val firstIndex = path.indexOf(separator)
    // The path starts with a separator.
    return if (firstIndex == 0) {
        // If the second character is also a separator, this is a network path.
        if (path.length > 1 && path[1] == separator) {
            // Network path: for "//server/share/dir" the root is "//server/share/", length 15.
            val nextIndex = path.indexOf(separator, 2)
            if (nextIndex >= 0) {
                // The root ends after the separator following the share name
                val nextNextIndex = path.indexOf(separator, nextIndex + 1)
                // No separator after the share name, so the whole path is the root.
                if (nextNextIndex >= 0) nextNextIndex + 1 else path.length
            } else {
                // Length of 1
                1
            }
        } else {
            // Length of 1
            1
        }
    } else {
        // A separator right after a colon, like c:/foo
        if (firstIndex > 0 && path[firstIndex - 1] == ':') {
            // For "c:/foo" the root is "c:/", length 3.
            firstIndex + 1
        } else {
            // No separator at all but a trailing colon, like c: the whole path is the root
            if (firstIndex == -1 && path.endsWith(':')) {
                path.length
            } else {
                // We're relative
                return 0
            }
        }
    }
}

/**
 * Whether the path of this file has a root component.
 */
val File.isRooted: Boolean
    get() = getRootLength(path) > 0
