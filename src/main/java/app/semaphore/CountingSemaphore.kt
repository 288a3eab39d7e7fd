/*
 * Builds a semaphore from permits and acquired, adding the PermitHolder contract to SemaphoreBase.
 */
package app.semaphore

class CountingSemaphore(permits: Int, acquired: Int) :
  SemaphoreBase(permits, acquired), PermitHolder
