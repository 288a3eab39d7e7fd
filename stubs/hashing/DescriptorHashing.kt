// Stand-in for kotlinx.serialization's descriptor hash helper (internal hashCodeImpl,
// no public form): combines the descriptor's hash with its type parameters'.
package hashing

import descriptors.SerialDescriptor

fun descriptorHashCode(descriptor: SerialDescriptor, typeParams: Array<SerialDescriptor>): Int =
    31 * System.identityHashCode(descriptor) + typeParams.contentHashCode()
