/*
 * Declares the NO_OWNER marker and newSemaphore, which builds an ErrorSubscriber with false.
 */
package app.semaphore

import markers.UnitValue

@JvmField val NO_OWNER: UnitValue = UnitValue("NO_OWNER", 1)

fun newSemaphore(): ErrorSubscriber = ErrorSubscriber(false)
