/*
 * Gives RandomBase one java.util.Random per thread, which ThreadLocal creates on that thread's
 * first use.
 */
package random

import java.util.Random

internal class PlatformRandom : RandomBase() {
    val randomHolder = ThreadLocalRandomHolder()

    override val random: Random
        get() = randomHolder.get()

}

/**
 * Holds one Random instance per thread.
 */
internal class ThreadLocalRandomHolder : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}
