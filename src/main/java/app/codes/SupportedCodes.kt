/*
 * Holds a fixed, immutable set of integer codes, exposed as a static field for Java.
 */
package app.codes

object SupportedCodes {

    @JvmField
    val codes: Set<Int> = setOf(7, 20)

}
