// Stand-in for a kotlinx.serialization lazy-serializer holder (serial.read() yields the value);
// it is internal to kotlinx-serialization, no public form. Only what a merged dispatch case reads.
package app.serial

open class SerialStore(@JvmField val serial: Reader) {
    interface Reader {
        fun read(): Any?
    }
}
