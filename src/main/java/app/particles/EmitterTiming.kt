/*
 * Mutable timing holder with a float offset and a millisecond time, both starting at zero.
 */
package app.particles

class EmitterTiming {
    @JvmField
    var offset = 0f
    
    @JvmField
    var timeMillis = 0L
}
