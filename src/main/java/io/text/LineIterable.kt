/*
 * Adapts a BufferedReader to lazy iteration by reading one line ahead, on demand. Every iterator
 * reads from the same reader.
 */
package io.text

import da.g_2
import java.io.BufferedReader
import java.util.NoSuchElementException

/**
 * Iterable over the lines in a [BufferedReader].
 */
class LineIterable(
    val reader: BufferedReader,
) : g_2<String> {

    override fun iterator(): Iterator<String> = object : Iterator<String> {
        private var pendingLine: String? = null
        private var endReached = false

        override fun hasNext(): Boolean {
            // Reads only when no line is buffered. Once readLine returns null, endReached stops
            // further reads, so hasNext can be called repeatedly.
            if (pendingLine == null && !endReached) {
                pendingLine = reader.readLine()
                if (pendingLine == null) {
                    endReached = true
                }
            }
            return pendingLine != null
        }

        override fun next(): String {
            // Going through hasNext means next works without a prior hasNext call and throws
            // NoSuchElementException at the end.
            if (!hasNext()) throw NoSuchElementException()
            val value = pendingLine
            pendingLine = null
            return value!!
        }
    }
}
