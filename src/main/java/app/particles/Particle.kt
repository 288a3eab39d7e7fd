/*
 * Holds one particle's fixed spawn parameters plus mutable per-frame state with set starting
 * values: alpha 255, size at `startSize`, zero age and rotation, a rotation speed of 60 and a
 * constant gravity of 0.02 on y.
 */
package app.particles

import geometry.Shape
import geometry.Vector2

class Particle(
    val origin: Vector2,
    val count: Int,
    val startSize: Float,
    val endSize: Float,
    val shape: Shape,
    var duration: Long,
    val looping: Boolean,
    val acceleration: Vector2,
    val startRotation: Float,
    val endRotation: Float,
    val startAlpha: Float,
    val endAlpha: Float
) {
    var alpha = 255
    var currentSize = startSize
    var scale = 0f
    var rotationSpeed = 60f
    var active = true
    var age = 0
    var rotation = 0f
    val velocity = Vector2(0f, 0f)
    val gravity = Vector2(0f, 0.02f)
}
