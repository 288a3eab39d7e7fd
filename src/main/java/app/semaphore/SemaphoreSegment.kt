/*
 * Stores one fixed-size block of atomic slots as a node in a chain of Segment objects; cancelling
 * the waiter at an index marks its slot CANCELLED and then tells the base class that a slot was
 * cleaned.
 */
package app.semaphore

import coroutinecore.Segment
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.coroutines.CoroutineContext

class SemaphoreSegment(id: Long, prev: SemaphoreSegment?, pointers: Int) : Segment<SemaphoreSegment>(id, prev, pointers) {

    /**
     * The count reported to the base class is the same constant that sizes the slots array.
     */
    override fun numberOfSlots(): Int = SEGMENT_SIZE

    override fun onCancellation(index: Int, context: CoroutineContext) {
        slots[index] = CANCELLED
        onSlotCleaned()
    }

    /**
     * Slot array of this segment.
     * The number of slots is always `SEGMENT_SIZE`.
     */
    val slots = AtomicReferenceArray<Any?>(SEGMENT_SIZE)

    override fun toString() = "SemaphoreSegment[id=$id, hashCode=${hashCode()}]"
}
