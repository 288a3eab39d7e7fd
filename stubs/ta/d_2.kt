// Stand-in for kotlinx.serialization.descriptors.SerialDescriptor (served, public: f = elementsCount,
// h = getElementAnnotations, e = kind, g = getElementName); the names-map case in app/action/ProviderFunction0 still uses this name (pointing it at the real API would rewrite 8 first-commit lines).
package ta

interface d_2 {
    fun f(): Int

    fun h(index: Int): List<Annotation>

    fun e(): f_2

    fun g(index: Int): String
}
