// Stand-in for kotlinx.serialization's PluginGeneratedSerialDescriptor (internal to kotlinx-serialization,
// no public form): generatedSerializer and the lazily built type-parameter
// descriptors; emptyDescriptors is its shared empty descriptor array. Only what merged dispatch
// cases read.
package serial

import descriptors.SerialDescriptor

open class GeneratedDescriptor(@JvmField val generatedSerializer: Any?) : SerialDescriptor {
    @JvmField val typeParameterDescriptors: Lazy<Array<SerialDescriptor>> = lazy { emptyDescriptors }
}

@JvmField
val emptyDescriptors: Array<SerialDescriptor> = arrayOf()
