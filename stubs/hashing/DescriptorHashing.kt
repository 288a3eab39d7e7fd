// Stand-in for kotlinx.serialization's descriptor hash helper (internal hashCodeImpl,
// no public form): combines the descriptor's hash with its type parameters'.
package hashing

import kotlinx.serialization.descriptors.SerialDescriptor

fun descriptorHashCode(descriptor: Any, typeParams: Array<SerialDescriptor>): Int =
    31 * System.identityHashCode(descriptor) + typeParams.contentHashCode()
