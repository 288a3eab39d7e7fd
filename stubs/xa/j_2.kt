// Stand-in for a kotlinx.serialization.json.internal JsonNamesMap helper (internal to kotlinx-serialization,
// no public form): the check it makes before names are collected.
package xa

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.Json

object j_2 {
    fun a(descriptor: SerialDescriptor, json: Json) {}
}
