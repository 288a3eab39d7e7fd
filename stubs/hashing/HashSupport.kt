// Stand-in for Guava's package-private collect.Hashing.smearedHash and base.Objects.equal, as used by the
// CompactHashing copy in app.address.EditTelemetry.
package hashing

object HashSupport {
    @JvmStatic
    fun smearedHash(o: Any?): Int =
        (0x1b873593 * Integer.rotateLeft((o?.hashCode() ?: 0) * -0x3361d2af, 15))

    @JvmStatic
    fun equal(a: Any?, b: Any?): Boolean = a === b || (a != null && a == b)
}
