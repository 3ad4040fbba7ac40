package file.source

import java.io.InputStream

/** Something whose bytes can be read: a stream over its content and its length in bytes. */
interface Source {
    fun openStream(): InputStream

    fun size(): Long
}
