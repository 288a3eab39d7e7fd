/*
 * Wraps another SerialDescriptor so that it reports itself nullable, adding a trailing question
 * mark to serialName and toString. Kind, element names and indices, annotations, element
 * descriptors, optionality and inline status all come from the wrapped descriptor. Two wrappers
 * are equal when their wrapped descriptors are equal. hashCode is the wrapped hash times 31, which
 * keeps it consistent with equals while differing from the bare descriptor's hash.
 */
package app.serial

import descriptors.SerialDescriptor
import descriptors.SerialKind

class NullableSerialDescriptor(val original: SerialDescriptor) : SerialDescriptor, CachedNames {
    override val serialName = original.serialName + "?"
    /**
     * Computed once at construction instead of on each read.
     */
    override val elementNames: Set<String> = elementNamesOf(original)
    override val isNullable: Boolean
        get() = true
    override fun getElementIndex(name: String) = original.getElementIndex(name)
    override val kind: SerialKind
        get() = original.kind

    override fun equals(other: Any?) = this === other || (other is NullableSerialDescriptor && original == other.original)

    override val elementsCount: Int
        get() = original.elementsCount

    override fun getElementName(i: Int): String {
        return original.getElementName(i)
    }

    override fun getAnnotations(): List<Annotation> = original.getAnnotations()


    override fun getElementAnnotations(i: Int): List<Annotation> {
        return original.getElementAnnotations(i)
    }

    override fun hashCode() = original.hashCode() * 31

    override fun getElementDescriptor(i: Int): SerialDescriptor {
        return original.getElementDescriptor(i)
    }

    override val isInline: Boolean
        get() {
            return original.isInline
        }

    override fun isElementOptional(i: Int): Boolean {
        return original.isElementOptional(i)
    }

    override fun toString() = "$original?"
}
