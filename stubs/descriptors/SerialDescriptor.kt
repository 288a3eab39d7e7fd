// Stand-in for kotlinx.serialization.descriptors.SerialDescriptor (kotlinx-serialization is not
// served); no members are called.
package descriptors

interface SerialDescriptor
