/*
 * Byte output stream whose internal buffer array is returned directly, uncopied.
 */
package app.io

import java.io.ByteArrayOutputStream

class ExposedByteArrayOutputStream(size: Int) : ByteArrayOutputStream(size) {

    fun getBuffer(): ByteArray {
        return this.buf
    }
}
