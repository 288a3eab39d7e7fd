/*
 * Declares semaphore settings, each read by readIntProperty under a kotlinx.coroutines system
 * property name, and the four UnitValue markers PERMIT, TAKEN, BROKEN and CANCELLED.
 */
package app.semaphore

import coroutines.readIntProperty
import markers.UnitValue

@JvmField val MAX_SPIN_CYCLES: Int =
  readIntProperty(100, 12, "kotlinx.coroutines.semaphore.maxSpinCycles")

@JvmField val PERMIT: UnitValue = UnitValue("PERMIT", 1)

@JvmField val TAKEN: UnitValue = UnitValue("TAKEN", 1)

@JvmField val BROKEN: UnitValue = UnitValue("BROKEN", 1)

@JvmField val CANCELLED: UnitValue = UnitValue("CANCELLED", 1)

@JvmField val SEGMENT_SIZE: Int = readIntProperty(16, 12, "kotlinx.coroutines.semaphore.segmentSize")
