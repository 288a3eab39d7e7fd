// Stand-in for a kotlinx.serialization descriptor internal (the element list a descriptor's
// toString walks: names[i] and the element descriptor's serial name); kotlinx-serialization is not
// served. Only what a merged dispatch case reads.
package app.serial

open class SerialList(@JvmField val names: Array<String>, private val elements: Array<Element>) {
    fun get(index: Int): Element = elements[index]

    open class Element(private val serialName: String) {
        fun text(): String = serialName
    }
}
