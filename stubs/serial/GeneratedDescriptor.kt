// Stand-in for kotlinx.serialization's PluginGeneratedSerialDescriptor (public in the served core jar, but
// generatedSerializer is private and typeParameterDescriptors internal, no public form): generatedSerializer
// and the lazily built type-parameter descriptors; emptyDescriptors is its shared empty descriptor array.
// Only what merged dispatch cases read.
package serial

import kotlinx.serialization.descriptors.SerialDescriptor

open class GeneratedDescriptor(@JvmField val generatedSerializer: Any?) {
    @JvmField val typeParameterDescriptors: Lazy<Array<SerialDescriptor>> = lazy { emptyDescriptors }
}

@JvmField
val emptyDescriptors: Array<SerialDescriptor> = arrayOf()
