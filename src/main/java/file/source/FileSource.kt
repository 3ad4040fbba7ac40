/*
 * Wraps a File as a Source. Each openStream call opens a new FileInputStream, size reads the
 * file's current length, and two sources are equal when their files are equal.
 */
package file.source

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

class FileSource(
    val file: File
) : Source {

    @Throws(FileNotFoundException::class)
    override fun openStream(): InputStream {
        return FileInputStream(file)
    }

    override fun equals(other: Any?): Boolean {
        return other is FileSource && file == other.file
    }

    override fun hashCode(): Int {
        return file.hashCode()
    }
    /**
     * File.length() returns 0 for a missing file instead of throwing.
     */
    override fun size():Long {
        return file.length()
    }

    companion object {

        @JvmStatic
        fun fromFile(file: File): FileSource {
            return FileSource(file)
        }

        @JvmStatic
        fun fromNullableFile(file: File?): FileSource? {
            return file?.let {
                FileSource(it)
            }
        }
    }
}
