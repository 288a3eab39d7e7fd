/*
 * Picks the write mode for a Json encoder from a descriptor's kind. Map keys are first unwrapped
 * through contextual serializers registered in the module and through inline classes until a
 * concrete descriptor remains. Primitive and enum keys then give MAP mode. Any other key kind
 * gives LIST mode only when allowStructuredMapKeys is enabled, and throws otherwise.
 */
package app.serialization

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.getContextualDescriptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule

internal object SerialModeResolver {
    @OptIn(ExperimentalSerializationApi::class)
    tailrec fun SerialDescriptor.resolveInlineDescriptor(module: SerializersModule): SerialDescriptor = when {
        kind == SerialKind.CONTEXTUAL -> when {
            // A contextual descriptor with no registration in the module is returned as it is.
            module.getContextualDescriptor(this) != null -> module.getContextualDescriptor(this)!!.resolveInlineDescriptor(module)
            else -> this
        }
        // An inline class has its single wrapped value at element 0, so a value class around a
        // String resolves to the String descriptor.
        isInline -> getElementDescriptor(0).resolveInlineDescriptor(module)
        else -> this
    }

    fun Json.selectWriteMode(desc: SerialDescriptor): WriteMode = when (desc.kind) {
        is PolymorphicKind -> WriteMode.POLY_OBJ
        StructureKind.LIST -> WriteMode.LIST
        StructureKind.MAP -> {
            // Element 0 of a map descriptor is the key, and element 1 is the value.
            val keyDescriptor = desc.getElementDescriptor(0).resolveInlineDescriptor(serializersModule)
            when (keyDescriptor.kind) {
                is PrimitiveKind, SerialKind.ENUM -> WriteMode.MAP
                else -> if (configuration.allowStructuredMapKeys) WriteMode.LIST else throw keyDescriptor.illegalKey()
            }
        }
        else -> WriteMode.OBJ
    }
}
