// Stand-in for a kotlinx.serialization lazy-serializer holder (serial.read() yields the value);
// kotlinx-serialization is not served. Only what a merged dispatch case reads.
package app.serial

open class SerialStore(@JvmField val serial: Reader) {
    interface Reader {
        fun read(): Any?
    }
}
