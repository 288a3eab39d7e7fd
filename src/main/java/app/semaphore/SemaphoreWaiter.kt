/*
 * Declares a waiter contract made of a suspending await and an infix complete that takes any
 * value.
 */
package app.semaphore

interface SemaphoreWaiter {
  suspend fun await()

  infix fun complete(value: Any?)
}
