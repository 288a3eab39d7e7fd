/*
 * Turns values into JSON text and back through a Serializer, with each instance holding its
 * config, serializers module and buffer set. Decoding wraps the string in a JsonReader, decodes
 * one value in object mode, then scans past whitespace and fails if any other character remains.
 * Encoding takes a char array from a shared pool under the pool's lock, or makes a new 128-char
 * one, and writes the value through an Encoder. The writer is released whether encoding returns or
 * throws. The companion Default is an instance with a fresh config and the empty module.
 */
package json

import app.serialization.CharArrayPoolHolder
import app.serialization.Decoder2
import app.serialization.Encoder
import app.serialization.JsonBuffers
import app.serialization.JsonReader
import app.serialization.JsonWriter
import app.serialization.JsonWriterAdapter
import app.serialization.WriteMode
import lexer.CharTokens
import modules.SerializersModule
import modules.SerializersModuleDefaults
import serializer.Serializer

abstract class Json(
    val config: ViewHolderFactoryA,
    serializersModule: SerializersModule
) {
    val serializersModule: SerializersModule = serializersModule

    internal val buffers: JsonBuffers = JsonBuffers()

    fun <T> decodeFromString(deserializer: Serializer<T>, string: String): T {
        val reader = JsonReader(string)
        val input = Decoder2(this, WriteMode.OBJ, reader, deserializer.descriptor)
        val result = input.decodeSerializableValue(deserializer)
        // Only whitespace may follow the value; 10 is the end-of-input token class
        var position = reader.currentPosition
        var token: Byte
        while (true) {
            token = 10
            val source = reader.source
            // A position of -1 or one past the end means nothing is left, so the reader moves to
            // the end and the token stays 10.
            if (position == -1 || position >= source.length) {
                reader.currentPosition = source.length
                break
            }
            val next = position + 1
            val ch = source[position]
            if (ch != ' ' && ch != '\n' && ch != '\r' && ch != '\t') {
                // The reader steps past the found character, so the error below reads one back.
                // For example, in "{} x" the scan stops on 'x' at 3, sets the position to 4 and
                // reports index 3.
                reader.currentPosition = next
                token = CharTokens.charToTokenClass(ch)
                break
            }
            position = next
        }
        if (token != 10.toByte()) {
            val errorPosition = reader.currentPosition - 1
            reader.fail("Expected EOF after parsing, but had " + reader.source[errorPosition] + " instead")
        }
        return result
    }
    fun <T> encodeToString(serializer: Serializer<T>, value: T): String {
        val writer = JsonWriter()
        // Reuse a pooled buffer when one is available
        val pool = CharArrayPoolHolder.pool
        val pooled: CharArray? = synchronized(pool) {
            val arrays = pool.arrays
            // The most recently returned array is taken, and charsTotal drops by its size so the
            // pool's count matches what it still holds.
            val array = if (arrays.isEmpty()) null else arrays.removeLast()
            if (array != null) {
                pool.charsTotal -= array.size
            }
            array
        }
        writer.array = pooled ?: CharArray(128)
        try {
            // The last argument gives the encoder one empty slot per WriteMode entry.
            val encoder = Encoder(JsonWriterAdapter(writer), this, WriteMode.OBJ, arrayOfNulls(WriteMode.entries.size))
            encoder.encodeSerializableValue(serializer, value)
            return writer.toString()
        } finally {
            writer.release()
        }
    }
    companion object Default : Json(ViewHolderFactoryA(), SerializersModuleDefaults.EmptyModule)
}
