package io.text

import java.io.ByteArrayOutputStream

/**
 * Exposes the underlying byte buffer without copying it.
 */
class ExposedByteStream(size: Int) : ByteArrayOutputStream(size) {
    /**
     * Live internal array, usually longer than size(); a write that grows the stream replaces it.
     */
    val buffer: ByteArray
        get() = buf
}
