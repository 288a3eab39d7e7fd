/*
 * Serializer for plain strings. It reports a primitive kotlin.String descriptor and passes values
 * straight to the encoder's encodeString and from the decoder's decodeString.
 */
package app.serial

import app.serialization.Decoder
import app.serialization.Encoder
import serializers.Serializer
import descriptors.PrimitiveKind
import descriptors.SerialDescriptor

object StringSerializer : Serializer<String> {
    override fun getDescriptor(): SerialDescriptor = descriptor

    private val descriptor = PrimitiveSerialDescriptor("kotlin.String", PrimitiveKind.String)

    override fun deserialize(decoder: Decoder): String {
        return decoder.decodeString()
    }

    override fun serialize(encoder: Encoder, value: String) {
        encoder.encodeString(value)
    }
}
