/*
 * Supplies randomised value helpers for a particle emitter, all drawing from one shared `Random`.
 * `resolveSize` turns absolute, relative or ranged positions into absolute values against a rect,
 * and `applyVariance` jitters a base value within a spread.
 */
package app.particles

import android.graphics.Rect
import app.adapters.DispatchAdapter
import emission.Position
import emission.Variance
import engine.EmitterBase
import runtime.NoWhenBranchException
import java.util.Random

class ParticleEmitter(
    val config: EmitterTiming,
    val initialSize: Float
) : EmitterBase(1) {
    val random = Random()
    var spawnRemainder = 0f
    var accumulatedTime = 0f
    var emittedCount = 0
    
    // Helper to resolve dynamic values
    fun resolveSize(size: Position?, rect: Rect): Position.Absolute {
        // Relative values scale by the rect's width and height, so 0.5 on a 200-wide rect gives
        // 100. Ranges resolve both ends recursively, then combine them through
        // `DispatchAdapter.scaleValue` with a separate random fraction for x and for y.
        return when (size) {
            is Position.Absolute -> Position.Absolute(size.x, size.y)
            is Position.Relative -> Position.Absolute(
                rect.width().toFloat() * size.x.toFloat(),
                rect.height().toFloat() * size.y.toFloat()
            )
            is Position.Range -> {
                val min = resolveSize(size.min, rect)
                val max = resolveSize(size.max, rect)
                Position.Absolute(
                    DispatchAdapter.scaleValue(max.x, min.x, random.nextFloat(), min.x),
                    DispatchAdapter.scaleValue(max.y, min.y, random.nextFloat(), min.y)
                )
            }

            else -> throw NoWhenBranchException()
        }
    }

    fun applyVariance(variance: Variance): Float {
        if (!variance.enabled) return 0f
        // Random factor in [-1, 1)
        val randomness = random.nextFloat() * 2 - 1
        // The result lies within base plus or minus base times spread. For example, base 10 with
        // spread 0.2 falls in [8, 12), while a disabled variance contributes 0.
        return variance.base + (variance.base * variance.spread) * randomness
    }
}
