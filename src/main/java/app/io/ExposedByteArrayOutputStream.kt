/*
 * Exposes the internal byte buffer of a ByteArrayOutputStream directly, without copying.
 */
package app.io

import java.io.ByteArrayOutputStream

internal class ExposedByteArrayOutputStream(capacity: Int) : ByteArrayOutputStream(capacity) {
    fun getBuffer(): ByteArray = buf
}
